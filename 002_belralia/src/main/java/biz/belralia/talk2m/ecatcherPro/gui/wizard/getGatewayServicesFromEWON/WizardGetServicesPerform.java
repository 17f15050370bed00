package biz.belralia.talk2m.ecatcherPro.gui.wizard.getGatewayServicesFromEWON;

import biz.belralia.talk2m.client.xmlrpc.Commons.types.DeviceInfo;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.DeviceServiceInfoList;
import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.talk2m.ecatcherPro.gui.wizard.PerformingWizardPage;
import biz.belralia.talk2m.ecatcherPro.model.IModel;

/**
 * The last page of the wizard to get the gateway service from an eWON
 */
public class WizardGetServicesPerform extends PerformingWizardPage {

    public static final String PAGE_NAME = "wizzardGetServiceFromEWOMPerform";
    private final WizardGetServicesController wizardGetServicesController;
    private final DeviceInfo deviceInfo;
    private final IModel model;
    /**
     * Stays null until performOperation has completed; only then does it hold the list returned by
     * the device.
     */
    private DeviceServiceInfoList servicesList;

    /**
     * Constructor
     * @param wizardGetServicesController the parent wizard controller to access previously entered information
     * @param model access to the model of the application
     * @param deviceInfo information about the selected device
     */
    public WizardGetServicesPerform(WizardGetServicesController wizardGetServicesController, IModel model, DeviceInfo deviceInfo) {
        super(wizardGetServicesController, PAGE_NAME, Messages.getString("ServiceEditor.wizard.getServicesFromEwon"));
        this.wizardGetServicesController = wizardGetServicesController;
        this.model = model;
        this.deviceInfo = deviceInfo;
    }

    @Override
    protected boolean performOperation() throws Exception {

        // the perform page will ask the eWON for the services list using the information entered by the user
        // from the previous wizard page
        WizardGetServicesGatewaysPassword page1 = (WizardGetServicesGatewaysPassword)wizardGetServicesController.getPage("GetServiceFromEWONPassword"); 
        // Any exception from the request propagates to the performing page instead of being caught
        // here, and servicesList then keeps its previous value.
        servicesList = model.getEwonModel().askForConfiguredServices(deviceInfo.getId(), page1.getUserName(),  page1.getPassword());
        // Reaching this line means the request succeeded, so the operation always reports success.
        return true;
    }

    /**
     * Gets the list of the services that were asked for the eWON
     * @return the list of the service
     */
    public DeviceServiceInfoList getServiceList(){
        return servicesList;
    }

    @Override
    public String getHelpId(){
        return "Wizard.GetServicesFromEwon.Perform";
    }
}
