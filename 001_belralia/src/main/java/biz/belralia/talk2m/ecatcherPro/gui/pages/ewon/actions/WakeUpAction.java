/*
 * Asks the controller to wake the selected devices, and is available only when every selected
 * device has one connection type and is offline. It follows the same pattern as GoOffLineAction
 * but requires the opposite status.
 */
package biz.belralia.talk2m.ecatcherPro.gui.pages.ewon.actions;

import biz.belralia.talk2m.client.xmlrpc.Commons.types.ConnectionStatusEnum;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.ConnectionTypeEnum;
import biz.belralia.talk2m.ecatcherPro.gui.pages.ewon.EwonTablePageFrame;
import biz.belralia.talk2m.ecatcherPro.gui.pages.tableutils.TableUtils;
import biz.belralia.talk2m.ecatcherPro.model.DeviceData;
import biz.belralia.talk2m.ecatcherPro.model.IModel;

import java.awt.event.ActionEvent;
import java.util.Set;

import javax.swing.AbstractAction;

import org.apache.commons.collections4.CollectionUtils;

public class WakeUpAction extends AbstractAction {
	
	private EwonTablePageFrame page;

	public WakeUpAction(EwonTablePageFrame page) {
		super(TableUtils.getActionName(0), TableUtils.getActionImage(0));
		this.page = page;
	}

	public void actionPerformed(ActionEvent e) {
		// isEnabled is checked again because actionPerformed may run after the selection or the
		// device states have changed.
		if (isEnabled()) {
			Set<Integer> ids = page.getEwonSelectionModel().getSelectedEwonIds();
			IModel model = page.getController().getModel();
			// Selected ids become DeviceData records from the Ewon model before they are handed to
			// wakeupDevices.
			Set<DeviceData> devices = model.getEwonModel().getEwonInfo(ids);
			page.getController().wakeupDevices(devices);
		}
	}

	public boolean isEnabled(){
		if (page.getController() == null) {
			return false;
		}
		IModel model = page.getController().getModel();
		// An empty selection disables the action. Each id needs type ConnectionTypeEnum.GPRS_EDGE
		// and status ConnectionStatusEnum.Offline, so a single online device in the selection
		// disables it.
		Set<Integer> ids = page.getEwonSelectionModel().getSelectedEwonIds();
		// connection type 2 with connection status 2
		return !ids.isEmpty() && CollectionUtils.matchesAll(ids, item ->
				model.getEwonModel().getEwonInfo((Integer) item)
						.getConnectionType().intValue() == ConnectionTypeEnum.GPRS_EDGE &&
						model.getEwonModel().getEwonInfo((Integer) item).getConnectionStatus().intValue()
								== ConnectionStatusEnum.Offline);
	}
}
