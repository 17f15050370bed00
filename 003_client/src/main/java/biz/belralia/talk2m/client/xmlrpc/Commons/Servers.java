package biz.belralia.talk2m.client.xmlrpc.Commons;

import biz.belralia.talk2m.client.xmlrpc.Commons.types.AccountVpnServers;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.ConnectionCheckerInfo;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.ListType;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.Location;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.LocationList;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.ServerStatus;

import org.apache.xmlrpc.XmlRpcException;

/**
 * Gives information about VPN servers & Talk2M locations
 */
public interface Servers {

  /**
   * Gets the list of vpn servers
   * 
   * @return the list of vpn servers
   * @throws XmlRpcException
   */
  ListType getVpnServerList() throws XmlRpcException;

  /**
   * Gets Default VPN Server ID for a account
   * 
   * @param accountName the account Id
   * @return the Default VPN Server ID for the account
   * @throws XmlRpcException
   * @deprecated
   */
  @Deprecated
  Integer getDefaultVpnServer(String accountName) throws XmlRpcException;

  /**
   * Returns Talk2M location preference for a specified VPN server
   * 
   * @param serverName VPN server name
   * @return Talk2M location preference for specified VPN server
   * @throws XmlRpcException
   * @deprecated
   */
  @Deprecated
  String getVpnServerLocation(String serverName) throws XmlRpcException;

  /**
   * Sets Talk2M location preference for a specified VPN server
   * 
   * @param serverName VPN server name
   * @param location Talk2M location
   * @throws XmlRpcException
   * @deprecated
   */
  @Deprecated
  void setVpnServerLocation(String serverName, String location) throws XmlRpcException;

  /**
   * Returns VPN server status
   * 
   * @param serverId VPN server ID
   * @return VPN server status
   * @throws XmlRpcException
   */
  ServerStatus getVpnServerStatus(Integer serverId) throws XmlRpcException;

  /**
   * Returns the list of Talk2M locations
   * 
   * @param state if set, returns Talk2M locations by US state
   * @return the list of Talk2M locations
   * @throws XmlRpcException
   */
  LocationList getLocations(Boolean state) throws XmlRpcException;

  /**
   * Returns preferred Talk2M location of sender
   * 
   * @return preferred Talk2M location of sender
   * @throws XmlRpcException
   */
  Location getMyLocation() throws XmlRpcException;

  /**
   * Returns the last version of ConnectionChecker app
   * 
   * @return the last version of ConnectionChecker app
   * @throws XmlRpcException
   */
  ConnectionCheckerInfo getConnectionCheckerVersion() throws XmlRpcException;

  /**
   * Returns all available VPN servers
   * 
   * @param accountName the account id
   * @return all available VPN servers
   * @throws XmlRpcException
   */
  AccountVpnServers getVpnServerListInAccount(String accountName) throws XmlRpcException;

}
