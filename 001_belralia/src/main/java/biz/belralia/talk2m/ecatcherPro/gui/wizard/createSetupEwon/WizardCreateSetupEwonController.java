package biz.belralia.talk2m.ecatcherPro.gui.wizard.createSetupEwon;

import biz.belralia.talk2m.client.xmlrpc.Commons.types.ConfigurationComCfgParams;
import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.talk2m.ecatcherPro.gui.MainApp;
import biz.belralia.talk2m.ecatcherPro.gui.wizard.ECatcherWizardController;
import biz.belralia.talk2m.ecatcherPro.model.DeviceData;
import biz.belralia.utils.gui.wizard.IWizardPage;

import lombok.Getter;

/**
 * This is the internet wizard for create setup ewon.
 */
public class WizardCreateSetupEwonController extends ECatcherWizardController {

    private final MainApp mainApp;
    /**
     * Zero until setNewEwon is called, and read back through getEwonCreated.
     */
    private int newEwon = 0;

    /**
     * Target device ID.
     */
    @Getter
    private final int ewonId;

    /**
     * Configuration to fill.
     */
    private final ConfigurationComCfgParams configuration;

    /**
     * Internet configuration page last left, used when going back.
     */
    private IWizardPage internetConfigurationPage;

    /**
     * Create the wizard controller.
     *
     * @param mainApp the main application
     * @param ewonId  target device ID
     */
    public WizardCreateSetupEwonController(MainApp mainApp, int ewonId) {
        this.mainApp = mainApp;
        this.ewonId = ewonId;
        // One configuration object is shared by every page and filled step by step during the
        // wizard.
        configuration = new ConfigurationComCfgParams();
    }

    /**
     * Add pages to the wizard.
     */
    @Override
    public void addPages() {
        // The settings page is only added when the feature switch is on; fillConfiguration checks
        // the same switch before reading that page.
        if (isEwonSettingsDisplayed()) {
            super.addPage(new WizardCreateSetupEwonSettings(mainApp, this));
        }
        // Add order sets the default navigation order used by the base controller.
        super.addPage(new WizardCreateSetupConnectionChoices(this));
        super.addPage(new WizardCreateSetupEwonWiredConnection(this));
        super.addPage(new WizardCreateSetupEwonWirelessConnection(this));
        super.addPage(new WizardCreateSetupEwonCellularConnection(this));
        super.addPage(new WizardCreateSetupEwonLocalConfiguration(this));
        super.addPage(new WizardCreateSetupEwonBrowse(mainApp, this));
        super.addPage(new WizardCreateSetupEwonExport(mainApp, this));
        super.addPage(new WizardCreateSetupEwonEnd(this));
    }

    /**
     * Indicate the name of the action to perform.
     */
    @Override
    public String getPerfomActionName() {
        return Messages.getString("CommonText.Save");
    }

    /**
     * Configure the dialog title.
     */
    @Override
    public String getTitle() {
        return Messages.getString("EwonEasySetupLaunch.title");
    }

    public int getEwonCreated() {
        return newEwon;
    }

    public void setNewEwon(int newEwon) {
        this.newEwon = newEwon;
    }

    /**
     * Goto to the good Internet Configuration page, store the page if we click on previous.
     */
    @Override
    public IWizardPage getNextPage(IWizardPage page) {
        // Leaving a connection page sets exactly one mode flag, which the pages' fillConfiguration
        // methods check later.
        if (page instanceof WizardCreateSetupEwonWiredConnection) {
            // Configuration page is wired connection
            configuration.setIsWired(true);
            configuration.setIsWifi(false);
            configuration.setIsCellular(false);
            // Remembered so Back from the local network page goes to the page the user actually
            // used.
            internetConfigurationPage = page;
            // Each connection page skips its sibling pages and goes straight to local
            // configuration.
            return getPage("SetupLocalConnection");
        }

        if (page instanceof WizardCreateSetupEwonWirelessConnection) {
            // Configuration page is Wi-Fi connection
            configuration.setIsWired(false);
            configuration.setIsWifi(true);
            configuration.setIsCellular(false);
            internetConfigurationPage = page;
            return getPage("SetupLocalConnection");
        }

        if (page instanceof WizardCreateSetupEwonCellularConnection) {
            // Configuration page is cellular connection
            configuration.setIsWired(false);
            configuration.setIsWifi(false);
            configuration.setIsCellular(true);
            internetConfigurationPage = page;
            return getPage("SetupLocalConnection");
        }

        return super.getNextPage(page);
    }

    /**
     * Previous of the local network page is the previous internet configuration page.
     */
    @Override
    public IWizardPage getPreviousPage(IWizardPage page) {
        // The three connection pages sit side by side, so plain page order would step back into a
        // sibling page.
        if (page instanceof WizardCreateSetupEwonWiredConnection ||
                page instanceof WizardCreateSetupEwonWirelessConnection ||
                page instanceof WizardCreateSetupEwonCellularConnection) {
            // Always return to the connection choice page.
            return getPage("SetupConnectionChoices");
        }

        // Returns null if no connection page was ever left forward, which cannot happen on the
        // normal path to this page.
        if (page instanceof WizardCreateSetupEwonLocalConfiguration) {
            // Switching from local network switches to previous internet page.
            return internetConfigurationPage;
        }

        return super.getPreviousPage(page);
    }

    /**
     * Fill the wizard configuration from user choices during the wizard.
     */
    public ConfigurationComCfgParams fillConfiguration() {
        // Fill with user entries
        if (isEwonSettingsDisplayed()) {
            ((WizardCreateSetupEwonSettings) getPage("SetupEwonSettings")).fillConfiguration(configuration);
        }
        ((WizardCreateSetupEwonWiredConnection) getPage("SetupEthernetConnection")).fillConfiguration(configuration);
        ((WizardCreateSetupEwonWirelessConnection) getPage("SetupWirelessConnection")).fillConfiguration(configuration);
        ((WizardCreateSetupEwonCellularConnection) getPage(WizardCreateSetupEwonCellularConnection.PAGE_NAME)).fillConfiguration(configuration);
        ((WizardCreateSetupEwonLocalConfiguration) getPage("SetupLocalConnection")).fillConfiguration(configuration);
        ((WizardCreateSetupEwonBrowse) getPage("WizardSetupBrowse")).fillConfiguration(configuration);

        // Set the activation key of this ewon
        DeviceData info = mainApp.getModel().getEwonModel().getEwonInfo(ewonId);
        // Gets the activation key from the device model for the target ID; this needs the device
        // to be present in the model.
        configuration.setActivationKey(info.getActivationKey());

        return configuration;
    }

    public boolean isEwonSettingsDisplayed() {
        // Used both when pages are added and when configuration is filled, so both agree on
        // whether the settings page exists.
        return mainApp.getModel().getFeatureSwitches().isEwonSettingsDisplayedInUsbCommissioning();
    }
}
