package biz.belralia.talk2m.client.xmlrpc.Connections;

import biz.belralia.talk2m.client.xmlrpc.Commons.types.IpsecConnectionInfo;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.IpsecConnectionInfoList;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.ListType;

import org.apache.xmlrpc.XmlRpcException;

/**
 * IPsec Web Method Interface.
 * 
 *
 */
public interface Ipsec
{
	/**
	 * Get the list of a user Ipsec connections.
	 * 
	 * @throws XmlRpcException
	 * 
	 * @param sessionId
	 * 
	 * @return ListType
	 */
	public ListType getList(String sessionId) throws XmlRpcException;
	
	/**
	 * Get information about a specific Ipsec connections.
	 * 
	 * @param sessionId
	 * 
	 * @throws XmlRpcException
	 * 
	 * @param ipsecId
	 * 
	 * @return IpsecConnectionInfo
	 */
	public IpsecConnectionInfo getInfo(String sessionId, Integer ipsecId) throws XmlRpcException;
	
	/**
	 * Get information about a list of Ipsec connections.
	 * 
	 * @param sessionId
	 * 
	 * @throws XmlRpcException
	 * 
	 * @param ipsecIds
	 * 
	 * @return IpsecConnectionInfoList
	 */
	public IpsecConnectionInfoList getInfos(String sessionId, ListType ipsecIds) throws XmlRpcException;
	
	/**
	 * Assign an Ipsec connection to a user.
	 * 
	 * @param sessionId
	 * 
	 * @throws XmlRpcException
	 * 
	 * @param usrId
	 * 
	 * @param ipsecId
	 */
	public void assignUser(String sessionId, Integer usrId, Integer ipsecId) throws XmlRpcException;
	
	/**
	 * Unassign an Ipsec connection for a user.
	 * 
	 * @throws XmlRpcException
	 * 
	 * @param usrId
	 */
	public void unassignUser( String sessionId, Integer usrId) throws XmlRpcException;
}
