package biz.belralia.talk2m.client.xmlrpc.Devices;

import biz.belralia.talk2m.client.xmlrpc.Commons.types.DevicePoolInfo;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.DevicePoolInfoList;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.DevicePoolParam;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.ListType;

import org.apache.xmlrpc.XmlRpcException;

/**
 * Definition of the DevicePool service.
 */
public interface DevicePool {

	/**
	 * Retrieve the list of pools owned by the current user of provided token.
	 * @param token IN - The Token
	 * @return ListType
	 * @throws XmlRpcException
	 */
	public ListType getList(String token) throws XmlRpcException;

	/**
	 * Retrieve the editable list of pools owned by the current user of provided
	 * token. Editable means the pools to which a new device id be added
	 * (excluding the one with autoapprove Y).
	 * @param token IN - The Token
	 * @return ListType
	 * @throws XmlRpcException
	 */
	public ListType getEditableList(String token) throws XmlRpcException;

	/**
	 * Retrieve Pool information
	 * @param token IN - The Token
	 * @param devicePoolId IN - Pool ID.
	 * @return DevicePoolInfo
	 * @throws XmlRpcException
	 */
	public DevicePoolInfo getInfo(String token, Integer devicePoolId)
			throws XmlRpcException;

	/**
	 * getInfos : Retrieve all Pools information
	 * @param token IN - The Token
	 * @param deviceIdList IN - Device's ID
	 * @return Error (If error occurred)</b>
	 * @throws XmlRpcException
	 */

	public DevicePoolInfoList getInfos(String token, ListType deviceIdList)
			throws XmlRpcException;

	/**
	 * Add a new device pool
	 * @param token IN - The Token
	 * @param devicePoolParam IN - Pool parameters (name & autoApprove)
	 * @param accountId IN - Account-ID
	 * @return devicePoolId
	 * @throws XmlRpcException
	 */
	public Integer add(String token, DevicePoolParam devicePoolParam,
			Integer accountId) throws XmlRpcException;

	/**
	 * Update a device pool.
	 * @param token IN - The Token
	 * @param devicePoolId IN - Pool ID
	 * @param devicePoolParam IN - Pool information (name & autoApprove)
	 * @throws XmlRpcException
	 */
	public void update(String token, Integer devicePoolId,
			DevicePoolParam devicePoolParam) throws XmlRpcException;

	/**
	 * Delete a device pool.
	 * @param token IN - The Token
	 * @param devicePoolId IN - Pool's ID
	 * @throws XmlRpcException
	 */
	public void delete(String token, Integer devicePoolId)
			throws XmlRpcException;

	/**
	 * Attribute a device to a pool.
	 * @param token IN - The Token
	 * @param devicePoolId IN - Pool ID
	 * @param deviceId IN - Device's ID
	 * @throws XmlRpcException
	 */
	public void addDevice(String token, Integer devicePoolId, Integer deviceId)
			throws XmlRpcException;

	/**
	 * Detach device from a pool
	 * @param token IN - The Token
	 * @param devicePoolId IN - Pool ID
	 * @param deviceId IN - Device's ID
	 * @throws XmlRpcException
	 */
	public void removeDevice(String token, Integer devicePoolId,
			Integer deviceId) throws XmlRpcException;

	/**
	 * Attribute devices to a pool.
	 * @param token IN - The Token
	 * @param devicePoolId IN - devicePool Id
	 * @param deviceIdList IN - Devices' IDs
	 * @throws XmlRpcException
	 */
	public void addDevices(String token, Integer devicePoolId,
			ListType deviceIdList) throws XmlRpcException;

	/**
	 * Detach devices from a pool
	 * @param token IN - The Token
	 * @param devicePoolId IN - devicePool Id
	 * @param deviceIdList IN - Devices' IDs
	 * @throws XmlRpcException
	 */
	public void removeDevices(String token, Integer devicePoolId,
			ListType deviceIdList) throws XmlRpcException;
}
