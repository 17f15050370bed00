package biz.belralia.talk2m.client.xmlrpc.DeviceManagement;

import biz.belralia.talk2m.client.xmlrpc.Commons.types.FirmwareUpgradeQueryResult;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.FirmwareUpgradeResponse;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.FirmwaresInformationList;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.FleetDeviceFirmwareInfo;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.ListType;

import org.apache.xmlrpc.XmlRpcException;

/**
 * Firmwares' webservice interface.</br>
 * This term is used for all the functions that deals with devices firmwares. 
 */
public interface Firmwares {

	/**
	 * Retrieve firmwares information belonging to fleet of given devices</br>
	 * (devices must be of the same type, revision and firmware to
	 * be part of the same fleet, and have N firmware(s) available).</br>
	 * @param token IN - The Token.
	 * @return Object containing error if any</b>
	 * @throws XmlRpcException 
	 */
	public FleetDeviceFirmwareInfo getDevicesFirmwareInformationAndFleetDescription(
			String token, ListType deviceIdList, String environment)
			throws XmlRpcException;
			
	/**
	 * getDeviceFirmwareDetailedDescription : Retrieve detailed description HTML text
	 * of the firmware of a device
	 * @param token IN - The Token
	 * @return Error (If error occurred), or Object containing firmware information.</b>
	 * @throws XmlRpcException 
	 */
	public String getDeviceFirmwareDetailedDescription(String token,
			Integer deviceId, String environment)
			throws XmlRpcException;
			
	/**
	 * Retrieve firmware upgrade information and upgradable firmwares for device(s)
	 * @param token IN - The Token
	 * @return Error (If error occured), or an object containing upgrade recommendation</b>
	 * @throws XmlRpcException 
	 */
	public FirmwareUpgradeQueryResult getDevicesFirmwareUpgradeInformation(
			String token, ListType deviceIdList, String environment)
			throws XmlRpcException;

	/**
	 * Retrieve firmware information from a list of firmware ID
	 * @param token IN - The Token
	 * @return Error (If error occured) or a list of firmware information.</b>
	 * @throws XmlRpcException 
	 */
	public FirmwaresInformationList getFirmwaresInformation(String token,
			ListType firmwaresIdList, String environment)
			throws XmlRpcException;
			
	/**
	 * Upgrade firmware of one device.
	 * @param token IN - The Token
	 * @return Object containing a boolean which indicates if the task has been sent to the device successfully.
	 * @throws XmlRpcException 
	 */
	public FirmwareUpgradeResponse upgradeFirmware(String token,
			Integer deviceId, Integer previousFirmwareId,
			Integer firmwareId) throws XmlRpcException;
}
