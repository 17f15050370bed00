/*
 * Concrete settings page that supplies the page name, the localized title and the help id. It adds
 * the system log action on top of the sections that SettingsFrame builds.
 */
package biz.belralia.talk2m.ecatcherPro.gui.pages.settings;

import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;

import java.util.LinkedList;
import java.util.List;

import javax.swing.AbstractAction;

public class SettingsPage extends SettingsFrame {

    public static final String PAGE_NAME = "SETTINGDETAIL_PAGE";

    @Override
    public String getPageName() {
        return PAGE_NAME;
    }

    /**
     * Constructeur
     */
    public SettingsPage() {
        super(Messages.getString("SettingsDetail.Settings"));
    }

    @Override
    public String getHelpId() {
        return "SettingsWindow";
    }

    @Override
    protected List<AbstractAction> getPageActions() {
        List<AbstractAction> actions = new LinkedList<>();
        // LogAction reads the inherited controller field, so it only works after setContext has
        // set that field.
        actions.add(new LogAction());
        return actions;
    }
}
