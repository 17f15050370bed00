/*
 * Probes how a server can be reached and reports the working routes as SupportedSettings.
 * autoDetect runs three checks in a fixed order: a UDP echo on port 1194, a direct HTTPS request,
 * and the same HTTPS request through the configured proxy. Each check either returns a success
 * value or throws, and autoDetect logs and swallows every failure. The HTTPS checks draw from the
 * pooled manager of ConnectionManager and expect a body starting with the requested token.
 * checkProxy also records a proxy authentication summary in the static proxyinfo and writes the
 * detected scheme back into the caller's ProxySettings, so that state is shared by all callers.
 */
package biz.belralia.talk2m.connection;

import java.io.IOException;
import java.net.ConnectException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.LinkedList;
import java.util.List;
import java.util.regex.Pattern;

import javax.net.ssl.SSLPeerUnverifiedException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.auth.AuthProtocolState;
import org.apache.http.auth.AuthState;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.protocol.ClientContext;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Handy class to check the Connection settings, i.e. open a connection to the
 * server with the settings
 */
public class ConnectionChecker {
  private static final Logger logger = LogManager.getLogger(ConnectionChecker.class);
  static Exception proxyException = null;
  private static final Pattern pingStatistics = Pattern.compile(".*Packets: Sent = [0-9]+, Received = [0-9]+, Lost = [0-9]+ \\(([0-9]+)% loss\\),.*");
  private static final Pattern pingRoundTime = Pattern.compile(".*Minimum = [0-9]+ms, Maximum = [0-9]+ms, Average = ([0-9]+)ms.*");
  private static final Pattern hostUnreachable = Pattern.compile(".*Reply from .+: (Destination .+ unreachable).*");
  /**
   * Starts empty and is replaced by each checkProxy call that gets a response; being static, the
   * last caller wins.
   */
  static String  proxyinfo="";
  /**
   * Stores the text and also logs it at info level, so proxy authentication details end up in the
   * log.
   */
  public static void setProxyInfo(String proxyinfoSt) {
    proxyinfo = proxyinfoSt;
    logger.info(proxyinfoSt);
  }
  public static String getLastProxyInfo(){
    return proxyinfo;
  }
  
  /**
   * Auto detect and return a setting that works with UDP or TCP and if neither
   * works with proxy
   * 
   * @param connectionsetting
   *          the setting
   * @throws UnableToDetectSettingsException
   *           thrown if all connections attempts failed
   * @throws ProxyException 
   * @throws IOException 
   * @throws NotATalk2MServerException 
   * @throws UdpConnectionException 
   * @throws TcpConnectionException 
   */
  public static SupportedSettings autoDetect(Settings connectionsetting, String serverName) throws UnableToDetectSettingsException, ProxyException, IOException, NotATalk2MServerException, UdpConnectionException, TcpConnectionException {
    // Protocols are collected in check order, giving UDP first, then TCP and NAP.
    List<SupportedSettings.Protocol> protos = new LinkedList<SupportedSettings.Protocol>();
    //See if UDP works
    try {
      // checkUDP only returns true or throws, so a failed UDP check never adds UDP and only
      // reaches the logging catch.
      if (checkUDP(serverName)) {
        protos.add(SupportedSettings.Protocol.UDP);
      }
    } catch (Exception e) {
      logger.error(e);
    }
    //See if TCP works
    try {
      if (checkTCP(serverName)) {
        protos.add(SupportedSettings.Protocol.TCP);
        // NAP has no check of its own; it is added whenever the direct HTTPS check succeeds.
        protos.add(SupportedSettings.Protocol.NAP);
      }
    } catch (Exception e) {
      logger.error(e);
    }
    //See if proxy works
    try {
      // The proxy check runs even when direct checks succeeded, and a proxy success takes
      // precedence: with UDP, TCP and proxy all working, the result is [TCP, NAP, UDP] plus the
      // proxy settings.
      SupportedSettings supportedSettingWithProxy = (checkProxy(connectionsetting, serverName));
      if (supportedSettingWithProxy != null) {
        if (protos.contains(SupportedSettings.Protocol.UDP)) {
          // Adds to the live list held by the returned SupportedSettings, since
          // getSupportedProtocol hands out that list itself.
          supportedSettingWithProxy.getSupportedProtocol().add(SupportedSettings.Protocol.UDP);
        }
        return supportedSettingWithProxy;
      }
    } catch (KeyManagementException e) {
      logger.error(e);
    } catch (NoSuchAlgorithmException e) {
      logger.error(e);
    } catch (Exception e) {
      // Any proxy failure, including ProxyException and NotATalk2MServerException, is only logged,
      // and detection falls back to the direct results.
      logger.error(e.getMessage(), e);
    }
    // Example: UDP fails, TCP succeeds and the proxy fails, giving [TCP, NAP] with no proxy
    // settings; if all three fail, this throws.
    if (protos.isEmpty()) {
      throw new UnableToDetectSettingsException();
    } else {
      return new SupportedSettings(protos);
    }
  }

  /**
   * sets the last exception.
   * 
   * @param exception
   *          the last exceprion
   */
  protected static void setProxyException(IOException exception) {
    proxyException = exception;
  }

  /**
   * check if connections works with the setting.
   * 
   * @param connectionsetting
   *          the setting
   * @param serverName
   * @return SupportedSettings
   * @throws ProxyException
   * @throws IOException
   * @throws NotATalk2MServerException
   * @throws NoSuchAlgorithmException
   * @throws KeyManagementException
   */
  public static SupportedSettings checkProxy(Settings connectionsetting, String serverName) throws ProxyException, IOException, NotATalk2MServerException, KeyManagementException, NoSuchAlgorithmException {
    String strGetResponseBody = "";
    DefaultHttpClient httpClient = new DefaultHttpClient(ConnectionManager.getDefaultConnectionManager());
    // Without proxy settings this leaves the client untouched, so the request goes out directly.
    ProxyUtils.configureProxy(connectionsetting, httpClient);
    HttpGet get = new HttpGet("https://" + serverName + "/?request=hellohelloworld");
    httpClient.getParams().setBooleanParameter("http.protocol.handle-redirects", true); // follow
                                                                                        // redirects
    HttpResponse rsp;
    try { // take care of auth

      // A fresh context lets the proxy authentication state be read back after execute.
      HttpContext localContext = new BasicHttpContext();
      rsp = httpClient.execute(get, localContext);
      AuthState proxyAuthState = (AuthState) localContext.getAttribute(ClientContext.PROXY_AUTH_STATE);
      setProxyInfo("Proxy auth state: " + proxyAuthState.getState() + " \nProxy auth scheme: " + proxyAuthState.getAuthScheme() + " \nProxy auth credentials user: "
          + (proxyAuthState.getCredentials() == null ? "null" : proxyAuthState.getCredentials().getUserPrincipal()));
      // The entity is consumed before throwing so the pooled connection is released; a FAILURE or
      // HANDSHAKE state counts as a proxy failure.
      if (proxyAuthState.getState() == AuthProtocolState.FAILURE) {
        EntityUtils.consume(rsp.getEntity());
        throw new ProxyException("Proxy authentication failed");
      }
      if (proxyAuthState.getState() == AuthProtocolState.HANDSHAKE) {
        EntityUtils.consume(rsp.getEntity());
        throw new ProxyException("Proxy authentication handshake only");
      }
      // Records the scheme the proxy actually negotiated, such as its Basic or NTLM scheme name,
      // or "none" when the proxy never challenged.
      if (connectionsetting.proxySettings != null) {
        if (proxyAuthState.getState() != AuthProtocolState.UNCHALLENGED) {
          connectionsetting.proxySettings.setAuthMethod(proxyAuthState.getAuthScheme().getSchemeName());
        } else {
          connectionsetting.proxySettings.setAuthMethod("none");
        }
      }
    } catch (Exception e) {
      // ConnectException is wrapped so a refused proxy connection reports as a proxy failure,
      // while other IOExceptions pass through unchanged. Anything else, including the
      // ProxyException thrown above, is wrapped in a new ProxyException whose getSource returns
      // the inner one.
      if (e instanceof ConnectException) {
        throw new ProxyException(e);
      } else if (e instanceof IOException)
        throw (IOException) e;
      else {
        throw new ProxyException(e);
      }
    }

    int status = rsp.getStatusLine().getStatusCode();
    // Accepts only 2xx codes, 200 through 299.
    if (status > 199 && status <= 299) {
      try {
        strGetResponseBody = EntityUtils.toString(rsp.getEntity());
        // A body starting with the token means the server was reached through the proxy, so TCP
        // and NAP are reported with the possibly updated proxy settings.
        if (strGetResponseBody.startsWith("hellohelloworld")) {
          List<SupportedSettings.Protocol> protos = new LinkedList<SupportedSettings.Protocol>();
          protos.add(SupportedSettings.Protocol.TCP);
          protos.add(SupportedSettings.Protocol.NAP);
          return new SupportedSettings(protos, connectionsetting.proxySettings);
        }
      } catch (Exception e) {
        if (e instanceof ConnectException) {
          throw new ProxyException(e);
        } else if (e instanceof IOException)
          throw (IOException) e;
        else {
          throw new ProxyException(e);
        }
      }
      // Reached on a 2xx whose body lacks the token; the body is kept in the exception.
      throw new NotATalk2MServerException(strGetResponseBody);
    } else {
      // The entity is consumed before throwing, e.g. a 407 gives "Proxy Authentication
      // Required(code 407)".
      EntityUtils.consume(rsp.getEntity());
      throw new ProxyException(rsp.getStatusLine().getReasonPhrase() + "(code " + status + ")");
    }
  }

  /**
   * Try to connect to UDP server and say hello world
   * 
   * @return true if connection is fine
   * @throws UdpConnectionException
   * @throws NotATalk2MServerException
   */
  public static boolean checkUDP(String serverName) throws UdpConnectionException, NotATalk2MServerException {
    String stringReceived = "";
    String stringToSend = "eCatcherPro To Talk2MPro Connection Test";
    try {
      InetAddress accessServer = InetAddress.getByName(serverName);

      // Sending a string to the server with UDP
      byte b[] = stringToSend.getBytes();
      // The fixed test string is sent to UDP port 1194, and the same bytes must come back.
      DatagramPacket dp = new DatagramPacket(b, b.length, accessServer, 1194);

      // Receiving the string from the server with UDP
      byte[] buffer = new byte[b.length];
      // The receive buffer is exactly as long as the sent bytes, so the whole buffer is compared
      // below and only an identical reply matches.
      DatagramPacket incoming = new DatagramPacket(buffer, buffer.length);
      try (DatagramSocket sender = new DatagramSocket()) {
        sender.send(dp);
        // The one-second timeout applies to receive; no reply in time throws, which becomes
        // UdpConnectionException.
        sender.setSoTimeout(1000);
        sender.receive(incoming);
      }
      byte[] data = incoming.getData();
      stringReceived = new String(data, 0, data.length);
    } catch (Exception e) {
      // DNS lookup failures, send errors and timeouts all arrive here wrapped.
      throw new UdpConnectionException(e);
    }
    if (stringReceived.contentEquals(stringToSend)) {
      return true;
    } else {
      // A reply arrived but differs from what was sent, so the server answered with something
      // else.
      throw new NotATalk2MServerException(stringReceived);
    }
  }

  /**
   * Try to connect to TCP server and say hello world
   * 
   * @return true if connection is fine
   * @throws TcpConnectionException
   * @throws NotATalk2MServerException
   */
  public static boolean checkTCP(String serverName) throws TcpConnectionException, NotATalk2MServerException {
    String strGetResponseBody = "";
    try {
      // No proxy is configured here, so this tests only a direct HTTPS route; any failure,
      // including TLS errors, becomes TcpConnectionException.
      DefaultHttpClient httpClient = new DefaultHttpClient(ConnectionManager.getDefaultConnectionManager());
      HttpGet get = new HttpGet("https://" + serverName + "/?request=hellohelloworld");
      HttpResponse rsp = httpClient.execute(get);
      HttpEntity entity = rsp.getEntity();
      strGetResponseBody = EntityUtils.toString(entity);
    } catch (Exception e) {
      throw new TcpConnectionException(e);
    }
    if (strGetResponseBody.startsWith("hellohelloworld")) {
      return true;
    } else {
      // The request succeeded but the body lacks the token, so the body is reported.
      throw new NotATalk2MServerException(strGetResponseBody);
    }

  }

  /**
   * Returns true only when the TLS peer could not be verified, and false when the request
   * completes with any status. Other failures become TcpConnectionException, while the
   * KeyManagementException and NoSuchAlgorithmException from getting the connection manager
   * propagate as they are.
   */
  public static boolean checkVPNTCP(ProxySettings proxy, String vpnAddress) throws TcpConnectionException, NotATalk2MServerException, KeyManagementException, NoSuchAlgorithmException {
    String url = vpnAddress;
    DefaultHttpClient httpClient = new DefaultHttpClient(ConnectionManager.getDefaultConnectionManager());
    try {
      if (proxy != null) {
        // A temporary PROXY Settings wraps the given proxy so configureProxy can be reused.
        Settings connectionsetting = new Settings();
        connectionsetting.type = Settings.PROXY;
        connectionsetting.proxySettings = proxy;
        ProxyUtils.configureProxy(connectionsetting, httpClient);
      }
      HttpGet get = new HttpGet("https://" + url + "/?request=hellohelloworld");
      httpClient.getParams().setBooleanParameter("http.protocol.handle-redirects", true); // follow
                                                                                          // redirects
      EntityUtils.consume(httpClient.execute(get).getEntity());
      return false;
    } catch (SSLPeerUnverifiedException e) {
      return true;
    } catch (Exception e) {
      throw new TcpConnectionException(e);
    }
  }

}
