/*
 * Implements the account calls as thin XML-RPC proxies over the client passed in. Each method
 * builds the remote name "Account.<method>" and puts its arguments in an Object array in
 * declaration order, converting any parameter object with toXmlRpcObj(). It then hands the name
 * and the array to the inherited execute. A server fault that arrives as XmlRpcInvocationException
 * is replaced by whatever T2MExceptionFactory.createInstance builds from it. The raw result is
 * then cast to Integer or String, wrapped in a typed result class, or discarded by the void
 * methods.
 */
package biz.belralia.talk2m.client.xmlrpc.Accounts.impl;

import biz.belralia.talk2m.client.xmlrpc.Accounts.Account;
import biz.belralia.talk2m.client.xmlrpc.Commons.exceptions.T2MExceptionFactory;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.AccountConsumptionInfo;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.AccountInfo;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.AccountParam;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.AccountPublicInfo;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.AccountRegistrationKeyInfo;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.AccountRegistrationKeyInfoList;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.FreePlusAccountParam;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.LogLinesBlock;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.StringList;
import biz.belralia.talk2m.client.xmlrpc.XmlRpcClient;
import biz.belralia.talk2m.client.xmlrpc.XmlRpcImpl;

import org.apache.xmlrpc.XmlRpcException;
import org.apache.xmlrpc.common.XmlRpcInvocationException;

/**
 * The constructor only forwards the client to XmlRpcImpl, whose execute method each call below
 * relies on; this class adds no field besides the remote class name.
 */
public class AccountImpl extends XmlRpcImpl implements Account {
	
	/**
	 * Prefix for every remote method name in this class, so changing it retargets all calls at
	 * once; "Account" plus ".getInfo" gives "Account.getInfo".
	 */
	private String remoteClassName = "Account";

	public AccountImpl(XmlRpcClient client) {
		super(client);
	}
	
	public Integer checkAvailability(String name) throws XmlRpcException {
	
		String methodName = remoteClassName + ".checkAvailability";
		Object[] pArgs = new Object[] {name};
		Object[] pArgsToString = new Object[] {name};
			Object result;
		try {
			// Only XmlRpcInvocationException is caught and translated; any other exception thrown
			// by execute leaves the method unchanged.
			result = execute(methodName, pArgs);
		} catch (XmlRpcInvocationException e) {
			// The throw means a fault never falls through to the result conversion below, so the
			// return line runs only after a successful call.
			throw T2MExceptionFactory.createInstance(e); 
		}
				
		// A cast, not a conversion: a non-Integer reply raises ClassCastException, while a null
		// reply is returned as null.
		return (Integer)result;
	}

	public Integer createFreePlusAccount(FreePlusAccountParam FreePlusParam) throws XmlRpcException {
	
		String methodName = remoteClassName + ".createFreePlusAccount";
		// toXmlRpcObj() turns the typed parameter into the form sent to execute; a null
		// FreePlusParam fails here with NullPointerException before anything is sent.
		Object[] pArgs = new Object[] {FreePlusParam.toXmlRpcObj()};
		Object[] pArgsToString = new Object[] {FreePlusParam};
			Object result;
		try {
			result = execute(methodName, pArgs);
		} catch (XmlRpcInvocationException e) {
			throw T2MExceptionFactory.createInstance(e); 
		}
				
		return (Integer)result;
	}

	public AccountInfo getInfoByAccount(String token, Integer accountId) throws XmlRpcException {
	
		String methodName = remoteClassName + ".getInfoByAccount";
		// Arguments are positional, so the array order (token, then accountId) has to match the
		// order the remote method expects.
		Object[] pArgs = new Object[] {token, accountId};
		Object[] pArgsToString = new Object[] {token, accountId};
			Object result;
		try {
			result = execute(methodName, pArgs);
		} catch (XmlRpcInvocationException e) {
			throw T2MExceptionFactory.createInstance(e); 
		}
				
		// The raw result is handed to the AccountInfo constructor without being inspected here, so
		// any interpretation of the reply lives in that type.
		return new AccountInfo(result);
	}

	public AccountInfo getInfo(String token) throws XmlRpcException {
	
		String methodName = remoteClassName + ".getInfo";
		Object[] pArgs = new Object[] {token};
		Object[] pArgsToString = new Object[] {token};
			Object result;
		try {
			result = execute(methodName, pArgs);
		} catch (XmlRpcInvocationException e) {
			throw T2MExceptionFactory.createInstance(e); 
		}
				
		return new AccountInfo(result);
	}

	public AccountPublicInfo getPublicInfo(String token) throws XmlRpcException {
	
		String methodName = remoteClassName + ".getPublicInfo";
		Object[] pArgs = new Object[] {token};
		Object[] pArgsToString = new Object[] {token};
			Object result;
		try {
			result = execute(methodName, pArgs);
		} catch (XmlRpcInvocationException e) {
			throw T2MExceptionFactory.createInstance(e); 
		}
				
		return new AccountPublicInfo(result);
	}

	public void updateByAccount(String token, Integer accountId, AccountParam accountParam) throws XmlRpcException {
	
		String methodName = remoteClassName + ".updateByAccount";
		// Only accountParam is converted; token and accountId are sent as they are. A null
		// accountParam throws NullPointerException on this line, before execute runs.
		Object[] pArgs = new Object[] {token, accountId, accountParam.toXmlRpcObj()};
		Object[] pArgsToString = new Object[] {token, accountId, accountParam};
		try {
			// Void call: whatever execute returns is discarded, so the only sign of success is
			// that no exception is thrown.
			execute(methodName, pArgs);
		} catch (XmlRpcInvocationException e) {
			throw T2MExceptionFactory.createInstance(e); 
		}
	}

	public void update(String token, AccountParam accountParam) throws XmlRpcException {
	
		String methodName = remoteClassName + ".update";
		Object[] pArgs = new Object[] {token, accountParam.toXmlRpcObj()};
		Object[] pArgsToString = new Object[] {token, accountParam};
		try {
			execute(methodName, pArgs);
		} catch (XmlRpcInvocationException e) {
			throw T2MExceptionFactory.createInstance(e); 
		}
	}

	public String getLog(String token) throws XmlRpcException {
	
		String methodName = remoteClassName + ".getLog";
		Object[] pArgs = new Object[] {token};
		Object[] pArgsToString = new Object[] {token};
			Object result;
		try {
			result = execute(methodName, pArgs);
		} catch (XmlRpcInvocationException e) {
			throw T2MExceptionFactory.createInstance(e); 
		}
				
		// The log comes back as a single String cast from the raw result; a reply of any other
		// type raises ClassCastException.
		return (String)result;
	}

	public LogLinesBlock getLogLines(String token, StringList categoryList, String fromIndex, Integer count) throws XmlRpcException {
	
		String methodName = remoteClassName + ".getLogLines";
		// categoryList is converted with toXmlRpcObj() and so cannot be null, while fromIndex
		// travels unchanged as a String and count unchanged as an Integer.
		Object[] pArgs = new Object[] {token, categoryList.toXmlRpcObj(), fromIndex, count};
		Object[] pArgsToString = new Object[] {token, categoryList, fromIndex, count};
			Object result;
		try {
			result = execute(methodName, pArgs);
		} catch (XmlRpcInvocationException e) {
			throw T2MExceptionFactory.createInstance(e); 
		}
				
		// The block of log lines is built from the raw result by the LogLinesBlock constructor.
		return new LogLinesBlock(result);
	}

	public AccountRegistrationKeyInfoList getAccountRegistrationKeys(String token) throws XmlRpcException {
	
		String methodName = remoteClassName + ".getAccountRegistrationKeys";
		Object[] pArgs = new Object[] {token};
		Object[] pArgsToString = new Object[] {token};
			Object result;
		try {
			result = execute(methodName, pArgs);
		} catch (XmlRpcInvocationException e) {
			throw T2MExceptionFactory.createInstance(e); 
		}
				
		return new AccountRegistrationKeyInfoList(result);
	}

	public void revokeAccountRegistrationKey(String token, String key) throws XmlRpcException {
	
		String methodName = remoteClassName + ".revokeAccountRegistrationKey";
		// The key is identified only by its String value alongside the token.
		Object[] pArgs = new Object[] {token, key};
		Object[] pArgsToString = new Object[] {token, key};
		try {
			execute(methodName, pArgs);
		} catch (XmlRpcInvocationException e) {
			throw T2MExceptionFactory.createInstance(e); 
		}
	}

	public AccountRegistrationKeyInfo generateAccountRegistrationKey(String token) throws XmlRpcException {
	
		String methodName = remoteClassName + ".generateAccountRegistrationKey";
		Object[] pArgs = new Object[] {token};
		Object[] pArgsToString = new Object[] {token};
			Object result;
		try {
			result = execute(methodName, pArgs);
		} catch (XmlRpcInvocationException e) {
			throw T2MExceptionFactory.createInstance(e); 
		}
				
		// The newly generated key is returned as an AccountRegistrationKeyInfo built from the raw
		// reply.
		return new AccountRegistrationKeyInfo(result);
	}

	public void uploadM2webSkin(String token, String zip) throws XmlRpcException {
	
		String methodName = remoteClassName + ".uploadM2webSkin";
		// The skin archive travels as a plain String argument; this method does no encoding or
		// checking of its content.
		Object[] pArgs = new Object[] {token, zip};
		Object[] pArgsToString = new Object[] {token, zip};
		try {
			execute(methodName, pArgs);
		} catch (XmlRpcInvocationException e) {
			throw T2MExceptionFactory.createInstance(e); 
		}
	}

	public String downloadM2WebSkin(String token, Boolean preview) throws XmlRpcException {
	
		String methodName = remoteClassName + ".downloadM2WebSkin";
		// preview is sent as a Boolean next to the token; deleteM2WebSkin and generateSkinIframe
		// pass it the same way, selecting which skin the call applies to.
		Object[] pArgs = new Object[] {token, preview};
		Object[] pArgsToString = new Object[] {token, preview};
			Object result;
		try {
			result = execute(methodName, pArgs);
		} catch (XmlRpcInvocationException e) {
			throw T2MExceptionFactory.createInstance(e); 
		}
				
		return (String)result;
	}

	public void deleteM2WebSkin(String token, Boolean preview) throws XmlRpcException {
	
		String methodName = remoteClassName + ".deleteM2WebSkin";
		Object[] pArgs = new Object[] {token, preview};
		Object[] pArgsToString = new Object[] {token, preview};
		try {
			execute(methodName, pArgs);
		} catch (XmlRpcInvocationException e) {
			throw T2MExceptionFactory.createInstance(e); 
		}
	}

	public void publishM2WebSkin(String token) throws XmlRpcException {
	
		String methodName = remoteClassName + ".publishM2WebSkin";
		// Publishing and rolling back take only the token, unlike download and delete, which also
		// take the preview flag.
		Object[] pArgs = new Object[] {token};
		Object[] pArgsToString = new Object[] {token};
		try {
			execute(methodName, pArgs);
		} catch (XmlRpcInvocationException e) {
			throw T2MExceptionFactory.createInstance(e); 
		}
	}

	public void rollbackM2WebSkin(String token) throws XmlRpcException {
	
		String methodName = remoteClassName + ".rollbackM2WebSkin";
		Object[] pArgs = new Object[] {token};
		Object[] pArgsToString = new Object[] {token};
		try {
			execute(methodName, pArgs);
		} catch (XmlRpcInvocationException e) {
			throw T2MExceptionFactory.createInstance(e); 
		}
	}

	public String generateSkinIframe(String token, Boolean preview) throws XmlRpcException {
	
		String methodName = remoteClassName + ".generateSkinIframe";
		Object[] pArgs = new Object[] {token, preview};
		Object[] pArgsToString = new Object[] {token, preview};
			Object result;
		try {
			result = execute(methodName, pArgs);
		} catch (XmlRpcInvocationException e) {
			throw T2MExceptionFactory.createInstance(e); 
		}
				
		// The iframe content is returned as the String cast from the raw reply.
		return (String)result;
	}

	public AccountConsumptionInfo getCurrentConsumption(String token) throws XmlRpcException {
	
		String methodName = remoteClassName + ".getCurrentConsumption";
		Object[] pArgs = new Object[] {token};
		Object[] pArgsToString = new Object[] {token};
			Object result;
		try {
			result = execute(methodName, pArgs);
		} catch (XmlRpcInvocationException e) {
			throw T2MExceptionFactory.createInstance(e); 
		}
				
		// Current consumption data is wrapped in an AccountConsumptionInfo built from the raw
		// result.
		return new AccountConsumptionInfo(result);
	}
}
