package biz.belralia.talk2m.ecatcherPro.gui.pages.ewon.map;

import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.talk2m.ecatcherPro.business.IController;
import biz.belralia.talk2m.ecatcherPro.business.SimpleExceptionListener;
import biz.belralia.talk2m.ecatcherPro.gui.workers.DoneListener;
import biz.belralia.talk2m.ecatcherPro.model.DeviceData;
import biz.belralia.talk2m.ecatcherPro.model.IModel;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Removes the user-defined location of a device, so that the location reported by the device is
 * used again, then calls the listener with the refreshed model.
 */
public class ResetEwonLocationAction extends AbstractAction {

	private final IController controller;
	private final DeviceData deviceInfo;
	private final DoneListener<IModel> onReset;

	/**
	 * The label comes from EwonDetail.map.resetLocation. The device is fixed at construction, so
	 * each action serves exactly one device.
	 */
	public ResetEwonLocationAction(IController controller, DeviceData deviceInfo, DoneListener<IModel> onReset) {
		super(Messages.getString("EwonDetail.map.resetLocation"));
		this.controller = controller;
		this.deviceInfo = deviceInfo;
		this.onReset = onReset;
	}

	/**
	 * Errors go to a SimpleExceptionListener bound to the same controller, like the move action.
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		// A null geolocation clears the user-defined one.
		controller.refreshModelWithDialog(model -> model.getEwonModel().changeEwonGeolocation(deviceInfo.getId(), null), onReset,
				new SimpleExceptionListener(controller));
	}
}
