package biz.belralia.talk2m.ecatcherPro.gui.pages.fleet;

import biz.belralia.talk2m.ecatcherPro.business.PermissionManager;
import biz.belralia.talk2m.ecatcherPro.business.exception.DisplayableException;
import biz.belralia.talk2m.ecatcherPro.business.exception.EcatcherFatalException;
import biz.belralia.talk2m.ecatcherPro.gui.workers.AbstractFetchDataWorker;
import biz.belralia.talk2m.ecatcherPro.model.DeviceData;
import biz.belralia.talk2m.ecatcherPro.model.IModel;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Fetches what the fleet page shows: pools, devices with their connection and inventory data, and
 * the firmware information of the devices whose fleet the current user may manage, together with
 * the general fleet description.
 */
public class FetchFleetPageWorker extends AbstractFetchDataWorker {

	/**
	 * Starts as "" so that a read before any fetch gets no null from this field.
	 */
	private String fleetDescription = "";

	public FetchFleetPageWorker(IModel model) {
		super(model);
	}

	/**
	 * Also called directly, outside the worker thread, by the fleet page prefetcher.
	 */
	@Override
	protected void fetchData(IModel model) throws EcatcherFatalException, DisplayableException {
		// Progress goes 0, 30, 50, 70, 90, 100. The steps keep this order because each later one
		// reads what the earlier ones loaded.
		setProgress(0);
		model.getPoolModel().fetchAll();
		setProgress(30);
		model.getEwonModel().fetchAll();
		model.getEwonModel().fetchConnectionInfo();
		setProgress(50);
		// Inventory and firmware information are then asked for this same collection, so they
		// apply to the devices just fetched.
		Collection<DeviceData> devices = model.getEwonModel().getDeviceAndConnectionData();
		model.getEwonModel().getInventoryInfo(devices);
		setProgress(70);

		// Firmware information is asked only for the devices the user may manage in the fleet.
		int currentUserId = model.getUserModel().getCurrentUser();
		PermissionManager permissionManager = model.getPermissionManager();
		List<DeviceData> managedDevices = new ArrayList<DeviceData>();
		for (DeviceData device : devices) {
			if (permissionManager.isFleetManagementAllowedOnDevice(currentUserId, device.getId())) {
				managedDevices.add(device);
			}
		}
		// When the user may manage no device, an empty list is passed as is.
		model.getEwonModel().getDeviceFirmwareInfo(managedDevices);
		setProgress(90);
		fleetDescription = model.getEwonModel().getFleetGeneralDescription();
		setProgress(100);
	}

	/**
	 * The general fleet description read by the last fetch; empty before any fetch.
	 */
	public String getFleetDescription() {
		return fleetDescription;
	}
}
