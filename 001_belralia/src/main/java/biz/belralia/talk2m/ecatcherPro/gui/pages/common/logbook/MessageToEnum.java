/*
 * Lists the three audiences a message can target, each pairing a localized label with a log
 * category string.
 */
package biz.belralia.talk2m.ecatcherPro.gui.pages.common.logbook;

import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.talk2m.ecatcherPro.model.LogAccountCategoryEnum;

/**
 * Enum that holds the types of message we can send to a user
 */
public enum MessageToEnum {

    TO_USERS(Messages.getString("LeaveAMessage.users"), LogAccountCategoryEnum.USERLOG.getStringValue()),
    TO_OPERATORS(Messages.getString("LeaveAMessage.operators"), LogAccountCategoryEnum.OPERATORLOG.getStringValue()),
    TO_ADMINISTRATORS(Messages.getString("LeaveAMessage.administrators"), LogAccountCategoryEnum.ADMINLOG.getStringValue());

    private String stringValue;
    private String name;

    /**
     * The first argument, the localized label, is returned by getStringValue; the second, the
     * category value, is returned by getName. Labels are resolved once, when the enum is
     * initialized.
     */
    private MessageToEnum(String value, String name) {
        this.stringValue = value;
        this.name = name;

    }

    public String getStringValue() {
        return stringValue;
    }

    public String getName() {
        return name;
    }
}
