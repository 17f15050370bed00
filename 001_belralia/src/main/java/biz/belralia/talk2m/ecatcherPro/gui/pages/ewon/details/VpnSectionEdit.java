/*
 * Action listener for the VPN section's modify button: each click opens a VpnSectionEditor for the
 * stored device and, only if the dialog reports OK after setVisible returns, asks the controller
 * to reopen that device's detail page so the saved values appear.
 */
package biz.belralia.talk2m.ecatcherPro.gui.pages.ewon.details;

import biz.belralia.talk2m.ecatcherPro.business.IController;
import biz.belralia.talk2m.ecatcherPro.gui.utils.OkCancelAbstractDialog;
import biz.belralia.talk2m.ecatcherPro.model.DeviceData;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class VpnSectionEdit implements ActionListener {
	private final IController controller;
	private final DeviceData deviceInfo;

	public VpnSectionEdit(IController controller, DeviceData deviceInfo) {
		this.controller = controller;
		this.deviceInfo = deviceInfo;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		OkCancelAbstractDialog diag = new VpnSectionEditor(controller.getMainFrame(), deviceInfo, controller.getModel().getEwonModel());
		diag.setVisible(true);
		if (diag.isOK()) {
			controller.viewEwonDetail(deviceInfo.getId().intValue());
		}

	}

}
