/*
 * Keeps one XML configuration for the application, stored as ecatcherConfig.xml in a .talk2M
 * folder under the user's home. instance() creates it on the first call. The constructor reads the
 * home-folder file. If that read fails, it copies a file found under the bare name
 * ecatcherConfig.xml, or, if that also fails, builds built-in defaults, and then saves. Callers
 * read and change values through getConfig(), and only SaveSettings() writes those changes back.
 */
package biz.belralia.talk2m.ecatcherPro.settings;

import java.io.File;

import org.apache.commons.configuration.Configuration;
import org.apache.commons.configuration.ConfigurationException;
import org.apache.commons.configuration.XMLConfiguration;
import org.apache.log4j.Logger;

public class SettingsManager {
    private static final Logger logger = Logger.getLogger(SettingsManager.class);
    public static final String SETTING_FILENAME = System.getProperty("user.home") + File.separator + ".talk2M" + File.separator + "ecatcherConfig.xml";
    public static final String DEFAULT_SETTING_FILENAME = "ecatcherConfig.xml";
    private static SettingsManager impl = null;
    private XMLConfiguration config = null;

    private SettingsManager() {
        // try to get config
        try {
            // Loading throws ConfigurationException when the file is missing or unreadable, which
            // sends control to the fallback path. The encoding set afterwards applies to later
            // saves.
            config = new XMLConfiguration(SETTING_FILENAME);
            config.setEncoding("UTF-8");
        } catch (ConfigurationException e) {
            logger.error("Cannot read config in " + SETTING_FILENAME + " error : " + e.getMessage());
            // try to reset
            if (!loadDefaultSetting()) {
                ResetDefaultSetting();
            }
            // Both fallbacks assign config before this point, so this save always has something to
            // write.
            SaveSettings();
        }
    }

    /**
     * Writes the current configuration to its file name. A null config is skipped, and save errors
     * are only logged, so callers get no failure signal.
     */
    public void SaveSettings() {
        if (config != null) {
            try {
                config.save();
            } catch (ConfigurationException e) {
                logger.error("", e);
            }
        }
    }

    /**
     * Copy de default setting file in the .talk2M repository
     *
     * @return true id success, false oherwise
     */
    private boolean loadDefaultSetting() {
        // Loads by relative name, then redirects the file name to SETTING_FILENAME so this save
        // and every later one go to the home folder. Returns false if either the load or the save
        // throws; the caller then replaces config with built-in defaults.
        try {
            config = new XMLConfiguration(DEFAULT_SETTING_FILENAME);
            config.setEncoding("UTF-8");
            config.setFileName(SETTING_FILENAME);
            config.save();
        } catch (ConfigurationException e) {
            return false;
        }
        return true;
    }

    /**
     * Builds the defaults in memory: empty login, rememberMe false, the default server,
     * auto-detected protocol and two credit values. If the save fails it is only logged, and this
     * in-memory config is still used.
     */
    private void ResetDefaultSetting() {
        config = new XMLConfiguration();
        config.setEncoding("UTF-8");
        config.addProperty("login.user", "");
        config.addProperty("login.account", "");
        config.addProperty("login.rememberMe", false);
        config.addProperty("connection.server_name", Defaults.AS_HOSTNAME);
        config.addProperty("connection.protocol", "Auto Detect");
        config.addProperty("Credit.Pro",-9999.0);
        config.addProperty("Credit.Go",10.0);
        try {
            config.setFileName(SETTING_FILENAME);
            config.save();
        } catch (ConfigurationException e) {
            logger.error("", e);
        }
    }

    /**
     * Creates the shared instance on the first call; later calls return that same object.
     */
    public static SettingsManager instance() {
        if (impl == null) {
            impl = new SettingsManager();
        }
        return impl;
    }

    /**
     * Returns the live object, so every caller sees the same changes.
     */
    public Configuration getConfig() {
        return config;
    }

}
