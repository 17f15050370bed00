/*
 * Exposes the remote FinancialTransaction service as typed Java calls over the shared XML-RPC
 * client. Every method follows the same path. It builds the remote name by prefixing
 * remoteClassName, packs the arguments in positional order into an Object array and logs an entry
 * line at debug level. It then runs the request, logs the elapsed time, and casts or wraps the raw
 * reply. Server-side invocation failures are turned into this library's own exceptions by
 * T2MExceptionFactory. The class keeps only the client reference and the name prefix, and no
 * method changes either of them.
 */
package biz.belralia.talk2m.client.xmlrpc.Accounts.impl;

import biz.belralia.talk2m.client.xmlrpc.Accounts.FinancialTransaction;
import biz.belralia.talk2m.client.xmlrpc.Commons.exceptions.T2MExceptionFactory;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.ListType;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.TransactionInfo;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.TransactionInfoList;
import biz.belralia.talk2m.client.xmlrpc.LoggingUtils;
import biz.belralia.talk2m.client.xmlrpc.XmlRpcClient;

import org.apache.log4j.Logger;
import org.apache.xmlrpc.XmlRpcException;
import org.apache.xmlrpc.common.XmlRpcInvocationException;

public class FinancialTransactionImpl implements FinancialTransaction {

	/**
	 * Joined with a dot to each method name, so getRemainingCredit calls
	 * "FinancialTransaction.getRemainingCredit" on the server; changing this value renames every
	 * remote call in the class at once.
	 */
	private String remoteClassName = "FinancialTransaction";

	/**
	 * Shared transport; getClient() is asked for the underlying executor on every call rather than
	 * cached here, so whatever it returns at call time is used.
	 */
	private XmlRpcClient client;

	private static final Logger logger = Logger.getLogger(FinancialTransactionImpl.class);

	/**
	 * Stored without a check; a null client only surfaces as a NullPointerException on the first
	 * remote call.
	 */
	public FinancialTransactionImpl(XmlRpcClient client) {
		this.client = client;
	}


	/**
	 * Sends only the session token and hands back the server's reply as a Double, without
	 * conversion or rounding.
	 */
	public Double getRemainingCredit(String token)
			throws XmlRpcException {

		String methodName = remoteClassName + ".getRemainingCredit";

		Object[] pArgs = new Object[1];
		// Arguments are positional on the wire, so the token must stay at index 0.
		pArgs[0] = (String) token;
		//this array is to avoid printing the values with the character @ at the begging before the actual value, eg. @115865
		Object[] pArgsToString= new Object[1];
		pArgsToString[0] = (String) token;

		Object result;
 		// The timer starts before the entry log line, so when debug is on the reported duration
 		// also covers formatting that line.
 		long startTime = System.nanoTime();
		// The isDebugEnabled guard keeps the argument string from being built at all when debug
		// logging is off.
		if (logger.isDebugEnabled()) logger.debug("xmlRpc --> "+methodName+"["+ LoggingUtils.argsToString(pArgsToString, methodName)+"]");
		try
		{
			// Blocks until the server answers; the reply arrives as a plain Object whose concrete
			// type depends on the remote method.
			result = client.getClient().execute(methodName, pArgs);
		}
		catch (XmlRpcInvocationException e)
		{
			// Nanoseconds divided by 1,000,000 truncate to whole milliseconds, so 2,999,999 ns is
			// logged as 2 ms.
			if (logger.isDebugEnabled()) logger.debug("xmlRpc <-- "+methodName+" [" + ((System.nanoTime()-startTime)/1000000) + "] ms");
			// Only invocation errors reported by the server reach this catch. The exit line above
			// is logged first, so failed calls are timed too. Any other XmlRpcException from
			// execute propagates unchanged and skips both log line and factory.
			throw T2MExceptionFactory.createInstance(e);
		}
		if (logger.isDebugEnabled()) logger.debug("xmlRpc <-- "+methodName+" [" + ((System.nanoTime()-startTime)/1000000) + "] ms");

		// The cast throws ClassCastException if the server replies with anything other than a
		// Double; a null reply is returned as null.
		return (Double) result;

	}

	/**
	 * Same one-argument shape as getRemainingCredit; only the remote name and the String cast on
	 * the reply differ.
	 */
	public String getCurrency(String token) throws XmlRpcException {

		String methodName = remoteClassName + ".getCurrency";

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
		return (String) result;

	}

	/**
	 * The raw reply is handed to ListType's constructor, so any reshaping or failure on a
	 * malformed reply happens there, not in this method.
	 */
	@SuppressWarnings("unchecked")
	public ListType getList(String token)
			throws XmlRpcException {

		String methodName = remoteClassName + ".getList";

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

		return new ListType(result);

	}

	/**
	 * Sends the token and a single transaction id and wraps the reply in a TransactionInfo, whose
	 * constructor does the parsing.
	 */
	@SuppressWarnings("unchecked")
	public TransactionInfo getInfo(String token, Integer transactionId)
			throws XmlRpcException {

		String methodName = remoteClassName + ".getInfo";

		Object[] pArgs = new Object[2];
		pArgs[0] = (String) token;
		// The id goes at index 1; a null Integer is placed in the array as is and sent to the
		// transport unchanged.
		pArgs[1] = (Integer) transactionId;

		//this array is to avoid printing the values with the character @ at the begging before the actual value, eg. @115865
		Object[] pArgsToString= new Object[2];
		pArgsToString[0] = (String) token;
		pArgsToString[1] = (Integer) transactionId;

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

		return new TransactionInfo(result);

	}

	/**
	 * Fetches several transactions in one request by sending the id list in converted form and
	 * wrapping the reply in a TransactionInfoList.
	 */
	@SuppressWarnings("unchecked")
	public TransactionInfoList getInfos(String token, ListType transactionIdList)
			throws XmlRpcException {

		String methodName = remoteClassName + ".getInfos";

		Object[] pArgs = new Object[2];
		pArgs[0] = (String) token;
		// toXmlRpcObj turns the wrapper into the value the transport sends; a null
		// transactionIdList throws NullPointerException here, before anything is logged or sent.
		pArgs[1] = transactionIdList.toXmlRpcObj();

		//this array is to avoid printing the values with the character @ at the begging before the actual value, eg. @115865
		Object[] pArgsToString= new Object[2];
		pArgsToString[0] = (String) token;
		// The log copy keeps the ListType object itself rather than its converted form, so
		// LoggingUtils formats the wrapper.
		pArgsToString[1] = (ListType) transactionIdList;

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

		return new TransactionInfoList(result);

	}

	/**
	 * getDoc, getXmlDoc and getCsvDoc send identical arguments (token, transaction id). They
	 * differ only in the remote method name, and each returns the server's reply cast to String.
	 */
	public String getDoc(String token, Integer transactionId)
			throws XmlRpcException {

		String methodName = remoteClassName + ".getDoc";

		Object[] pArgs = new Object[2];
		pArgs[0] = (String) token;
		pArgs[1] = (Integer) transactionId;
		//this array is to avoid printing the values with the character @ at the begging before the actual value, eg. @115865
		Object[] pArgsToString= new Object[2];
		pArgsToString[0] = (String) token;
		pArgsToString[1] = (Integer) transactionId;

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
		return (String) result;

	}

	/**
	 * Same argument layout as getDoc; only the remote name differs.
	 */
	public String getXmlDoc(String token, Integer transactionId)
			throws XmlRpcException {

		String methodName = remoteClassName + ".getXmlDoc";

		Object[] pArgs = new Object[2];
		pArgs[0] = (String) token;
		pArgs[1] = (Integer) transactionId;
		//this array is to avoid printing the values with the character @ at the begging before the actual value, eg. @115865
		Object[] pArgsToString= new Object[2];
		pArgsToString[0] = (String) token;
		pArgsToString[1] = (Integer) transactionId;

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
		return (String) result;

	}

	/**
	 * Same argument layout as getDoc; only the remote name differs.
	 */
	public String getCsvDoc(String token, Integer transactionId)
			throws XmlRpcException {

		String methodName = remoteClassName + ".getCsvDoc";

		Object[] pArgs = new Object[2];
		pArgs[0] = (String) token;
		pArgs[1] = (Integer) transactionId;
		//this array is to avoid printing the values with the character @ at the begging before the actual value, eg. @115865
		Object[] pArgsToString= new Object[2];
		pArgsToString[0] = (String) token;
		pArgsToString[1] = (Integer) transactionId;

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
		return (String) result;

	}

	/**
	 * One-argument call like getRemainingCredit; the reply must be a Double or the cast fails.
	 */
	public Double getCurrentMonthConsumption(String token)
			throws XmlRpcException {

		String methodName = remoteClassName + ".getCurrentMonthConsumption";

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
		return (Double) result;

	}

	/**
	 * One-argument call whose reply is returned as a String, with null passed through.
	 */
	public String getCurrentMonthInfo(String token)
			throws XmlRpcException {

		String methodName = remoteClassName + ".getCurrentMonthInfo";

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
		return (String) result;

	}


}
