package biz.belralia.talk2m.ecatcherPro.model;

import biz.belralia.talk2m.client.xmlrpc.Commons.types.DeviceInfo;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.DeviceParam;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.DeviceServiceInfo;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.DeviceServiceInfoList;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.DeviceServiceParam;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.LanDeviceParam;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.NewDeviceParam;
import biz.belralia.talk2m.ecatcherPro.business.exception.DisplayableException;
import biz.belralia.talk2m.ecatcherPro.business.exception.EcatcherFatalException;

import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Unlike the account, contact, contract and financial models, this interface does not extend
 * IObservable. Connection changes reach callers only through IChangeListener instances registered
 * here.
 */
public interface IEwon {

    /**
     * Takes the same listener object that was passed to addDeviceConnectionChangeListener.
     */
    public abstract void removeDeviceConnectionChangeListener(
	    final IChangeListener<DeviceConnectionData> listener);

    /**
     * Listeners get the old and the new DeviceConnectionData, with the new one already applied.
     * DeviceConnectionData.isJustConnected, isJustDisconnected and isJustOnline compare exactly
     * such a pair.
     */
    public abstract void addDeviceConnectionChangeListener(
	    final IChangeListener<DeviceConnectionData> listener);

    /**
     * Looks up a name by device id. It declares the same checked exceptions as the fetching calls,
     * so callers must handle a failed lookup.
     */
    public abstract String getDeviceName(final int id)
	    throws EcatcherFatalException, DisplayableException;

    /**
     * This method create an inner class call to parse the string on which it is
     * linked. It return this string
     * 
     * @param deviceIds
     *            Ids of the eWONs for which the nlog is wanted.
     * @return An unparsed string of these nlogs
     */
    public abstract String getEwonLog(final Set<Integer> deviceIds)
	    throws EcatcherFatalException, DisplayableException;

    /**
     * Devices are identified by int id here and in enableDevice, updateEwonInfo and
     * getDeviceConnectionInfo.
     */
    public abstract void deleteDevice(final int devId)
	    throws EcatcherFatalException, DisplayableException;

    /**
     * This method is responsible to enable or disable a device from our
     * account. It will update the device enable state if everything went well
     * 
     * @param enabled
     *            <code>true</code> to enable it, false to disable it
     */
    public abstract void enableDevice(final int id, final boolean enabled)
	    throws EcatcherFatalException, DisplayableException;

    /**
     * Returns an int, while duplicate also returns an int although its doc speaks of the new
     * device.
     */
    public abstract int addDevice(final NewDeviceParam ewonParam)
	    throws EcatcherFatalException, DisplayableException;

    /**
     * Update the {@link IEwon} infos with {@link DeviceParam}.
     * 
     * @param param
     *            set of field that can be modified for a single ewon
     * @throws DisplayableException
     */
    public abstract void updateEwonInfo(final int id, final DeviceParam param)
	    throws EcatcherFatalException, DisplayableException;

    /**
     * Returns the DeviceConnectionData wrapper, not the plain XML-RPC info, so getStatus, isOnline
     * and the isJust helpers can be called on the result directly.
     */
    public abstract DeviceConnectionData getDeviceConnectionInfo(final int id)
	    throws EcatcherFatalException, DisplayableException;

    /**
     * Get an {@link IEwon} full info on this device
     * 
     * @param id
     *            IEwon id
     * @return full cached info on the device or currently fetched data from the
     *         server
     * @throws EcatcherFatalException
     * @throws DisplayableException
     */
    public abstract DeviceInfo getEwonInfo(final int id)
	    throws EcatcherFatalException, DisplayableException;

    /**
     * Ask the server for a complete device information refresh, even if the
     * device is already cached
     * 
     * @param id
     * @throws EcatcherFatalException
     * @throws DisplayableException
     */
    public abstract void refreshEwonInfo(final int id)
	    throws EcatcherFatalException, DisplayableException;

    /**
     * Refresh a number of IEwon full model infos at the same time from the
     * server, even if the infos are already cached.
     * 
     * @param id
     * @throws DisplayableException
     */
    public abstract void refreshEwonInfo(final Set<Integer> id)
	    throws EcatcherFatalException, DisplayableException;

    /**
     * Get all ewon full model data that are cached or not, in the form of a Set
     * 
     * @param id
     * @return The set of data from cache or newly fetched from server
     * @throws EcatcherFatalException
     * @throws DisplayableException
     */
    public abstract Set<DeviceInfo> getEwonInfo(final Set<Integer> id)
	    throws EcatcherFatalException, DisplayableException;

    /**
     * @return the devData number
     * @throws EcatcherFatalException
     * @throws DisplayableException
     */
    public abstract int getSize() throws EcatcherFatalException,
	    DisplayableException;

    /**
     * @return the map iterator over our cached {@link IEwon} info
     * @throws EcatcherFatalException
     * @throws DisplayableException
     */
    public abstract Iterator<DeviceInfo> getIterator()
	    throws EcatcherFatalException, DisplayableException;

    /**
     * This method is refecting the {@link DeviceConnectionInfo} of every eWON* .
     */
    public abstract void fetchConnectionInfo() throws EcatcherFatalException,
	    DisplayableException;

    /**
     * Refresh the devData in background This won't notify anyObserver
     * Synchronized against the same methods
     * 
     * @throws DisplayableException
     */
    public abstract void fetchAll() throws EcatcherFatalException,
	    DisplayableException;

    /**
     * Do a so-called TOUCH on some caches
     */
    public abstract void invalidateConnectionCache();

    /**
     * Returns cached lan devices, or retrieve if they are not cached
     * 
     * @param eWONParms
     *            the wanted ids
     * @return the set of wanted LanDevice infos
     * @throws EcatcherFatalException
     * @throws DisplayableException
     */
    public Set<LanDeviceData> getLanDevicesInfo(final Set<Integer> eWONParms)
	    throws EcatcherFatalException, DisplayableException;

    /**
     * Add a LanDevice in the eWON Config
     * 
     * @param eWONId
     *            target device to add a LAN device to
     * @param lanDeviceParams
     *            parameters we want to give to the new added LAN device
     * @return the eWON internal LAN device id
     * @throws EcatcherFatalException
     * @throws DisplayableException
     */
    public abstract int addLanDevice(final int eWONId,
	    final LanDeviceParam lanDeviceParams) throws EcatcherFatalException,
	    DisplayableException;

    /**
     * Remove the targeted lan device from the eWON config
     * 
     * @param lanDeviceId
     *            target LAN device
     * @throws EcatcherFatalException
     * @throws DisplayableException
     */
    public abstract void deleteLanDevice(final int lanDeviceId)
	    throws EcatcherFatalException, DisplayableException;

    /**
     * Update the targeted lan device configuration on the eWON
     * 
     * @param lanDeviceId
     *            target LAN device
     * @param params
     *            for the config update
     * @throws EcatcherFatalException
     * @throws DisplayableException
     */
    public abstract void updateLanDevice(final int lanDeviceId,
	    final LanDeviceParam params) throws EcatcherFatalException,
	    DisplayableException;

    /**
     * Queries the cache for the services, or query them for not cached devices
     * 
     * @param eWONParms
     *            the device wanted
     * @return possibly a cached result
     * @throws EcatcherFatalException
     * @throws DisplayableException
     */
    public abstract List<DeviceServiceInfo> getServicesInfo(
	    final Set<Integer> eWONParms) throws EcatcherFatalException,
	    DisplayableException;

    /**
     * 
     * @param id
     * @param newService
     * @return the id of the newly created service
     * @throws EcatcherFatalException
     * @throws DisplayableException
     */
    public abstract int addService(final int id,
	    final DeviceServiceParam newService) throws EcatcherFatalException,
	    DisplayableException;

    /**
     * Takes only an int, unlike addService and updateService, which also take a
     * DeviceServiceParam.
     */
    public abstract void deleteService(final int id)
	    throws EcatcherFatalException, DisplayableException;

    /**
     * Update a DeviceService configuration in the server parameters
     * 
     * @param id
     *            wanted device id
     * @param modifiedService
     *            the modified data
     * @throws EcatcherFatalException
     * @throws DisplayableException
     */
    public abstract void updateService(final int id,
	    final DeviceServiceParam modifiedService)
	    throws EcatcherFatalException, DisplayableException;

    /**
     * Ask the device server web interface to display all the configured
     * services on the given device
     * 
     * @param id
     *            target device id
     * @param userName
     *            target eWON web interface user name
     * @param password
     *            target eWON web interface password
     * @return list of services in their XMLRPC native type
     * @throws DisplayableException
     * @throws EcatcherFatalException
     */
    public abstract DeviceServiceInfoList askForConfiguredServices(
	    final Integer id, final String userName, final char[] password)
	    throws EcatcherFatalException, DisplayableException;

    /**
     * 
     * @param device
     * @return the corresponding device param translation
     */
    public abstract DeviceParam infoToParam(final DeviceInfo device);

    /**
     * 
     * @param s
     * @return the corresponding param translation
     */
    public abstract DeviceServiceParam infoToParam(final DeviceServiceInfo s);

    /**
     * Just a simple copy without any further options on the other side
     * 
     * @param deviceId
     *            to be cloned
     * @param deviceName
     *            is the name for the newly create device
     * @return the newly created device
     * @throws EcatcherFatalException
     * @throws DisplayableException
     */
    public abstract int duplicate(int deviceId, String deviceName)
	    throws EcatcherFatalException, DisplayableException;

}
