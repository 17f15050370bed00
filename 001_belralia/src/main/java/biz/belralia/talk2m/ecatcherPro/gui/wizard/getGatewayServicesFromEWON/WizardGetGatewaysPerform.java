/*
 * Reads the device for the gateways wizard. performOperation takes the user name and password from
 * the password page, which the controller holds under that page's PAGE_NAME, asks the EWON model
 * for the services configured on the device and keeps the result. The list is stored unfiltered,
 * and the controller picks the gateways out of it. getGatewaysList returns null until
 * performOperation completes, and a failing request leaves the field unchanged because the
 * exception is thrown before the assignment.
 */
package biz.belralia.talk2m.ecatcherPro.gui.wizard.getGatewayServicesFromEWON;

import biz.belralia.talk2m.client.xmlrpc.Commons.types.DeviceServiceInfoList;
import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.talk2m.ecatcherPro.model.DeviceData;
import biz.belralia.talk2m.ecatcherPro.model.IModel;
import biz.belralia.utils.gui.wizard.PerformingWizardPage;

public class WizardGetGatewaysPerform extends PerformingWizardPage {

        public static final String PAGE_NAME = "WizardGetGatewaysPerform";
        private final WizardGetGatewaysController wizardGetGatewayController;
        private final DeviceData deviceInfo;
        private final IModel model;
        private DeviceServiceInfoList servicesList;

        public WizardGetGatewaysPerform(WizardGetGatewaysController wizardGetGatewayController, IModel model,
                        DeviceData deviceInfo) {
                super(wizardGetGatewayController, PAGE_NAME,
                                Messages.getString("ServiceEditor.wizard.getGatewaysFromEwon"));
                this.wizardGetGatewayController = wizardGetGatewayController;
                this.model = model;
                this.deviceInfo = deviceInfo;
        }

        protected boolean performOperation() throws Exception {
                WizardGetServicesGatewaysPassword page1 = (WizardGetServicesGatewaysPassword) wizardGetGatewayController
                                .getPage(WizardGetServicesGatewaysPassword.PAGE_NAME);
                servicesList = model.getEwonModel().askForConfiguredServices(deviceInfo.getId(),
                                page1.getUserName(), page1.getPassword());
                // Returns true only after the request has come back; a failure never reaches this
                // line.
                return true;
        }

        public DeviceServiceInfoList getGatewaysList() {
                return servicesList;
        }

        @Override
        public String getHelpId() {
                return "Wizard.GetGateways.Perform";
        }
}
