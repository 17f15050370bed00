/*
 * The languages offered for the device, each mapped to the Java locale used to display its name.
 */
package biz.belralia.talk2m.ecatcherPro.gui.wizard.createSetupEwon.component;

import java.util.Locale;

import lombok.Getter;

public enum EwonDeviceLanguage {
    english(Locale.ENGLISH),
    french(Locale.FRENCH),
    german(Locale.GERMAN),
    italian(Locale.ITALIAN),
    /**
     * Locale has no Spanish constant, so this locale is built from the language code "es".
     */
    spanish(new Locale("es"));
    @Getter
    final Locale locale;

    EwonDeviceLanguage(Locale locale) {
        this.locale = locale;
    }

}
