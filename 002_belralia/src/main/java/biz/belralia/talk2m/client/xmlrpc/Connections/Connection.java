package biz.belralia.talk2m.client.xmlrpc.Connections;

import biz.belralia.talk2m.client.xmlrpc.Commons.types.CurrentConnectionInfoList;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.DeviceConnectionInfo;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.DeviceConnectionInfoList;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.ListType;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.ServerClientInfo;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.UserCertificate;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.UserConnectionInfo;

import org.apache.xmlrpc.XmlRpcException;

/**
 * Connection Web Method Interface.
 * 
 *
 */
public interface Connection 
{
	/**
	 * Allows to establish a Peer-to-Peer IPsec tunnel to a specific device.
	 * 
	 *	@param	sessionId 	Valid session identifier from Account.login.
	 *	@param	devId 		Mobile Unique Identifier.
	 *  
	 * 	@return DeviceConnectionInfo The device connection information returned by the server.
	 * 
	 * @throws XmlRpcException
	 * 
	 * @see Connection#disconnectDevice(String, Integer)
	 */
	public DeviceConnectionInfo connectDevice(String sessionId, Integer devId) throws XmlRpcException;
	
	/**
	 * Allows to end a IPsec tunnel to a specific device.
	 *
	 *	@param	sessionId  Valid session identifier from Account.login.
	 *	@param	devId 		Mobile Unique Identifier.
	 * 
	 * @throws XmlRpcException
	 * 
	 * @see Connection#connectDevice(String, Integer)
	 */
	public void disconnectDevice(String sessionId, Integer devId) throws XmlRpcException;
	
	/**
	 * Disconnects a user from it's eWON or eWONs.
	 * 
	 * <p>
	 * The user who uses this method __must have long polling queues/tunnels__.
	 * This method will disconnect any Peer to Peer tunnels between the connected user and all online device.
	 * </p>
	 * 
	 * <p>
	 * This method can be used to emulate the long polling queues/tunnels behavior with IPsec tunnels:
	 * </p>
	 * 
	 * <ol>
	 * 	<li>Open Long Polling queues/tunnel (activates long polling queue/tunnel session);</li>
	 * 	<li>Call this method (P2P tunnels are disconnected);</li>
	 * 	<li>Do device scans;</li>
	 *  <li>Get device information (to retrieve the list of connected devices);</li>
	 * 	<li>Connect to device (establish a new P2P tunnel).</li>
	 * </ol>
	 * 
	 * @param	sessionId String			Valid session identifier from getAuthentication or login.
	 * @param	usrId Integer	User Unique Identifier.
	 * 
	 * @throws XmlRpcException
	 */
	public void disconnectUser(String sessionId, Integer usrId) throws XmlRpcException;
	
	/**
	 * Closes all devices P2P tunnels for the user.
	 * 
	 * <p>
	 * 	The user who uses this method __must not have Long Polling queues/tunnels__.
	 * </p>
	 * <p>
	 *	This method will disconnect any Peer to Peer tunnels between the 
	 *	connected user and all online devices and will close all related device queue.
	 * </p>
	 *
	 * <p>
	 *	This method can be used to emulate the long polling queues/tunnels behavior with IPsec tunnels:
	 * </p>
	 * 
	 * 	<ol>
	 * 		<li>Execute this method (P2P tunnels are disconnected and queue closed);</li>
	 * 		<li>Do device scans;</li>
	 * 		<li>Connect to device (Start polling for messages).</li>
	 * 	</ol>
	 * <p> 
	 * 	In this case, you don't have to do Long Polling manually. Long Polling session will not
	 *	reactivate when the user will connect to a device.
	 * </p>
	 */
	public void closeUserTunnel(String sessionId) throws XmlRpcException;
	
	
	/**
	 * Wake-up a GSM eWON
	 * 
	 * @param sessionId
	 * @param devId
	 * 
	 * @throws XmlRpcException
	 */
	public void wakeup(String sessionId, Integer devId) throws XmlRpcException;
	
	/**
	 * Put the eWON "Online" status flag to "Offline".
	 * @param sessionId
	 * @param ewonId
	 * 
	 * @throws XmlRpcException
	 */
	public void offline(String sessionId, Integer ewonId) throws XmlRpcException;
	
	/**
	 * Get logged-in user connection information with specific device.
	 *
	 *	@param sessionId Valid session identifier from Account.login.
	 *	@param devId Mobile Unique Identifier.
	 *	@return DeviceConnectionInfo The device connection information returned by the server.
	 */
	public DeviceConnectionInfo getDeviceConnectionInfo(String sessionId, Integer devId) throws XmlRpcException;
	
	/**
	 * Get logged-in user connection information with specific devices.
	 *
	 *	@param sessionId Valid session identifier from Account.login.
	 *	@param devIdList Mobile Unique Identifers.
	 *	@return DeviceConnectionInfoList The list of connection information, for each device, returned by the server.
	 */
	public DeviceConnectionInfoList getDeviceConnectionInfos(String sessionId, ListType devIdList) throws XmlRpcException;
	
	/**
	 * Send a usr_id (user unique Id) to get connection info about a user.
	 *
	 *	@param sessionId Valid session identifier from Account.login.
	 *	@param usrId Other user unique Id.
	 *	@return UserConnectionInfo The user connection information returned by the server.
	 *
	 * @throws XmlRpcException
	 */
	public UserConnectionInfo getUserConnectionInfo(String sessionId, Integer usrId) throws XmlRpcException;
	
	/**
	 *	Get vpn server the mobile must use.
	 *	
	 *	@param sessionId: Valid session identifier from Account.login
	 *	@param devId: Mobile Unique Identifer
	 *	@return VpnServer or IP address.
	 *
	 * @deprecated Use getVpnServerInfo().
	 * @see #getVpnServerInfo(String, Integer)
	 */
	@Deprecated
	public String getVpnServer(String sessionId, Integer devId) throws XmlRpcException;
	
	/**
	 * Get vpn server the mobile must use.
	 *
	 * <b>Important</b>: Use <code>ip_addr</code> from the ServerClientInfo rather than the
	 *  $devId$.
	 * 
	 * @param sessionId: Valid session identifier from Account.login
	 * @param devId: Mobile Unique Identifier
	 * @return ServerClientInfo
	 */
	public ServerClientInfo getVpnServerInfo(String sessionId, Integer devId) throws XmlRpcException;
	
	/**
	 * Get certificate from the server.
	 *
	 * @return UserCertificate
	 */
	public UserCertificate getCertificate(String sessionId) throws XmlRpcException;
	
	
	/**
	 * Get the number of connection currently opened vs the number allowed for this account.
	 *
	 *	@return CurrentConnectionInfoList The list of opened connections.
	 */
	public CurrentConnectionInfoList getCurrentConnectionUsage(String sessionId) throws XmlRpcException;
	
	/**
	 * Return the number of remaining current connection for the user
	 * 
	 * @return integer The number of current connection remaining for the user.
	 * 
	 * @see Connection#getCurrentConnectionUsage(String)
	 */
	public Integer getRemainingCurrentConnection(String sessionId) throws XmlRpcException;

}
