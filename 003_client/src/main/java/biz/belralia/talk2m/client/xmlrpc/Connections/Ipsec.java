/*
 * Declares the client-side IPsec connection operations: listing connections, reading one or
 * several by ID, and assigning or unassigning a user. Every method is deprecated and throws
 * XmlRpcException.
 */
package biz.belralia.talk2m.client.xmlrpc.Connections;

import biz.belralia.talk2m.client.xmlrpc.Commons.types.IpsecConnectionInfo;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.IpsecConnectionInfoList;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.ListType;

import org.apache.xmlrpc.XmlRpcException;

public interface Ipsec {
	@Deprecated
	public ListType getList(String authentificationToken) throws XmlRpcException;
	@Deprecated
	public IpsecConnectionInfo getInfo(String accountToken, Integer iPSecConnectionID) throws XmlRpcException;
	@Deprecated
	public IpsecConnectionInfoList getInfos(String accountToken, ListType iPSecConnectionIDList)	throws XmlRpcException;
	@Deprecated
	public void assignUser(String accountToken, Integer iPSecConnectionID, Integer m2mUserID)	throws XmlRpcException;
	/**
	 * Unlike assignUser above, this takes no user ID, only the connection ID.
	 */
	@Deprecated
	public void unassignUser(String accountToken, Integer iPSecConnectionID) throws XmlRpcException;
}
