/*
 * Implements the application-token calls as XML-RPC proxies over the shared client, in the same
 * pattern as AccountImpl. Each method builds "ApplicationTokenService.<method>", sends its
 * arguments positionally through the inherited execute, and translates XmlRpcInvocationException
 * through T2MExceptionFactory. The listing result is wrapped in ApplicationTokensList, create and
 * renew cast their result to String, and update and revoke discard theirs.
 */
package biz.belralia.talk2m.client.xmlrpc.Accounts.impl;

import biz.belralia.talk2m.client.xmlrpc.Accounts.ApplicationTokenService;
import biz.belralia.talk2m.client.xmlrpc.Commons.exceptions.T2MExceptionFactory;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.ApplicationTokensList;
import biz.belralia.talk2m.client.xmlrpc.XmlRpcClient;
import biz.belralia.talk2m.client.xmlrpc.XmlRpcImpl;

import org.apache.xmlrpc.XmlRpcException;
import org.apache.xmlrpc.common.XmlRpcInvocationException;

public class ApplicationTokenServiceImpl extends XmlRpcImpl implements ApplicationTokenService {
	
	/**
	 * Prefix joined with a dot to each method name, for example
	 * "ApplicationTokenService.renewApplicationToken".
	 */
	private String remoteClassName = "ApplicationTokenService";

	public ApplicationTokenServiceImpl(XmlRpcClient client) {
		super(client);
	}
	
	public ApplicationTokensList getApplicationTokens(String token) throws XmlRpcException {
	
		String methodName = remoteClassName + ".getApplicationTokens";
		Object[] pArgs = new Object[] {token};
		Object[] pArgsToString = new Object[] {token};
			Object result;
		try {
			result = execute(methodName, pArgs);
		} catch (XmlRpcInvocationException e) {
			throw T2MExceptionFactory.createInstance(e); 
		}
				
		return new ApplicationTokensList(result);
	}

	public String createApplicationToken(String token, String applicationTokenName, Integer devicesPool, Integer api, Integer operationPermitted) throws XmlRpcException {
	
		String methodName = remoteClassName + ".createApplicationToken";
		// All five arguments go through unconverted, so null Integer values are handed to execute
		// exactly as given.
		Object[] pArgs = new Object[] {token, applicationTokenName, devicesPool, api, operationPermitted};
		Object[] pArgsToString = new Object[] {token, applicationTokenName, devicesPool, api, operationPermitted};
			Object result;
		try {
			result = execute(methodName, pArgs);
		} catch (XmlRpcInvocationException e) {
			throw T2MExceptionFactory.createInstance(e); 
		}
				
		// The reply is cast directly to String; a reply of another type raises ClassCastException,
		// and a null reply is returned as null.
		return (String)result;
	}

	public void updateApplicationToken(String token, String applicationTokenName, String newApplicationTokenName, Integer devicesPool, Integer api, Integer operationPermitted) throws XmlRpcException {
	
		String methodName = remoteClassName + ".updateApplicationToken";
		// Order matters because the call is positional: current name, then new name, then
		// devicesPool, api and operationPermitted.
		Object[] pArgs = new Object[] {token, applicationTokenName, newApplicationTokenName, devicesPool, api, operationPermitted};
		Object[] pArgsToString = new Object[] {token, applicationTokenName, newApplicationTokenName, devicesPool, api, operationPermitted};
		try {
			// Void call: the result of execute is discarded, so success shows only as the absence
			// of an exception.
			execute(methodName, pArgs);
		} catch (XmlRpcInvocationException e) {
			throw T2MExceptionFactory.createInstance(e); 
		}
	}

	public void revokeApplicationToken(String token, String applicationTokenName) throws XmlRpcException {
	
		String methodName = remoteClassName + ".revokeApplicationToken";
		Object[] pArgs = new Object[] {token, applicationTokenName};
		Object[] pArgsToString = new Object[] {token, applicationTokenName};
		try {
			execute(methodName, pArgs);
		} catch (XmlRpcInvocationException e) {
			throw T2MExceptionFactory.createInstance(e); 
		}
	}

	public String renewApplicationToken(String token, String applicationTokenName) throws XmlRpcException {
	
		String methodName = remoteClassName + ".renewApplicationToken";
		Object[] pArgs = new Object[] {token, applicationTokenName};
		Object[] pArgsToString = new Object[] {token, applicationTokenName};
			Object result;
		try {
			result = execute(methodName, pArgs);
		} catch (XmlRpcInvocationException e) {
			throw T2MExceptionFactory.createInstance(e); 
		}
				
		// Same cast as in createApplicationToken: the caller gets whatever String the server
		// returns for the renewed token.
		return (String)result;
	}
}
