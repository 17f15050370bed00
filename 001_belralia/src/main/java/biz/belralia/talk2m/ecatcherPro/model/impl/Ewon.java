/*
 * Keeps a client-side cache of device records, their connection state, notifications, LAN devices,
 * services and firmware data, filled through XML-RPC calls made with the main model's token. Most
 * public refresh and mutation methods lock one of the RPC factories and call the server. They then
 * feed the updated device and connection lists through refreshDeviceAndConnectionData, which
 * merges them into deviceInfoMap and reports connection changes to registered listeners. LAN
 * device, service and inventory lookups read their maps first and ask the server only for missing
 * ids, and firmware ids already in the firmware cache are not requested again. Log retrieval keeps
 * paging indexes in fields between calls, so a show-more read continues from the position left by
 * the previous read. XML-RPC failures are handed to ErrorManager.translateAndThrow.
 */
package biz.belralia.talk2m.ecatcherPro.model.impl;

import biz.belralia.talk2m.client.xmlrpc.Commons.types.ComCfgDataList;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.ConfigurationComCfgParams;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.DeviceConnectionInfo;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.DeviceConnectionInfoList;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.DeviceFirmwareInfo;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.DeviceFirmwareInfoList;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.DeviceInfo;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.DeviceInfoList;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.DeviceInventoryInfo;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.DeviceInventoryInfoList;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.DeviceNotification;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.DeviceNotificationPair;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.DeviceParam;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.DeviceServiceInfo;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.DeviceServiceInfoList;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.DeviceServiceParam;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.FirmwareInfo;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.FirmwareUpgradeInfo;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.FirmwareUpgradeInfoList;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.FirmwareUpgradeQueryResult;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.FirmwareUpgradeResponse;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.FirmwaresInformationList;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.FleetDeviceFirmwareInfo;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.Geolocation;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.ImpossibleUpgradeInfo;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.LanDeviceInfo;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.LanDeviceInfoList;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.LanDeviceParam;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.LatestFirmwareInfo;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.ListType;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.LogLinesBlock;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.NewDeviceParam;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.StringList;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.UserConnectionInfo;
import biz.belralia.talk2m.client.xmlrpc.Connections.IConnectionsFactory;
import biz.belralia.talk2m.client.xmlrpc.DeviceManagement.IDeviceManagementFactory;
import biz.belralia.talk2m.client.xmlrpc.Devices.IDevicesFactory;
import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.talk2m.ecatcherPro.business.exception.DisplayableException;
import biz.belralia.talk2m.ecatcherPro.business.exception.EcatcherFatalException;
import biz.belralia.talk2m.ecatcherPro.business.exception.ErrorManager;
import biz.belralia.talk2m.ecatcherPro.model.DeviceConnectionData;
import biz.belralia.talk2m.ecatcherPro.model.DeviceData;
import biz.belralia.talk2m.ecatcherPro.model.DeviceFirmwareData;
import biz.belralia.talk2m.ecatcherPro.model.DeviceInventoryData;
import biz.belralia.talk2m.ecatcherPro.model.FirmwareUpdateQueryResultData;
import biz.belralia.talk2m.ecatcherPro.model.FirmwareUpdateResponseData;
import biz.belralia.talk2m.ecatcherPro.model.FirmwareUpgradeData;
import biz.belralia.talk2m.ecatcherPro.model.IChangeListener;
import biz.belralia.talk2m.ecatcherPro.model.IEwon;
import biz.belralia.talk2m.ecatcherPro.model.IModel;
import biz.belralia.talk2m.ecatcherPro.model.ImpossibleUpdateData;
import biz.belralia.talk2m.ecatcherPro.model.LanDeviceData;
import biz.belralia.talk2m.ecatcherPro.model.LatestFirmwareData;

import com.google.common.cache.Cache;
import com.google.common.cache.CacheBuilder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import javax.annotation.CheckForNull;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.xmlrpc.XmlRpcException;

public class Ewon implements IEwon {

	private static final Logger logger = LogManager.getLogger(Ewon.class);

	/**
	 * Source of the token, controller, pool model and RPC factories; each call reads the token
	 * fresh through getToken.
	 */
	private final IModel mainModel;

	/**
	 * The factory objects also serve as locks: rpcDevicesFactory guards most device, LAN, service,
	 * log and firmware calls, while rpcConnectionsFactory guards connection and notification
	 * polling.
	 */
	private final IDevicesFactory rpcDevicesFactory;
	private final IConnectionsFactory rpcConnectionsFactory;
	private final IDeviceManagementFactory rpcDeviceManagementFactory;

	/**
	 * Paging state for log reading, shared by every selection: startIndex marks where show-more
	 * reads continue, endIndex where forward reads continue, and noMoreLogs answers hasNoMoreLogs
	 * after each read. Both indexes start as empty strings.
	 */
	private boolean noMoreLogs;
	private String startIndex;
	private String endIndex;

	private static final int maxLogLines = 1000;

	/**
	 * Environment name read from configuration in the constructor and sent with every firmware
	 * RPC.
	 */
	private final String firmwareDataEnvironment;

	/**
	 * Log lines keyed by createKey; with maximumSize(1) it keeps at most one selection, so reading
	 * logs for another device set or category list evicts the previous entry, and the next normal
	 * read for the old key starts from scratch.
	 */
	private final Cache<String, List<String>> cache = CacheBuilder.newBuilder().maximumSize(1).build();

	/**
	 * Firmware descriptions by firmware id; an entry is dropped after two hours without being read
	 * or written, after which getFirmwareData returns null until fetchFirmwaresInfos loads it
	 * again.
	 */
	private final Cache<Integer, FirmwareInfo> firmwareInfoCache = CacheBuilder.newBuilder()
			.expireAfterAccess(2, TimeUnit.HOURS)
			.<Integer, FirmwareInfo>build();

	/**
	 * Device records keyed by device id; the concurrent map lets readers iterate while refreshes
	 * replace or remove entries.
	 */
	private final ConcurrentHashMap<Integer, DeviceData> deviceInfoMap = new ConcurrentHashMap<>();
	/**
	 * Service descriptions keyed by service id, filled by getServicesInfo and emptied by
	 * clearDeviceServiceCache or per id on update and delete.
	 */
	private final ConcurrentHashMap<Integer, DeviceServiceInfo> deviceServiceInfoMap = new ConcurrentHashMap<>();
	/**
	 * LAN device records keyed by LAN device id, filled by getLanDevicesInfo and emptied by
	 * clearLanDeviceCache or per id on update and delete.
	 */
	private final ConcurrentHashMap<Integer, LanDeviceData> lanDeviceInfoMap = new ConcurrentHashMap<>();

	/**
	 * Last fleet description returned by getDeviceFirmwareInfo; stays empty until that call
	 * succeeds, and a null from the server is stored as empty.
	 */
	private String fleetGeneralDescription = "";
	/**
	 * Listeners called in registration order by notifyCnxChange; the plain LinkedList is not
	 * synchronized.
	 */
	private List<IChangeListener<DeviceConnectionData>> listeners;

	public Ewon(IModel mainModel) {
		listeners = new LinkedList<>();
		this.mainModel = mainModel;
		this.rpcDevicesFactory = mainModel.getRpcFactories().getRpcDevicesFactory();
		this.rpcConnectionsFactory = mainModel.getRpcFactories().getRpcConnectionFactory();
		this.rpcDeviceManagementFactory = mainModel.getRpcFactories().getRpcDeviceManagementFactory();
		this.startIndex = new String();
		this.endIndex = new String();

		// The configured environment falls back to "Production" when the key is absent.
		firmwareDataEnvironment = Model.getConfig().getString("firmware..data..environment", "Production");
	}

	/**
	 * Looks up each id in the local map only, with no server call; ids with no record are skipped,
	 * so the set can be smaller than the input, and an empty input yields an empty set.
	 */
	@Override
	public Set<DeviceData> getEwonInfo(Collection<Integer> ids) {
		Set<DeviceData> result = new HashSet<DeviceData>();
		for (int id : ids) {
			DeviceData info = getEwonInfo(id);
			if (info != null) {
				result.add(info);
			}
		}
		return result;
	}

	/**
	 * Merges device and connection lists supplied by the caller without a server call and without
	 * notifying listeners. Connection entries are keyed by device id, so a later entry for the
	 * same device replaces an earlier one, and devices without an entry get a placeholder
	 * connection record in setDeviceAndConnectionData.
	 */
	public void setDeviceAndConnectionDatas(DeviceInfoList deviceInfos, DeviceConnectionInfoList deviceConnectionInfos) {
		final Map<Integer, DeviceConnectionData> map = new HashMap<Integer, DeviceConnectionData>(
				deviceConnectionInfos.size());
		for (DeviceConnectionInfo deviceConnectionInfo : deviceConnectionInfos) {
			map.put(deviceConnectionInfo.getDeviceId(),
					new DeviceConnectionData(deviceConnectionInfo, mainModel.getController()));
		}
		setDeviceAndConnectionData(deviceInfos, map);
	}

	/**
	 * Local read only; returns null for an id that was never loaded or has been removed.
	 */
	@Override
	public DeviceData getEwonInfo(int ewonId) {
		return deviceInfoMap.get(ewonId);
	}

	/**
	 * Syncs the map with the pool model: records the pool reports as unchanged are kept, every
	 * other cached record is dropped, then the changed ids are fetched again. Example: the map
	 * holds 1, 2 and 3, unchanged is {1} and changed is {2, 4}; 2 and 3 are dropped, 2 and 4 are
	 * fetched and count as new, so each raises a change event with null old data when the server
	 * returns connection data for it. The final cast requires the pool model to be a Pool
	 * instance.
	 */
	@Override
	public void fetchAll() throws EcatcherFatalException, DisplayableException {
		try {
			logger.trace("--> Ewon.fetchAll()");
			synchronized (rpcDevicesFactory) {
				final String token = mainModel.getToken();
				final Set<Integer> unchangedDeviceIds = mainModel.getPoolModel().getUnchangedDeviceFromPool();
				// drop every device that is not among the unchanged ones
				for (Iterator<Integer> it = deviceInfoMap.keySet().iterator(); it.hasNext();) {
					if (!unchangedDeviceIds.contains(it.next())) {
						it.remove();

					}
				}

				final Set<Integer> changedDeviceIds = mainModel.getPoolModel().getChangedDeviceFromPool();
				refreshDeviceAndConnectionData(changedDeviceIds, token);

				((Pool) mainModel.getPoolModel()).updateCacheDate();
			}
		} catch (XmlRpcException e) {
			ErrorManager.translateAndThrow(e);
		} finally {
			logger.trace("<-- Ewon.fecthAll()");
		}
	}

	/**
	 * Sends the requested device ids together with the ids of every notification currently held
	 * for any cached device, not only the requested ones, and the server answers with a changed
	 * flag. Only when it says changed are the requested devices' lists cleared and refilled;
	 * otherwise cached notifications stay untouched. No lock is taken here; the callers in this
	 * class already hold one of the factory monitors.
	 */
	@Override
	public void refreshDevicesNotifications(Set<Integer> ids) throws XmlRpcException {
		final ListType idList = new ListType(ids);
		final String token = mainModel.getToken();

		final ListType notificationIdsList = new ListType();
		for (DeviceData device : deviceInfoMap.values()) {
			for (DeviceNotification notif : device.getDeviceNotifications()) {
				notificationIdsList.add(notif.getId());
			}
		}

		final DeviceNotificationPair notificationPair = rpcDevicesFactory.getDeviceInstance()
				.getDevicesNotifications(token, idList, notificationIdsList);

		if (notificationPair.getChanged()) {
			for (Integer id : ids) {
				DeviceData device = deviceInfoMap.get(id);
				if (device != null) {
					device.getDeviceNotifications().clear();
				}
			}

			// Notifications for devices that are not in the map are dropped.
			for (DeviceNotification deviceNotification : notificationPair.getDeviceNotifications()) {
				if (deviceInfoMap.get(deviceNotification.getDeviceId()) != null) {
					deviceInfoMap.get(deviceNotification.getDeviceId()).getDeviceNotifications().add(deviceNotification);
				}
			}
		}
	}

	/**
	 * Single-id form that goes through the same locked refresh as the set version.
	 */
	@Override
	public void refreshEwonInfo(int ewonId) throws EcatcherFatalException, DisplayableException {
		refreshEwonInfo(new HashSet<Integer>(Arrays.asList(ewonId)));
	}

	/**
	 * Fetches device info, connection data and notifications for the given ids under the
	 * devices-factory lock; an empty set makes no server call.
	 */
	@Override
	public void refreshEwonInfo(Set<Integer> ids) throws EcatcherFatalException, DisplayableException {
		try {
			logger.trace("--> Ewon.refreshEwonInfo()");
			synchronized (rpcDevicesFactory) {
				final String token = mainModel.getToken();
				refreshDeviceAndConnectionData(ids, token);
			}
		} catch (XmlRpcException e) {
			ErrorManager.translateAndThrow(e);
		} finally {
			logger.trace("<-- Ewon.refreshEwonInfo()");
		}
	}

	/**
	 * Snapshots the current records, fetches device infos and connection data for the ids, merges
	 * them into the map, reports connection differences against the snapshot and finally refreshes
	 * notifications. The notification step runs last, so it finds the merged records, including
	 * devices added by this call.
	 */
	private void refreshDeviceAndConnectionData(Set<Integer> ids, final String token) throws XmlRpcException {
		final ListType idList = new ListType(ids);
		if (!idList.isEmpty()) {
			// The snapshot copies each DeviceData, so when setDeviceAndConnectionData reuses and
			// mutates an existing DeviceData, getConnectionData on the snapshot still returns the
			// old data for compareTo.
			HashMap<Integer, DeviceData> oldConnectionInfoMap = new HashMap<>();
			for (Map.Entry<Integer, DeviceData> entry : deviceInfoMap.entrySet()) {
				DeviceData d = entry.getValue();
				oldConnectionInfoMap.put(entry.getKey(),
						new DeviceData(d.getDeviceInfo(), d.getConnectionData(), d.getInventoryData()));
			}
			// Ids the server leaves out of this list keep whatever record the map already had.
			DeviceInfoList infoList = rpcDevicesFactory.getDeviceInstance().getInfos(token, idList);
			Map<Integer, DeviceConnectionData> cnxDatas = getConnectionDatas(token, idList);

			setDeviceAndConnectionData(infoList, cnxDatas);
			// The snapshot and the fresh connection map are compared device by device.
			notifyConnectionChanges(ids, oldConnectionInfoMap, cnxDatas);

			refreshDevicesNotifications(ids);

		}
	}

	/**
	 * Refreshes connection data only. The snapshot is a plain map copy that shares the DeviceData
	 * objects. It still holds the previous connection data because setConnectionData puts new
	 * DeviceData instances into the map rather than changing the old ones.
	 */
	private void refreshConnectionData(Set<Integer> ids, final String token) throws XmlRpcException {
		final ListType idList = new ListType(ids);
		if (!idList.isEmpty()) {
			final HashMap<Integer, DeviceData> oldConnectionInfoMap = new HashMap<Integer, DeviceData>(deviceInfoMap);
			Map<Integer, DeviceConnectionData> cnxDatas = getConnectionDatas(token, idList);
			setConnectionData(cnxDatas);
			notifyConnectionChanges(ids, oldConnectionInfoMap, cnxDatas);
		}
	}

	/**
	 * Raises one event for each connection record that is new, with no snapshot entry, or that
	 * differs by compareTo from the snapshot. It also raises one event with a null new value for
	 * each requested device that was in the snapshot but got no record back. Example: ids {4, 9},
	 * both in the snapshot, and the server returns only device 4 with equal data; nothing is
	 * raised for 4, and notifyCnxChange(old data of 9, null) is raised for 9.
	 */
	private void notifyConnectionChanges(Set<Integer> ids, HashMap<Integer, DeviceData> oldConnectionInfoMap,
			Map<Integer, DeviceConnectionData> cnxDatas) {
		// notify for any connection change. (connection data change)
		for (Map.Entry<Integer, DeviceConnectionData> cnxData : cnxDatas.entrySet()) {
			DeviceData oldInfo = oldConnectionInfoMap.get(cnxData.getKey());
			DeviceConnectionData newCnxInfo;
			DeviceConnectionData oldCnxInfo = null;
			if (oldInfo != null) {
				oldCnxInfo = oldConnectionInfoMap.get(cnxData.getKey()).getConnectionData();
			}
			newCnxInfo = cnxData.getValue();
			// A null old value means the device was not in the map before this refresh.
			if (oldCnxInfo == null || oldCnxInfo.compareTo(newCnxInfo) != 0) {
				notifyCnxChange(oldCnxInfo, newCnxInfo);
			}
		}

		// notify for deleted connection data
		for (Integer id : oldConnectionInfoMap.keySet()) {
			// if device still in pool.
			if (ids.contains(id) && cnxDatas.get(id) == null && oldConnectionInfoMap.get(id) != null) {
				notifyCnxChange(oldConnectionInfoMap.get(id).getConnectionData(), null);
			}
		}
	}

	/**
	 * Only devices already in the map are updated, and connection data for unknown ids is dropped.
	 * Each update puts a new DeviceData built from the old device info, the new connection data
	 * and the old inventory data.
	 */
	private void setConnectionData(Map<Integer, DeviceConnectionData> cnxDatas) {
		// setting connection data
		for (Map.Entry<Integer, DeviceConnectionData> cnxData : cnxDatas.entrySet()) {
			DeviceData devInfo = deviceInfoMap.get(cnxData.getKey());
			if (devInfo != null) {
				deviceInfoMap.put(devInfo.getId(),
						new DeviceData(devInfo.getDeviceInfo(), cnxData.getValue(), devInfo.getInventoryData()));
			}
		}
	}

	/**
	 * Reuses the existing DeviceData when the id is known, so anything it holds besides device
	 * info and connection data is not rebuilt here; unknown ids get a fresh DeviceData. When no
	 * connection record came back, a placeholder built from the id and controller is stored, so
	 * every merged device ends up with connection data.
	 */
	private void setDeviceAndConnectionData(DeviceInfoList infoList, Map<Integer, DeviceConnectionData> cnxDatas) {
		// setting info and connection data
		for (DeviceInfo info : infoList) {
			DeviceData deviceData = deviceInfoMap.getOrDefault(info.getId(), new DeviceData());
			DeviceConnectionData cnxData = cnxDatas.get(info.getId());
			if (cnxData == null) {
				cnxData = new DeviceConnectionData(info.getId(), mainModel.getController());
			}
			if (logger.isTraceEnabled()) {
				if (deviceInfoMap.containsKey(info.getId())) {
					logger.trace("update : " + info.toString());
				} else {
					logger.trace("add : " + info.toString());
				}
			}
			deviceData.setDeviceInfo(info);
			deviceData.setConnectionData(cnxData);
			deviceInfoMap.put(info.getId(), deviceData);
		}
	}

	/**
	 * Makes one RPC for all ids and returns a map keyed by device id. Devices the server omits are
	 * absent from the map, and notifyConnectionChanges treats that as lost connection data.
	 */
	private Map<Integer, DeviceConnectionData> getConnectionDatas(final String token, final ListType idList)
			throws XmlRpcException {
		Map<Integer, DeviceConnectionData> results = new HashMap<Integer, DeviceConnectionData>(idList.size());
		DeviceConnectionInfoList cnxinfoList = rpcConnectionsFactory.getConnectionInstance()
				.getDeviceConnectionInfos(token, idList);

		for (DeviceConnectionInfo deviceConnectionInfo : cnxinfoList) {
			results.put(deviceConnectionInfo.getDeviceId(),
					new DeviceConnectionData(deviceConnectionInfo, mainModel.getController()));
		}
		return results;
	}

	/**
	 * Refreshes connection data for every cached device under the connections-factory lock rather
	 * than the devices one, so it does not wait for device-locked operations.
	 */
	@Override
	public void fetchConnectionInfo() throws EcatcherFatalException, DisplayableException {
		try {
			logger.trace("--> Ewon.fetchConnectionInfo()");
			synchronized (rpcConnectionsFactory) {
				final String token = mainModel.getToken();
				// The key set is a live view; refreshConnectionData copies it into a ListType
				// before any server call.
				refreshConnectionData(deviceInfoMap.keySet(), token);
			}
		} catch (XmlRpcException e) {
			ErrorManager.translateAndThrow(e);
		} finally {
			logger.trace("<-- Ewon.fetchConnectionInfo()");
		}
	}

	/**
	 * Uses the same lock as fetchConnectionInfo and asks about the notifications of all cached
	 * devices.
	 */
	@Override
	public void fetchDeviceNotifications() throws EcatcherFatalException, DisplayableException {
		try {
			logger.trace("--> Ewon.fetchDeviceNotifications()");
			synchronized (rpcConnectionsFactory) {
				refreshDevicesNotifications(deviceInfoMap.keySet());
			}
		} catch (XmlRpcException e) {
			ErrorManager.translateAndThrow(e);
		} finally {
			logger.trace("<-- Ewon.fetchDeviceNotifications()");
		}
	}

	/**
	 * Sends the new parameters, then reloads the device so the map holds what the server stored
	 * rather than newParams.
	 */
	@Override
	public void updateEwonInfo(int id, final DeviceParam newParams) throws EcatcherFatalException, DisplayableException {
		final String token = mainModel.getToken();
		try {
			synchronized (rpcDevicesFactory) {
				rpcDevicesFactory.getDeviceInstance().update(token, id, newParams);
				refreshDeviceAndConnectionData(new HashSet<Integer>(Arrays.asList(id)), token);
			}
		} catch (XmlRpcException e) {
			ErrorManager.translateAndThrow(e);
		}
	}

	/**
	 * Returns the id the server assigned after loading the new device and refreshing the pools
	 * listed in the parameters; 0 is returned only if translateAndThrow returns instead of
	 * throwing.
	 */
	@Override
	public int addDevice(final NewDeviceParam param) throws EcatcherFatalException, DisplayableException {
		final String token = mainModel.getToken();
		try {
			synchronized (rpcDevicesFactory) {
				int deviceId = rpcDevicesFactory.getDeviceInstance().add(token, param);
				refreshDeviceAndConnectionData(new HashSet<Integer>(Arrays.asList(deviceId)), token);
				mainModel.getPoolModel().refreshPoolInfo(param.getPoolIds());
				return deviceId;
			}
		} catch (XmlRpcException e) {
			ErrorManager.translateAndThrow(e);
			return 0;
		}
	}

	/**
	 * Enable and disable share the reload step; the boolean only picks the RPC.
	 */
	@Override
	public void enableDevice(int deviceId, final boolean enabled) throws EcatcherFatalException, DisplayableException {
		final String token = mainModel.getToken();
		try {
			synchronized (rpcDevicesFactory) {
				if (enabled) {
					rpcDevicesFactory.getDeviceInstance().enable(token, deviceId);
				} else {
					rpcDevicesFactory.getDeviceInstance().disable(token, deviceId);
				}
				refreshDeviceAndConnectionData(new HashSet<Integer>(Arrays.asList(deviceId)), token);
			}
		} catch (XmlRpcException e) {
			ErrorManager.translateAndThrow(e);
		}
	}

	/**
	 * Removes the local record after the server delete, then reloads the pool model.
	 */
	@Override
	public void deleteDevice(int deviceId) throws EcatcherFatalException, DisplayableException {
		final String token = mainModel.getToken();
		try {
			synchronized (rpcDevicesFactory) {
				rpcDevicesFactory.getDeviceInstance().delete(token, deviceId);
				deviceInfoMap.remove(deviceId);
				mainModel.getPoolModel().fetchAll();
			}
		} catch (XmlRpcException e) {
			ErrorManager.translateAndThrow(e);
		}
	}

	/**
	 * Both the waiting device and the replaced device are dropped locally, pools are reloaded, and
	 * then the replaced id is fetched again. refreshEwonInfo locks rpcDevicesFactory again, which
	 * is allowed because Java monitors are reentrant.
	 */
	@Override
	public void replaceWaitingForApprovalDevice(DeviceData waitingDevice, DeviceData replacedDevice)
			throws EcatcherFatalException, DisplayableException {
		final String token = mainModel.getToken();
		try {
			synchronized (rpcDevicesFactory) {
				rpcDevicesFactory.getDeviceInstance().replace(token, waitingDevice.getId(), replacedDevice.getId());
				deviceInfoMap.remove(waitingDevice.getId());
				deviceInfoMap.remove(replacedDevice.getId());
				mainModel.getPoolModel().fetchAll();
				refreshEwonInfo(replacedDevice.getId());
			}
		} catch (XmlRpcException e) {
			ErrorManager.translateAndThrow(e);
		}
	}

	/**
	 * Only the waiting record is dropped locally before the pools are reloaded; this method does
	 * not fetch that id again itself.
	 */
	@Override
	public void approveWaitingForApprovalDevice(DeviceData waitingDevice)
			throws EcatcherFatalException, DisplayableException {
		final String token = mainModel.getToken();
		try {
			synchronized (rpcDevicesFactory) {
				rpcDevicesFactory.getDeviceInstance().approve(token, waitingDevice.getId());
				deviceInfoMap.remove(waitingDevice.getId());
				mainModel.getPoolModel().fetchAll();
			}
		} catch (XmlRpcException e) {
			ErrorManager.translateAndThrow(e);
		}
	}

	/**
	 * Drops the local record for the rejected id after the server call, then reloads the pools.
	 */
	@Override
	public void rejectWaitingForApprovalDevice(int itemId) throws EcatcherFatalException, DisplayableException {
		final String token = mainModel.getToken();
		try {
			synchronized (rpcDevicesFactory) {
				rpcDevicesFactory.getDeviceInstance().reject(token, itemId);
				deviceInfoMap.remove(itemId);
				mainModel.getPoolModel().fetchAll();
			}
		} catch (XmlRpcException e) {
			ErrorManager.translateAndThrow(e);
		}
	}

	/**
	 * Uses the caller's token rather than the model's, takes no lock, and lets XmlRpcException
	 * reach the caller.
	 */
	@Override
	public void addEwonLog(String token, Integer deviceId, List<String> categories, String message)
			throws XmlRpcException {
		this.rpcDevicesFactory.getDeviceInstance().addLogLine(token, deviceId, new StringList(categories), message);
	}

	/**
	 * Reads the whole log as one string; returns "" if translateAndThrow returns.
	 */
	@Override
	@SuppressWarnings("deprecation")
	public String getEwonLog(Set<Integer> selectedEwon) throws EcatcherFatalException, DisplayableException {
		String token = mainModel.getToken();
		try {
			synchronized (rpcDevicesFactory) {
				return rpcDevicesFactory.getDeviceInstance().getLog(token, new ListType(selectedEwon.toArray(new Integer[0])));
			}
		} catch (XmlRpcException e) {
			ErrorManager.translateAndThrow(e);
		}
		return "";
	}

	/**
	 * Reads in one call with an empty position and the count negated, the same form
	 * getNormalEwonLogs uses for its first read. It touches neither the cache nor the paging
	 * fields, and XmlRpcException reaches the caller.
	 */
	@Override
	public List<String> getEwonLog(Set<Integer> selectedEwon, List<String> categories, int maxLogBookLines)
			throws EcatcherFatalException, DisplayableException, XmlRpcException {
		String token = mainModel.getToken();
		List<String> result = new LinkedList<>();
		result.addAll(rpcDevicesFactory.getDeviceInstance()
				.getLogLines(token, new ListType(selectedEwon.toArray(new Integer[0])), new StringList(categories), "",
						-maxLogBookLines)
				.getLines());
		return result;
	}

	/**
	 * Both branches store the list under the selection's key and read it back, so the caller gets
	 * the cached list object, which later reads for the same key extend in place. Normal reads
	 * append lines after endIndex, show-more reads put lines in front, and each request asks for
	 * 1000 lines.
	 */
	@Override
	public List<String> getEwonLog(Set<Integer> selectedEwon, boolean fromShowMore, List<String> categories)
			throws EcatcherFatalException, DisplayableException {
		if (!fromShowMore) {
			this.cache.put(createKey(selectedEwon, categories),
					getNormalEwonLogs(selectedEwon, categories, 1000));
		} else {
			this.cache.put(createKey(selectedEwon, categories), getMoreEwonLog(selectedEwon, categories, 1000));
		}
		return this.cache.getIfPresent(createKey(selectedEwon, categories));
	}

	/**
	 * Concatenates the device ids in set iteration order, then the categories, with no separator.
	 * Example: ids {3, 12} and categories ["a", "b"] give "312ab" when the set yields 3 first.
	 */
	private String createKey(Set<Integer> selectedEwon, List<String> categories) {
		StringBuilder key = new StringBuilder();
		for (Integer i : selectedEwon)
			key.append(i);
		for (String s : categories)
			key.append(s);
		return key.toString();
	}

	/**
	 * A key with no cached lines gets a first read with an empty position and a negative count,
	 * and both indexes are set from that block. Later reads continue from endIndex with a positive
	 * count, appending each accepted block and moving endIndex, until the server stops reporting
	 * more data. A block counts only with code 0 and at least one line. The final call from
	 * startIndex with count -1 uses the position and sign that getMoreEwonLog uses, so noMoreLogs
	 * tells whether a show-more read would find more.
	 */
	private List<String> getNormalEwonLogs(Set<Integer> selectedEwon, List<String> categories, int maxLines)
			throws EcatcherFatalException, DisplayableException {
		String token = mainModel.getToken();
		try {
			synchronized (rpcDevicesFactory) {
				List<String> cachedLogs = this.cache.getIfPresent(createKey(selectedEwon, categories));
				// A missing entry is treated like an empty one, so the list is rebuilt with a full
				// first read.
				if (cachedLogs == null) {
					cachedLogs = new LinkedList<>();
				}
				if (cachedLogs.isEmpty()) {
					LogLinesBlock logs = rpcDevicesFactory.getDeviceInstance()
							.getLogLines(token, new ListType(selectedEwon.toArray(new Integer[0])),
									new StringList(categories), "", -maxLines);
					if (logs.getLines() != null && logs.getLines().size() > 0 && logs.getCode() == 0) {
						cachedLogs.addAll(logs.getLines());
						// The indexes change only when a block is accepted.
						this.startIndex = logs.getStartIndex();
						this.endIndex = logs.getEndIndex();
					}
				} else {
					LogLinesBlock logs = rpcDevicesFactory.getDeviceInstance().getLogLines(token,
							new ListType(selectedEwon.toArray(new Integer[0])), new StringList(categories),
							this.endIndex, maxLines);
					if (logs.getLines() != null && logs.getLines().size() > 0 && logs.getCode() == 0) {
						this.endIndex = logs.getEndIndex();
						cachedLogs.addAll(logs.getLines());
					}
					// Loops for as long as the server says more data follows. A block with a
					// non-zero code or no lines ends the loop.
					while (logs.getMoreData()) {
						logs = rpcDevicesFactory
								.getDeviceInstance().getLogLines(token,
										new ListType(selectedEwon.toArray(new Integer[0])),
										new StringList(categories), this.endIndex, maxLines);
						if (logs.getLines() != null && logs.getLines().size() > 0 && logs.getCode() == 0) {
							this.endIndex = logs.getEndIndex();
							cachedLogs.addAll(logs.getLines());
						} else {
							break;
						}
					}
				}
				LogLinesBlock logs = rpcDevicesFactory.getDeviceInstance().getLogLines(token,
						new ListType(selectedEwon.toArray(new Integer[0])), new StringList(categories),
						this.startIndex, -1);
				if (logs.getMoreData()) {
					this.noMoreLogs = false;
				} else {
					this.noMoreLogs = true;
				}
				// When an entry was present, this is the same list object stored in the cache, so
				// the lines appended above have already changed the cached entry.
				return cachedLogs;
			}
		} catch (XmlRpcException e) {
			ErrorManager.translateAndThrow(e);
		}
		// Reached only if translateAndThrow returns.
		return null;
	}

	/**
	 * Reads up to maxLines lines from startIndex with a negative count and inserts them at the
	 * head of the cached list. It then moves startIndex to the block's start, so the next
	 * show-more call continues from there. noMoreLogs is set from the same block's more-data flag,
	 * even when the block was rejected.
	 */
	private List<String> getMoreEwonLog(Set<Integer> selectedEwon, List<String> categories, int maxLines)
			throws EcatcherFatalException, DisplayableException {
		String token = mainModel.getToken();
		try {
			synchronized (rpcDevicesFactory) {
				List<String> cachedLogs = this.cache.getIfPresent(createKey(selectedEwon, categories));
				if (cachedLogs == null) {
					cachedLogs = new LinkedList<>();
				}
				LogLinesBlock moreLogs = rpcDevicesFactory.getDeviceInstance().getLogLines(token,
						new ListType(selectedEwon.toArray(new Integer[0])), new StringList(categories),
						this.startIndex, -maxLines);
				if (moreLogs.getLines() != null && moreLogs.getLines().size() > 0 && moreLogs.getCode() == 0) {
					this.startIndex = moreLogs.getStartIndex();
					cachedLogs.addAll(0, (moreLogs.getLines()));
				}
				if (moreLogs.getMoreData()) {
					this.noMoreLogs = false;
				} else {
					this.noMoreLogs = true;
				}
				return cachedLogs;
			}
		} catch (XmlRpcException e) {
			ErrorManager.translateAndThrow(e);
		}
		return null;
	}

	/**
	 * Reflects the last log read for any selection, since the instance keeps a single flag.
	 */
	@Override
	public boolean hasNoMoreLogs() {
		return this.noMoreLogs;
	}

	/**
	 * Unknown ids fall back to a localized message formatted with the id, so the result is never
	 * null.
	 */
	@Override
	public String getDeviceName(int entityID) {
		final DeviceData info = deviceInfoMap.get(entityID);
		if (info != null) {
			return info.getName();
		}
		return Messages.getFormatedMessage("Device.UnkDeviceName", entityID);
	}

	/**
	 * Duplicates are allowed, so a listener added twice is called twice; List.remove drops only
	 * the first matching occurrence per call.
	 */
	@Override
	public void addDeviceConnectionChangeListener(IChangeListener<DeviceConnectionData> listener) {
		this.listeners.add(listener);
	}

	@Override
	public void removeDeviceConnectionChangeListener(IChangeListener<DeviceConnectionData> listener) {
		this.listeners.remove(listener);
	}

	/**
	 * Either argument may be null: null old means the device had no earlier record, and null new
	 * means its connection data was not returned. Listeners run synchronously on the calling
	 * thread, inside whatever lock the refresh holds.
	 */
	private void notifyCnxChange(DeviceConnectionData oldCnxInfo, DeviceConnectionData newCnxInfo) {
		if (logger.isTraceEnabled()) {
			logger.trace("Connection status changes detected for \n\t old: " + (oldCnxInfo == null ? "NONE"
					: oldCnxInfo.toString()) + "\n\t new: " + (newCnxInfo == null ? "NONE" : newCnxInfo.toString()));
		}
		for (IChangeListener<DeviceConnectionData> listener : listeners) {
			listener.onConnectionDataChange(oldCnxInfo, newCnxInfo);
		}
	}

	/**
	 * Copies the editable fields of a device record into an update parameter object; other
	 * DeviceParam fields keep the values set by new DeviceParam().
	 */
	@Override
	public DeviceParam infoToParam(DeviceData info) {
		DeviceParam param = new DeviceParam();
		param.setConnectionType(info.getConnectionType());
		param.setCustomFieldValue(info.getCustomFieldValue());
		param.setDescription(info.getDescription());
		param.setLanIp(info.getLanIp());
		param.setName(info.getName());
		param.setPhoneNumber(info.getPhoneNumber());
		param.setSubnetMask(info.getSubnetMask());
		param.setFilteringLevel(info.getFilteringLevel());
		param.setFilteringBcast(info.getFilteringBcast());
		return param;
	}

	@Override
	@CheckForNull
	public Set<LanDeviceData> getLanDevicesInfo(Set<Integer> ids) throws EcatcherFatalException, DisplayableException {
		ListType idsToUse = new ListType();
		for (Integer id : ids) {
			if (!lanDeviceInfoMap.containsKey(id)) {
				idsToUse.add(id);
			}
		}

		if (!idsToUse.isEmpty()) {
			try {
				synchronized (rpcDevicesFactory) {
					final String token = mainModel.getToken();
					LanDeviceInfoList lanDeviceInfos = rpcDevicesFactory.getDeviceInstance().getLanDeviceInfos(token,
							new ListType(idsToUse));
					for (LanDeviceInfo lanDeviceinfo : lanDeviceInfos) {
						lanDeviceInfoMap.put(lanDeviceinfo.getId(), new LanDeviceData(lanDeviceinfo));
					}
				}
			} catch (XmlRpcException e) {
				ErrorManager.translateAndThrow(e);
				return null;
			}
		}
		Set<LanDeviceData> result = new HashSet<>();
		for (Integer id : ids) {
			if (lanDeviceInfoMap.containsKey(id)) {
				result.add(lanDeviceInfoMap.get(id));
			}
		}
		return result;
	}

	/**
	 * Returns one record or null; the add and update callers use it only to load the entry into
	 * the cache and ignore the result.
	 */
	private LanDeviceData getLanDeviceInfo(int id) throws EcatcherFatalException, DisplayableException {
		final Set<LanDeviceData> lanDevicesInfo = getLanDevicesInfo(new HashSet<>(Arrays.asList(id)));
		if (!CollectionUtils.isEmpty(lanDevicesInfo)) {
			return lanDevicesInfo.iterator().next();
		}
		return null;
	}

	/**
	 * After adding, the parent device is reloaded and the new LAN device is loaded into the cache
	 * before its id is returned.
	 */
	@Override
	public int addLanDevice(int deviceId, LanDeviceParam param) throws EcatcherFatalException, DisplayableException {
		final String token = mainModel.getToken();
		try {
			synchronized (rpcDevicesFactory) {
				final int id = rpcDevicesFactory.getDeviceInstance().addLanDevice(token, deviceId, param);
				refreshEwonInfo(deviceId);
				getLanDeviceInfo(id);
				return id;
			}
		} catch (XmlRpcException e) {
			ErrorManager.translateAndThrow(e);
			return 0;
		}
	}

	/**
	 * Removing the entry first forces getLanDeviceInfo to fetch the updated record instead of
	 * returning the cached one.
	 */
	@Override
	public void updateLanDevice(int lanDeviceId, LanDeviceParam param) throws EcatcherFatalException, DisplayableException {
		final String token = mainModel.getToken();
		try {
			synchronized (rpcDevicesFactory) {
				rpcDevicesFactory.getDeviceInstance().updateLanDevice(token, lanDeviceId, param);
				lanDeviceInfoMap.remove(lanDeviceId);
				getLanDeviceInfo(lanDeviceId);
			}
		} catch (XmlRpcException e) {
			ErrorManager.translateAndThrow(e);
		}
	}

	/**
	 * The cached entry is removed only after the server delete succeeds.
	 */
	@Override
	public void deleteLanDevice(int lanDeviceId) throws EcatcherFatalException, DisplayableException {
		final String token = mainModel.getToken();
		try {
			synchronized (rpcDevicesFactory) {
				rpcDevicesFactory.getDeviceInstance().deleteLanDevice(token, lanDeviceId);
				lanDeviceInfoMap.remove(lanDeviceId);
			}
		} catch (XmlRpcException e) {
			ErrorManager.translateAndThrow(e);
		}
	}

	/**
	 * After adding, the parent device is reloaded and the new service is loaded into the cache
	 * before its id is returned.
	 */
	@Override
	public int addService(int deviceId, DeviceServiceParam param) throws EcatcherFatalException, DisplayableException {
		final String token = mainModel.getToken();
		try {
			synchronized (rpcDevicesFactory) {
				final int id = rpcDevicesFactory.getDeviceInstance().addService(token, deviceId, param);
				refreshEwonInfo(deviceId);
				getServiceInfo(id);
				return id;
			}
		} catch (XmlRpcException e) {
			ErrorManager.translateAndThrow(e);
			return 0;
		}
	}

	/**
	 * Removing the entry first forces getServiceInfo to fetch the updated record instead of
	 * returning the cached one.
	 */
	@Override
	public void updateService(int serviceId, DeviceServiceParam param) throws EcatcherFatalException, DisplayableException {
		final String token = mainModel.getToken();
		try {
			synchronized (rpcDevicesFactory) {
				rpcDevicesFactory.getDeviceInstance().updateService(token, serviceId, param);
				deviceServiceInfoMap.remove(serviceId);
				getServiceInfo(serviceId);
			}
		} catch (XmlRpcException e) {
			ErrorManager.translateAndThrow(e);
		}
	}

	/**
	 * Service lookup with the caching scheme of getLanDevicesInfo: missing ids trigger one RPC,
	 * each returned service is cached by its id, and the result lists only ids found in the map.
	 * If translateAndThrow returns, the result still holds whatever was cached.
	 */
	@Override
	@CheckForNull
	public Collection<DeviceServiceInfo> getServicesInfo(Set<Integer> ids)
			throws EcatcherFatalException, DisplayableException {
		ListType idsToUse = new ListType();
		for (Integer id : ids) {
			if (!deviceServiceInfoMap.containsKey(id)) {
				idsToUse.add(id);
			}
		}

		if (!idsToUse.isEmpty()) {
			try {
				synchronized (rpcDevicesFactory) {
					final String token = mainModel.getToken();
					DeviceServiceInfoList serviceInfos = rpcDevicesFactory.getDeviceInstance().getServiceInfos(token,
							new ListType(ids));
					for (DeviceServiceInfo serviceInfo : serviceInfos) {
						deviceServiceInfoMap.put(serviceInfo.getId(), serviceInfo);
					}
				}
			} catch (XmlRpcException e) {
				ErrorManager.translateAndThrow(e);
			}
		}
		Collection<DeviceServiceInfo> result = new ArrayList<>();
		for (Integer id : ids) {
			if (deviceServiceInfoMap.containsKey(id)) {
				result.add(deviceServiceInfoMap.get(id));
			}
		}

		return result;
	}

	/**
	 * Returns one record or null; the add and update callers use it only to load the entry into
	 * the cache.
	 */
	private DeviceServiceInfo getServiceInfo(int id) throws EcatcherFatalException, DisplayableException {
		final Collection<DeviceServiceInfo> servicesInfo = getServicesInfo(new HashSet<>(Arrays.asList(id)));
		if (!CollectionUtils.isEmpty(servicesInfo)) {
			return servicesInfo.iterator().next();
		}
		return null;
	}

	@Override
	public void deleteService(int serviceId) throws EcatcherFatalException, DisplayableException {
		final String token = mainModel.getToken();
		try {
			synchronized (rpcDevicesFactory) {
				rpcDevicesFactory.getDeviceInstance().deleteService(token, serviceId);
				deviceServiceInfoMap.remove(serviceId);
			}
		} catch (XmlRpcException e) {
			ErrorManager.translateAndThrow(e);
		}
	}

	/**
	 * Copies the editable service fields; a service enum id that is null, zero or negative is sent
	 * as null. Example: 0 becomes null and 7 stays 7.
	 */
	@Override
	public DeviceServiceParam infoToParam(DeviceServiceInfo info) {
		DeviceServiceParam param = new DeviceServiceParam();
		param.setCustomPermissionGrouplist(info.getCustomPermissionGrouplist());
		param.setDescription(info.getDescription());
		param.setHasCustomPermission(info.getHasCustomPermission());
		param.setPorts(info.getPorts());
		param.setM2webPort(info.getM2webPort());
		param.setM2webProtocol(info.getM2webProtocol());
		param.setM2webColorDepth(info.getM2webColorDepth());
		param.setM2webColorDepthLowBandwidth(info.getM2webColorDepthLowBandwidth());
		param.setM2webRdpUseNetworkLevelAuthentication(info.getM2webRdpUseNetworkLevelAuthentication());
		param.setM2webHomePage(info.getM2webHomePage());
		if (info.getServiceEnumId() != null && info.getServiceEnumId() > 0) {
			param.setServiceEnumId(info.getServiceEnumId());
		} else {
			param.setServiceEnumId(null);
		}
		return param;
	}

	/**
	 * The password array is turned into a String for the RPC; the returned list is not cached.
	 */
	@Override
	@CheckForNull
	public DeviceServiceInfoList askForConfiguredServices(final Integer id, String userName, char[] password)
			throws EcatcherFatalException, DisplayableException {
		final String token = mainModel.getToken();
		try {
			synchronized (rpcDevicesFactory) {
				return rpcDevicesFactory.getDeviceInstance().askServiceList(token, id, userName, new String(password));
			}
		} catch (XmlRpcException e) {
			ErrorManager.translateAndThrow(e);
			return null;
		}
	}

	/**
	 * Loads the copy into the map before returning its id; the Integer from the RPC is unboxed on
	 * return.
	 */
	@Override
	public int duplicate(int sourceDeviceId, String newDeviceName) throws EcatcherFatalException, DisplayableException {
		final String token = mainModel.getToken();
		try {
			synchronized (rpcDevicesFactory) {
				final Integer newDeviceId = rpcDevicesFactory.getDeviceInstance().duplicateDevice(token, sourceDeviceId,
						newDeviceName);
				refreshDeviceAndConnectionData(new HashSet<>(Arrays.asList(newDeviceId)), token);
				return newDeviceId;
			}
		} catch (XmlRpcException e) {
			ErrorManager.translateAndThrow(e);
			return 0;
		}
	}

	/**
	 * A null geolocation is replaced by an object whose latitude and longitude are null, so the
	 * RPC always receives a value; the device is then reloaded.
	 */
	@Override
	public void changeEwonGeolocation(int id, Geolocation geolocation) throws EcatcherFatalException, DisplayableException {
		final String token = mainModel.getToken();
		try {
			synchronized (rpcDevicesFactory) {
				if (geolocation == null) {
					geolocation = new Geolocation();
					geolocation.setLatitude(null);
					geolocation.setLongitude(null);
				}
				rpcDevicesFactory.getDeviceInstance().changeGeolocation(token, id, geolocation);
				refreshDeviceAndConnectionData(new HashSet<>(Arrays.asList(id)), token);
			}
		} catch (XmlRpcException e) {
			ErrorManager.translateAndThrow(e);
		}
	}

	/**
	 * Takes no lock; the result stays "" if translateAndThrow returns.
	 */
	@Override
	public String generateComCfg(ConfigurationComCfgParams comCfgParams)
			throws EcatcherFatalException, DisplayableException {
		String result = "";
		final String token = mainModel.getToken();
		try {
			result = rpcDevicesFactory.getDeviceInstance().getComCfg(token, comCfgParams);
		} catch (XmlRpcException e) {
			ErrorManager.translateAndThrow(e);
		}
		return result;
	}

	/**
	 * Takes no lock; the result stays an empty ComCfgDataList if translateAndThrow returns.
	 */
	@Override
	public ComCfgDataList generateComCfgV2(ConfigurationComCfgParams comCfgParams)
			throws DisplayableException, EcatcherFatalException {
		ComCfgDataList result = new ComCfgDataList();
		final String token = mainModel.getToken();
		try {
			result = rpcDevicesFactory.getDeviceInstance().getComCfgV2(token, comCfgParams);
		} catch (XmlRpcException e) {
			ErrorManager.translateAndThrow(e);
		}
		return result;
	}

	/**
	 * Extracts the device names from the device data known by the given model
	 * 
	 * @param ewonModel
	 * @return Collection of extracted device names
	 */
	public static Collection<String> extractDeviceNames(IEwon ewonModel) {
		// Names follow the iteration order of the copied values, and duplicate names are kept.
		ArrayList<String> list = new ArrayList<String>();

		Collection<DeviceData> deviceInfos = ewonModel.getDeviceAndConnectionData();

		for (DeviceData devinfo : deviceInfos) {
			list.add(devinfo.getName());
		}

		return list;
	}

	@Override
	public boolean waitForDisconnection(int userId, int deviceId, int timeoutMs) throws EcatcherFatalException, DisplayableException {
		return waitForConnectionState(false, userId, deviceId, timeoutMs);
	}

	@Override
	public boolean waitForConnection(int userId, int deviceId, int timeoutMs) throws EcatcherFatalException, DisplayableException {
		return waitForConnectionState(true, userId, deviceId, timeoutMs);
	}

	/**
	 * Polls the server every 500 ms until the user's presence among the device's connected user
	 * ids matches expectedConnection, returning true, or until timeoutMs has elapsed, returning
	 * false. The check runs before the first sleep, so a state already reached returns at once,
	 * and a timeout of zero or less returns false without any call. Example: timeoutMs 2000 with
	 * fast RPCs gives about four checks. An interrupt during the sleep ends the wait with false.
	 */
	public boolean waitForConnectionState(boolean expectedConnection, int userId, int deviceId, int timeoutMs)
			throws EcatcherFatalException, DisplayableException {
		final long starttime = System.currentTimeMillis();
		final String token = mainModel.getToken();

		try {

			while (System.currentTimeMillis() - starttime < timeoutMs) {
				final DeviceConnectionInfo cnxInfo = rpcConnectionsFactory.getConnectionInstance()
						.getDeviceConnectionInfo(token, deviceId);

				if ((cnxInfo.getConnectedUserIds().contains(userId)) == expectedConnection) {
					return true;
				}
				Thread.sleep(500);
			}
			return false;

		} catch (XmlRpcException e) {
			ErrorManager.translateAndThrow(e);
			return false;
		} catch (InterruptedException e) {
			return false;
		}
	}

	/**
	 * Returns a copy, so callers can iterate while refreshes change the map.
	 */
	@Override
	public Collection<DeviceData> getDeviceAndConnectionData() {
		return new ArrayList<>(deviceInfoMap.values());
	}

	/**
	 * Unlike getDeviceAndConnectionData, this is the live key view of the map and reflects later
	 * additions and removals.
	 */
	@Override
	public Collection<Integer> getDeviceIds() {
		return deviceInfoMap.keySet();
	}

	/**
	 * Scans a copy in map iteration order and returns the first match, so with several matches the
	 * one returned is not fixed.
	 */
	@Override
	@CheckForNull
	public DeviceData getConnectedDevice() {
		// status 5 marks the connected device
		for (DeviceData devCnxData : getDeviceAndConnectionData())
			if (devCnxData.getStatus() == 5)
				return devCnxData;
		return null;
	}

	/**
	 * Looks up only the services that are both allowed for the user and attached to the device,
	 * through the cached getServicesInfo.
	 */
	@Override
	public Collection<DeviceServiceInfo> getDeviceServiceInfos(UserConnectionInfo userConnectionInfo, DeviceData devInfo)
			throws EcatcherFatalException, DisplayableException {
		return getServicesInfo(new HashSet<>(CollectionUtils.select(userConnectionInfo.getAllowedServiceIds(),
				input -> devInfo.getDeviceServiceIds().contains(input))));
	}

	/**
	 * Forces later service lookups to go back to the server.
	 */
	@Override
	public void clearDeviceServiceCache() {
		this.deviceServiceInfoMap.clear();
	}

	/**
	 * Looks up only the LAN devices that are both allowed for the user and attached to the device,
	 * through the cached getLanDevicesInfo.
	 */
	@Override
	public Set<LanDeviceData> getLanDevicesInfo(UserConnectionInfo userConnectionInfo, DeviceData devInfo)
			throws EcatcherFatalException, DisplayableException {
		return getLanDevicesInfo(new HashSet<>(CollectionUtils.select(userConnectionInfo.getAllowedLanDeviceIds(),
				input -> devInfo.getLanDeviceIds().contains(input))));
	}

	/**
	 * Forces later LAN device lookups to go back to the server.
	 */
	@Override
	public void clearLanDeviceCache() {
		this.lanDeviceInfoMap.clear();
	}

	/**
	 * Only devices already in the map and still without inventory data are sent to the server, in
	 * one RPC, and the inventory is stored on the existing records. The result is read from the
	 * map, so input devices not in the map are left out and the others come back as the map's
	 * instances, not the caller's.
	 */
	@Override
	public Collection<DeviceData> getInventoryInfo(Collection<DeviceData> devices)
			throws EcatcherFatalException, DisplayableException {
		List<Integer> idsToRetrieve = devices.stream().map(d -> getEwonInfo(d.getId())).filter(Objects::nonNull)
				.filter(d -> d.getInventoryData() == null).map(DeviceData::getId).collect(Collectors.toList());
		if (!idsToRetrieve.isEmpty()) {
			try {
				logger.trace("--> getInventoryInfo " + idsToRetrieve.size());
				synchronized (rpcDevicesFactory) {
					final String token = mainModel.getToken();
					DeviceInventoryInfoList inventoryInfos = rpcDevicesFactory.getDeviceInstance().getInventoryInfos(token,
							new ListType(idsToRetrieve));

					for (DeviceInventoryInfo info : inventoryInfos) {
						DeviceData ewonInfo = getEwonInfo(info.getDeviceId());
						if (ewonInfo != null) {
							ewonInfo.setInventoryData(new DeviceInventoryData(info, mainModel));
						}
					}
				}

			} catch (XmlRpcException e) {
				ErrorManager.translateAndThrow(e);
			} finally {
				logger.trace("<-- getInventoryInfo");
			}
		}
		// Collecting into a set collapses duplicate input devices.
		Set<Integer> idsToReturn = devices.stream().map(DeviceData::getId).collect(Collectors.toSet());
		return getEwonInfo(idsToReturn);
	}

	/**
	 * Unlike getInventoryInfo, firmware data is fetched for every given device on each call. The
	 * same call returns the fleet description, which is stored for getFleetGeneralDescription.
	 */
	@Override
	public Collection<DeviceData> getDeviceFirmwareInfo(final Collection<DeviceData> devices)
			throws EcatcherFatalException, DisplayableException {
		List<Integer> idsToRetrieve = devices.stream().map(DeviceData::getId).collect(Collectors.toList());
		if (!idsToRetrieve.isEmpty()) {
			try {
				logger.trace("--> getDeviceFirmwareInfo");
				synchronized (rpcDevicesFactory) {
					final String token = mainModel.getToken();
					FleetDeviceFirmwareInfo fleetDeviceFirmwareInfo = rpcDeviceManagementFactory.getFirmwaresInstance()
							.getDevicesFirmwareInformationAndFleetDescription(token, new ListType(idsToRetrieve),
									firmwareDataEnvironment);

					DeviceFirmwareInfoList firmwareInfos = fleetDeviceFirmwareInfo.getDeviceFirmwareInfoList();
					String description = fleetDeviceFirmwareInfo.getFleetGeneralDescription();
					logger.trace("fleet description : {}", description);

					fleetGeneralDescription = description != null ? description : "";

					for (DeviceFirmwareInfo info : firmwareInfos) {
						DeviceData ewonInfo = getEwonInfo(info.getDeviceId());
						if (ewonInfo != null) {
							ewonInfo.setDeviceFirmwareInfo(new DeviceFirmwareData(info, mainModel));
						}
					}
				}

			} catch (XmlRpcException e) {
				ErrorManager.translateAndThrow(e);
			} finally {
				logger.trace("<-- getDeviceFirmwareInfo");
			}
		}
		// Returned records come from the map, so ids that are not cached are dropped.
		Collection<Integer> idsToReturn = CollectionUtils.collect(devices, DeviceData::getId);
		return getEwonInfo(idsToReturn);
	}

	/**
	 * Not cached; the description is returned as the server sent it, or "" if translateAndThrow
	 * returns.
	 */
	@Override
	public String getDeviceFirmwareDetailedDescription(final DeviceData ewonInfo)
			throws EcatcherFatalException, DisplayableException {
		try {
			logger.trace("--> getDeviceFirmwareDetailedDescription");
			synchronized (rpcDevicesFactory) {
				final String token = mainModel.getToken();
				String description = rpcDeviceManagementFactory.getFirmwaresInstance()
						.getDeviceFirmwareDetailedDescription(token, ewonInfo.getId(), firmwareDataEnvironment);
				logger.trace("--> firmware description : " + description);
				return description;
			}
		} catch (XmlRpcException e) {
			ErrorManager.translateAndThrow(e);
			return "";
		} finally {
			logger.trace("<-- getDeviceFirmwareDetailedDescription");
		}
	}

	@Override
	public String getFleetGeneralDescription() {
		return this.fleetGeneralDescription;
	}

	/**
	 * Runs the upgrade query, then gathers every firmware id it mentions and loads the ones not
	 * yet cached, before building the result objects. The ids cover current, security-fix,
	 * feature-upgrade and downgrade firmware, plus the latest feature and security upgrades. Each
	 * build call receives this model. Returns null if translateAndThrow returns.
	 */
	@Override
	public FirmwareUpdateQueryResultData getFirmwareUpdateData(final Collection<DeviceData> devices)
			throws EcatcherFatalException, DisplayableException {
		FirmwareUpgradeQueryResult firmwareUpgradeQueryResult;
		try {
			logger.trace("--> getFirmwareUpdateData");
			synchronized (rpcDevicesFactory) {
				Collection<Integer> deviceIds = CollectionUtils.collect(devices, DeviceData::getId);

				firmwareUpgradeQueryResult = rpcDeviceManagementFactory.getFirmwaresInstance()
						.getDevicesFirmwareUpgradeInformation(mainModel.getToken(), new ListType(deviceIds),
								firmwareDataEnvironment);
			}

		} catch (XmlRpcException e) {
			ErrorManager.translateAndThrow(e);
			return null;
		} finally {
			logger.trace("<-- getFirmwareUpdateData");
		}

		FirmwareUpgradeInfoList firmwaresUpdatesInfoList = firmwareUpgradeQueryResult.getAvailableUpgrades();

		Set<Integer> allFirmwareIds = new HashSet<>();
		for (FirmwareUpgradeInfo updateInfo: firmwaresUpdatesInfoList) {
			allFirmwareIds.add(updateInfo.getCurrentFirmwareId());
			allFirmwareIds.add(updateInfo.getSecurityFixFirmwareId());
			allFirmwareIds.add(updateInfo.getFeatureUpgradeFirmwareId());
			allFirmwareIds.addAll(updateInfo.getSecurityFixFirmwaresIds());
			allFirmwareIds.addAll(updateInfo.getFeatureUpgradeFirmwaresIds());
			allFirmwareIds.addAll(updateInfo.getDowngradeFirmwaresIds());
		}

		// The latest feature and security upgrades are merged only to collect their firmware ids;
		// each list is still converted separately below.
		Collection<LatestFirmwareInfo> latestUpdates = CollectionUtils.union(
				firmwareUpgradeQueryResult.getFeatureUpgrades(), firmwareUpgradeQueryResult.getSecurityUpgrades());

		allFirmwareIds.addAll(CollectionUtils.collect(latestUpdates, LatestFirmwareInfo::getFirmwareId));
		allFirmwareIds.addAll(CollectionUtils.collect(latestUpdates, LatestFirmwareInfo::getCurrentFirmwareId));


		// Null ids are skipped and cached ones left out, so fetchFirmwaresInfos is asked only for
		// firmware not yet loaded or already expired.
		Collection<Integer> firmwareIdsToFetch = CollectionUtils.select(allFirmwareIds,
				firmwareId -> firmwareId != null && getFirmwareData(firmwareId) == null);
		fetchFirmwaresInfos(firmwareIdsToFetch);

		// Each build call receives this model together with one upgrade entry.
		Collection<FirmwareUpgradeData> firmwareUpdateData = CollectionUtils.collect(firmwaresUpdatesInfoList,
				upgradeInfo -> FirmwareUpgradeData.build(this, upgradeInfo));

		Collection<ImpossibleUpdateData> impossibleUpdateData = CollectionUtils.collect(
				firmwareUpgradeQueryResult.getImpossibleUpgrades(), impossibleInfo -> ImpossibleUpdateData.build(this, impossibleInfo));

		Collection<LatestFirmwareData> latestFeatureUpdatesDataList = CollectionUtils.collect(firmwareUpgradeQueryResult.getFeatureUpgrades(),
				data -> LatestFirmwareData.build(this, data));

		Collection<LatestFirmwareData> latestSecurityUpdatesDataList = CollectionUtils.collect(firmwareUpgradeQueryResult.getSecurityUpgrades(),
				data -> LatestFirmwareData.build(this, data));

		Collection<ImpossibleUpdateData> impossibleFeatureUpdateData = CollectionUtils.collect(
				firmwareUpgradeQueryResult.getImpossibleFeatureUpgrades(), impossibleInfo -> ImpossibleUpdateData.build(this, impossibleInfo));

		Collection<ImpossibleUpdateData> impossibleSecurityUpdateData = CollectionUtils.collect(
				firmwareUpgradeQueryResult.getImpossibleSecurityUpgrades(), impossibleInfo -> ImpossibleUpdateData.build(this, impossibleInfo));
		return FirmwareUpdateQueryResultData.builder()
				.firmwareUpdateDataList(new ArrayList<>(firmwareUpdateData))
				.impossibleUpdateDataList(new ArrayList<>(impossibleUpdateData))
				.latestFeatureUpdatesDataList(new ArrayList<>(latestFeatureUpdatesDataList))
				.impossibleFeatureUpdateDataList(new ArrayList<>(impossibleFeatureUpdateData))
				.impossibleSecurityUpdateDataList( new ArrayList<>(impossibleSecurityUpdateData))
				.latestSecurityUpdatesDataList( new ArrayList<>(latestSecurityUpdatesDataList))
				.build();
	}

	/**
	 * Null returns early because the Guava cache rejects null keys; null is also returned for ids
	 * never loaded or expired.
	 */
	@Override
	public FirmwareInfo getFirmwareData(Integer firmwareId) {
		if (firmwareId == null) {
			return null;
		}
		return firmwareInfoCache.getIfPresent(firmwareId);
	}

	/**
	 * Cached firmware goes straight into the result; the other ids are requested in one RPC,
	 * stored in the cache and appended, so cached entries come first. If translateAndThrow
	 * returns, the result holds only the cached entries.
	 */
	@Override
	public Collection<FirmwareInfo> fetchFirmwaresInfos(Collection<Integer> ids)
			throws EcatcherFatalException, DisplayableException {
		List<FirmwareInfo> result = new ArrayList<>(ids.size());
		try {
			ListType idsToFetch = new ListType();
			for (Integer fwId : ids) {
				FirmwareInfo fw = firmwareInfoCache.getIfPresent(fwId);
				if (fw != null) {
					result.add(fw);
					continue;
				}
				idsToFetch.add(fwId);
			}

			logger.trace("--> getFirmwaresInfos");

			FirmwaresInformationList firmwaresInformationList;
			synchronized (rpcDevicesFactory) {

				firmwaresInformationList = rpcDeviceManagementFactory.getFirmwaresInstance()
						.getFirmwaresInformation(mainModel.getToken(), idsToFetch,
								firmwareDataEnvironment);
			}

			for (FirmwareInfo firmwareInfo : firmwaresInformationList) {
				firmwareInfoCache.put(firmwareInfo.getFirmwareId(), firmwareInfo);
			}

			result.addAll(firmwaresInformationList);

		} catch (XmlRpcException e) {
			ErrorManager.translateAndThrow(e);
		} finally {
			logger.trace("<-- getFirmwaresInfos");
		}

		return result;
	}

	/**
	 * Sends the upgrade request and loads both firmware ids named by the response into the cache.
	 * It then builds the response from cache lookups, the map record of the response's device and
	 * the converted result code. A firmware id the server does not describe gives a null firmware
	 * in the response.
	 */
	@Override
	public FirmwareUpdateResponseData sendFirmwareUpdateRequest(final DeviceData device,
			final FirmwareInfo previousFirmware, final FirmwareInfo firmware)
			throws EcatcherFatalException, DisplayableException {
		FirmwareUpdateResponseData data;
		try {
			logger.trace("--> sendFirmwareUpdateRequest");
			synchronized (rpcDevicesFactory) {
				final String token = mainModel.getToken();
				FirmwareUpgradeResponse response = rpcDeviceManagementFactory.getFirmwaresInstance().upgradeFirmware(
						token, device.getId(), previousFirmware.getFirmwareId(), firmware.getFirmwareId());

				Integer firmwareId = response.getFirmwareId();
				Integer previousFirmwareId = response.getPreviousFirmwareId();
				fetchFirmwaresInfos(Arrays.asList(firmwareId, previousFirmwareId));

				data = FirmwareUpdateResponseData.builder().firmware(getFirmwareData(firmwareId))
						.previousFirmware(getFirmwareData(previousFirmwareId))
						.deviceData(getEwonInfo(response.getDeviceId())).message(response.getMessage())
						.result(convertFirmwareUpdateResponseResult(response.getResult())).build();
			}

		} catch (XmlRpcException e) {
			ErrorManager.translateAndThrow(e);
			return null;
		} finally {
			logger.trace("<-- sendFirmwareUpdateRequest");
		}
		return data;
	}

	/**
	 * Maps the numeric result: 1 gives success, 2 gives warning, and any other value, such as 0 or
	 * 3, gives fatal; null stays null.
	 */
	private FirmwareUpdateResponseData.FirmwareUpdateResponseResult convertFirmwareUpdateResponseResult(Integer result) {
		if (result == null) {
			return null;
		}
		switch (result) {
		case 1:
			return FirmwareUpdateResponseData.FirmwareUpdateResponseResult.success;

		case 2:
			return FirmwareUpdateResponseData.FirmwareUpdateResponseResult.warning;

		default:
			return FirmwareUpdateResponseData.FirmwareUpdateResponseResult.fatal;
		}
	}

}
