package biz.belralia.talk2m.ecatcherPro.model;

import biz.belralia.talk2m.client.xmlrpc.Commons.types.DevicePoolInfo;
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
     * Returns ids of devices whose pool membership changed, next to getunchangedDeviceFromPool.
     */
    Set<Integer> getchangedDeviceFromPool()throws EcatcherFatalException, DisplayableException;
    Set<Integer> getunchangedDeviceFromPool()throws EcatcherFatalException, DisplayableException;
    Set<Integer> getDevicesFromPools()throws EcatcherFatalException, DisplayableException;
    ListType getPoolList()throws EcatcherFatalException, DisplayableException;
    DevicePoolInfo getPoolInfo(int poolId)throws EcatcherFatalException, DisplayableException;
    
    /**
     * The bulk and single-item forms differ only in how many devices or pools one call covers.
     */
    void addDevicesToPool(Set<Integer> deviceIds, int poolId)throws EcatcherFatalException, DisplayableException;
    void addDeviceToPool(int deviceId, int poolId)throws EcatcherFatalException, DisplayableException;
    void addDeviceToPools(int deviceId, Set<Integer> poolIds)throws EcatcherFatalException, DisplayableException;
    
    void removeDevicesfromPool(Set<Integer> devices, int poolId)throws EcatcherFatalException, DisplayableException;
    void removeDevicefromPool(int deviceId, int poolId)throws EcatcherFatalException, DisplayableException;
    /**
     * Takes a HashSet where the other removal methods take a Set, so callers must pass that
     * concrete type.
     */
    void removeDevicefromPools(int device, HashSet<Integer> removedPools)throws EcatcherFatalException, DisplayableException;
    Iterator<DevicePoolInfo> getIterator()throws EcatcherFatalException, DisplayableException;
    
    Set<DevicePoolInfo> getPoolInfo(Set<Integer> poolsToGetInfo)throws EcatcherFatalException, DisplayableException;
    void updatePoolInfo(int poolId, DevicePoolParam poolParam)throws EcatcherFatalException, DisplayableException;
    void deletePool(int poolId)throws EcatcherFatalException, DisplayableException;
    /**
     * Creates a pool inside the given group and returns the new pool id.
     */
    int addPool(DevicePoolParam poolParam, int groupId)throws EcatcherFatalException, DisplayableException;
}
