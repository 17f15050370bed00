/*
 * Lazily builds one pooling connection manager, shared by all callers, with HTTPS on port 443 and
 * plain HTTP on port 80. reset drops it, so the next call builds a new one.
 */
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
import org.apache.log4j.Logger;

public class ConnectionManager
{
	private static final Logger logger = Logger.getLogger(ConnectionManager.class);
	private static ClientConnectionManager connMrg;
	
	public static void reset()
	{
		connMrg=null;		
	}
	
	public static boolean isSelfSignedAllowed()
	{
		boolean allowed=false;
		return allowed;
	}
	
	public static ClientConnectionManager getDefaultConnectioManager() throws KeyManagementException, NoSuchAlgorithmException 
	{	
		if(connMrg==null)
		{	
			SchemeRegistry sr=new SchemeRegistry();
					
			SSLContext sslcontext = SSLContext.getInstance("TLS");
			
			// A null trust manager array makes the SSL context fall back to the platform's default
			// trust managers.
			sslcontext.init(null, getX509TrustManager(), null);

			// Host names are checked with HttpClient's browser-compatible verifier.
			SSLSocketFactory sf = new SSLSocketFactory(sslcontext, getHostnameVerifier());
			
			
			Scheme https = new Scheme("https", 443, sf);
			Scheme http = new Scheme("http", 80, PlainSocketFactory.getSocketFactory());
			sr.register(https);
			sr.register(http);			
			connMrg = new PoolingClientConnectionManager(sr);
		}
		return connMrg;
	}

	private static X509HostnameVerifier getHostnameVerifier() 
	{
		return SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER;
	}

	private static TrustManager[] getX509TrustManager() 
	{
		TrustManager[] result = null;

		return result;
	}
}
