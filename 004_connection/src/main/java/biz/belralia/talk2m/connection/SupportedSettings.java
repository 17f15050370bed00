package biz.belralia.talk2m.connection;

import java.util.LinkedList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * simple class holding a list of supported settings
 * 
 */
public class SupportedSettings {

  /**
   * supported protocols.
   */
  public enum Protocol {
    UDP, // UDP protocol
    TCP, // Tcp protocol
    NAP
  }
/**
 * hold a list of protoccol.
 * 
 * @param protos
 *          a list of protocol may be UDP, TCP or NAP
 */
public SupportedSettings(List<Protocol> protos ) {
      // Copies the list, so later changes to the caller's list do not affect this object.
      protocols = new LinkedList<Protocol>(protos);
  }
  /**
   * hold a list of protoccol.
   * 
   * @param protos
   *          a list of protocol may be UDP, TCP or NAP
   */
  public SupportedSettings(List<Protocol> protos, ProxySettings proxySettings) {
    protocols = new LinkedList<Protocol>(protos);
    this.proxySettings = proxySettings;
  }

  private ProxySettings proxySettings = null;
  /**
   * get the proxysettings if proxy is supported.
   * 
   * @return ProxySettings
   */
  public ProxySettings getSupportedProxySettings() {
    return proxySettings;
  }

  private List<Protocol> protocols;

  /**
   * get the list of supported protocol.
   * 
   * @return List<Protocol>
   */
  public List<Protocol> getSupportedProtocol() {

    // Returns the internal list itself; callers such as autoDetect add protocols to it directly.
    return protocols;

  }
@Override
public String toString() {
  // Example output: "Protocols [TCP,NAP] No proxy".
  return "Protocols ["+StringUtils.join(protocols,",")+"] "+(proxySettings == null ? "No proxy" : proxySettings );
  
}

}
