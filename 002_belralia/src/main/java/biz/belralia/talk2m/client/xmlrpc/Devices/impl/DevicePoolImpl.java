/*
 * Maps the remote DevicePool methods onto typed Java calls over a shared XML-RPC client. Every
 * method goes through the same steps: it builds a "DevicePool."-prefixed name, sends one array of
 * wire-ready arguments, keeps a second array for debug logging, times the round trip and converts
 * server faults through T2MExceptionFactory. Read methods wrap the untyped response in a result
 * type, add casts it to Integer, and the void methods ignore it. Apart from the injected client
 * there is no state, so calls can be made in any order.
 */
package biz.belralia.talk2m.client.xmlrpc.Devices.impl;

import biz.belralia.talk2m.client.xmlrpc.Commons.exceptions.T2MExceptionFactory;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.DevicePoolInfo;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.DevicePoolInfoList;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.DevicePoolParam;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.ListType;
import biz.belralia.talk2m.client.xmlrpc.Devices.DevicePool;
import biz.belralia.talk2m.client.xmlrpc.LoggingUtils;
import biz.belralia.talk2m.client.xmlrpc.XmlRpcClient;

import org.apache.log4j.Logger;
import org.apache.xmlrpc.XmlRpcException;
import org.apache.xmlrpc.common.XmlRpcInvocationException;

/**
 * Each method is a separate round trip, so changes made by calls such as addDevice and
 * removeDevice are not batched or rolled back together.
 */
public class DevicePoolImpl implements DevicePool{
	/**
	 * Joined with each method suffix to form names such as "DevicePool.getInfo", which the server
	 * uses to pick the handler.
	 */
	private String remoteClassName = "DevicePool";
	/**
	 * Held by reference from the constructor; every method here sends through it.
	 */
	private XmlRpcClient client;
	private static final Logger logger = Logger.getLogger(DevicePoolImpl.class);
	public DevicePoolImpl(XmlRpcClient client) {
		this.client = client;
	}
	 /**
	 * Returns the list of the accessible device pool identifiers for the user.

	 */
		
	public ListType getList(String token) throws XmlRpcException{
		// A wrong name here leads to a fault from the server, which is then converted by
		// T2MExceptionFactory.
		String methodName = remoteClassName + ".getList";
		// Only the session token is sent, so the list returned depends on the user behind that
		// token.
		Object[] pArgs = new Object[]{token}; 
		// Kept apart from pArgs so the log always shows the caller's objects, even in methods
		// where the wire form differs.
		Object[] pArgsToString = new Object[]{token};
		// The elapsed time is logged in whole milliseconds by integer division of the nanosecond
		// difference, so 1,999,999 ns shows as 1 ms.
		long startTime = System.nanoTime();
		if (logger.isDebugEnabled())
		{
			// Guarded by isDebugEnabled so the argument string is only built when debug output is
			// on.
			logger.debug("xmlRpc --> "+methodName+"["+LoggingUtils.argsToString(pArgsToString, methodName)+"]");
		}
		Object result = null;
		try
		{
			
			// Blocks until the server replies; transport errors and other XmlRpcException types
			// leave the method without the return log.
			result = (Object) client.getClient().execute(methodName, pArgs); 
		}
		catch(XmlRpcInvocationException ex)
		{
			// Logs the return line on the fault path too, so each outgoing log line gets a
			// matching return line.
			if (logger.isDebugEnabled())
			{
				logger.debug("xmlRpc <-- "+methodName+" ["+(System.nanoTime()-startTime)/1000000+"] ms");
			}
			// Server fault replies are rethrown as whatever exception the factory builds from the
			// invocation exception.
			throw T2MExceptionFactory.createInstance(ex);
		}
	
		if (logger.isDebugEnabled())
		{
			logger.debug("xmlRpc <-- "+methodName+" ["+(System.nanoTime()-startTime)/1000000+"] ms");
		}
		// ListType parses the raw response, which is only wrapped after a successful call.
		return new ListType(result);
	
	}
	
	/**
	 * Gets the identifier, the name, the operation mode and the access rights for the specified device pool.
	
	*/
	
	public DevicePoolInfo getInfo(String token, Integer poolId) throws XmlRpcException{
		String methodName = remoteClassName + ".getInfo";
		Object[] pArgs = new Object[]{token, poolId}; 
		Object[] pArgsToString = new Object[]{token, poolId};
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
		// The untyped reply for the one pool is turned into a DevicePoolInfo by its constructor.
		return new DevicePoolInfo(result);
	
	}
	
	/**
	 * Gets the identifier, the name, the operation mode and the access rights for a list of device pool.
	
	*/
	
	public DevicePoolInfoList getInfos(String token, ListType poolIdList) throws XmlRpcException{
		String methodName = remoteClassName + ".getInfos";
		// toXmlRpcObj runs before any logging or network activity, so a null list fails at once
		// with a NullPointerException.
		Object[] pArgs = new Object[]{token, poolIdList.toXmlRpcObj()}; 
		// The unconverted ListType goes to the logger, so the log uses its own string form rather
		// than the wire form.
		Object[] pArgsToString = new Object[]{token, poolIdList};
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
		// All the pools in the list come back in one response and are parsed together.
		return new DevicePoolInfoList(result);
	
	}
	
	/**
	* Adds a device pool.
	
	*/
	
	public Integer add(String token, DevicePoolParam devicePoolParam, Integer ownerGroupId) throws XmlRpcException{
		String methodName = remoteClassName + ".add";
		// The parameter object is converted to its XML-RPC form while ownerGroupId is sent as is;
		// a null devicePoolParam throws before the call.
		Object[] pArgs = new Object[]{token, devicePoolParam.toXmlRpcObj(), ownerGroupId}; 
		// Logs the parameter object itself, not its converted wire form.
		Object[] pArgsToString = new Object[]{token, devicePoolParam, ownerGroupId};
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
		// The server's reply is cast directly, so a reply that is not an Integer throws
		// ClassCastException after the success log has already been written.
		return (Integer)result;
	
	}
	
	/**
	 * Updates a device pool.
	
	*/
	
	public void update(String token, Integer poolId, DevicePoolParam devicePoolParam) throws XmlRpcException{
		String methodName = remoteClassName + ".update";
		// The pool identifier goes first and the converted parameters second, the order in which
		// they are sent.
		Object[] pArgs = new Object[]{token, poolId, devicePoolParam.toXmlRpcObj()}; 
		Object[] pArgsToString = new Object[]{token, poolId, devicePoolParam};
		long startTime = System.nanoTime();
		if (logger.isDebugEnabled())
		{
			logger.debug("xmlRpc --> "+methodName+"["+LoggingUtils.argsToString(pArgsToString, methodName)+"]");
		}
		try
		{
			
			 // Any return value is dropped; a normal return means only that the server reported no
			 // fault.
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
	 * Deletes a device pool.
	
	*/
	
	public void delete(String token, Integer poolId) throws XmlRpcException{
		String methodName = remoteClassName + ".delete";
		Object[] pArgs = new Object[]{token, poolId}; 
		Object[] pArgsToString = new Object[]{token, poolId};
		long startTime = System.nanoTime();
		if (logger.isDebugEnabled())
		{
			logger.debug("xmlRpc --> "+methodName+"["+LoggingUtils.argsToString(pArgsToString, methodName)+"]");
		}
		try
		{
			
			 // The pool is identified only by poolId; any return value is ignored.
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
	 * Adds the specified device into the specified device pool.
	
	*/
	
	public void addDevice(String token, Integer poolId, Integer deviceId) throws XmlRpcException{
		String methodName = remoteClassName + ".addDevice";
		// Argument order is token, pool, device; swapping the two Integers would still compile but
		// target different records.
		Object[] pArgs = new Object[]{token, poolId, deviceId}; 
		Object[] pArgsToString = new Object[]{token, poolId, deviceId};
		long startTime = System.nanoTime();
		if (logger.isDebugEnabled())
		{
			logger.debug("xmlRpc --> "+methodName+"["+LoggingUtils.argsToString(pArgsToString, methodName)+"]");
		}
		try
		{
			
			 // Adds one device per round trip; addDevices sends a whole list in one call.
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
	 * Removes the device from the device pool.
	
	*/
	
	public void removeDevice(String token, Integer poolId, Integer deviceId) throws XmlRpcException{
		String methodName = remoteClassName + ".removeDevice";
		Object[] pArgs = new Object[]{token, poolId, deviceId}; 
		Object[] pArgsToString = new Object[]{token, poolId, deviceId};
		long startTime = System.nanoTime();
		if (logger.isDebugEnabled())
		{
			logger.debug("xmlRpc --> "+methodName+"["+LoggingUtils.argsToString(pArgsToString, methodName)+"]");
		}
		try
		{
			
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
	* Adds a list of devices into the specified device pool.
	
	*/
	
	public void addDevices(String token, Integer poolId, ListType deviceIdList) throws XmlRpcException{
		String methodName = remoteClassName + ".addDevices";
		// Only the device list needs converting; poolId is sent as is, and a null list throws
		// NullPointerException before the call is logged.
		Object[] pArgs = new Object[]{token, poolId, deviceIdList.toXmlRpcObj()}; 
		Object[] pArgsToString = new Object[]{token, poolId, deviceIdList};
		long startTime = System.nanoTime();
		if (logger.isDebugEnabled())
		{
			logger.debug("xmlRpc --> "+methodName+"["+LoggingUtils.argsToString(pArgsToString, methodName)+"]");
		}
		try
		{
			
			 // The whole list goes in one request, so whether a partly failing list is applied
			 // partly depends on the server.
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
	 * Removes a list of devices from the specified device pool.
	
	*/
	
	public void removeDevices(String token, Integer poolId, ListType deviceIdList) throws XmlRpcException{
		String methodName = remoteClassName + ".removeDevices";
		// Same argument layout as addDevices, so the two can be swapped by changing only the
		// method name.
		Object[] pArgs = new Object[]{token, poolId, deviceIdList.toXmlRpcObj()}; 
		Object[] pArgsToString = new Object[]{token, poolId, deviceIdList};
		long startTime = System.nanoTime();
		if (logger.isDebugEnabled())
		{
			logger.debug("xmlRpc --> "+methodName+"["+LoggingUtils.argsToString(pArgsToString, methodName)+"]");
		}
		try
		{
			
			 // Success is known only from the absence of an exception, since the reply is not
			 // read.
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
