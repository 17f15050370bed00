package biz.belralia.talk2m.client.xmlrpc.Connections;

import biz.belralia.talk2m.client.xmlrpc.Connections.impl.ConnectionImpl;
import biz.belralia.talk2m.client.xmlrpc.Connections.impl.IpsecImpl;
import biz.belralia.talk2m.client.xmlrpc.XmlRpcClient;

import java.net.MalformedURLException;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;

import org.apache.http.conn.ClientConnectionManager;

/**
 *	<p>
 *	Factory class providing the Connection and Ipsec web method interfaces.
 *	</p>
 *
 */
public class ConnectionsFactory implements IConnectionsFactory {
	
	/**
	 * Both web method implementations are built once in the constructor and share the same client,
	 * so every call from either goes to the same endpoint URL.
	 */
	private Connection 	ConnectionInstance;
	private Ipsec 	IpsecInstance;
	private final XmlRpcClient 	client;
	
	public XmlRpcClient getClient() {
		return client;
	}

	/**
	 * Factory constructor.
	 * 
	 * @param	serverBaseUrl 	Server base URL (ending with '/').
	 * @throws KeyManagementException 
	 * @throws NoSuchAlgorithmException 
	 */
	public ConnectionsFactory(final String serverBaseUrl) throws KeyManagementException, MalformedURLException, NoSuchAlgorithmException
	{
		// Passes no connection manager, an empty application revision and "en" as the language to
		// the full constructor.
		this(serverBaseUrl, null, "", "en");
	}
	
	/**
	 * Factory constructor.
	 * @param	serverBaseUrl 		Server base URL (ending with '/')
	 * @param	cm					Custom ClientConnectionManager object to use.
	 * @throws KeyManagementException 
	 * @throws MalformedURLException 
	 * @throws NoSuchAlgorithmException 
	 */
	public ConnectionsFactory(final String serverBaseUrl, ClientConnectionManager cm, final String appRevision, final String language) throws KeyManagementException, MalformedURLException, NoSuchAlgorithmException
	{
		client = new XmlRpcClient(serverBaseUrl + "Connections/index.php", cm, appRevision, language);
		ConnectionInstance = new ConnectionImpl(client);
		IpsecInstance = new IpsecImpl(client);
	}
	
	public Connection getConnectionInstance() 
	{
		return ConnectionInstance;
	}
	
	public Ipsec getIpsecInstance()
	{
		return IpsecInstance;
	}
}
