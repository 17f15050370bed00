package biz.belralia.talk2m.client.xmlrpc.Devices;

import biz.belralia.talk2m.client.xmlrpc.Commons.types.DeviceInfo;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.DeviceInfoList;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.DeviceParam;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.DeviceServiceInfoList;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.DeviceServiceParam;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.HistoryList;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.LanDeviceInfoList;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.LanDeviceParam;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.ListType;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.NewDeviceParam;

import org.apache.xmlrpc.XmlRpcException;

/**
 * Remote device operations. Every method takes the session token first and may throw
 * XmlRpcException when the call fails.
 */
public interface Device {
 /**
 * Gets the identifier, the name and Talk2M ID, rights, root, users manager, service, watchdog delay, history removal delay and current status for the specified device.
 
*/
	
	DeviceInfo getInfo(String token, Integer deviceId) throws XmlRpcException;

	/**
	* Gets the identifier, the name and Talk2M ID, rights, root, users manager, service, watchdog delay, history removal delay and current status for a list of devices.
	
	*/
	
	DeviceInfoList getInfos(String token, ListType deviceIdList) throws XmlRpcException;

	/**
	* Adds a device.
	
	*/
	
	Integer add(String token, NewDeviceParam newDeviceParam) throws XmlRpcException;

	/**
	* Deletes a device.
	
	*/
	
	void delete(String token, Integer deviceId) throws XmlRpcException;

	/**
	* Updates a device.
	
	*/
	
	void update(String token, Integer deviceId, DeviceParam deviceParam) throws XmlRpcException;

	/**
	* Enables a device.
	
	*/
	
	void enable(String token, Integer deviceId) throws XmlRpcException;

	/**
	* Disables a device.
	
	*/
	
	void disable(String token, Integer deviceId) throws XmlRpcException;

	/**
	* Returns the list of the log entries for a list of devices.
	
	*/
	
	String getLog(String token, ListType deviceIdList) throws XmlRpcException;

	/**
	* Gets the history for a list of devices.
	
	*/
	
	@Deprecated
	HistoryList getHistory(String token, ListType deviceIdList) throws XmlRpcException;

	/**
	* Activates a device by SMS.
	
	*/
	
	void activateBySms(String token, Integer deviceId) throws XmlRpcException;

	/**
	* Gets the device debug url for a device.
	
	*/
	
	@Deprecated
	String getDumpUrl(String token, Integer deviceId) throws XmlRpcException;

	/**
	* Gets service and protocol information for a list of devices.
	
	*/
	
	DeviceServiceInfoList getServiceInfos(String token, ListType deviceIdList) throws XmlRpcException;

	/**
	* Asks and retrieves if its available, services and protocols to display for a device.
	
	*/
	
	DeviceServiceInfoList askServiceList(String token, Integer deviceId, String intAddr, String protocol) throws XmlRpcException;

	/**
	* Adds a device service.
	
	*/
	
	Integer addService(String token, Integer deviceId, DeviceServiceParam deviceServiceParam) throws XmlRpcException;

	/**
	* Deletes a device service.
	
	*/
	
	void deleteService(String token, Integer serviceId) throws XmlRpcException;

	/**
	* Updates a device service.
	
	*/
	
	void updateService(String token, Integer serviceId, DeviceServiceParam deviceServiceParam) throws XmlRpcException;

	/**
	* Gets LAN device information for the LAN devices to a list of devices.
	
	*/
	
	LanDeviceInfoList getLanDeviceInfos(String token, ListType deviceIdList) throws XmlRpcException;

	/**
	* Adds a LAN device.
	
	*/
	
	Integer addLanDevice(String token, Integer deviceId, LanDeviceParam lanDeviceParam) throws XmlRpcException;

	/**
	* Deletes a LAN device.
	
	*/
	
	void deleteLanDevice(String token, Integer lanDeviceId) throws XmlRpcException;

	/**
	* Updates a LAN device.
	
	*/
	
	void updateLanDevice(String token, Integer lanDeviceId, LanDeviceParam lanDeviceParam) throws XmlRpcException;

	/**
	* Duplicate an eWON Device.
	
	*/
	
	Integer duplicateDevice(String token, Integer deviceId, String newDeviceName) throws XmlRpcException;

	/**
	* Move a list of Devices from account.
	
	*/
	
	void moveToAccount(String token, ListType deviceIdList, String newAccountName, Integer newAccountId) throws XmlRpcException;

}
