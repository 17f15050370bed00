/*
 * Holds the connection state shared by ConnectionController: the latest OpenVpnManager status and
 * one mutable CurrentConnectionParam with the connected device id, its VPN IP and the routed
 * subnet. Tunnel-state queries delegate to the stored status, and the device and route accessors
 * read or write fields of the single param object, which is never replaced. Only the status
 * accessors, isRouted and clearRoutedSubnet are synchronized; the other accessors take no lock.
 */
package biz.belralia.talk2m.ecatcherPro.business.connection;

import biz.belralia.utils.net.Subnet;

public class ConnectionStatus
{
  private OpenVpnManagerStatus latestStatus = new OpenVpnManagerStatus();
  /**
   * Starts with id 0 (not connected), no subnet (not routed) and an empty IP.
   */
  private CurrentConnectionParam latestConnectionParam = new CurrentConnectionParam(0, null, "");

  public synchronized OpenVpnManagerStatus getLatestStatus()
  {
    return latestStatus;
  }

  public synchronized void setLatestStatus(OpenVpnManagerStatus latestStatus)
  {
    this.latestStatus = latestStatus;
  }

  public synchronized CurrentConnectionParam getLatestConnectionParam()
  {
    return latestConnectionParam;
  }

  public synchronized boolean isRouted()
  {
    return getLatestConnectionParam().isRouted();
  }

  public synchronized void clearRoutedSubnet()
  {
    this.latestConnectionParam.routedSubnet = null;
  }

  /**
   * Returns the device fields to their initial values but keeps the routed subnet;
   * removeRouteAndProxyException clears that separately.
   */
  public void clearDeviceConnected()
  {
    this.latestConnectionParam.connectedDeviceId = 0;
    this.latestConnectionParam.connectedDeviceIp = "";
  }

  public void setConnectedDeviceId(int id)
  {
    this.latestConnectionParam.connectedDeviceId = id;
  }

  public boolean isConnected()
  {
    return this.latestConnectionParam.isConnected();
  }

  public void setConnectedDeviceIp(String vpnIp)
  {
    this.latestConnectionParam.connectedDeviceIp = vpnIp;
  }

  public int getConnectedDeviceId()
  {
    return this.latestConnectionParam.connectedDeviceId;
  }

  public Subnet getRoutedSubnet()
  {
    return this.latestConnectionParam.routedSubnet;
  }

  public String getConnectedDeviceIp()
  {
    return this.latestConnectionParam.connectedDeviceIp;
  }

  public void setRoutedSubnet(Subnet subnetToRoute)
  {
    this.latestConnectionParam.routedSubnet = subnetToRoute;
  }
  
  /**
   * check if the device vpnIp is online
   * @param vpnIp : ip of the device 
   * @return true if online, false otherwise
   */
  public boolean isOnlineOn(String vpnIp)
  {
    return latestStatus.isOnlineOn(vpnIp);
  }

  public boolean isOnline()
  {
    return latestStatus.isOnline();
  }

  public boolean isEstablishing()
  {
    return latestStatus.isEstablishing();
  }

  public boolean isClosed()
  {
    return latestStatus.isClosed();
  }
}
