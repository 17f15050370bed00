/*
 * Wraps the remote Ipsec methods of an XML-RPC service so that callers can pass typed Java
 * arguments and get typed results back. Each public method builds a qualified method name, sends
 * the arguments through the shared XmlRpcClient and times the call in debug logs. It converts
 * server faults into exceptions from T2MExceptionFactory. The only state is the client passed in
 * at construction, so every call goes through that one connection and no call depends on another
 * having run first.
 */
package biz.belralia.talk2m.client.xmlrpc.Connections.impl;

import biz.belralia.talk2m.client.xmlrpc.Commons.exceptions.T2MExceptionFactory;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.IpsecConnectionInfo;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.IpsecConnectionInfoList;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.ListType;
import biz.belralia.talk2m.client.xmlrpc.Connections.Ipsec;
import biz.belralia.talk2m.client.xmlrpc.LoggingUtils;
import biz.belralia.talk2m.client.xmlrpc.XmlRpcClient;

import org.apache.log4j.Logger;
import org.apache.xmlrpc.XmlRpcException;
import org.apache.xmlrpc.common.XmlRpcInvocationException;

/**
 * Methods that return data wrap the raw XML-RPC result in a typed object; void methods ignore any
 * result.
 */
public class IpsecImpl implements Ipsec{
	/**
	 * Prefix for every remote method name, so getList is sent as "Ipsec.getList".
	 */
	private String remoteClassName = "Ipsec";
	/**
	 * Supplied by the constructor and used by every call here, which makes this object only as
	 * usable as the client it was given.
	 */
	private XmlRpcClient client;
	private static final Logger logger = Logger.getLogger(IpsecImpl.class);
	public IpsecImpl(XmlRpcClient client) {
		this.client = client;
	}
	 /**
	 * Gets the list of Ipsec tunnel connection identifiers allowed on the user account.

	 */
		
	public ListType getList(String token) throws XmlRpcException{
		// The server picks the handler from this dotted name, so changing the prefix or suffix
		// sends the call to a different remote method.
		String methodName = remoteClassName + ".getList";
		Object[] pArgs = new Object[]{token}; 
		// A separate array kept only for the debug log, so the log shows the arguments as the
		// caller passed them.
		Object[] pArgsToString = new Object[]{token};
		// Nanosecond start mark for the elapsed time logged after the call, which is divided by
		// 1,000,000 with integer division, so 2,499,999 ns is logged as 2 ms.
		long startTime = System.nanoTime();
		if (logger.isDebugEnabled())
		{
			logger.debug("xmlRpc --> "+methodName+"["+LoggingUtils.argsToString(pArgsToString, methodName)+"]");
		}
		Object result = null;
		try
		{
			
			// Blocks until the server answers, and the raw response is kept as an untyped Object
			// for the wrapper below.
			result = (Object) client.getClient().execute(methodName, pArgs); 
		}
		catch(XmlRpcInvocationException ex)
		{
			// The return-time log is also written on the fault path, so every "-->" line in the
			// debug log has a matching "<--" line.
			if (logger.isDebugEnabled())
			{
				logger.debug("xmlRpc <-- "+methodName+" ["+(System.nanoTime()-startTime)/1000000+"] ms");
			}
			// Only invocation faults reported by the server are converted here; other
			// XmlRpcException subtypes pass up unchanged and skip the return log.
			throw T2MExceptionFactory.createInstance(ex);
		}
	
		if (logger.isDebugEnabled())
		{
			logger.debug("xmlRpc <-- "+methodName+" ["+(System.nanoTime()-startTime)/1000000+"] ms");
		}
		// ListType parses the raw response; the result is only wrapped after a successful call.
		return new ListType(result);
	
	}
	
	/**
	* Gets Ipsec tunnel connection information.
	
	*/
	
	public IpsecConnectionInfo getInfo(String token, Integer connectionId) throws XmlRpcException{
		String methodName = remoteClassName + ".getInfo";
		// Both arguments go over the wire as they are, with no conversion, unlike the list
		// argument in getInfos.
		Object[] pArgs = new Object[]{token, connectionId}; 
		Object[] pArgsToString = new Object[]{token, connectionId};
		long startTime = System.nanoTime();
		if (logger.isDebugEnabled())
		{
			logger.debug("xmlRpc --> "+methodName+"["+LoggingUtils.argsToString(pArgsToString, methodName)+"]");
		}
		Object result = null;
		try
		{
			
			result = (Object) client.getClient().execute(methodName, pArgs); 
		}
		catch(XmlRpcInvocationException ex)
		{
			if (logger.isDebugEnabled())
			{
				logger.debug("xmlRpc <-- "+methodName+" ["+(System.nanoTime()-startTime)/1000000+"] ms");
			}
			throw T2MExceptionFactory.createInstance(ex);
		}
	
		if (logger.isDebugEnabled())
		{
			logger.debug("xmlRpc <-- "+methodName+" ["+(System.nanoTime()-startTime)/1000000+"] ms");
		}
		// The untyped server response is turned into an IpsecConnectionInfo by its constructor.
		return new IpsecConnectionInfo(result);
	
	}
	
	/**
	* Gets Ipsec tunnel connection information for a list of Ipsec tunnel connection identifiers.
	
	*/
	
	public IpsecConnectionInfoList getInfos(String token, ListType connectionIdList) throws XmlRpcException{
		String methodName = remoteClassName + ".getInfos";
		// The list is converted to its XML-RPC form before the try block, so a null list throws
		// NullPointerException before anything is logged or sent.
		Object[] pArgs = new Object[]{token, connectionIdList.toXmlRpcObj()}; 
		// The unconverted ListType is kept for logging, so its own string form appears in the
		// debug line.
		Object[] pArgsToString = new Object[]{token, connectionIdList};
		long startTime = System.nanoTime();
		if (logger.isDebugEnabled())
		{
			logger.debug("xmlRpc --> "+methodName+"["+LoggingUtils.argsToString(pArgsToString, methodName)+"]");
		}
		Object result = null;
		try
		{
			
			result = (Object) client.getClient().execute(methodName, pArgs); 
		}
		catch(XmlRpcInvocationException ex)
		{
			if (logger.isDebugEnabled())
			{
				logger.debug("xmlRpc <-- "+methodName+" ["+(System.nanoTime()-startTime)/1000000+"] ms");
			}
			throw T2MExceptionFactory.createInstance(ex);
		}
	
		if (logger.isDebugEnabled())
		{
			logger.debug("xmlRpc <-- "+methodName+" ["+(System.nanoTime()-startTime)/1000000+"] ms");
		}
		// One call returns the details for the whole list of identifiers, and this wrapper parses
		// them.
		return new IpsecConnectionInfoList(result);
	
	}
	
	/**
	* Assigns a user to the specified Ipsec connection.
	
	*/
	
	public void assignUser(String token, Integer connectionId, Integer userId) throws XmlRpcException{
		String methodName = remoteClassName + ".assignUser";
		Object[] pArgs = new Object[]{token, connectionId, userId}; 
		Object[] pArgsToString = new Object[]{token, connectionId, userId};
		long startTime = System.nanoTime();
		if (logger.isDebugEnabled())
		{
			logger.debug("xmlRpc --> "+methodName+"["+LoggingUtils.argsToString(pArgsToString, methodName)+"]");
		}
		try
		{
			
			 // The server's return value is discarded; success is shown only by the absence of an
			 // exception.
			 client.getClient().execute(methodName, pArgs); 
		}
		catch(XmlRpcInvocationException ex)
		{
			if (logger.isDebugEnabled())
			{
				logger.debug("xmlRpc <-- "+methodName+" ["+(System.nanoTime()-startTime)/1000000+"] ms");
			}
			throw T2MExceptionFactory.createInstance(ex);
		}
	
		if (logger.isDebugEnabled())
		{
			logger.debug("xmlRpc <-- "+methodName+" ["+(System.nanoTime()-startTime)/1000000+"] ms");
		}
	
	}
	
	/**
	* Removes the assigned user from the specified Ipsec connection.
	
	*/
	
	public void unassignUser(String token, Integer connectionId) throws XmlRpcException{
		String methodName = remoteClassName + ".unassignUser";
		Object[] pArgs = new Object[]{token, connectionId}; 
		Object[] pArgsToString = new Object[]{token, connectionId};
		long startTime = System.nanoTime();
		if (logger.isDebugEnabled())
		{
			logger.debug("xmlRpc --> "+methodName+"["+LoggingUtils.argsToString(pArgsToString, methodName)+"]");
		}
		try
		{
			
			 // Takes no user identifier, so it clears whatever user is assigned to the connection.
			 client.getClient().execute(methodName, pArgs); 
		}
		catch(XmlRpcInvocationException ex)
		{
			if (logger.isDebugEnabled())
			{
				logger.debug("xmlRpc <-- "+methodName+" ["+(System.nanoTime()-startTime)/1000000+"] ms");
			}
			throw T2MExceptionFactory.createInstance(ex);
		}
	
		if (logger.isDebugEnabled())
		{
			logger.debug("xmlRpc <-- "+methodName+" ["+(System.nanoTime()-startTime)/1000000+"] ms");
		}
	
	}


}
