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
 * A wizard to get either services or gateways from device configuration
 * <p>
 * Page that display information about the device and ask user the password for
 * connecting to the device
 * Next page: getting list of services from the device
 * +-- String:
 * WizzardGetServiceFromEWOMDone
 * +-- 2 possible choices:
 * +-- did the user want to add new services/gateways or replace them ?+
 * <p>
 * <p>
 * + AddNew: user want to keep existing services/gateways and add the new one to
 * it
 * + ReplaceAll: user want to replace all existing service/gateway
 */
public class WizardGetGatewaysController extends ECatcherWizardController {

    /**
     * Returned by getActionChoosen; callers compare the choice against REPLACE_ALL and ADD_NEW.
     */
    private static final Logger logger = LogManager.getLogger(WizardGetGatewaysController.class);

    public static final int REPLACE_ALL = 0;
    public static final int ADD_NEW = 1;

    private final IModel model;
    private final DeviceData deviceInfo;
    private final boolean hasGateway;

    public WizardGetGatewaysController(IModel model, DeviceData deviceInfo, boolean hasGateway) {
        this.model = model;
        this.deviceInfo = deviceInfo;
        this.hasGateway = hasGateway;
    }

    @Override
    public void addPages() {
        try {
            // false makes the password page show the gateway title and explanation instead of the
            // services ones.
            super.addPage(new WizardGetServicesGatewaysPassword(deviceInfo, false));
            super.addPage(new WizardGetGatewaysPerform(this, model, deviceInfo));
            // The choice page exists only when hasGateway is set; getActionChoosen checks the same
            // flag before looking it up.
            if (hasGateway) {
                super.addPage(new WizardGetGatewaysDone(this));
            }
        } catch (Exception ex) {
            // A failure while building a page is reported, not rethrown, so the wizard can open
            // with only the pages added before it.
            ErrorManager.handle(model.getController(), logger, ex);
        }
    }

    @Override
    public String getTitle() {
        return Messages.getString("ServiceEditor.wizard.getGatewaysFromEwon");
    }

    @Override
    public String getPerfomActionName() {
        return Messages.getString("ServiceEditor.wizard.perform");
    }

    /**
     * Retrieve user choice as either "replace existing services", or "add this
     * service to others"
     * 
     * @return
     */
    public int getActionChoosen() {
        // Looking up the choice page by name without this check would fail when the page was never
        // added.
        if (hasGateway) {
            WizardGetGatewaysDone page = (WizardGetGatewaysDone) getPage(WizardGetGatewaysDone.PAGE_NAME);
            return page.getChoosenOption();
        }
        // With no gateways there is nothing to merge with, so the result replaces everything.
        return WizardGetGatewaysController.REPLACE_ALL;
    }

    /**
     * Get list of services retrieved from device
     * 
     * @return
     */
    public Collection<DeviceServiceInfo> getGatewaysList() {
        // The perform page fetches every configured service, and only the entries the gateway
        // predicate accepts are returned.
        WizardGetGatewaysPerform page = (WizardGetGatewaysPerform) getPage(WizardGetGatewaysPerform.PAGE_NAME);
        // Null when the wizard was left before the device was read: the caller then keeps its list.
        if (page.getGatewaysList() == null) {
            return null;
        }
        return CollectionUtils.select(page.getGatewaysList(),
                PredefinedService.createGatewayPredicate(model));
    }

}
