/*
 * Mutable holder for the device id, its VPN IP and the routed subnet; a positive id means
 * connected and a non-null subnet means routed, so 0 and null are the cleared states.
 */
package biz.belralia.talk2m.ecatcherPro.business.connection;

import biz.belralia.utils.net.Subnet;

public class CurrentConnectionParam
{
  public Subnet routedSubnet;
  public int connectedDeviceId;
  public String connectedDeviceIp;

  public CurrentConnectionParam(int connectedDeviceId, Subnet routedSubnet, String connectedDeviceIp)
  {
    super();
    this.connectedDeviceId = connectedDeviceId;
    this.routedSubnet = routedSubnet;
    this.connectedDeviceIp = connectedDeviceIp;
  }

  public boolean isRouted()
  {
    return routedSubnet != null;
  }

  public boolean isConnected()
  {
    return this.connectedDeviceId > 0;
  }
}
