/*
 * Runs the gateway fetch. It finds the password page by its name, reads the user name and password
 * from it, and asks the device model for the services configured on the device. The raw list is
 * kept in a field that the controller later reads and filters; the field stays null until
 * performOperation has stored a result.
 */
package biz.belralia.talk2m.ecatcherPro.gui.wizard.getGatewayServicesFromEWON;

import biz.belralia.talk2m.client.xmlrpc.Commons.types.DeviceInfo;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.DeviceServiceInfoList;
import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.talk2m.ecatcherPro.gui.wizard.PerformingWizardPage;
import biz.belralia.talk2m.ecatcherPro.model.IModel;

public class WizardGetGatewaysPerform extends PerformingWizardPage {
    public static final String PAGE_NAME = "WizardGetGatewaysPerform";
    private final WizardGetGatewaysController wizardGetGatewayController;
    private final DeviceInfo deviceInfo;
    private final IModel model;
    private DeviceServiceInfoList servicesList;

    public WizardGetGatewaysPerform(WizardGetGatewaysController wizardGetGatewayController, IModel model,
            DeviceInfo deviceInfo) {
        super(wizardGetGatewayController, PAGE_NAME, Messages.getString("ServiceEditor.wizard.getGatewaysFromEwon"));
        this.wizardGetGatewayController = wizardGetGatewayController;
        this.model = model;
        this.deviceInfo = deviceInfo;

    }

    /**
     * Exceptions from the model are not caught here and reach the base class. True is returned
     * only after the list has been stored.
     */
    @Override
    protected boolean performOperation() throws Exception {
        final WizardGetServicesGatewaysPassword page1 =
                (WizardGetServicesGatewaysPassword) (wizardGetGatewayController
                        .getPage(WizardGetServicesGatewaysPassword.PAGE_NAME));
        servicesList = model.getEwonModel().askForConfiguredServices(deviceInfo.getId(), page1.getUserName(),
                page1.getPassword());
        return true;
    }

    /**
     * Hands back the unfiltered list. The controller applies the gateway predicate to it.
     */
    public DeviceServiceInfoList getGatewaysList() {
        return servicesList;
    }

    @Override
    public String getHelpId() {
        return "Wizard.GetGateways.Perform";
    }
}
