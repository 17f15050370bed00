/*
 * Keeps two maps: poolInfoMap with the data of each pool, and cacheDateMap with each pool's last
 * modified date as recorded by updateCacheDate. getChangedDeviceFromPool and
 * getUnchangedDeviceFromPool first call fetchAll, then split the devices of the cached pools by
 * comparing each pool's last modified date with its recorded one. Membership changes, updates,
 * deletes and adds call the server under the devices factory lock. They then refresh the affected
 * pools and ask the Ewon or group model to refresh the devices or groups involved.
 */
package biz.belralia.talk2m.ecatcherPro.model.impl;

import biz.belralia.talk2m.client.xmlrpc.Commons.types.DevicePoolInfo;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.DevicePoolInfoList;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.DevicePoolParam;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.ListType;
import biz.belralia.talk2m.client.xmlrpc.Devices.IDevicesFactory;
import biz.belralia.talk2m.ecatcherPro.business.exception.DisplayableException;
import biz.belralia.talk2m.ecatcherPro.business.exception.EcatcherFatalException;
import biz.belralia.talk2m.ecatcherPro.business.exception.ErrorManager;
import biz.belralia.talk2m.ecatcherPro.model.DevicePoolData;
import biz.belralia.talk2m.ecatcherPro.model.IModel;
import biz.belralia.talk2m.ecatcherPro.model.IPool;

import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.xmlrpc.XmlRpcException;

/**
 * Cache of the device pools keyed by pool id, filled from the server. As for the groups, the last
 * modified date of each pool tells which pools changed since the devices were last fetched.
 */
public class Pool implements IPool {

	/**
	 * Traces fetchAll and reports pools that arrive without a last modified date.
	 */
	private static final Logger logger = LogManager.getLogger(Pool.class);

	private final IModel mainModel;
	/**
	 * Also the lock that serialises this class's server calls on the devices factory.
	 */
	private final IDevicesFactory rpcDevicesFactory;

	/**
	 * Replaced as a whole by fetchAll, and changed entry by entry by setPoolInfos, refreshPools
	 * and deletePool. Readers iterate over it without a lock, which ConcurrentHashMap allows.
	 */
	private final ConcurrentMap<Integer, DevicePoolData> poolInfoMap = new ConcurrentHashMap<Integer, DevicePoolData>();
	/**
	 * Written only by updateCacheDate and cleared by clearCache; deletePool removes its pool's
	 * entry.
	 */
	private final ConcurrentMap<Integer, Date> cacheDateMap = new ConcurrentHashMap<Integer, Date>();
	/**
	 * Held only by fetchAll, around its clear and putAll.
	 */
	private final Object poolInfoMapLock = new Object();
	/**
	 * Milliseconds of the last full fill; it starts at 0, so the first fetchAll always goes to the
	 * server.
	 */
	private long lastfetch;

	public Pool(IModel mainModel) {
		this.mainModel = mainModel;
		this.rpcDevicesFactory = mainModel.getRpcFactories().getRpcDevicesFactory();
	}

	/**
	 * Forgets the cache dates, so every pool counts as changed at the next fetch of the devices.
	 */
	public void clearCache() {
		// Only the dates are cleared; the pool data stays, so readers still see every pool.
		cacheDateMap.clear();
	}

	/**
	 * Fills the cache with the pools received at login.
	 */
	void setPoolInfos(DevicePoolInfoList poolInfos) {
		if (poolInfos == null) {
			// A null list changes nothing, not even the fetch time.
			return;
		}
		for (DevicePoolInfo info : poolInfos) {
			// Entries are added or replaced without clearing, so pools already cached and absent
			// from this list stay.
			poolInfoMap.put(info.getId(), new DevicePoolData(info));
		}
		// Stamping the time here lets a fetchAll soon after login skip the server.
		lastfetch = System.currentTimeMillis();
	}

	@Override
	public void fetchAll() throws EcatcherFatalException, DisplayableException {
		// skip when the pools were fetched less than 3 seconds ago
		if ((System.currentTimeMillis() - lastfetch) < 3000) {
			// The cache is kept as it is, and the methods that call fetchAll work on it.
			return;
		}
		try {
			logger.debug("--> Pool.fetchAll()");
			synchronized (rpcDevicesFactory) {
				String token = mainModel.getToken();
				// Only the ids come back here; refreshPools then fetches their data.
				ListType poolList = rpcDevicesFactory.getDevicePoolInstance().getList(token);
				// Fetched into a local map first and swapped in afterwards, as for the groups.
				Map<Integer, DevicePoolData> map = new HashMap<Integer, DevicePoolData>();
				refreshPools(map, token, poolList);
				synchronized (poolInfoMapLock) {
					// Clearing before refilling drops pools that no longer exist on the server.
					poolInfoMap.clear();
					poolInfoMap.putAll(map);
				}
				// Set only after a successful fill, so a failed fetch is retried at the next call.
				lastfetch = System.currentTimeMillis();
			}
		} catch (XmlRpcException e) {
			ErrorManager.translateAndThrow(e);
		} finally {
			logger.debug("<-- Pool.fetchAll()");
		}
	}

	private void refreshPools(Map<Integer, DevicePoolData> mapToFill, String token, ListType poolList) throws XmlRpcException {
		// An empty id list skips the remote call and leaves the target map untouched.
		if (!poolList.isEmpty()) {
			DevicePoolInfoList infoList = rpcDevicesFactory.getDevicePoolInstance().getInfos(token, poolList);
			for (DevicePoolInfo info : infoList) {
				mapToFill.put(info.getId(), new DevicePoolData(info));
			}
		}
	}

	@Override
	public void refreshPoolInfo(ListType poolIds) throws EcatcherFatalException, DisplayableException {
		if (poolIds == null || poolIds.isEmpty()) {
			return;
		}
		try {
			synchronized (rpcDevicesFactory) {
				// Writes straight into the live map: only the listed pools are replaced, and an id
				// missing from the answer keeps its old entry.
				refreshPools(poolInfoMap, mainModel.getToken(), poolIds);
			}
		} catch (XmlRpcException e) {
			ErrorManager.translateAndThrow(e);
		}
	}

	/**
	 * Stores the last modified date of every known pool as its cached date.
	 */
	public void updateCacheDate() {
		// Runs over the cached pools only; pools without a date keep whatever date they had
		// recorded before.
		for (DevicePoolInfo info : poolInfoMap.values()) {
			if (info.getLastModifiedDate() != null) {
				cacheDateMap.put(info.getId(), info.getLastModifiedDate());
			} else {
				logger.error("invalid data receive from webservice for LastModifiedDate");
			}
		}
	}

	/**
	 * A pool with no recorded cache date counts as changed; a missing last modified date counts as
	 * unchanged.
	 */
	private boolean isCacheInvalid(DevicePoolInfo poolInfo) {
		// With no recorded date the default is time 0, so such a pool counts as changed. Since
		// after is strict, a pool recorded at 5000 ms and modified at 5000 ms is unchanged, and
		// one modified at 5001 ms is changed.
		Date cacheDate = cacheDateMap.getOrDefault(poolInfo.getId(), new Date(0));
		Date lastModifiedDate = poolInfo.getLastModifiedDate();
		if (lastModifiedDate == null) {
			logger.error("invalid data receive from webservice for LastModifiedDate");
			return false;
		}
		return lastModifiedDate.after(cacheDate);
	}

	@Override
	public Set<Integer> getChangedDeviceFromPool() throws EcatcherFatalException, DisplayableException {
		// fetchAll may skip the server if it ran less than 3 seconds ago; the split below then
		// uses the cached pools.
		fetchAll();
		Set<Integer> result = new HashSet<>();
		for (DevicePoolInfo info : poolInfoMap.values()) {
			if (isCacheInvalid(info)) {
				// A device in several changed pools appears once. A device in both a changed and
				// an unchanged pool is in the result of both methods.
				result.addAll(info.getDeviceList());
			}
		}
		return result;
	}

	@Override
	public Set<Integer> getUnchangedDeviceFromPool() throws EcatcherFatalException, DisplayableException {
		fetchAll();
		Set<Integer> result = new HashSet<>();
		for (DevicePoolInfo info : poolInfoMap.values()) {
			if (!isCacheInvalid(info)) {
				result.addAll(info.getDeviceList());
			}
		}
		return result;
	}

	@Override
	public Set<Integer> getDevicesFromPools() throws EcatcherFatalException, DisplayableException {
		// No fetch here; the result comes from the cache as it stands.
		Set<Integer> result = new HashSet<>();
		for (DevicePoolInfo info : poolInfoMap.values()) {
			result.addAll(info.getDeviceList());
		}
		return result;
	}

	@Override
	public ListType getPoolList() throws EcatcherFatalException, DisplayableException {
		// Copies the current ids, so the list does not follow later changes to the map.
		return new ListType(poolInfoMap.keySet());
	}

	@Override
	public DevicePoolData getPoolInfo(int poolId) {
		return poolInfoMap.get(poolId);
	}

	@Override
	public Set<DevicePoolData> getPoolInfo(Set<Integer> poolsToGetInfo) {
		Set<DevicePoolData> result = new HashSet<>();
		for (Integer id : poolsToGetInfo) {
			DevicePoolData info = poolInfoMap.get(id);
			if (info != null) {
				result.add(info);
			}
		}
		return result;
	}

	@Override
	public Iterator<DevicePoolData> getIterator() {
		// Iterates over the live map; entries added or removed while iterating may or may not be
		// seen.
		return poolInfoMap.values().iterator();
	}

	@Override
	public void addDevicesToPool(Set<Integer> deviceIds, int poolId) throws EcatcherFatalException, DisplayableException {
		String token = mainModel.getToken();
		try {
			synchronized (rpcDevicesFactory) {
				// The whole set is sent in one call, for one pool.
				rpcDevicesFactory.getDevicePoolInstance().addDevices(token, poolId, new ListType(deviceIds));
			}
		} catch (XmlRpcException e) {
			ErrorManager.translateAndThrow(e);
		}
		// Runs after the catch, so if translateAndThrow returns, the refresh still happens.
		membershipChanged(deviceIds, Collections.singleton(poolId));
	}

	@Override
	public void addDeviceToPool(int deviceId, int poolId) throws EcatcherFatalException, DisplayableException {
		addDeviceToPools(deviceId, Collections.singleton(poolId));
	}

	@Override
	public void addDeviceToPools(int deviceId, Set<Integer> poolIds) throws EcatcherFatalException, DisplayableException {
		String token = mainModel.getToken();
		try {
			synchronized (rpcDevicesFactory) {
				// One call per pool; a failure stops the loop, and the pools already done keep the
				// device on the server.
				for (int poolId : poolIds) {
					rpcDevicesFactory.getDevicePoolInstance().addDevice(token, poolId, deviceId);
				}
			}
		} catch (XmlRpcException e) {
			ErrorManager.translateAndThrow(e);
		}
		membershipChanged(Collections.singleton(deviceId), poolIds);
	}

	@Override
	public void removeDevicesFromPool(Set<Integer> devices, int poolId) throws EcatcherFatalException, DisplayableException {
		String token = mainModel.getToken();
		try {
			synchronized (rpcDevicesFactory) {
				rpcDevicesFactory.getDevicePoolInstance().removeDevices(token, poolId, new ListType(devices));
			}
		} catch (XmlRpcException e) {
			ErrorManager.translateAndThrow(e);
		}
		membershipChanged(devices, Collections.singleton(poolId));
	}

	@Override
	public void removeDevicefromPool(int deviceId, int poolId) throws EcatcherFatalException, DisplayableException {
		// Wrapped in a HashSet because removeDevicefromPools takes that type.
		removeDevicefromPools(deviceId, new HashSet<>(Collections.singleton(poolId)));
	}

	@Override
	public void removeDevicefromPools(int device, HashSet<Integer> removedPools) throws EcatcherFatalException, DisplayableException {
		String token = mainModel.getToken();
		try {
			synchronized (rpcDevicesFactory) {
				for (int poolId : removedPools) {
					rpcDevicesFactory.getDevicePoolInstance().removeDevice(token, poolId, device);
				}
			}
		} catch (XmlRpcException e) {
			ErrorManager.translateAndThrow(e);
		}
		membershipChanged(Collections.singleton(device), removedPools);
	}

	/**
	 * After a change of membership, the pools and the devices are fetched again, since both list
	 * the other.
	 */
	private void membershipChanged(Set<Integer> deviceIds, Set<Integer> poolIds) throws EcatcherFatalException, DisplayableException {
		// Pools are refreshed first, then the devices, through the Ewon model.
		refreshPoolInfo(new ListType(poolIds));
		mainModel.getEwonModel().refreshEwonInfo(deviceIds);
	}

	@Override
	public void updatePoolInfo(int poolId, DevicePoolParam poolParam) throws EcatcherFatalException, DisplayableException {
		// The pool is refreshed afterwards even if the update failed and translateAndThrow
		// returned.
		String token = mainModel.getToken();
		try {
			synchronized (rpcDevicesFactory) {
				rpcDevicesFactory.getDevicePoolInstance().update(token, poolId, poolParam);
			}
		} catch (XmlRpcException e) {
			ErrorManager.translateAndThrow(e);
		}
		refreshPoolInfo(new ListType(Collections.singleton(poolId)));
	}

	@Override
	public void deletePool(int poolId) throws EcatcherFatalException, DisplayableException {
		String token = mainModel.getToken();
		// The pool is read before the delete, so its devices are still known afterwards and can be
		// refreshed.
		DevicePoolData deleted = poolInfoMap.get(poolId);
		try {
			synchronized (rpcDevicesFactory) {
				rpcDevicesFactory.getDevicePoolInstance().delete(token, poolId);
				// The local entry is removed only after the remote delete succeeds.
				poolInfoMap.remove(poolId);
				cacheDateMap.remove(poolId);
			}
		} catch (XmlRpcException e) {
			ErrorManager.translateAndThrow(e);
		}
		// Refreshes only when the deleted pool was cached and held devices; a pool that was not
		// cached triggers no refresh.
		if (deleted != null && deleted.getDeviceList() != null && !deleted.getDeviceList().isEmpty()) {
			mainModel.getEwonModel().refreshEwonInfo(new HashSet<>(deleted.getDeviceList()));
		}
	}

	@Override
	public int addPool(DevicePoolParam poolParam, int groupId) throws EcatcherFatalException, DisplayableException {
		String token = mainModel.getToken();
		// Stays 0 if the add call fails.
		int poolId = 0;
		try {
			synchronized (rpcDevicesFactory) {
				// The server returns the new pool's id, which the refreshes below use.
				poolId = rpcDevicesFactory.getDevicePoolInstance().add(token, poolParam, groupId);
			}
		} catch (XmlRpcException e) {
			ErrorManager.translateAndThrow(e);
			// Reached only if translateAndThrow returns without throwing; 0 is no pool id.
			return 0;
		}
		refreshPoolInfo(new ListType(Collections.singleton(poolId)));
		// The owning group gets a role on the new pool.
		mainModel.getGroupModel().refreshGroups(Collections.singleton(groupId));
		// A real pool id is returned only after both refreshes complete without an exception.
		return poolId;
	}
}
