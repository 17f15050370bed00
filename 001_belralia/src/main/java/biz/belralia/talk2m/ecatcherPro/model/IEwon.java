package biz.belralia.talk2m.ecatcherPro.model;

import biz.belralia.talk2m.client.xmlrpc.Commons.types.ComCfgDataList;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.ConfigurationComCfgParams;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.DeviceParam;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.DeviceServiceInfo;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.DeviceServiceInfoList;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.DeviceServiceParam;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.FirmwareInfo;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.Geolocation;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.LanDeviceParam;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.NewDeviceParam;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.UserConnectionInfo;
import biz.belralia.talk2m.ecatcherPro.business.exception.DisplayableException;
import biz.belralia.talk2m.ecatcherPro.business.exception.EcatcherFatalException;

import java.util.Collection;
import java.util.List;
import java.util.Set;

import org.apache.xmlrpc.XmlRpcException;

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
     * Get an {@link IEwon} full info on this device
     * 
     * @param id
     *            IEwon id
     * @return full cached info on the device or currently fetched data from the
     *         server
     * @throws EcatcherFatalException
     * @throws DisplayableException
     */
    public abstract DeviceData getEwonInfo(final int id);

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
     * Get the cached ewon full model data of the given ids, in the form of a Set
     * 
     * @param id
     * @return The set of cached data; unknown ids are left out
     */
    public abstract Set<DeviceData> getEwonInfo(final Collection<Integer> id);

    /**
     * @return all the cached devices, with their connection data
     */
    public abstract Collection<DeviceData> getDeviceAndConnectionData();

    /**
     * @return the ids of all the cached devices
     */
    public abstract Collection<Integer> getDeviceIds();

    /**
     * @return the device the current user is connected to, or null
     */
    public abstract DeviceData getConnectedDevice();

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
     * Refetches the notifications of every device.
     */
    public abstract void fetchDeviceNotifications() throws EcatcherFatalException, DisplayableException;

    /**
     * Refetches the notifications of the given devices.
     */
    public abstract void refreshDevicesNotifications(Set<Integer> ids) throws XmlRpcException;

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
     * The LAN devices of the device the user is connected to, as the connection info shows them.
     */
    public Set<LanDeviceData> getLanDevicesInfo(UserConnectionInfo userConnectionInfo, DeviceData devInfo)
	    throws EcatcherFatalException, DisplayableException;

    /**
     * Forgets the cached LAN devices of the connected device.
     */
    public void clearLanDeviceCache();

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
    public abstract Collection<DeviceServiceInfo> getServicesInfo(
	    final Set<Integer> eWONParms) throws EcatcherFatalException,
	    DisplayableException;

    /**
     * The services of the device the user is connected to, as the connection info shows them.
     */
    public abstract Collection<DeviceServiceInfo> getDeviceServiceInfos(UserConnectionInfo userConnectionInfo, DeviceData devInfo)
	    throws EcatcherFatalException, DisplayableException;

    /**
     * Forgets the cached services of the connected device.
     */
    public abstract void clearDeviceServiceCache();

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
    public abstract DeviceParam infoToParam(final DeviceData device);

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

    public abstract void replaceWaitingForApprovalDevice(DeviceData waitingDevice, DeviceData replacedDevice)
	    throws EcatcherFatalException, DisplayableException;

    public abstract void approveWaitingForApprovalDevice(DeviceData waitingDevice)
	    throws EcatcherFatalException, DisplayableException;

    public abstract void rejectWaitingForApprovalDevice(int itemId) throws EcatcherFatalException, DisplayableException;

    /**
     * Adds a line to the log of a device, in the given categories.
     */
    public abstract void addEwonLog(String token, Integer deviceId, List<String> categories, String message)
	    throws XmlRpcException;

    /**
     * Reads the last maxLogBookLines lines of the log of the devices in the given categories.
     */
    public abstract List<String> getEwonLog(Set<Integer> selectedEwon, List<String> categories, int maxLogBookLines)
	    throws EcatcherFatalException, DisplayableException, XmlRpcException;

    /**
     * Reads the log of the devices in the given categories: the newest lines, or older ones
     * (fromShowMore) added before the lines already read.
     */
    public abstract List<String> getEwonLog(Set<Integer> selectedEwon, boolean fromShowMore, List<String> categories)
	    throws EcatcherFatalException, DisplayableException;

    /**
     * @return true when the last log read reached the oldest line
     */
    public abstract boolean hasNoMoreLogs();

    public abstract void changeEwonGeolocation(int id, Geolocation geolocation) throws EcatcherFatalException, DisplayableException;

    public abstract String generateComCfg(ConfigurationComCfgParams comCfgParams)
	    throws EcatcherFatalException, DisplayableException;

    public abstract ComCfgDataList generateComCfgV2(ConfigurationComCfgParams comCfgParams)
	    throws DisplayableException, EcatcherFatalException;

    /**
     * Waits until the user is no longer connected to the device, at most timeoutMs.
     *
     * @return true when the user got disconnected in time
     */
    public abstract boolean waitForDisconnection(int userId, int deviceId, int timeoutMs) throws EcatcherFatalException, DisplayableException;

    /**
     * Waits until the user is connected to the device, at most timeoutMs.
     *
     * @return true when the user got connected in time
     */
    public abstract boolean waitForConnection(int userId, int deviceId, int timeoutMs) throws EcatcherFatalException, DisplayableException;

    public abstract Collection<DeviceData> getInventoryInfo(Collection<DeviceData> devices)
	    throws EcatcherFatalException, DisplayableException;

    public abstract Collection<DeviceData> getDeviceFirmwareInfo(final Collection<DeviceData> devices)
	    throws EcatcherFatalException, DisplayableException;

    public abstract String getDeviceFirmwareDetailedDescription(final DeviceData ewonInfo)
	    throws EcatcherFatalException, DisplayableException;

    public abstract String getFleetGeneralDescription();

    public abstract FirmwareUpdateQueryResultData getFirmwareUpdateData(final Collection<DeviceData> devices)
	    throws EcatcherFatalException, DisplayableException;

    /**
     * @return the cached firmware of this id, null when unknown
     */
    public abstract FirmwareInfo getFirmwareData(Integer firmwareId);

    public abstract Collection<FirmwareInfo> fetchFirmwaresInfos(Collection<Integer> ids)
	    throws EcatcherFatalException, DisplayableException;

    public abstract FirmwareUpdateResponseData sendFirmwareUpdateRequest(final DeviceData device,
	    final FirmwareInfo previousFirmware, final FirmwareInfo firmware)
	    throws EcatcherFatalException, DisplayableException;

}
