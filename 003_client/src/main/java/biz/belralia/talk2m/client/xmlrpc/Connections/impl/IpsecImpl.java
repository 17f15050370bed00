/*
 * Implements the IPsec operations by forwarding each call to a remote XML-RPC method named after
 * the interface method. Each method builds that name, packs its arguments into an array, and
 * executes it through the shared client. The returning methods wrap the raw result in the matching
 * type, and the void methods drop it. An XmlRpcInvocationException from the server is converted
 * through T2MExceptionFactory, while other XmlRpcException types propagate unchanged.
 */
package biz.belralia.talk2m.client.xmlrpc.Connections.impl;

import biz.belralia.talk2m.client.xmlrpc.Commons.exceptions.T2MExceptionFactory;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.IpsecConnectionInfo;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.IpsecConnectionInfoList;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.ListType;
import biz.belralia.talk2m.client.xmlrpc.Connections.Ipsec;
import biz.belralia.talk2m.client.xmlrpc.XmlRpcClient;

import org.apache.xmlrpc.XmlRpcException;
import org.apache.xmlrpc.common.XmlRpcInvocationException;

public class IpsecImpl implements Ipsec {

	/**
	 * Prefix for every remote method name; getList, for example, calls "Ipsec.getList" on the
	 * server.
	 */
	private String remoteClassName = "Ipsec";
	/**
	 * Wrapper whose getClient() supplies the executor for every request; the constructor stores
	 * the caller's reference as given.
	 */
	private XmlRpcClient client;

	public IpsecImpl(XmlRpcClient client) {
		this.client = client;
	}

	@Override
	public ListType getList(String accountToken) throws XmlRpcException {
		String methodName = remoteClassName +".getList";
		Object[] pArgs = { accountToken };
		Object[] pArgsToString = {accountToken};
		Object result;


		try {
			result = client.getClient().execute(methodName, pArgs);
		} catch (XmlRpcInvocationException e) {
			throw T2MExceptionFactory.createInstance(e);
		}

		// The untyped response goes straight to the ListType constructor, which does all the
		// conversion.
		return new biz.belralia.talk2m.client.xmlrpc.Commons.types.ListType(result);
	}

	@Override
	public IpsecConnectionInfo getInfo(String accountToken, Integer iPSecConnectionID) throws XmlRpcException {
		String methodName = remoteClassName +".getInfo";
		Object[] pArgs = { accountToken, iPSecConnectionID };
		Object[] pArgsToString = {accountToken, iPSecConnectionID};
		Object result;


		try {
			result = client.getClient().execute(methodName, pArgs);
		} catch (XmlRpcInvocationException e) {
			throw T2MExceptionFactory.createInstance(e);
		}

		return new biz.belralia.talk2m.client.xmlrpc.Commons.types.IpsecConnectionInfo(result);
	}

	@Override
	public IpsecConnectionInfoList getInfos(String accountToken, ListType iPSecConnectionIDList) throws XmlRpcException {
		String methodName = remoteClassName +".getInfos";
		// The list is converted with toXmlRpcObj so it can be sent; a null list fails with
		// NullPointerException before any request is made.
		Object[] pArgs = { accountToken, iPSecConnectionIDList.toXmlRpcObj() };
		Object[] pArgsToString = {accountToken, iPSecConnectionIDList};
		Object result;


		try {
			result = client.getClient().execute(methodName, pArgs);
		} catch (XmlRpcInvocationException e) {
			throw T2MExceptionFactory.createInstance(e);
		}

		return new biz.belralia.talk2m.client.xmlrpc.Commons.types.IpsecConnectionInfoList(result);
	}

	@Override
	public void assignUser(String accountToken, Integer iPSecConnectionID, Integer m2mUserID) throws XmlRpcException {
		String methodName = remoteClassName +".assignUser";
		Object[] pArgs = { accountToken, iPSecConnectionID, m2mUserID };
		Object[] pArgsToString = {accountToken, iPSecConnectionID, m2mUserID};


		try {
			// The response value is ignored; success is signalled only by returning without an
			// exception.
			client.getClient().execute(methodName, pArgs);
		} catch (XmlRpcInvocationException e) {
			throw T2MExceptionFactory.createInstance(e);
		}

		return;
	}

	@Override
	public void unassignUser(String accountToken, Integer iPSecConnectionID) throws XmlRpcException {
		String methodName = remoteClassName +".unassignUser";
		Object[] pArgs = { accountToken, iPSecConnectionID };
		Object[] pArgsToString = {accountToken, iPSecConnectionID};


		try {
			client.getClient().execute(methodName, pArgs);
		} catch (XmlRpcInvocationException e) {
			throw T2MExceptionFactory.createInstance(e);
		}

		return;
	}





}
