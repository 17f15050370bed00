package biz.belralia.talk2m.ecatcherPro.gui.pages.ewon.map;

import biz.belralia.talk2m.client.xmlrpc.Commons.types.Geolocation;
import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.talk2m.ecatcherPro.business.IController;
import biz.belralia.talk2m.ecatcherPro.business.SimpleExceptionListener;
import biz.belralia.talk2m.ecatcherPro.gui.workers.DoneListener;
import biz.belralia.talk2m.ecatcherPro.model.DeviceData;
import biz.belralia.talk2m.ecatcherPro.model.IModel;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import org.jxmapviewer.viewer.GeoPosition;

/**
 * Stores the given position as the user-defined location of a device, then calls the listener
 * with the refreshed model.
 */
public class MoveEwonAction extends AbstractAction {

	private final IController controller;
	private final DeviceData deviceInfo;
	private final GeoPosition position;
	private final DoneListener<IModel> onMoved;

	/**
	 * The action name is the localized text under EwonDetail.map.move. Device and position are
	 * fixed for the life of the action.
	 */
	public MoveEwonAction(IController controller, DeviceData deviceInfo, GeoPosition position, DoneListener<IModel> onMoved) {
		super(Messages.getString("EwonDetail.map.move"));
		this.controller = controller;
		this.deviceInfo = deviceInfo;
		this.position = position;
		this.onMoved = onMoved;
	}

	/**
	 * The position was fixed when the action was built, so every click stores that same point. A
	 * new Geolocation is built on each click, so no request shares an instance with an earlier
	 * one.
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		final Geolocation geolocation = new Geolocation();
		geolocation.setLatitude(position.getLatitude());
		geolocation.setLongitude(position.getLongitude());
		// The model reloads the device after the change, so the listener reads the new location.
		controller.refreshModelWithDialog(model -> model.getEwonModel().changeEwonGeolocation(deviceInfo.getId(), geolocation), onMoved,
				new SimpleExceptionListener(controller));
	}
}
