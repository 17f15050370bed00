package biz.belralia.talk2m.connection;

import java.io.IOException;
import java.net.Authenticator;
import java.net.InetSocketAddress;
import java.net.PasswordAuthentication;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * simple class that implements a proxy selector and an authenticator for basic
 * auth user/pass
 */
public class AuthentificationProxySelector extends ProxySelector {

  /**
   * Captured once when the class loads, so it is the selector that was installed before any
   * instance of this class; URIs outside the host list fall back to it.
   */
  private static ProxySelector defaultProxySelector = ProxySelector .getDefault();
  private ProxySettings proxySettings;
  private class SimpleAuthenticator extends Authenticator {
    @Override
    protected PasswordAuthentication getPasswordAuthentication() {
      // Returning null tells the JDK there are no credentials, so an empty user name means no
      // proxy authentication is attempted.
      if (proxySettings != null && !StringUtils.isEmpty(proxySettings.getUserName()))
        return new PasswordAuthentication(proxySettings.getUserName(), proxySettings.getPassword().toCharArray());
      return null;
    }
  }

  /**
   * Contructor
   * 
   * @param proxySettings
   *          the proxy settings used for the selected hosts and for authentication
   */
  public AuthentificationProxySelector(ProxySettings proxySettings) {
    this.proxySettings = proxySettings;
  
    // Replaces the JVM-wide default Authenticator, so every instance created overrides whatever
    // was set before, not just this selector.
    Authenticator.setDefault(new SimpleAuthenticator());
  }

  @Override
  public List<Proxy> select(URI uri) {
    List<Proxy> l = new ArrayList<Proxy>();
   if (uri == null) {
        throw new IllegalArgumentException("URI can't be null.");
    }
 
    // A null host list sends every URI to the default selector; a URI whose host is null matches
    // only if the collection holds null.
    if(proxyForHostnames != null && proxyForHostnames.contains(uri.getHost())){

      // Any auth method other than "NONE" (case ignored) routes through the configured proxy;
      // "NONE" means a direct connection for listed hosts.
      if ( proxySettings != null && !proxySettings.getAuthMethod().equalsIgnoreCase("NONE")) {
        // The port is stored as text; a missing port defaults to 8080, a non-numeric one throws
        // NumberFormatException here, during selection.
        SocketAddress addr = new InetSocketAddress(proxySettings.getServerName(), Integer.parseInt((proxySettings.getServerPort() == null) ? "8080" : proxySettings.getServerPort()));
        l.add(createProxy(addr));
      } else
        l.add(Proxy.NO_PROXY);
    }
    else
      l = defaultProxySelector.select(uri);
    return l;
  }

  /**
   * @param addr the proxy address
   * @return an HTTP proxy for the given address
   */
  protected Proxy createProxy(SocketAddress addr) {
    return new Proxy(Proxy.Type.HTTP, addr);
  }

  @Override
  public void connectFailed(URI uri, SocketAddress sa, IOException ioe) {
    // Failures are only reported to the default selector; this selector keeps no state about
    // failed proxies.
    defaultProxySelector.connectFailed(uri, sa, ioe);
 
  }

  /**
   * @return the proxySettings
   */
  public ProxySettings getProxySettings() {
    return proxySettings;
  }

  /**
   * @param proxySettings the proxySettings to set
   */
  public void setProxySettings(ProxySettings proxySettings) {
    this.proxySettings = proxySettings;
  }
  
  
 private Collection<String> proxyForHostnames = null;
  /**
   * @return the proxyForHostnames
   */
  public Collection<String> getProxyForHostnames() {
    return proxyForHostnames;
  }

  /**
   * @param proxyForHostnames the proxyForHostnames to set
   */
  public void setProxyForHostnames(Collection<String> proxyForHostnames) {
    this.proxyForHostnames = proxyForHostnames;
  }
}
