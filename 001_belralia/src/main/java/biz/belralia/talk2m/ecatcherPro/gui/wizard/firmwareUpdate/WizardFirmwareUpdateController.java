/*
 * Coordinates the five-step firmware update wizard and acts as the shared hub through which its
 * pages read each other's state. The query result comes from the prepare page, the chosen update
 * kind from the choice page, the selected requests from the main page, and the responses from the
 * perform page. getUpdateData and getImpossibleUpdateData turn that query result into per-kind
 * lists based on the chosen kind. getNextPage skips the choice step when the prepare page found no
 * update of any kind.
 */
package biz.belralia.talk2m.ecatcherPro.gui.wizard.firmwareUpdate;

import biz.belralia.talk2m.client.xmlrpc.Commons.types.FirmwareInfo;
import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.talk2m.ecatcherPro.business.IController;
import biz.belralia.talk2m.ecatcherPro.business.IControllerProvider;
import biz.belralia.talk2m.ecatcherPro.gui.wizard.ECatcherWizardController;
import biz.belralia.talk2m.ecatcherPro.model.DeviceData;
import biz.belralia.talk2m.ecatcherPro.model.FirmwareUpdateQueryResultData;
import biz.belralia.talk2m.ecatcherPro.model.FirmwareUpdateResponseData;
import biz.belralia.talk2m.ecatcherPro.model.FirmwareUpgradeData;
import biz.belralia.talk2m.ecatcherPro.model.ImpossibleUpdateData;
import biz.belralia.talk2m.ecatcherPro.model.LatestFirmwareData;
import biz.belralia.utils.gui.wizard.IWizardPage;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import lombok.Builder;
import lombok.Data;
import lombok.Getter;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.Transformer;

public class WizardFirmwareUpdateController extends ECatcherWizardController implements IControllerProvider {

    @Getter
    private final IController controller;

    @Getter
    private final Collection<DeviceData> devices;

    /**
     * These stay null until addPages runs, and every delegating getter below dereferences them, so
     * addPages must come first.
     */
    private WizardFirmwareUpdatePreparePage preparePage;
    private WizardFirmwareUpdateChoicesPage choicePage;
    private WizardFirmwareUpdateMainPage mainPage;
    private WizardFirmwareUpdatePerformPage performPage;
    private WizardFirmwareUpdateDonePage donePage;

    public WizardFirmwareUpdateController(IController controller, Collection<DeviceData> devicesData) {
        this.controller = controller;
        this.devices = devicesData;
    }

    @Override
    public void addPages() {
        preparePage = new WizardFirmwareUpdatePreparePage(controller, this);
        choicePage = new WizardFirmwareUpdateChoicesPage(this);
        mainPage = new WizardFirmwareUpdateMainPage(this);
        performPage = new WizardFirmwareUpdatePerformPage(controller, this);
        donePage = new WizardFirmwareUpdateDonePage(this);

        // Pages are registered as prepare, choice, main, perform and done. getNextPage overrides
        // only the step that follows the prepare page.
        addPage(preparePage);
        addPage(choicePage);
        addPage(mainPage);
        addPage(performPage);
        addPage(donePage);
    }

    @Override
    public String getTitle() {
        return Messages.getString("firmwareUpdate.wizard.title");
    }

    @Override
    public String getPerfomActionName() {
        return Messages.getString("firmwareUpdate.wizard.perform");
    }

    /**
     * Null until the user picks a kind or getNextPage forces specificFirmware.
     */
    public WizardFirmwareUpdateChoicesPage.FirmwareUpdateType getSelectedFirmwareUpdateType() {
        return choicePage.getSelectedFirmwareUpdateType();
    }

    /**
     * Picks the list of devices that cannot take the chosen update kind. specificFirmware shares
     * the default branch, so it reads the general list.
     */
    public List<ImpossibleUpdateData> getImpossibleUpdateData() {
        switch (getSelectedFirmwareUpdateType()) {
            case latestFirmware:
                return preparePage.getFirmwareUpdateQueryResultData().getImpossibleFeatureUpdateDataList();
            case securityUpdate:
                return preparePage.getFirmwareUpdateQueryResultData().getImpossibleSecurityUpdateDataList();
            case specificFirmware:
            default:
                return preparePage.getFirmwareUpdateQueryResultData().getImpossibleUpdateDataList();
        }
    }

    /**
     * Flattens both query shapes into one row type. For latest or security updates, firmware holds
     * the single target and the three option lists are null. For a specific firmware choice,
     * firmware is null and securityFixes, featureUpdates and downgrades carry the candidate
     * versions.
     */
    @Data
    @Builder
    static class UpdateData {
        private List<DeviceData> devices;
        private FirmwareInfo currentFirmware;
        private FirmwareInfo firmware;
        private List<FirmwareInfo> securityFixes;
        private List<FirmwareInfo> featureUpdates;
        private List<FirmwareInfo> downgrades;
    }

    /**
     * Builds one UpdateData per query entry of the chosen kind. For example, two
     * LatestFirmwareData entries under latestFirmware give two rows, each with its own devices,
     * current firmware and target firmware.
     */
    public List<UpdateData> getUpdateData() {
        FirmwareUpdateQueryResultData updateData = preparePage.getFirmwareUpdateQueryResultData();
        switch (getSelectedFirmwareUpdateType()) {
            case latestFirmware:
                final List<LatestFirmwareData> latestFeatureUpdates = updateData.getLatestFeatureUpdatesDataList();
                // The raw Transformer takes and returns Object, which is why the input is cast
                // back to its model type.
                return new ArrayList<>(CollectionUtils.collect(latestFeatureUpdates, new Transformer() {
                    @Override
                    public Object transform(Object input) {
                        LatestFirmwareData u = (LatestFirmwareData) input;
                        return UpdateData.builder()
                                .devices(u.getDevices())
                                .firmware(u.getFirmware())
                                .currentFirmware(u.getCurrentFirmware())
                                .securityFixes(null)
                                .featureUpdates(null)
                                .downgrades(null).build();
                    }
                }));
            case securityUpdate:
                final List<LatestFirmwareData> latestSecurityUpdates = updateData.getLatestSecurityUpdatesDataList();
                return new ArrayList<>(CollectionUtils.collect(latestSecurityUpdates, new Transformer() {
                    @Override
                    public Object transform(Object input) {
                        LatestFirmwareData u = (LatestFirmwareData) input;
                        return UpdateData.builder()
                                .devices(u.getDevices())
                                .firmware(u.getFirmware())
                                .currentFirmware(u.getCurrentFirmware())
                                .securityFixes(null)
                                .featureUpdates(null)
                                .downgrades(null).build();
                    }
                }));
            case specificFirmware:
            default:
                // Reads the general upgrade list, whose entries carry option lists in place of a
                // single target version.
                return new ArrayList<>(CollectionUtils.collect(updateData.getFirmwareUpdateDataList(), new Transformer() {
                    @Override
                    public Object transform(Object input) {
                        FirmwareUpgradeData u = (FirmwareUpgradeData) input;
                        return UpdateData.builder()
                                .devices(u.getDevices())
                                .firmware(null)
                                .currentFirmware(u.getCurrentFirmware())
                                .securityFixes(u.getSecurityFixes())
                                .featureUpdates(u.getFeatureUpdates())
                                .downgrades(u.getDowngrades()).build();
                    }
                }));
        }
    }

    public Collection<FirmwareUpdateRequest> getSelectedFirmwareUpdates() {
        return mainPage.getSelectedFirmwareUpdates();
    }

    public Collection<FirmwareUpdateResponseData> getResponses() {
        return performPage.getResponses();
    }

    /**
     * Both getNextPage and the choice page's onPageShow read the query result through this method.
     */
    public FirmwareUpdateQueryResultData getFirmwareUpdateQueryResultData() {
        return preparePage.getFirmwareUpdateQueryResultData();
    }

    /**
     * When the prepare page's query finds no latest feature, security or general upgrade entries,
     * the choice page is bypassed. A null page, a null query result or any other page falls
     * through to the default order.
     */
    @Override
    public IWizardPage getNextPage(IWizardPage page) {
        // Without any proposed update, skip the choice page and go straight to specific firmware selection
        if (page != null
            && getFirmwareUpdateQueryResultData() != null
            && "PREPARE_PAGE".equals(page.getPageName())
            && getFirmwareUpdateQueryResultData().getLatestFeatureUpdatesDataList().isEmpty()
            && getFirmwareUpdateQueryResultData().getLatestSecurityUpdatesDataList().isEmpty()
            && getFirmwareUpdateQueryResultData().getFirmwareUpdateDataList().isEmpty()) {
            // Forcing this kind makes the later switch statements take the specificFirmware branch
            // even though no button was clicked.
            choicePage.setSelectedFirmwareUpdateType(WizardFirmwareUpdateChoicesPage.FirmwareUpdateType.specificFirmware);
            return mainPage;
        }
        return super.getNextPage(page);
    }
}
