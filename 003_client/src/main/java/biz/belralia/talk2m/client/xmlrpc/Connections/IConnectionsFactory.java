/*
 * Gives callers the XML-RPC client and its Connection service object.
 */
package biz.belralia.talk2m.client.xmlrpc.Connections;

import biz.belralia.talk2m.client.xmlrpc.XmlRpcClient;

public interface IConnectionsFactory {
	public XmlRpcClient getClient();
	public Connection getConnectionInstance();	
}
