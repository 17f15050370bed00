package biz.belralia.talk2m.ecatcherPro.model;

import biz.belralia.talk2m.client.xmlrpc.Commons.types.DevicePoolParam;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.ListType;
import biz.belralia.talk2m.ecatcherPro.business.exception.DisplayableException;
import biz.belralia.talk2m.ecatcherPro.business.exception.EcatcherFatalException;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * Manages device pools and which devices belong to them; pools and devices are referred to by
 * integer id.
 */
public interface IPool {
    
    void fetchAll() throws EcatcherFatalException, DisplayableException;
    /**
     * Returns ids of devices of the pools changed since their last cache date, next to
     * getUnchangedDeviceFromPool.
     */
    Set<Integer> getChangedDeviceFromPool()throws EcatcherFatalException, DisplayableException;
    Set<Integer> getUnchangedDeviceFromPool()throws EcatcherFatalException, DisplayableException;
    Set<Integer> getDevicesFromPools()throws EcatcherFatalException, DisplayableException;
    ListType getPoolList()throws EcatcherFatalException, DisplayableException;
    /**
     * The cached pool of this id; null when it is not known.
     */
    DevicePoolData getPoolInfo(int poolId);
    /**
     * Fetches again the given pools from the server.
     */
    void refreshPoolInfo(ListType poolIds)throws EcatcherFatalException, DisplayableException;
    
    /**
     * The bulk and single-item forms differ only in how many devices or pools one call covers.
     */
    void addDevicesToPool(Set<Integer> deviceIds, int poolId)throws EcatcherFatalException, DisplayableException;
    void addDeviceToPool(int deviceId, int poolId)throws EcatcherFatalException, DisplayableException;
    void addDeviceToPools(int deviceId, Set<Integer> poolIds)throws EcatcherFatalException, DisplayableException;
    
    void removeDevicesFromPool(Set<Integer> devices, int poolId)throws EcatcherFatalException, DisplayableException;
    void removeDevicefromPool(int deviceId, int poolId)throws EcatcherFatalException, DisplayableException;
    /**
     * Takes a HashSet where the other removal methods take a Set, so callers must pass that
     * concrete type.
     */
    void removeDevicefromPools(int device, HashSet<Integer> removedPools)throws EcatcherFatalException, DisplayableException;
    Iterator<DevicePoolData> getIterator();
    
    /**
     * The cached pools of these ids; unknown ids are left out.
     */
    Set<DevicePoolData> getPoolInfo(Set<Integer> poolsToGetInfo);
    void updatePoolInfo(int poolId, DevicePoolParam poolParam)throws EcatcherFatalException, DisplayableException;
    void deletePool(int poolId)throws EcatcherFatalException, DisplayableException;
    /**
     * Creates a pool inside the given group and returns the new pool id.
     */
    int addPool(DevicePoolParam poolParam, int groupId)throws EcatcherFatalException, DisplayableException;
}
