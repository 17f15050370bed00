package biz.belralia.talk2m.client.xmlrpc.Devices;

import biz.belralia.talk2m.client.xmlrpc.Commons.types.ApplicationInfoList;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.BindDeviceParam;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.BindDeviceSecret;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.ComCfgDataList;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.ConfigurationComCfgParams;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.DeviceInfo;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.DeviceInfoList;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.DeviceInventoryInfoList;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.DeviceNotificationPair;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.DeviceParam;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.DeviceServiceInfoList;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.DeviceServiceParam;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.EwonConfiguration;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.Geolocation;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.LanDeviceInfoList;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.LanDeviceParam;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.ListType;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.LogLinesBlock;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.NewDeviceParam;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.StringList;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.TunnelMesureResult;

import org.apache.xmlrpc.XmlRpcException;

/**
 * Device's interface webservice.</br> This term is used for all the functions
 * that deals with devices.
 */
public interface Device {

	/**
	 * Getter : retrieve devices informations.
	 * @param token IN - Token
	 * @param deviceId IN - Device's eWON ID
	 * @return DeviceInfo
	 * @throws XmlRpcException
	 */
	public DeviceInfo getInfo(String token, Integer deviceId)
			throws XmlRpcException;

	/**
	 * Getter : retrieve devices informations
	 * @param token IN - Token
	 * @param deviceIdList IN - Devices' IDs
	 * @return DeviceInfoList
	 * @throws XmlRpcException
	 */
	public DeviceInfoList getInfos(String token, ListType deviceIdList)
			throws XmlRpcException;

	/**
	 * Method : Add a new device.
	 * @param token IN - Token
	 * @param deviceData IN - Device name and encrypted password
	 * @return Id
	 * @throws XmlRpcException
	 */
	public Integer add(String token, NewDeviceParam deviceData)
			throws XmlRpcException;

	/**
	 * Method : Attribute a name to an eWON device (after validation)
	 * @param token IN - Token
	 * @param bindParam IN - A Bind Device Param.
	 * @return the device Id
	 * @throws XmlRpcException
	 */
	public Integer bind(String token, BindDeviceParam bindParam)
			throws XmlRpcException;

	/**
	 * Method : Check if username and password are correct which issues a task
	 * to check the account and remove the device from the pool for this user
	 * @param token IN - Token
	 * @param bindDeviceSecret IN - Bind Device secret.
	 * @throws XmlRpcException
	 */
	public void checkBind(String token, BindDeviceSecret bindDeviceSecret)
			throws XmlRpcException;

	/**
	 * Method : Delete a device.
	 * @param token IN - Token
	 * @param deviceId IN - Device's ID
	 * @throws XmlRpcException
	 */
	public void delete(String token, Integer deviceId) throws XmlRpcException;

	/**
	 * Method : Update a device parameters.
	 * @param token IN - Token
	 * @param deviceId IN - Device's ID
	 * @param deviceParam IN - Updated Device Parameters.
	 * @throws XmlRpcException
	 */
	public void update(String token, Integer deviceId, DeviceParam deviceParam)
			throws XmlRpcException;

	/**
	 * Method : Enable a device.
	 * @param token IN - Token
	 * @param deviceId IN - Device's ID
	 * @throws XmlRpcException
	 */
	public void enable(String token, Integer deviceId) throws XmlRpcException;

	/**
	 * Method : Disable a device.
	 * @param token IN - Token
	 * @param deviceId IN - Device's ID
	 * @throws XmlRpcException
	 */
	public void disable(String token, Integer deviceId) throws XmlRpcException;

	/**
	 * Method : change geolocation Info of a device
	 * @param token IN - Token
	 * @param deviceId IN - Device's ID
	 * @param geolocation IN - New Geolocation.
	 * @throws XmlRpcException
	 */
	public void changeGeolocation(String token, Integer deviceId,
			Geolocation geolocation) throws XmlRpcException;

	/**
	 * @deprecated getLog : retrieve device's logs
	 * @param token IN - Token
	 * @param deviceidList IN - Devices' IDs
	 * @return Error (in case of detected error in the list)</br>A list of log
	 *         lines for each device of the given list : for each device, the
	 *         result can be: timeout, error or the list of next lines.
	 * @throws XmlRpcException
	 */
	@Deprecated
	public String getLog(String token, ListType deviceidList)
			throws XmlRpcException;

	/**
	 * Write a new line in device's log.
	 * @param token IN - Token
	 * @param deviceId IN - Device's ID
	 * @param tags IN - List of tags.
	 * @param logline IN - Log Line.
	 * @throws XmlRpcException
	 */
	public void addLogLine(String token, Integer deviceId, StringList tags,
			String logline) throws XmlRpcException;

	/**
	 * getLogLines
	 * @param token IN - Token
	 * @param devices IN - List of devices to retrieve the log from (cannot be
	 *            empty).
	 * @param tags IN - List of categories to retrieve from.
	 * @param startDate IN - Log Start date
	 * @param maxRecords IN - Maximum of records retrieved.
	 * @throws XmlRpcException
	 */
	public LogLinesBlock getLogLines(String token, ListType devices,
			StringList tags, String startDate, Integer maxRecords)
			throws XmlRpcException;

	/**
	 * Method : Get the list of supported tunnel application of the device.
	 * @param token IN - Token
	 * @param deviceId IN - Device's ID
	 * @throws XmlRpcException
	 */
	public ApplicationInfoList getApplicationSupportedByTunnel(String token,
			Integer deviceId) throws XmlRpcException;

	/**
	 * PErform a tunnel application measure by notifying the target device to
	 * use it's local tunnel apps.
	 * @param token IN - Token
	 * @param deviceId IN - Device's ID
	 * @throws XmlRpcException
	 */
	public TunnelMesureResult getTunnelMesureResult(String token,
			Integer deviceId) throws XmlRpcException;

	/**
	 * activate the connection method of type SMS
	 * @param token IN - Token
	 * @param deviceId IN - Device's ID
	 * @throws XmlRpcException
	 */
	public void activateBySms(String token, Integer deviceId)
			throws XmlRpcException;

	/**
	 * Retrieve services information.
	 * @param token IN - The Token.
	 * @param deviceIdList IN - Devices' IDs
	 * @return a DeviceServiceInfoList object.
	 * @throws XmlRpcException
	 */
	public DeviceServiceInfoList getServiceInfos(String token,
			ListType deviceIdList) throws XmlRpcException;

	/**
	 * Method : Update the service list if the device is online.
	 * @param token IN - The Token.
	 * @param deviceId IN - Device's ID
	 * @param serviceType IN - Desired service type.
	 * @param subType IN - Desired sub type.
	 * @return a DeviceServiceInfoList object.
	 * @throws XmlRpcException
	 */
	public DeviceServiceInfoList askServiceList(String token,
			Integer deviceId, String serviceType, String subType)
			throws XmlRpcException;

	/**
	 * Method : Add a service to a device
	 * @param token IN - Token
	 * @param deviceId IN - Device's ID
	 * @param deviceServiceParam IN - Device service's parameter
	 * @return the service id
	 * @throws XmlRpcException
	 */
	public Integer addService(String token, Integer deviceId,
			DeviceServiceParam deviceServiceParam) throws XmlRpcException;

	/**
	 * Method : Delete a device service.
	 * @param token IN - Token
	 * @param serviceId IN - Service's ID
	 * @throws XmlRpcException
	 */
	public void deleteService(String token, Integer serviceId)
			throws XmlRpcException;

	/**
	 * Method : Update a device service parameters.
	 * @param token IN - Token
	 * @param serviceId IN - Service's ID
	 * @param deviceServiceParam IN - Device's service parameter
	 * @throws XmlRpcException
	 */
	public void updateService(String token, Integer serviceId,
			DeviceServiceParam deviceServiceParam) throws XmlRpcException;

	/**
	 * Getter : retrieve Local Devices (Devices behind the gateway device.)
	 * @param token IN - Token
	 * @param deviceIdList IN - Devices' IDs
	 * @return an LanDeviceInfoList object.
	 * @throws XmlRpcException
	 */
	public LanDeviceInfoList getLanDeviceInfos(String token,
			ListType deviceIdList) throws XmlRpcException;

	/**
	 * Method : Add Local Device (device behind the gateway device)
	 * @param token IN - Token
	 * @param deviceId IN - Device's ID
	 * @param lanDeviceParam IN - Local device parameter
	 * @return The Lan Device's Id
	 * @throws XmlRpcException
	 */
	public Integer addLanDevice(String token, Integer deviceId,
			LanDeviceParam lanDeviceParam) throws XmlRpcException;

	/**
	 * Method : Delete a Local Device.
	 * @param token IN - Token
	 * @param lanDeviceId IN - Local device's ID
	 * @throws XmlRpcException
	 */
	public void deleteLanDevice(String token, Integer lanDeviceId)
			throws XmlRpcException;

	/**
	 * Method : Update a Local Device paramaters.
	 * @param token IN - Token
	 * @param localDeviceId IN - Local device's ID
	 * @param lanDeviceParam IN - Local device parameter
	 * @throws XmlRpcException
	 */
	public void updateLanDevice(String token, Integer localDeviceId,
			LanDeviceParam lanDeviceParam) throws XmlRpcException;

	/**
	 * Method : Duplicate a device configuration thus the services and local
	 * devices are duplicated. It can be a duplication alone to itself, or to
	 * other device of user's account. You must provide the Id of account and
	 * the pool of the source device The result is different depending on
	 * source/target. From alone, a pool is inserted, but from other, the result
	 * is directly approved and move to the account of user.
	 * @param token IN - Token
	 * @param deviceId IN - Device's ID
	 * @param duplicateParameters IN - Device configuration duplicated
	 * @return The device's Id
	 * @throws XmlRpcException
	 */
	public Integer duplicateDevice(String token, Integer deviceId,
			String duplicateParameters) throws XmlRpcException;

	/**
	 * Method : Move devices to another account or/and in da/from a/the pool.
	 * Does nothing if args are equal.
	 * @param token IN - Token
	 * @param deviceIdList IN - devices to be moved
	 * @param targetAccountId IN - the id of the receiving account
	 * @param targetPoolId IN - the id of receiving pool
	 * @throws XmlRpcException
	 */
	public void moveToAccount(String token, ListType deviceIdList,
			String targetAccountId, Integer targetPoolId)
			throws XmlRpcException;

	/**
	 * Method :Approve a new eWON device which has bound to the user (change of
	 * pool if exists)
	 * @param token IN - Token
	 * @param deviceId IN - Device's ID
	 * @throws XmlRpcException
	 */
	public void approve(String token, Integer deviceId) throws XmlRpcException;

	/**
	 * Method : Reject a new eWON device which has bound to the user
	 * @param token IN - Token
	 * @param deviceId IN - Device's ID
	 * @throws XmlRpcException
	 */
	public void reject(String token, Integer deviceId) throws XmlRpcException;

	/**
	 * Method : Replace an old ewon by a new ewon Important, the old ewon must
	 * not be connected.
	 * @param token IN - Token
	 * @param oldDeviceId IN - old device's id.
	 * @param newDeviceId IN - new device's id.
	 * @throws XmlRpcException
	 */
	public void replace(String token, Integer oldDeviceId, Integer newDeviceId)
			throws XmlRpcException;

	/**
	 * Method : Get notifications List
	 * @param token IN - Token
	 * @param deviceIdList IN - Device's ID
	 * @param notificationTypeList IN - Notification-Type List
	 * @return DeviceNotificationPair
	 * @throws XmlRpcException
	 */
	public DeviceNotificationPair getDevicesNotifications(String token,
			ListType deviceIdList, ListType notificationTypeList)
			throws XmlRpcException;

	/**
	 * getInventoryInfos: retrieve device's inventory information.
	 * @param token IN - The Token
	 * @param devices IN - Devices to query
	 * @return Error (If error occurred)</b>
	 * @throws XmlRpcException
	 */
	public DeviceInventoryInfoList getInventoryInfos(String token,
			ListType devices) throws XmlRpcException;

	/**
	 * getComCfg: Response was formatted to be easily stored in the device.
	 * @param token IN - The Token
	 * @param comCfgParams IN - getComCfg params.
	 * @return Error (If error occurred) or ComCfg Data
	 * @throws XmlRpcException
	 */
	public String getComCfg(String token, ConfigurationComCfgParams comCfgParams)
			throws XmlRpcException;
	/**
	 * getComCfgV2: Response contains split ComCfg object suited to store it in
	 * the device.
	 * @param token IN - The Token
	 * @param comCfgParams IN - getComCfg params.
	 * @return Error (If error occurred) or ComCfg Data
	 * @throws XmlRpcException
	 */
	public ComCfgDataList getComCfgV2(String token,
			ConfigurationComCfgParams comCfgParams) throws XmlRpcException;

	/**
	 * Retrieve the MyApps configuration of an eWON device.
	 * @param token IN - The Token
	 * @param deviceId IN - Device's Id
	 * @return Ewon configuration for specified devices
	 * @throws XmlRpcException
	 */
	public EwonConfiguration retrieveEwonConfiguration(String token,
			Integer deviceId) throws XmlRpcException;

	/**
	 * Update the configuration files of an eWON device.
	 * @param token IN - The Token
	 * @param deviceId IN - Device's Id
	 * @param ewonConfiguration IN - Ewon Configuration files
	 * @return Ewon configuration for specified devices
	 * @throws XmlRpcException
	 */
	public EwonConfiguration updateEwonConfiguration(String token,
			Integer deviceId, EwonConfiguration ewonConfiguration)
			throws XmlRpcException;
}
