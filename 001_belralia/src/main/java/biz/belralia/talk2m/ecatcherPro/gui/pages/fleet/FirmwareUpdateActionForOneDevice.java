package biz.belralia.talk2m.ecatcherPro.gui.pages.fleet;

import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Icons;
import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.talk2m.ecatcherPro.business.IController;
import biz.belralia.talk2m.ecatcherPro.gui.utils.ImageLoader;
import biz.belralia.talk2m.ecatcherPro.model.DeviceData;

import java.awt.event.ActionEvent;
import java.util.Collections;

import javax.swing.AbstractAction;

/**
 * Opens the firmware update wizard for one device and then runs the callback given to the
 * constructor.
 */
public class FirmwareUpdateActionForOneDevice extends AbstractAction {

	private final IController controller;
	private final DeviceData device;
	private final Runnable onFirmwareUpdated;

	/**
	 * Label and icon come from FleetPage.action.updateFirmware and updateFirmware.
	 * onFirmwareUpdated must not be null, since it is run without a check.
	 */
	public FirmwareUpdateActionForOneDevice(IController controller, DeviceData device, Runnable onFirmwareUpdated) {
		super(Messages.getString("FleetPage.action.updateFirmware"), ImageLoader.getIconImage(Icons.getFile("updateFirmware")));
		this.controller = controller;
		this.device = device;
		this.onFirmwareUpdated = onFirmwareUpdated;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// The callback runs only after the wizard call has returned.
		controller.updateFirmwareWizard(Collections.singleton(device));
		onFirmwareUpdated.run();
	}
}
