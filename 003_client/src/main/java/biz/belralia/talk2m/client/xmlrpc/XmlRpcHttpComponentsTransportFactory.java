package biz.belralia.talk2m.client.xmlrpc;

import java.util.HashSet;

import org.apache.http.Header;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.xmlrpc.client.XmlRpcTransport;
import org.apache.xmlrpc.client.XmlRpcTransportFactoryImpl;

/**
 * A factory for creating HTTP transports
 */
public class XmlRpcHttpComponentsTransportFactory extends XmlRpcTransportFactoryImpl {

	private ClientConnectionManager			cm;

	private HashSet<Header>					defaultHeaders;

	private DefaultHttpClient				client;

	static final Logger						logger	= LogManager.getLogger(XmlRpcHttpComponentsTransportFactory.class);

	/**
	 * The connection manager and header set are held by reference and used only when the HTTP
	 * client is first created.
	 */
	public XmlRpcHttpComponentsTransportFactory(org.apache.xmlrpc.client.XmlRpcClient pClient, HashSet<Header> defaultHeaders, ClientConnectionManager cm) {

		super(pClient);
		this.cm = cm;
		this.defaultHeaders = defaultHeaders;
	}

	/**
	 * Returns an instance of {@link XmlRpcTransport}.
	 */
	public XmlRpcTransport getTransport() {
		return new XmlRpcHttpComponentsTransport(this);
	}

	/**
	 * Returns the instance of {@link DefaultHttpClient} used by this factory. If a HTTP client haven't been created for this transport factory yet it creates a new one.
	 * 
	 * @return The instance of {@link DefaultHttpClient}
	 */
	public DefaultHttpClient getHttpClient() {
		// Created once and shared by every transport this factory builds. With the default manager
		// being BasicClientConnectionManager, it handles one connection at a time.
		if (client == null) {
			client = new DefaultHttpClient(cm);
			client.getParams().setParameter("http.default-headers", defaultHeaders);
			client.setHttpRequestRetryHandler(new RetryHandler());
			client.setKeepAliveStrategy(new KeepAliveStrategy());
			HttpParams httpParams = client.getParams();
			// The connect timeout is 5000 ms and the socket read timeout is 30000 ms. A timeout
			// surfaces as an IOException wrapped in an XmlRpcException.
			HttpConnectionParams.setConnectionTimeout(httpParams, 5 * 1000); // Millisecond
			HttpConnectionParams.setSoTimeout(httpParams, 30 * 1000); // Millisecond
		}
		return client;
	}

}
