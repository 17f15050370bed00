/*
 * Creates one XmlRpcClient aimed at the Connections endpoint under a base URL, plus one
 * ConnectionImpl bound to that client. Both are built in the constructor, and every later
 * getConnectionInstance call returns that same instance.
 */
package biz.belralia.talk2m.client.xmlrpc.Connections;

import biz.belralia.talk2m.client.xmlrpc.Connections.impl.ConnectionImpl;
import biz.belralia.talk2m.client.xmlrpc.XmlRpcClient;

import java.net.MalformedURLException;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;

import org.apache.http.conn.ClientConnectionManager;

public class ConnectionsFactory implements IConnectionsFactory{

	private final XmlRpcClient client;
	private Connection ConnectionInstance;

	public XmlRpcClient getClient() {
		return this.client;
	}
	
	public ConnectionsFactory(String serverBaseUrl) throws KeyManagementException, MalformedURLException, NoSuchAlgorithmException {
		// Uses no connection manager (null), an empty app revision, and English for both the
		// display and format languages.
		this(serverBaseUrl,null,"","en","en");
	}

	/**
	 * serverBaseUrl is joined as-is, so it needs its trailing slash: "base/" becomes
	 * "base/Connections/index.php".
	 */
	public ConnectionsFactory(String serverBaseUrl, ClientConnectionManager cm, String appRevision, String displayLanguage,String formatLanguage) throws KeyManagementException, MalformedURLException, NoSuchAlgorithmException {
		// Initialize client
		client = new XmlRpcClient(serverBaseUrl+"Connections/index.php",cm,appRevision,displayLanguage,formatLanguage);
		// Create the Connection implementation bound to this client
		ConnectionInstance = new ConnectionImpl(client);
	}

	@Override
	public Connection getConnectionInstance() {
		// Returns the instance built in the constructor; no new object is made per call.
		return this.ConnectionInstance;
	}
	
}//ConnectionsFactory
