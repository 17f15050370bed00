/*
 * Calls the remote Security service through the shared XML-RPC client to read password policies,
 * update an account's policy and change a user's password. Each method builds "Security." plus its
 * name and packs arguments in positional order. It logs entry and elapsed time at debug level,
 * runs the request, and rethrows server invocation errors through T2MExceptionFactory. The
 * default-policy lookups send no arguments, and the per-account calls lead with a session token.
 * changePassword instead sends the username and current password. Policy replies are wrapped in
 * PasswordPolicyInfo; write calls discard the reply.
 */
package biz.belralia.talk2m.client.xmlrpc.Accounts.impl;

import biz.belralia.talk2m.client.xmlrpc.Accounts.Security;
import biz.belralia.talk2m.client.xmlrpc.Commons.exceptions.T2MExceptionFactory;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.PasswordPolicyInfo;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.PasswordPolicyParam;
import biz.belralia.talk2m.client.xmlrpc.LoggingUtils;
import biz.belralia.talk2m.client.xmlrpc.XmlRpcClient;

import org.apache.log4j.Logger;
import org.apache.xmlrpc.XmlRpcException;
import org.apache.xmlrpc.common.XmlRpcInvocationException;

public class SecurityImpl implements Security {

	/**
	 * Prefix for every remote name, e.g. "Security.getPasswordPolicy".
	 */
	private String remoteClassName = "Security";

	private XmlRpcClient client;

	private static final Logger logger = Logger.getLogger(SecurityImpl.class);

	public SecurityImpl(XmlRpcClient client) {
		this.client = client;
	}


	/**
	 * Reads the server's default policy without any session token; PasswordPolicyInfo's
	 * constructor parses the reply.
	 */
	@SuppressWarnings("unchecked")
	public PasswordPolicyInfo getDefaultPasswordPolicy() throws XmlRpcException {

		String methodName = remoteClassName + ".getDefaultPasswordPolicy";

		// A zero-length array means the remote call carries no parameters at all; the log copy
		// below is empty to match.
		Object[] pArgs = new Object[0];

		//this array is to avoid printing the values with the character @ at the begging before the actual value, eg. @115865
		Object[] pArgsToString= new Object[0];

		Object result;
		long startTime = System.nanoTime();
		if (logger.isDebugEnabled()) logger.debug("xmlRpc --> "+methodName+"["+ LoggingUtils.argsToString(pArgsToString, methodName)+"]");
		try
		{
			result = client.getClient().execute(methodName, pArgs);
		}
		catch (XmlRpcInvocationException e)
		{
			if (logger.isDebugEnabled()) logger.debug("xmlRpc <-- "+methodName+" [" + ((System.nanoTime()-startTime)/1000000) + "] ms");
			throw T2MExceptionFactory.createInstance(e);
		}
		if (logger.isDebugEnabled()) logger.debug("xmlRpc <-- "+methodName+" [" + ((System.nanoTime()-startTime)/1000000) + "] ms");
		return new PasswordPolicyInfo(result);

	}

	/**
	 * Identical to getDefaultPasswordPolicy apart from the remote method name.
	 */
	@SuppressWarnings("unchecked")
	public PasswordPolicyInfo getDefaultWeakPasswordPolicy()
			throws XmlRpcException {

		String methodName = remoteClassName + ".getDefaultWeakPasswordPolicy";

		Object[] pArgs = new Object[0];

		//this array is to avoid printing the values with the character @ at the begging before the actual value, eg. @115865
		Object[] pArgsToString= new Object[0];

		Object result;
		long startTime = System.nanoTime();
		if (logger.isDebugEnabled()) logger.debug("xmlRpc --> "+methodName+"["+ LoggingUtils.argsToString(pArgsToString, methodName)+"]");
		try
		{
			result = client.getClient().execute(methodName, pArgs);
		}
		catch (XmlRpcInvocationException e)
		{
			if (logger.isDebugEnabled()) logger.debug("xmlRpc <-- "+methodName+" [" + ((System.nanoTime()-startTime)/1000000) + "] ms");
			throw T2MExceptionFactory.createInstance(e);
		}
		if (logger.isDebugEnabled()) logger.debug("xmlRpc <-- "+methodName+" [" + ((System.nanoTime()-startTime)/1000000) + "] ms");
		return new PasswordPolicyInfo(result);

	}

	/**
	 * Identical to getDefaultPasswordPolicy apart from the remote method name.
	 */
	@SuppressWarnings("unchecked")
	public PasswordPolicyInfo getDefaultStrongPasswordPolicy()
			throws XmlRpcException {

		String methodName = remoteClassName + ".getDefaultStrongPasswordPolicy";

		Object[] pArgs = new Object[0];

		//this array is to avoid printing the values with the character @ at the begging before the actual value, eg. @115865
		Object[] pArgsToString= new Object[0];

		Object result;
		long startTime = System.nanoTime();
		if (logger.isDebugEnabled()) logger.debug("xmlRpc --> "+methodName+"["+ LoggingUtils.argsToString(pArgsToString, methodName)+"]");
		try
		{
			result = client.getClient().execute(methodName, pArgs);
		}
		catch (XmlRpcInvocationException e)
		{
			if (logger.isDebugEnabled()) logger.debug("xmlRpc <-- "+methodName+" [" + ((System.nanoTime()-startTime)/1000000) + "] ms");
			throw T2MExceptionFactory.createInstance(e);
		}
		if (logger.isDebugEnabled()) logger.debug("xmlRpc <-- "+methodName+" [" + ((System.nanoTime()-startTime)/1000000) + "] ms");
		return new PasswordPolicyInfo(result);

	}

	/**
	 * Unlike the default lookups, this one is keyed by the session token, which must sit at index
	 * 0.
	 */
	@SuppressWarnings("unchecked")
	public PasswordPolicyInfo getPasswordPolicy(String token)
			throws XmlRpcException {

		String methodName = remoteClassName + ".getPasswordPolicy";

		Object[] pArgs = new Object[1];
		pArgs[0] = (String) token;

		//this array is to avoid printing the values with the character @ at the begging before the actual value, eg. @115865
		Object[] pArgsToString= new Object[1];
		pArgsToString[0] = (String) token;

		Object result;
		long startTime = System.nanoTime();
		if (logger.isDebugEnabled()) logger.debug("xmlRpc --> "+methodName+"["+ LoggingUtils.argsToString(pArgsToString, methodName)+"]");
		try
		{
			result = client.getClient().execute(methodName, pArgs);
		}
		catch (XmlRpcInvocationException e)
		{
			if (logger.isDebugEnabled()) logger.debug("xmlRpc <-- "+methodName+" [" + ((System.nanoTime()-startTime)/1000000) + "] ms");
			throw T2MExceptionFactory.createInstance(e);
		}
		if (logger.isDebugEnabled()) logger.debug("xmlRpc <-- "+methodName+" [" + ((System.nanoTime()-startTime)/1000000) + "] ms");
		return new PasswordPolicyInfo(result);

	}

	/**
	 * Writes a policy for the session's account; the reply is not read, so success is signalled
	 * only by returning without an exception.
	 */
	@SuppressWarnings("unchecked")
	public void updatePasswordPolicy(String token, PasswordPolicyParam passwordPolicy)
			throws XmlRpcException {

		String methodName = remoteClassName + ".updatePasswordPolicy";

		Object[] pArgs = new Object[2];
		pArgs[0] = (String) token;
		// A null passwordPolicy throws NullPointerException here, before anything is logged or
		// sent.
		pArgs[1] = passwordPolicy.toXmlRpcObj();

		//this array is to avoid printing the values with the character @ at the begging before the actual value, eg. @115865
		Object[] pArgsToString= new Object[2];
		pArgsToString[0] = (String) token;
		// The log copy holds the parameter object, not its converted wire form.
		pArgsToString[1] = (PasswordPolicyParam) passwordPolicy;

		long startTime = System.nanoTime();
		if (logger.isDebugEnabled()) logger.debug("xmlRpc --> "+methodName+"["+ LoggingUtils.argsToString(pArgsToString, methodName)+"]");
		try
		{
			client.getClient().execute(methodName, pArgs);
		}
		catch (XmlRpcInvocationException e)
		{
			if (logger.isDebugEnabled()) logger.debug("xmlRpc <-- "+methodName+" [" + ((System.nanoTime()-startTime)/1000000) + "] ms");
			throw T2MExceptionFactory.createInstance(e);
		}
		if (logger.isDebugEnabled()) logger.debug("xmlRpc <-- "+methodName+" [" + ((System.nanoTime()-startTime)/1000000) + "] ms");

	}

	/**
	 * Authenticates with username and current password rather than a token. The four strings are
	 * positional, so their order here must match the remote signature.
	 */
	public void changePassword(String username, String password, String accountName, String newPassword)
			throws XmlRpcException {

		String methodName = remoteClassName + ".changePassword";

		Object[] pArgs = new Object[4];
		pArgs[0] = (String) username;
		pArgs[1] = (String) password;
		pArgs[2] = (String) accountName;
		pArgs[3] = (String) newPassword;

		//this array is to avoid printing the values with the character @ at the begging before the actual value, eg. @115865
		Object[] pArgsToString= new Object[4];
		pArgsToString[0] = (String) username;
		// The log copy gets a fixed literal in place of the current password, so the real value
		// goes only into pArgs and never reaches the debug log.
		pArgsToString[1] = "OBFUSCATED";
		pArgsToString[2] = (String) accountName;
		// Same for the new password. If argument positions in pArgs change, these replacements
		// must move with them or a password would be written to the log.
		pArgsToString[3] = "OBFUSCATED";

		long startTime = System.nanoTime();
		if (logger.isDebugEnabled()) logger.debug("xmlRpc --> "+methodName+"["+ LoggingUtils.argsToString(pArgsToString, methodName)+"]");
		try
		{
			// Only this call sees the real password values; its reply is discarded.
			client.getClient().execute(methodName, pArgs);
		}
		catch (XmlRpcInvocationException e)
		{
			if (logger.isDebugEnabled()) logger.debug("xmlRpc <-- "+methodName+" [" + ((System.nanoTime()-startTime)/1000000) + "] ms");
			// Server errors, such as a rejected password change, come back as the library's own
			// exception type, after the timing line is logged.
			throw T2MExceptionFactory.createInstance(e);
		}
		if (logger.isDebugEnabled()) logger.debug("xmlRpc <-- "+methodName+" [" + ((System.nanoTime()-startTime)/1000000) + "] ms");

	}

}
