/*
 * Reads the device for the services wizard. performOperation gets the user name and password from
 * the password page through the controller, asks the EWON model for the services configured on the
 * device and stores the list unfiltered. The controller's getServiceList keeps only the common
 * services from it. getServiceList returns null until performOperation finishes, and a thrown
 * exception leaves the previous value in place.
 */
package biz.belralia.talk2m.ecatcherPro.gui.wizard.getGatewayServicesFromEWON;

import biz.belralia.talk2m.client.xmlrpc.Commons.types.DeviceServiceInfoList;
import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.talk2m.ecatcherPro.model.DeviceData;
import biz.belralia.talk2m.ecatcherPro.model.IModel;
import biz.belralia.utils.gui.wizard.PerformingWizardPage;

/**
 * Second page of the wizard.
 * In this page, application got the services list from the ewon.
 */
public class WizardGetServicesPerform extends PerformingWizardPage {

    /**
     * The controller looks this page up under this key in getServiceList.
     */
    public static final String PAGE_NAME = "wizzardGetServiceFromEWOMPerform";
    private final WizardGetServicesController wizardGetServicesController;
    private final DeviceData deviceInfo;
    private final IModel model;
    private DeviceServiceInfoList servicesList;

    public WizardGetServicesPerform(WizardGetServicesController wizardGetServicesController, IModel model,
            DeviceData deviceInfo) {
        super(wizardGetServicesController, PAGE_NAME,
                Messages.getString("ServiceEditor.wizard.getServicesFromEwon"));
        this.wizardGetServicesController = wizardGetServicesController;
        this.model = model;
        this.deviceInfo = deviceInfo;
    }

    protected boolean performOperation() throws Exception {
        WizardGetServicesGatewaysPassword page1 = (WizardGetServicesGatewaysPassword) wizardGetServicesController
                .getPage(WizardGetServicesGatewaysPassword.PAGE_NAME);
        servicesList = model.getEwonModel().askForConfiguredServices(deviceInfo.getId(), page1.getUserName(),
                page1.getPassword());
        // Only reached after the request returns; errors leave the method as exceptions, not as a
        // false result.
        return true;
    }

    public DeviceServiceInfoList getServiceList() {
        return servicesList;
    }

    @Override
    public String getHelpId() {
        return "Wizard.GetServicesFromEwon.Perform";
    }

}
