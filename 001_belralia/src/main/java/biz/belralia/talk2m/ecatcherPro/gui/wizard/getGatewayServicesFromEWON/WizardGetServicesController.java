package biz.belralia.talk2m.ecatcherPro.gui.wizard.getGatewayServicesFromEWON;

import biz.belralia.talk2m.client.xmlrpc.Commons.types.DeviceServiceInfo;
import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.talk2m.ecatcherPro.business.exception.ErrorManager;
import biz.belralia.talk2m.ecatcherPro.gui.pages.ewon.details.firewall.PredefinedService;
import biz.belralia.talk2m.ecatcherPro.gui.wizard.ECatcherWizardController;
import biz.belralia.talk2m.ecatcherPro.model.DeviceData;
import biz.belralia.talk2m.ecatcherPro.model.IModel;

import java.util.Collection;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * This wizard is divided in 2 pages :
 * <p>
 * _Page 1: displays a brief explanation of what the wizard will do and ask for
 * ewon login and password
 * {@link WizardGetServicesGatewaysPassword}
 * <p>
 * _Page 2: open communication with ewon to get its list of services.
 * {@link WizardGetServicesPerform}
 */
public class WizardGetServicesController extends ECatcherWizardController {

    private static final Logger logger = LogManager.getLogger(WizardGetServicesController.class);

    private final IModel model;
    private final DeviceData deviceInfo;

    public WizardGetServicesController(IModel model, DeviceData deviceInfo) {
        this.model = model;
        this.deviceInfo = deviceInfo;
    }

    @Override
    public void addPages() {
        try {
            // true makes the password page show the services title and explanation.
            super.addPage(new WizardGetServicesGatewaysPassword(deviceInfo, true));
            super.addPage(new WizardGetServicesPerform(this, model, deviceInfo));
        } catch (Exception ex) {
            // Errors while adding pages are reported through ErrorManager instead of being
            // rethrown.
            ErrorManager.handle(model.getController(), logger, ex);
        }
    }

    @Override
    public String getTitle() {
        return Messages.getString("ServiceEditor.wizard.getServicesFromEwon"); //$NON-NLS-1$
    }

    @Override
    public String getPerfomActionName() {
        return Messages.getString("ServiceEditor.wizard.perform"); //$NON-NLS-1$
    }

    /**
     * Get list of services retrieved from device
     *
     * @return a list service from device.
     */
    public Collection<DeviceServiceInfo> getServiceList() {
        // Same device query as the gateways wizard; this wizard differs only in the predicate,
        // which keeps common services.
        WizardGetServicesPerform page = (WizardGetServicesPerform) getPage(WizardGetServicesPerform.PAGE_NAME);
        // Null when the wizard was left before the device was read: the caller then keeps its list.
        if (page.getServiceList() == null) {
            return null;
        }
        return CollectionUtils.select(page.getServiceList(),
                PredefinedService.createCommonServicePredicate(model));
    }
}
