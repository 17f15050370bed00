/*
 * Builds one XmlRpcClient against the server's Session endpoint and creates the Session, Servers
 * and Informations service proxies around it, so all three share that client. The proxies are made
 * once in the constructor, and each getter returns the same instance on every call.
 */
package biz.belralia.talk2m.client.xmlrpc.Commons;

import biz.belralia.talk2m.client.xmlrpc.Commons.impl.InformationsImpl;
import biz.belralia.talk2m.client.xmlrpc.Commons.impl.ServersImpl;
import biz.belralia.talk2m.client.xmlrpc.Commons.impl.SessionImpl;
import biz.belralia.talk2m.client.xmlrpc.XmlRpcClient;

import java.net.MalformedURLException;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;

import org.apache.http.conn.ClientConnectionManager;

public class CommonsFactory implements ICommonsFactory {

  private Session SessionInstance;
  private Servers ServersInstance;
  private Informations InformationsInstance;
  /**
   * Shared by all three service instances and exposed through getClient.
   */
  private final XmlRpcClient client;

  @Override
  public XmlRpcClient getClient() {
    return client;
  }

  public CommonsFactory(String serverBaseUrl) throws KeyManagementException, MalformedURLException,
      NoSuchAlgorithmException {
    // The short form passes no connection manager, an empty app revision and "en" for both display
    // and format language.
    this(serverBaseUrl, null, "", "en", "en");
  }

  public CommonsFactory(String serverBaseUrl, ClientConnectionManager cm, String appRevision,
      String displayLanguage, String formatLanguage) throws KeyManagementException,
      MalformedURLException, NoSuchAlgorithmException {
    // The endpoint is built by plain concatenation, so serverBaseUrl needs its trailing slash:
    // "base/" gives "base/Session/index.php".
    client =
        new XmlRpcClient(serverBaseUrl + "Session/index.php", cm, appRevision, displayLanguage,
            formatLanguage);
    SessionInstance = new SessionImpl(client);
    ServersInstance = new ServersImpl(client);
    InformationsInstance = new InformationsImpl(client);
  }

  /**
   * 
   * @return the Session service instance
   */
  @Override
  public Session getSessionInstance() {
    return SessionInstance;
  }

  /**
   * 
   * @return the Servers service instance
   */
  @Override
  public Servers getServersInstance() {
    return ServersInstance;
  }

  /**
   * 
   * @return the Informations service instance
   */
  @Override
  public Informations getInformationsInstance() {
    return InformationsInstance;
  }
}
