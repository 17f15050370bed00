/*
 * Callback receiving OpenVpnManager status updates; implementations register through
 * OpenVpnManager.addStatusListener.
 */
package biz.belralia.talk2m.ecatcherPro.business.connection;

public interface IOpenVpnManagerStatusListener
{
  public void notify(OpenVpnManagerStatus status);
}
