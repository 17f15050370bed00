/*
 * Lets callers list, write and remove hosts on the remote M2U service through the shared XML-RPC
 * client. Each method builds "M2U." plus its own name and packs token-first positional arguments.
 * It logs entry and elapsed time at debug level, runs the request, and rethrows server invocation
 * errors through T2MExceptionFactory. Only the listing call reads the reply. The write calls
 * discard it, so for them success means returning without an exception.
 */
package biz.belralia.talk2m.client.xmlrpc.Accounts.impl;

import biz.belralia.talk2m.client.xmlrpc.Accounts.M2U;
import biz.belralia.talk2m.client.xmlrpc.Commons.exceptions.T2MExceptionFactory;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.M2uHostParam;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.M2uhostInfoList;
import biz.belralia.talk2m.client.xmlrpc.LoggingUtils;
import biz.belralia.talk2m.client.xmlrpc.XmlRpcClient;

import org.apache.log4j.Logger;
import org.apache.xmlrpc.XmlRpcException;
import org.apache.xmlrpc.common.XmlRpcInvocationException;

public class M2UImpl implements M2U {

	/**
	 * Prefix for every remote name, e.g. "M2U.delHost".
	 */
	private String remoteClassName = "M2U";

	private XmlRpcClient client;

	private static final Logger logger = Logger.getLogger(M2UImpl.class);

	public M2UImpl(XmlRpcClient client) {
		this.client = client;
	}


	/**
	 * The raw reply goes straight to M2uhostInfoList's constructor, which does all parsing of the
	 * host entries.
	 */
	@SuppressWarnings("unchecked")
	public M2uhostInfoList getHostList(String token) throws XmlRpcException {

		String methodName = remoteClassName + ".getHostList";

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
		return new M2uhostInfoList(result);

	}

	@SuppressWarnings("unchecked")
	public void addHost(String token, M2uHostParam m2uHostParam) throws XmlRpcException {

		String methodName = remoteClassName + ".addHost";

		Object[] pArgs = new Object[2];
		pArgs[0] = (String) token;
		// The parameter object is converted to its wire form here; a null m2uHostParam throws
		// NullPointerException before anything is logged or sent.
		pArgs[1] = m2uHostParam.toXmlRpcObj();

		//this array is to avoid printing the values with the character @ at the begging before the actual value, eg. @115865
		Object[] pArgsToString= new Object[2];
		pArgsToString[0] = (String) token;
		// The log copy holds the parameter object itself, so the debug line shows the wrapper
		// rather than its converted form.
		pArgsToString[1] = (M2uHostParam) m2uHostParam;

		long startTime = System.nanoTime();
		if (logger.isDebugEnabled()) logger.debug("xmlRpc --> "+methodName+"["+ LoggingUtils.argsToString(pArgsToString, methodName)+"]");
		try
		{
			// The reply, if any, is ignored; callers learn of failure only through the exceptions
			// below.
			client.getClient().execute(methodName, pArgs);
		}
		catch (XmlRpcInvocationException e)
		{
			if (logger.isDebugEnabled()) logger.debug("xmlRpc <-- "+methodName+" [" + ((System.nanoTime()-startTime)/1000000) + "] ms");
			// The exit line is logged before rethrowing, so failed calls are timed as well.
			throw T2MExceptionFactory.createInstance(e);
		}
		if (logger.isDebugEnabled()) logger.debug("xmlRpc <-- "+methodName+" [" + ((System.nanoTime()-startTime)/1000000) + "] ms");

	}

	/**
	 * Sends exactly the same argument shape as addHost; only the remote method name differs.
	 */
	@SuppressWarnings("unchecked")
	public void update(String token, M2uHostParam m2uHostParam) throws XmlRpcException {

		String methodName = remoteClassName + ".update";

		Object[] pArgs = new Object[2];
		pArgs[0] = (String) token;
		pArgs[1] = m2uHostParam.toXmlRpcObj();

		//this array is to avoid printing the values with the character @ at the begging before the actual value, eg. @115865
		Object[] pArgsToString= new Object[2];
		pArgsToString[0] = (String) token;
		pArgsToString[1] = (M2uHostParam) m2uHostParam;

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
	 * Sends the host id as an Integer at index 1 and reads nothing back from the server.
	 */
	public void delHost(String token, Integer id) throws XmlRpcException {

		String methodName = remoteClassName + ".delHost";

		Object[] pArgs = new Object[2];
		pArgs[0] = (String) token;
		// A null id is placed in the array unchanged and passed to the transport.
		pArgs[1] = (Integer) id;

		//this array is to avoid printing the values with the character @ at the begging before the actual value, eg. @115865
		Object[] pArgsToString= new Object[2];
		pArgsToString[0] = (String) token;
		pArgsToString[1] = (Integer) id;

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


}
