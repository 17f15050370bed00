/*
 * Lazily creates one shared manager that finds the user's settings folder, loads the XML settings
 * file through a file-based builder, and exposes the loaded configuration with VPN driver and GUI
 * settings wrappers. The constructor takes the file from the ecatcher.config system property, or
 * else uses ecatcherConfig.xml in the config folder. When that file is missing or unreadable, it
 * copies the bundled default, or else builds a minimal configuration in code, and then saves.
 * setConfig must run each time the configuration is replaced so the wrappers share the same
 * object, and saveSettings writes through the builder.
 */
package biz.belralia.talk2m.ecatcherPro.settings;

import biz.belralia.talk2m.ecatcherPro.gui.pages.ewon.EwonListSizeSortPref;
import biz.belralia.talk2m.ecatcherPro.gui.pages.fleet.FleetListSizeSortPref;
import biz.belralia.talk2m.ecatcherPro.gui.pages.group.UserGroupListSizeSortPref;
import biz.belralia.talk2m.ecatcherPro.gui.pages.pool.PoolListSizeSortPref;
import biz.belralia.talk2m.ecatcherPro.gui.pages.user.UserListSizeSortPref;
import biz.belralia.talk2m.ecatcherPro.utils.os.windows.WindowsPaths;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.concurrent.atomic.AtomicReference;

import lombok.extern.slf4j.Slf4j;

import org.apache.commons.configuration2.XMLConfiguration;
import org.apache.commons.configuration2.builder.FileBasedConfigurationBuilder;
import org.apache.commons.configuration2.builder.fluent.Parameters;
import org.apache.commons.configuration2.ex.ConfigurationException;
import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * Management of user settings file.
 */
@Slf4j
public class SettingsManager {

    // ******************************************************************************************
    // Fields
    // ******************************************************************************************
    /** Configuration path in user home */
    private static final String CONFIG_FOLDER_NAME = ".talk2M";
    /**
     * Names both the bundled classpath resource and the settings file inside the config folder.
     */
    private static final String DEFAULT_SETTING = "ecatcherConfig.xml";
    /**
     * Field initializers run before the constructor body, so configPath is ready when the
     * constructor calls getConfigPath(DEFAULT_SETTING). userPath must stay declared above
     * configPath because constructConfigPath reads it.
     */
    private final Path userPath = constructUserPath();
    private final Path configPath = constructConfigPath();
    private final Path settingsFilePath;
    /**
     * Holds the single instance. reset() clears it so the next instance() call builds a new
     * manager and reads the file again.
     */
    private static final AtomicReference<SettingsManager> settingsManagerInstance = new AtomicReference<>();
    private FileBasedConfigurationBuilder<XMLConfiguration> configurationBuilder;
    private XMLConfiguration      config;
    private VpnDriverSettings vpnDriverSettings;
    private GuiSettings guiSettings;

    /** Private constructor cause it is a singleton. */
    private SettingsManager() {

        // An absent or blank ecatcher.config property gives the empty string, which selects the
        // default path.
        String customPropertyFile = System.getProperty("ecatcher.config", "");
        if (StringUtils.isNotBlank(customPropertyFile)) {
            settingsFilePath = new File(customPropertyFile).toPath();
        } else {
            settingsFilePath = getConfigPath(DEFAULT_SETTING);
        }
        log.trace("Loading XML settings from {}", settingsFilePath.toAbsolutePath());

        // setThrowExceptionOnMissing(false) makes lookups of absent keys return null instead of
        // throwing.
        configurationBuilder = new FileBasedConfigurationBuilder<XMLConfiguration>(XMLConfiguration.class)
                .configure(new Parameters().fileBased()
                        .setFile(settingsFilePath.toFile())
                        .setEncoding("UTF-8")
                        .setThrowExceptionOnMissing(false));

        boolean loadDefaults = false;
        try {
            XMLConfiguration config = configurationBuilder.getConfiguration();
            // A file that does not exist is handled like a failed read: the returned configuration
            // is not installed, and defaults are loaded instead.
            if (!settingsFilePath.toFile().exists()) {
                log.trace("XML seettings not found. Load defaults {}", settingsFilePath.toAbsolutePath());
                loadDefaults = true;
            } else {
                setConfig(config);

                log.debug("config read from: " + settingsFilePath);
            }
        } catch (ConfigurationException e ) {
            log.error("Cannot read config in " + settingsFilePath + " error : " + e.getMessage());
            // The unreadable file is deleted so the default copy can take its place.
            settingsFilePath.toFile().delete();
            loadDefaults = true;
        }

        // Defaults come first from the bundled resource. Only when copying or loading it fails is
        // a minimal configuration built in code. Either result is saved at once, so a file exists
        // on the next start.
        if (loadDefaults) {
            if (!loadDefaultSetting())
                ResetDefaultSetting();
            saveSettings();
        }
    }

    /**
     * Returns the user home when it already holds a .talk2M directory. Otherwise it uses the older
     * Windows location for that folder, or the current Windows location when that is absent. It is
     * static because it runs from a field initializer.
     */
    private static Path constructUserPath() {
        String userHome = System.getProperty("user.home");
        if (userHome != null) {
            Path userHomePath = Paths.get(userHome);
            Path userConfigPath = Paths.get(userHome, SettingsManager.CONFIG_FOLDER_NAME);

            if (Files.exists(userConfigPath) && Files.isDirectory(userConfigPath)) {
                return userHomePath;
            }
        }

        return WindowsPaths.getOldEcatcherUserPath(SettingsManager.CONFIG_FOLDER_NAME)
                .orElse(WindowsPaths.getEcatcherUserPath());
    }

    private Path constructConfigPath() {
        return userPath.resolve(CONFIG_FOLDER_NAME);
    }

    /**
     * Save user settings.
     */
    public void saveSettings(){

        // Save errors are only logged, so callers get no sign that the write failed.
        if (configurationBuilder != null) {
            try {
                configurationBuilder.save();
            } catch (ConfigurationException e) {
                log.error("", e);
            }
        }
    }

    /**
     * Copies the bundled ecatcherConfig.xml from the classpath to the settings path, creating
     * parent folders first, then points the builder at that file and installs its configuration.
     * It returns false on any configuration or IO error, so the constructor can fall back to
     * ResetDefaultSetting.
     */
    private boolean loadDefaultSetting() {
        try {


            URL defaultConfigUrl = getClass().getClassLoader().getResource(DEFAULT_SETTING);

            FileUtils.forceMkdir(settingsFilePath.getParent().toFile());

            IOUtils.copy(defaultConfigUrl, settingsFilePath.toFile());

            configurationBuilder.getFileHandler().setFile(settingsFilePath.toFile());

            XMLConfiguration config = configurationBuilder.getConfiguration();
            setConfig(config);

            return true;
        } catch (ConfigurationException e) {
            log.error("Error while loading default configuration", e);
            return false;
        } catch (IOException e) {
            log.error("Error while copying default configuration", e);
            return false;
        }
    }

    /**
     * Replaces the builder and fills its configuration with empty login fields, rememberMe off, a
     * default server name and automatic protocol detection. The constructor then saves it through
     * the new builder. On failure the error is logged and no configuration is installed.
     */
    private void ResetDefaultSetting(){
        try {
            configurationBuilder = new FileBasedConfigurationBuilder(XMLConfiguration.class)
                    .configure(new Parameters().properties()
                            .setFile(settingsFilePath.toFile())
                            .setThrowExceptionOnMissing(false)
                            .setEncoding("UTF-8"));

            XMLConfiguration config = configurationBuilder.getConfiguration();
            config.addProperty("login.user", "");
            config.addProperty("login.account", "");
            config.addProperty("login.rememberMe", false);
            config.addProperty("connection.server_name", "as.pro.talk2m.com");
            config.addProperty("connection.protocol", "Auto Detect");
            setConfig(config);

        } catch (ConfigurationException e) {
            log.error("Error while resetting default config", e);
        }
    }

    // ******************************************************************************************
    // Public Methods
    // ******************************************************************************************

    /**
     * @return Instance
     */
    public static SettingsManager instance() {
        // Double-checked creation: the unlocked read avoids locking once the instance exists, and
        // the second read inside the lock keeps two threads that both saw null from building two
        // managers.
        SettingsManager settingsManager = SettingsManager.settingsManagerInstance.get();
        if (settingsManager == null) {
            synchronized (SettingsManager.settingsManagerInstance) {
                settingsManager = settingsManagerInstance.get();
                if (settingsManager == null) {
                    settingsManager = new SettingsManager();
                    settingsManagerInstance.set(settingsManager);
                }
            }
        }
        return settingsManager;
    }

    /**
     * Removes the SettingsManager instance and resets the list size / sort preferences.
     */
    public static void reset() {
        // Only the reference is cleared, so code still holding the old manager keeps using it.
        settingsManagerInstance.set(null);
        UserListSizeSortPref.reset();
        UserGroupListSizeSortPref.reset();
        EwonListSizeSortPref.reset();
        FleetListSizeSortPref.reset();
        PoolListSizeSortPref.reset();
    }

    public XMLConfiguration getConfig() {
        return config;
    }

    /**
     * Each call builds new VpnDriverSettings and GuiSettings bound to the given config, so
     * wrappers fetched earlier still point at the previous one.
     */
    public void setConfig(XMLConfiguration config) {
        this.config = config;
        this.vpnDriverSettings = new VpnDriverSettings(this, config);
        this.guiSettings = new GuiSettings(this);
    }

    public VpnDriverSettings getVpnDriverSettings() {
        return vpnDriverSettings;
    }

    public GuiSettings getGuiSettings() {
        return guiSettings;
    }

    /**
     * Does return the users home.
     *
     * @return Path of user home
     */
    public Path getUserHomePath() {
        return userPath;
    }

    public Path getConfigPath() {
        return configPath;
    }


    public String getUserHomeFilePath(String fileName) {
        return userPath.resolve(fileName).toString();
    }

    /**
     * Resolves a name inside the .talk2M folder, for example ecatcherConfig.xml gives
     * <userPath>/.talk2M/ecatcherConfig.xml. The file does not need to exist.
     */
    public Path getConfigPath(String fileName) {
        return configPath.resolve(fileName);
    }

    public String getConfigFileName(String fileName) {
        return getConfigPath(fileName).toString();
    }
}
