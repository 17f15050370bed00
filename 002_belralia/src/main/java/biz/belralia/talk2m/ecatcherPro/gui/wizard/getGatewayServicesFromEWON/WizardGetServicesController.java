/*
 * Fetches the services configured on a device with credentials the user enters, and keeps only the
 * common services. It adds the shared password page in services mode, then the services perform
 * page. getServiceList then reads the fetched list from that perform page by name and filters it.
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

public class WizardGetServicesController extends WizardController {
	private static final Logger logger = Logger.getLogger(WizardGetServicesController.class);

	private final IModel model;
	private final DeviceInfo deviceInfo;

	public WizardGetServicesController(IModel model, DeviceInfo deviceInfo) {
		this.model = model;
		this.deviceInfo = deviceInfo;
	}

	/**
	 * A failure while building pages goes to the error manager instead of propagating, so the
	 * wizard may end up with fewer pages.
	 */
	@Override
	public void addPages() {
		try {

			super.addPage(new WizardGetServicesGatewaysPassword(deviceInfo, true));
			super.addPage(new WizardGetServicesPerform(this, model, deviceInfo));

		} catch (final Exception e) {
			ErrorManager.handle(model.getController(), logger, e);
		}
	}

	@Override
	public String getTitle() {
		return Messages.getString("ServiceEditor.wizard.getServicesFromEwon");
	}

	@Override
	public String getPerfomActionName() {
		return Messages.getString("ServiceEditor.wizard.perform");
	}

	/**
	 * Return the list of common services of the chosen EWON
	 */
	public Collection<DeviceServiceInfo> getServiceList() {
		// The perform page is looked up by a literal name and cast before its list is read.
		final WizardGetServicesPerform page = (WizardGetServicesPerform) (super
				.getPage("wizzardGetServiceFromEWOMPerform"));

		// Entries the common-service predicate rejects are left out of the returned collection.
		return CollectionUtils.select(page.getServiceList(), PredefinedService.createCommonServicePredicate(model));
	}

}
