/*
 * Declares the client-side contract for connection operations: opening and closing device
 * connections, reading connection info for one or many devices, fetching VPN server and
 * certificate data, and reading connection usage. Every method takes the account token first and
 * reports failures as XmlRpcException, so callers handle one exception type for all of them.
 */
package biz.belralia.talk2m.client.xmlrpc.Connections;

import biz.belralia.talk2m.client.xmlrpc.Commons.types.CurrentConnectionInfoList;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.DeviceConnectionInfo;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.DeviceConnectionInfoList;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.ListType;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.ServerClientInfo;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.UserCertificate;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.UserConnectionInfo;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.VpnServerEndPointInfo;

import org.apache.xmlrpc.XmlRpcException;

public interface Connection {
	/********************* Connect ******************************/
	public DeviceConnectionInfo connectDevice(String accountToken, Integer deviceID) throws XmlRpcException;
	public void disconnectDevice(String accountToken, Integer deviceID) throws XmlRpcException;
	public void disconnectUser(String accountToken, Integer m2mUserID) throws XmlRpcException;
	/**
	 * Unlike the disconnect calls above, this takes no device or user ID, only the account token.
	 */
	public void closeUserTunnel(String accountToken) throws XmlRpcException;
	public void wakeup(String accountToken, Integer deviceID) throws XmlRpcException;
	public void offline(String accountToken, Integer deviceID) throws XmlRpcException;

	/********************* GetConnection ************************/
	public DeviceConnectionInfo getDeviceConnectionInfo(String accountToken, Integer deviceID) throws XmlRpcException;
	/**
	 * Bulk form of getDeviceConnectionInfo: the device IDs go in one ListType and the answers come
	 * back together as one list.
	 */
	public DeviceConnectionInfoList getDeviceConnectionInfos(String accountToken, ListType deviceIDList) throws XmlRpcException;
	public UserConnectionInfo getUserConnectionInfo(String accountToken, Integer m2mUserID) throws XmlRpcException;

	/********************* VPN ***********************************/
	@Deprecated
	public String	getVpnServer(String accountToken, Integer deviceID) throws XmlRpcException;
	/**
	 * Both VPN lookups here are deprecated; getVpnServerEndPointInfo below takes the same token
	 * and device ID.
	 */
	@Deprecated
	public ServerClientInfo getVpnServerInfo(String accountToken, Integer deviceID) throws XmlRpcException;

	public UserCertificate	getCertificate(String accountToken) throws XmlRpcException;

	/********************* Statuses ******************************/
	public CurrentConnectionInfoList getCurrentConnectionUsage(String accountToken) throws XmlRpcException;
	/**
	 * Returns a boxed Integer, so the type allows null; callers should check before unboxing.
	 */
	public Integer getRemainingCurrentConnection(String accountToken) throws XmlRpcException;

	public VpnServerEndPointInfo getVpnServerEndPointInfo(String accountToken, Integer deviceID) throws XmlRpcException;

}
