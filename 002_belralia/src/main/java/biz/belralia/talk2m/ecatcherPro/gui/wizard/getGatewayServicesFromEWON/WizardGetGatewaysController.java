/*
 * Fetches the services configured on a device using credentials the user enters, and keeps only
 * the gateway entries. The pages are the password page in gateway mode and a perform page that
 * queries the model. A done page asking how to merge is added only when the device already has
 * gateways. After the wizard, callers read the results through getActionChoosen and
 * getGatewaysList, both of which look pages up by name.
 */
package biz.belralia.talk2m.ecatcherPro.gui.wizard.getGatewayServicesFromEWON;

import biz.belralia.talk2m.client.xmlrpc.Commons.types.DeviceInfo;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.DeviceServiceInfo;
import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.talk2m.ecatcherPro.business.exception.ErrorManager;
import biz.belralia.talk2m.ecatcherPro.gui.pages.ewon.details.firewall.PredefinedService;
import biz.belralia.talk2m.ecatcherPro.gui.wizard.WizardController;
import biz.belralia.talk2m.ecatcherPro.model.IModel;

import java.util.Collection;

import org.apache.commons.collections.CollectionUtils;
import org.apache.log4j.Logger;

public class WizardGetGatewaysController extends WizardController {
    private static final Logger logger = Logger.getLogger(WizardGetGatewaysController.class);
    public static final int REPLACE_ALL = 0;
    public static final int ADD_NEW = 1;

    /**
     * The model is used both to run the query, through the perform page, and to build the gateway
     * filter.
     */
    private final IModel model;
    private final DeviceInfo deviceInfo;
    private final boolean hasGateway;

    public WizardGetGatewaysController(IModel model, DeviceInfo deviceInfo, boolean hasGateway) {
        this.model = model;
        this.deviceInfo = deviceInfo;
        this.hasGateway = hasGateway;
    }

    /**
     * A failure while building pages goes to the error manager instead of being thrown. The wizard
     * then keeps whatever pages were added before the failure.
     */
    @Override
    public void addPages() {
        try {
            super.addPage(new WizardGetServicesGatewaysPassword(deviceInfo, false));
            super.addPage(new WizardGetGatewaysPerform(this, model, deviceInfo));
            if (hasGateway) {
                super.addPage(new WizardGetGatewaysDone(this));
            }
        } catch (final Exception e) {
            ErrorManager.handle(model.getController(), logger, e);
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
     * Without existing gateways no done page exists, so the answer is REPLACE_ALL. Otherwise the
     * radio selection on the done page decides.
     */
    public int getActionChoosen() {
        if (hasGateway) {
            final WizardGetGatewaysDone page = (WizardGetGatewaysDone) (super.getPage(WizardGetGatewaysDone.PAGE_NAME));
            return page.getChoosenOption();
        } else {
            return REPLACE_ALL;
        }

    }

    /**
     * Filters the raw list from the perform page with the gateway predicate. That list is set only
     * once the perform page's operation has run.
     */
    public Collection<DeviceServiceInfo> getGatewaysList() {
        final WizardGetGatewaysPerform page =
                (WizardGetGatewaysPerform) (super.getPage(WizardGetGatewaysPerform.PAGE_NAME));
        return CollectionUtils.select(page.getGatewaysList(), PredefinedService.createGatewayPredicate(model));
    }

}
