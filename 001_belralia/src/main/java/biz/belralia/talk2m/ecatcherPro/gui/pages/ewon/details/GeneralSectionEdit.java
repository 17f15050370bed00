package biz.belralia.talk2m.ecatcherPro.gui.pages.ewon.details;

import biz.belralia.talk2m.ecatcherPro.business.IController;
import biz.belralia.talk2m.ecatcherPro.gui.utils.OkCancelAbstractDialog;
import biz.belralia.talk2m.ecatcherPro.model.DeviceData;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * This action is executed when the modify button is clicked.
 * 
 */

public class GeneralSectionEdit implements ActionListener {

	private final DeviceData deviceInfo;
	private final IController controller;

	/**
	 * Constructs the action listener and initializes data.
	 * 
	 * @param controller
	 *            Current Controller
	 * @param deviceInfo
	 *            Ewon information
	 */
	public GeneralSectionEdit(final IController controller, final DeviceData deviceInfo) {
		this.controller = controller;
		this.deviceInfo = deviceInfo;
	}

	@Override
	public void actionPerformed(final ActionEvent e) {

		// Display Modify dialog
		OkCancelAbstractDialog diag = new GeneralSectionEditor(controller.getMainFrame(), deviceInfo,
				controller.getModel());
		// isOK is read as soon as setVisible returns.
		diag.setVisible(true);

		// Force reload ewon detail
		if (diag.isOK()) {
			// Reloads the whole detail page by id, so every section is rebuilt from fresh device
			// data.
			controller.viewEwonDetail(deviceInfo.getId());
		}
	}

}
