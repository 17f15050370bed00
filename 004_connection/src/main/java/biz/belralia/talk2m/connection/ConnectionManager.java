package biz.belralia.talk2m.connection;

import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;

import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.conn.ssl.X509HostnameVerifier;
import org.apache.http.impl.conn.PoolingClientConnectionManager;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class ConnectionManager {
  private static final Logger logger = LogManager.getLogger(ConnectionManager.class);
  private static org.apache.http.conn.ClientConnectionManager connMrg;

  /**
   * reset the default connexion.
   */
  public static void reset() {
    connMrg = null;
  }

  /**
   * check if self signed certificates are allowed.
   * 
   * @return always <code>false</code>
   */
  public static boolean isSelfSignedAllowed() {
    return false;
  }

  /**
   * Return a connection manager that accepte only official server.
   * 
   * @return the client connexion
   * @throws KeyManagementException
   * @throws NoSuchAlgorithmException
   */
  public static org.apache.http.conn.ClientConnectionManager getDefaultConnectionManager() throws KeyManagementException, NoSuchAlgorithmException {
    // Lazily built and cached in a static field with no synchronization; reset() clears it so the
    // next call builds a new pool.
    if (connMrg == null) {
      // lacy load
      SchemeRegistry sr = new SchemeRegistry();
      // require TLS
      SSLContext sslcontext = SSLContext.getInstance("TLS");
      // A null trust manager array makes the SSL context use the JVM default trust store.
      sslcontext.init(null, getX509TrustManager(), null);

      SSLSocketFactory sf = new SSLSocketFactory(sslcontext, getHostnameVerifier());
      // Certificates are checked against the default trust store and hostnames with the
      // browser-compatible verifier.
      Scheme https = new Scheme("https", 443, sf);
      Scheme http = new Scheme("http", 80, PlainSocketFactory.getSocketFactory());
      sr.register(https);
      sr.register(http);
      
      connMrg = new PoolingClientConnectionManager(sr);
    }
    return connMrg;
  }

  /**
   * return the browser compatible hostname verifier.
   * 
   * @return a hostname verifier
   */
  private static X509HostnameVerifier getHostnameVerifier() {
    return org.apache.http.conn.ssl.SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER;
  }

  /**
   * private method to return X509 trust managers; <code>null</code> makes the
   * SSL context use the default trust managers.
   * 
   * @return an array of trust manager
   */
  private static TrustManager[] getX509TrustManager()
  {
    return null;
  }

}
