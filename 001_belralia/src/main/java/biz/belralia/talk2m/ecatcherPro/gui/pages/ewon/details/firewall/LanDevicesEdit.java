package biz.belralia.talk2m.ecatcherPro.gui.pages.ewon.details.firewall;

import biz.belralia.talk2m.ecatcherPro.business.IController;
import biz.belralia.talk2m.ecatcherPro.model.DeviceData;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Performs LAN devices edition.
 * 
 * Starts the firewall configurator of the device, where its LAN devices, gateways, services and
 * filtering level are edited; the configurator reads the current settings itself.
 */
public class LanDevicesEdit implements ActionListener {

	private final IController controller;

	private final DeviceData deviceInfo;

	public LanDevicesEdit(IController controller, DeviceData deviceInfo) {
		this.controller = controller;
		this.deviceInfo = deviceInfo;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// Built on each click, so every edition gets its own dialog and reads the settings at that
		// moment.
		FirewallConfigurator diag = new FirewallConfigurator(controller.getMainFrame(), deviceInfo, controller.getModel());
		// A configurator whose settings could not be read has shown the error and is not opened.
		diag.setVisible(diag.commonServiceInfos != null);

		// Show the device details again after a confirmed edition. The configurator is modal, so
		// isOK is read once it is closed.
		if (diag.isOK()) {
			// Only the id is passed, so the details page is looked up again rather than shown from
			// deviceInfo.
			controller.viewEwonDetail(deviceInfo.getId());
		}
	}
}
