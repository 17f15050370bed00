package biz.belralia.talk2m.client.xmlrpc;

import java.net.MalformedURLException;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.HashSet;

import javax.net.ssl.SSLContext;

import org.apache.http.Header;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.BasicClientConnectionManager;
import org.apache.http.message.BasicHeader;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.xmlrpc.client.XmlRpcClientConfigImpl;

/**
 * This class is responsible for the serialization of the request, for finding a suitable transport, and for deserializing the response.
 */
public class XmlRpcClient {

	private static final Logger							logger	= LogManager.getLogger(XmlRpcClient.class);

	private final XmlRpcClientConfigImpl				config;

	private final org.apache.xmlrpc.client.XmlRpcClient	xmlRpcClient;

	private final XmlRpcHttpComponentsTransportFactory	transport;

	private DefaultHttpClient							client;

	/**
	 * Both retry settings default to 0. XmlRpcImpl reads them on every call, so zero retries means
	 * one extra attempt, because retry >= 0 still retries.
	 */
	private int											numberOfServerRetry;

	private int											serverRetryDelay;

	/**
	 * Create a XmlTPC client to use with XmlRpcImpl
	 * 
	 * @param url
	 *            String of the url that will be called by the XmlRpc client
	 * @param cm
	 *            parameters of the specific transport used (tls ...)
	 * @param appRevision
	 *            the revision of the program, sent in the "eCatcher" header
	 * @param language
	 *            the language of the program
	 * @param formatLanguage
	 *            the language of the formats used in the program
	 * 
	 * @throws MalformedURLException
	 * @throws NoSuchAlgorithmException
	 * @throws KeyManagementException
	 */
	public XmlRpcClient(String url, ClientConnectionManager cm, String appRevision, String language, String formatLanguage)
			throws MalformedURLException, KeyManagementException, NoSuchAlgorithmException {

		// A null manager falls back to a TLS-only scheme on port 443, so plain http URLs have no
		// registered scheme.
		if (cm == null) {
			cm = getDefaultConnectioManager();
		}

		config = new XmlRpcClientConfigImpl();
		xmlRpcClient = new org.apache.xmlrpc.client.XmlRpcClient();

		try {
			// The URL is parsed here, so a malformed URL fails at construction rather than on the
			// first call.
			config.setServerURL(new URL(url));
		} catch (MalformedURLException e) {
			logger.error("invalid Xmlrpc server url", e);
			throw e;
		}

		Header revHeader = new BasicHeader("eCatcher", appRevision);
		Header langHeader = new BasicHeader("Accept-Language", language);
		Header formatLangHeader = new BasicHeader("Format-Language", formatLanguage);

		// These headers become the HTTP client's default headers through the transport factory, so
		// every request carries them. Entries are BasicHeader objects, and duplicates are not
		// merged by name.
		HashSet<Header> headerSet = new HashSet<>();
		headerSet.add(revHeader);
		headerSet.add(langHeader);
		headerSet.add(formatLangHeader);
		headerSet.add(new BasicHeader("Accept-Encoding", "gzip"));

		// The transport factory must be installed before any execute call; otherwise the library
		// uses its default transport without these headers or the connection manager.
		transport = new XmlRpcHttpComponentsTransportFactory(xmlRpcClient, headerSet, cm);
		xmlRpcClient.setTransportFactory(transport);
		xmlRpcClient.setConfig(config);

		// Set our own TypeFactory. Needed for the specific
		// data type that shall be contained in the XML-RPC struct mapping
		xmlRpcClient.setTypeFactory(new T2MXmlRpcTypeFactory(xmlRpcClient));
	}

	/**
	 * Create the default ConnectionManager used with the transport
	 * 
	 * @return A ConnectionManager pre-configured.
	 * @throws KeyManagementException
	 * @throws NoSuchAlgorithmException
	 */
	public ClientConnectionManager getDefaultConnectioManager() throws KeyManagementException, NoSuchAlgorithmException {
		SchemeRegistry sr = new SchemeRegistry();
		SSLContext sslcontext = SSLContext.getInstance("TLS");
		// Null arguments use the JVM default key managers, trust managers and random source.
		sslcontext.init(null, null, null);
		SSLSocketFactory sf = new SSLSocketFactory(sslcontext, SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
		Scheme https = new Scheme("https", 443, sf);
		sr.register(https);
		return new BasicClientConnectionManager(sr);
	}

	/**
	 * Get the XmlRpcClient
	 * 
	 * @return The XmlRpcClient
	 */
	public org.apache.xmlrpc.client.XmlRpcClient getClient() {
		return xmlRpcClient;
	}

	/**
	 * Return the HttpClient
	 * 
	 * @return HttpClient used by the transport
	 */
	public DefaultHttpClient getHttpClient() {
		// Lazily caches the factory's client. The factory creates it on first request, so both
		// return the same instance.
		if (client == null) {
			if (transport == null)
				return null;
			client = transport.getHttpClient();
		}
		return client;
	}

	/**
	 * return the value of retry used when the client have a connection issue
	 * 
	 * @return number of retry
	 */
	public int getNumberOfServerRetry() {
		return numberOfServerRetry;
	}

	/**
	 * set the number of retry for client to another value
	 * 
	 * @param numberOfServerRetry
	 *            number of retry
	 */
	public void setNumberOfServerRetry(int numberOfServerRetry) {
		this.numberOfServerRetry = numberOfServerRetry;
	}

	/**
	 * return the wait delay of the client before starting a server call retry
	 * 
	 * @return the delay in ms
	 */
	public int getServerRetryDelay() {
		return serverRetryDelay;
	}

	/**
	 * Set the server retry delay of the clien
	 * 
	 * @param serverRetryDelay
	 *            delay between each loop use by the client
	 */
	public void setServerRetryDelay(int serverRetryDelay) {
		this.serverRetryDelay = serverRetryDelay;
	}
}
