/*
 * Declares remote XML-RPC operations on the M2U hosts reached through a token: listing them,
 * adding or updating from an M2uHostParam, and deleting by Integer id, with failures raised as
 * XmlRpcException.
 */
package biz.belralia.talk2m.client.xmlrpc.Accounts;

import biz.belralia.talk2m.client.xmlrpc.Commons.types.M2uHostParam;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.M2uhostInfoList;

import org.apache.xmlrpc.XmlRpcException;

public interface M2U {

	public M2uhostInfoList getHostList(String token) throws XmlRpcException;

	public void addHost(String token, M2uHostParam newHost) throws XmlRpcException;

	public void update(String token, M2uHostParam updatedHost) throws XmlRpcException;

	public void delHost(String token, Integer id) throws XmlRpcException;

}
