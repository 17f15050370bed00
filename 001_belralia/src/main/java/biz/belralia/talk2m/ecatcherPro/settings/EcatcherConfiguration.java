package biz.belralia.talk2m.ecatcherPro.settings;

import biz.belralia.talk2m.ecatcherPro.model.impl.Model;

import org.apache.commons.lang3.StringUtils;

/**
 * Provides methods to load / store specific config options.
 */
public class EcatcherConfiguration {

    // ******************************************************************************************
    // Public
    // ******************************************************************************************


    /**
     * Reads the latest log prefence (raw or history) from config.
     *
     * @return True, if raw log is the last setting.
     */
    public static boolean isLogDefaultRaw() {
        // Any value other than "raw" in any case, including a missing key, reads as history.
        return StringUtils.equalsIgnoreCase("raw", Model.getConfig().getString("Activity.lastestMode"));
    }


    /**
     * Set the flag if log should be raw log only or history
     *
     * @param isRaw True if raw is latest setting
     */
    public static void setLogDefaultToRaw(boolean isRaw) {
        if (isRaw) {
            Model.getConfig().setProperty("Activity.lastestMode", "raw");
        } else {
            Model.getConfig().setProperty("Activity.lastestMode", "history");
        }

        // Writes the settings file on every call.
        Model.saveConfig();
    }
}
