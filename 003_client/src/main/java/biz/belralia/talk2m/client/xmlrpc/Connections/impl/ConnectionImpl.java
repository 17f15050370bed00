/*
 * Calls each remote "Connection.*" XML-RPC method through the inherited execute, always sending
 * the account token first, then an id or list when the method takes one. An
 * XmlRpcInvocationException raised by the call is replaced by the exception from
 * T2MExceptionFactory.createInstance. Any other XmlRpcException from execute passes through
 * unchanged. Struct results are wrapped through the Object constructors of the typed classes,
 * scalar results are cast, and the void methods discard the result.
 */
package biz.belralia.talk2m.client.xmlrpc.Connections.impl;

import biz.belralia.talk2m.client.xmlrpc.Commons.exceptions.T2MExceptionFactory;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.CurrentConnectionInfoList;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.DeviceConnectionInfo;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.DeviceConnectionInfoList;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.ListType;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.ServerClientInfo;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.UserCertificate;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.UserConnectionInfo;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.VpnServerEndPointInfo;
import biz.belralia.talk2m.client.xmlrpc.Connections.Connection;
import biz.belralia.talk2m.client.xmlrpc.XmlRpcClient;
import biz.belralia.talk2m.client.xmlrpc.XmlRpcImpl;

import org.apache.xmlrpc.XmlRpcException;
import org.apache.xmlrpc.common.XmlRpcInvocationException;

public class ConnectionImpl extends XmlRpcImpl implements Connection {

	/**
	 * Prefix for every remote method name, e.g. "Connection" + ".wakeup" gives
	 * "Connection.wakeup".
	 */
	private String remoteClassName = "Connection";
    /**
     * The client goes to XmlRpcImpl, which supplies execute.
     */
    public ConnectionImpl(XmlRpcClient client){
		super(client);
	}

	public DeviceConnectionInfo connectDevice(String accountToken, Integer deviceId)throws XmlRpcException{
		String methodName= remoteClassName+".connectDevice";
		Object[] pArgs = {accountToken,deviceId};
		Object[] pArgsToString = {accountToken,deviceId};
		Object result;
		try{
			result = execute(methodName, pArgs);
		}catch(XmlRpcInvocationException e){
			// createInstance receives the invocation exception, and its result is thrown in its
			// place.
			throw T2MExceptionFactory.createInstance(e);
		}
		// The result goes to DeviceConnectionInfo's Object constructor.
		return new DeviceConnectionInfo(result);
	}

	public void disconnectDevice(String accountToken, Integer deviceId)throws XmlRpcException{
		String methodName= remoteClassName+".disconnectDevice";
		Object[] pArgs = {accountToken,deviceId};
		Object[] pArgsToString = {accountToken,deviceId};
		try{
			// The return value is discarded; the call counts as done when no exception is thrown.
			// The other void methods below follow the same pattern.
			execute(methodName, pArgs);
		}catch(XmlRpcInvocationException e){
			throw T2MExceptionFactory.createInstance(e);
		}
	}

	public void disconnectUser(String accountToken, Integer userId)throws XmlRpcException{
		String methodName= remoteClassName+".disconnectUser";
		Object[] pArgs = {accountToken,userId};
		Object[] pArgsToString = {accountToken,userId};
		try{
			execute(methodName, pArgs);
		}catch(XmlRpcInvocationException e){
			throw T2MExceptionFactory.createInstance(e);
		}
	}

	/**
	 * Sends only the token, with no device or user id.
	 */
	public void closeUserTunnel(String accountToken)throws XmlRpcException{
		String methodName= remoteClassName+".closeUserTunnel";
		Object[] pArgs = {accountToken};
		Object[] pArgsToString = {accountToken};
		try{
			execute(methodName, pArgs);
		}catch(XmlRpcInvocationException e){
			throw T2MExceptionFactory.createInstance(e);
		}
	}

	public void wakeup(String accountToken, Integer deviceId)throws XmlRpcException{
		String methodName= remoteClassName+".wakeup";
		Object[] pArgs = {accountToken,deviceId};
		Object[] pArgsToString = {accountToken,deviceId};
		try{
			execute(methodName, pArgs);
		}catch(XmlRpcInvocationException e){
			throw T2MExceptionFactory.createInstance(e);
		}
	}

	public void offline(String accountToken, Integer deviceId)throws XmlRpcException{
		String methodName= remoteClassName+".offline";
		Object[] pArgs = {accountToken,deviceId};
		Object[] pArgsToString = {accountToken,deviceId};
		try{
			execute(methodName, pArgs);
		}catch(XmlRpcInvocationException e){
			throw T2MExceptionFactory.createInstance(e);
		}
	}

	public DeviceConnectionInfo getDeviceConnectionInfo(String accountToken, Integer deviceId)throws XmlRpcException{
		String methodName= remoteClassName+".getDeviceConnectionInfo";
		Object[] pArgs = {accountToken,deviceId};
		Object[] pArgsToString = {accountToken,deviceId};
		Object result;
		try{
			result = execute(methodName, pArgs);
		}catch(XmlRpcInvocationException e){
			throw T2MExceptionFactory.createInstance(e);
		}
		// Same result handling as connectDevice, with the same remote argument order.
		return new DeviceConnectionInfo(result);
	}

	public DeviceConnectionInfoList getDeviceConnectionInfos(String accountToken, ListType deviceIdList)throws XmlRpcException{
		String methodName= remoteClassName+".getDeviceConnectionInfos";
		// The list is converted with toXmlRpcObj before sending. A null deviceIdList throws
		// NullPointerException here, before any remote call.
		Object[] pArgs = {accountToken,deviceIdList.toXmlRpcObj()};
		Object[] pArgsToString = {accountToken,deviceIdList};
		Object result;
		try{
			result = execute(methodName, pArgs);
		}catch(XmlRpcInvocationException e){
			throw T2MExceptionFactory.createInstance(e);
		}
		return new DeviceConnectionInfoList(result);
	}

	public UserConnectionInfo getUserConnectionInfo(String accountToken, Integer userId)throws XmlRpcException{
		String methodName= remoteClassName+".getUserConnectionInfo";
		Object[] pArgs = {accountToken,userId};
		Object[] pArgsToString = {accountToken,userId};
		Object result;
		try{
			result = execute(methodName, pArgs);
		}catch(XmlRpcInvocationException e){
			throw T2MExceptionFactory.createInstance(e);
		}
		// The result goes to UserConnectionInfo's Object constructor.
		return new UserConnectionInfo(result);
	}

	public String getVpnServer(String accountToken, Integer deviceId)throws XmlRpcException{
		String methodName= remoteClassName+".getVpnServer";
		Object[] pArgs = {accountToken,deviceId};
		Object[] pArgsToString = {accountToken,deviceId};
		Object result;
		try{
			result = execute(methodName, pArgs);
		}catch(XmlRpcInvocationException e){
			throw T2MExceptionFactory.createInstance(e);
		}
		// A non-String result throws ClassCastException; a null result is returned as null.
		return (String)result;
	}

	public ServerClientInfo getVpnServerInfo(String accountToken, Integer deviceId)throws XmlRpcException{
		String methodName= remoteClassName+".getVpnServerInfo";
		Object[] pArgs = {accountToken,deviceId};
		Object[] pArgsToString = {accountToken,deviceId};
		Object result;
		try{
			result = execute(methodName, pArgs);
		}catch(XmlRpcInvocationException e){
			throw T2MExceptionFactory.createInstance(e);
		}
		// The struct result is wrapped by ServerClientInfo's Object constructor.
		return new ServerClientInfo(result);
	}

	public UserCertificate getCertificate(String accountToken)throws XmlRpcException{
		String methodName= remoteClassName+".getCertificate";
		Object[] pArgs = {accountToken};
		Object[] pArgsToString = {accountToken};
		Object result;
		try{
			result = execute(methodName, pArgs);
		}catch(XmlRpcInvocationException e){
			throw T2MExceptionFactory.createInstance(e);
		}
		// The result goes to UserCertificate's Object constructor.
		return new UserCertificate(result);
	}

	public CurrentConnectionInfoList getCurrentConnectionUsage(String accountToken)throws XmlRpcException{
		String methodName= remoteClassName+".getCurrentConnectionUsage";
		Object[] pArgs = {accountToken};
		Object[] pArgsToString = {accountToken};
		Object result;
		try{
			result = execute(methodName, pArgs);
		}catch(XmlRpcInvocationException e){
			throw T2MExceptionFactory.createInstance(e);
		}
		// The result goes to CurrentConnectionInfoList's Object constructor.
		return new CurrentConnectionInfoList(result);
	}

	public Integer getRemainingCurrentConnection(String accountToken)throws XmlRpcException{
		String methodName= remoteClassName+".getRemainingCurrentConnection";
		Object[] pArgs = {accountToken};
		Object[] pArgsToString = {accountToken};
		Object result;
		try{
			result = execute(methodName, pArgs);
		}catch(XmlRpcInvocationException e){
			throw T2MExceptionFactory.createInstance(e);
		}
		// A non-Integer result throws ClassCastException; a null result is returned as null.
		return (Integer)result;
	}

	public VpnServerEndPointInfo getVpnServerEndPointInfo(String accountToken, Integer deviceId)throws XmlRpcException{
		String methodName= remoteClassName+".getVpnServerEndPointInfo";
		Object[] pArgs = {accountToken,deviceId};
		Object[] pArgsToString = {accountToken,deviceId};
		Object result;
		try{
			result = execute(methodName, pArgs);
		}catch(XmlRpcInvocationException e){
			throw T2MExceptionFactory.createInstance(e);
		}
		// If the result is not a Map, the returned object keeps its defaults: id 0, empty names
		// and an empty endpoint list.
		return new VpnServerEndPointInfo(result);
	}

}
