/*
 * Client-side proxy for the server's role operations: each method turns its Java arguments into an
 * XML-RPC call named "Role.<operation>" and sends it through the XmlRpcClient given at
 * construction. Every method follows one pattern: build the wire arguments and a parallel array
 * for the log, record a start time, log the request at debug level, execute, log the elapsed
 * milliseconds, then turn the raw reply into an Integer, ListType, RoleInfo or RoleInfoList. An
 * XmlRpcInvocationException from the call is timed, logged and replaced by what
 * T2MExceptionFactory builds from it. No state is kept beyond the client, so calls need no
 * particular order.
 */
package biz.belralia.talk2m.client.xmlrpc.Users.impl;

import biz.belralia.talk2m.client.xmlrpc.Commons.exceptions.T2MExceptionFactory;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.ListType;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.RoleInfo;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.RoleInfoList;
import biz.belralia.talk2m.client.xmlrpc.LoggingUtils;
import biz.belralia.talk2m.client.xmlrpc.Users.Role;
import biz.belralia.talk2m.client.xmlrpc.XmlRpcClient;

import org.apache.log4j.Logger;
import org.apache.xmlrpc.XmlRpcException;
import org.apache.xmlrpc.common.XmlRpcInvocationException;

/**
 * Role object model
 */
public class RoleImpl implements Role {
	/**
	 * Joined with "." and the operation name to form the remote method, so "Role" and "add" give
	 * "Role.add"; changing it renames every call this class makes.
	 */
	private String remoteClassName = "Role"; 
	/**
	 * Set once by the constructor and used by every method; UsersFactory passes the same instance
	 * to its user and group proxies too.
	 */
	private XmlRpcClient client;
        /**
         * Static, so every instance logs through this one logger, and its debug level switches all
         * request and timing lines below on or off.
         */
        private static final Logger logger = Logger.getLogger(RoleImpl.class);
	
	/**
	 * No null check is made here; a null client only surfaces at the first call, as a
	 * NullPointerException from client.getClient().
	 */
	public RoleImpl(XmlRpcClient client) {
		this.client = client;
	}
	
	/* (non-Javadoc)
	 * @see biz.belralia.talk2m.client.xmlrpc.Users.Role#add(java.lang.String, java.lang.String)
	 */
	@Override
	public Integer add(String token, String roleName) throws XmlRpcException {
		String methodName = remoteClassName + ".add";
		Object[] pArgs = new Object[] {			
				token, roleName
		};
	    /* Obfuscate args if required */
	    Object [] pArgsToString = new Object   [] {token, roleName};
                    
	    // Taken before the request log line is built, so the logged elapsed time includes
	    // formatting that line when debug is on.
	    long startTime = System.nanoTime();
	    // The guard skips LoggingUtils.argsToString and the string building entirely when debug is
	    // off.
	    if (logger.isDebugEnabled()) { 
	            logger.debug("xmlRpc --> " + methodName + "[" + LoggingUtils.argsToString(pArgsToString, methodName)  + "]");
	    }
	    try {					
		    // Only XmlRpcInvocationException is caught below; any other exception from execute
		    // reaches the caller unchanged and without a timing line.
		    Object result = client.getClient().execute(methodName, pArgs);
		    if (logger.isDebugEnabled()) {
		            // Nanoseconds are divided by 1,000,000 in integer arithmetic, so 2,499,999 ns
		            // logs as 2 ms and anything under 1,000,000 ns logs as 0.
		            logger.debug("xmlRpc <-- " + methodName + " ["
		                            + (System.nanoTime() - startTime) / 1000000
		                            + "] ms");}
		    // The cast expects an integer reply; any other type throws ClassCastException, which
		    // the catch below does not handle, while a null reply passes through as null.
		    return (Integer) result;
			
	    } catch (XmlRpcInvocationException e) {
	    	// Timing is logged on this path as well, so every server-reported error still gets a
	    	// reply line matching its request line.
	    	if (logger.isDebugEnabled()) {
	                    logger.debug("xmlRpc <-- " + methodName + " ["
	                                    + (System.nanoTime() - startTime) / 1000000
	                                    + "] ms");
	            }
	 		// The method's throws clause allows only XmlRpcException or unchecked types here, so
	 		// the factory's result is one of those; the original exception e is passed to it.
	 		throw T2MExceptionFactory.createInstance(e);
	    }	

	}

	/* (non-Javadoc)
	 * @see biz.belralia.talk2m.client.xmlrpc.Users.Role#delete(java.lang.String, java.lang.Integer)
	 */
	@Override
	public void delete(String token, Integer roleId) throws XmlRpcException {
		String methodName = remoteClassName + ".delete";
		Object[] pArgs = new Object[] {			
				token, roleId
		};
	    /* Obfuscate args if required */
	    Object [] pArgsToString = new Object   [] {token, roleId};
	                    
		    long startTime = System.nanoTime();
		    if (logger.isDebugEnabled()) { 
		            logger.debug("xmlRpc --> " + methodName + "[" + LoggingUtils.argsToString(pArgsToString, methodName)  + "]");
		    }
		    try {					
			    // The reply is discarded; success is signalled only by the absence of an
			    // exception.
			    client.getClient().execute(methodName, pArgs);
			    if (logger.isDebugEnabled()) {
			            logger.debug("xmlRpc <-- " + methodName + " ["
			                            + (System.nanoTime() - startTime) / 1000000
			                            + "] ms");}
				
		    } catch (XmlRpcInvocationException e) {
		    	if (logger.isDebugEnabled()) {
	                    logger.debug("xmlRpc <-- " + methodName + " ["
	                                    + (System.nanoTime() - startTime) / 1000000
	                                    + "] ms");
	            }
		 		// Same conversion as in add: a server-side fault reaches the caller as the
		 		// exception built by T2MExceptionFactory.
		 		throw T2MExceptionFactory.createInstance(e);
		    }		

	}

	/* (non-Javadoc)
	 * @see biz.belralia.talk2m.client.xmlrpc.Users.Role#getList(java.lang.String)
	 */
	@Override
	public ListType getList(String token) throws XmlRpcException {
		String methodName = remoteClassName + ".getList";
		Object[] pArgs = new Object[] {			
				token
		};
	    /* Obfuscate args if required */
	    Object [] pArgsToString = new Object   [] {token};
	                    
		    long startTime = System.nanoTime();
		    if (logger.isDebugEnabled()) { 
		            logger.debug("xmlRpc --> " + methodName + "[" + LoggingUtils.argsToString(pArgsToString, methodName)  + "]");
		    }
		    try {					
			    // Only the token is sent, so the server decides which roles the list holds.
			    Object result = client.getClient().execute(methodName, pArgs);
			    if (logger.isDebugEnabled()) {
			            logger.debug("xmlRpc <-- " + methodName + " ["
			                            + (System.nanoTime() - startTime) / 1000000
			                            + "] ms");}
			    // The raw reply is handed unchecked to the ListType constructor, which does all of
			    // the parsing.
			    return new ListType(result);
				
		    } catch (XmlRpcInvocationException e) {
		    	if (logger.isDebugEnabled()) {
	                    logger.debug("xmlRpc <-- " + methodName + " ["
	                                    + (System.nanoTime() - startTime) / 1000000
	                                    + "] ms");
	            }
		 		throw T2MExceptionFactory.createInstance(e);
		    }

	}

	/* (non-Javadoc)
	 * @see biz.belralia.talk2m.client.xmlrpc.Users.Role#getInfo(java.lang.String, java.lang.Integer)
	 */
	@Override
	public RoleInfo getInfo(String token, Integer roleId) throws XmlRpcException {
		String methodName = remoteClassName + ".getInfo";
		Object[] pArgs = new Object[] {			
				token, roleId
		};
	    /* Obfuscate args if required */
	    Object [] pArgsToString = new Object   [] {token, roleId};
	                    
		    long startTime = System.nanoTime();
		    if (logger.isDebugEnabled()) { 
		            logger.debug("xmlRpc --> " + methodName + "[" + LoggingUtils.argsToString(pArgsToString, methodName)  + "]");
		    }
		    try {
			    // The roleId goes out as the Integer it is; no range check happens on the client
			    // side.
			    Object result = client.getClient().execute(methodName, pArgs);
			    if (logger.isDebugEnabled()) {
			            logger.debug("xmlRpc <-- " + methodName + " ["
			                            + (System.nanoTime() - startTime) / 1000000
			                            + "] ms");}
			    // The raw reply is handed to the RoleInfo constructor, which does all of the
			    // parsing.
			    return new RoleInfo(result);
				
		    } catch (XmlRpcInvocationException e) {
		    	if (logger.isDebugEnabled()) {
	                    logger.debug("xmlRpc <-- " + methodName + " ["
	                                    + (System.nanoTime() - startTime) / 1000000
	                                    + "] ms");
	            }
		 		throw T2MExceptionFactory.createInstance(e);
		    }		

	}

	/* (non-Javadoc)
	 * @see biz.belralia.talk2m.client.xmlrpc.Users.Role#getInfos(java.lang.String, biz.belralia.talk2m.client.xmlrpc.Commons.types.ListType)
	 */
	@Override
	public RoleInfoList getInfos(String token, ListType roleIdList) throws XmlRpcException {
		String methodName = remoteClassName + ".getInfos";
		// The wire array carries roleIdList.toXmlRpcObj() while the log array keeps the ListType
		// object itself; a null roleIdList throws NullPointerException here, before any timing or
		// logging starts.
		Object[] pArgs = new Object[] {			
				token, roleIdList.toXmlRpcObj()
		};
	    /* Obfuscate args if required */
	    Object [] pArgsToString = new Object   [] {token, roleIdList};
	                    
		    long startTime = System.nanoTime();
		    if (logger.isDebugEnabled()) { 
		            logger.debug("xmlRpc --> " + methodName + "[" + LoggingUtils.argsToString(pArgsToString, methodName)  + "]");
		    }
		    try {					
			    Object result = client.getClient().execute(methodName, pArgs);
			    if (logger.isDebugEnabled()) {
			            logger.debug("xmlRpc <-- " + methodName + " ["
			                            + (System.nanoTime() - startTime) / 1000000
			                            + "] ms");}
			    // The raw reply is handed to the RoleInfoList constructor, which does all of the
			    // parsing.
			    return new RoleInfoList(result);
				
		    } catch (XmlRpcInvocationException e) {
		    	if (logger.isDebugEnabled()) {
	                    logger.debug("xmlRpc <-- " + methodName + " ["
	                                    + (System.nanoTime() - startTime) / 1000000
	                                    + "] ms");
	            }
		 		throw T2MExceptionFactory.createInstance(e);
		    }		

	}

	/* (non-Javadoc)
	 * @see biz.belralia.talk2m.client.xmlrpc.Users.Role#addPermission(java.lang.String, java.lang.Integer, java.lang.Integer)
	 */
	@Override
	public void addPermission(String token, Integer roleId, Integer permissionType) throws XmlRpcException {
		String methodName = remoteClassName + ".addPermission";
		// The arguments go out in the order token, roleId, permissionType; the server matches them
		// by position, so this order must not change.
		Object[] pArgs = new Object[] {			
				token, roleId, permissionType
		};
	    /* Obfuscate args if required */
	    Object [] pArgsToString = new Object   [] {token, roleId, permissionType};
	                    
		    long startTime = System.nanoTime();
		    if (logger.isDebugEnabled()) { 
		            logger.debug("xmlRpc --> " + methodName + "[" + LoggingUtils.argsToString(pArgsToString, methodName)  + "]");
		    }
		    try {					
			    // The reply is discarded, as in delete; only an exception tells the caller that
			    // adding the permission failed.
			    client.getClient().execute(methodName, pArgs);
			    if (logger.isDebugEnabled()) {
			            logger.debug("xmlRpc <-- " + methodName + " ["
			                            + (System.nanoTime() - startTime) / 1000000
			                            + "] ms");}
				
		    } catch (XmlRpcInvocationException e) {
		    	if (logger.isDebugEnabled()) {
	                    logger.debug("xmlRpc <-- " + methodName + " ["
	                                    + (System.nanoTime() - startTime) / 1000000
	                                    + "] ms");
	            }
		 		throw T2MExceptionFactory.createInstance(e);
		    }		

	}

	/* (non-Javadoc)
	 * @see biz.belralia.talk2m.client.xmlrpc.Users.Role#removePermission(java.lang.String, java.lang.Integer, java.lang.Integer)
	 */
	@Override
	public void removePermission(String token, Integer roleId, Integer permissionType) throws XmlRpcException {
		String methodName = remoteClassName + ".removePermission";
		// Same arguments in the same order as addPermission; only the remote method name differs.
		Object[] pArgs = new Object[] {			
				token, roleId, permissionType
		};
	    /* Obfuscate args if required */
	    Object [] pArgsToString = new Object   [] {token, roleId, permissionType};
	                    
		    long startTime = System.nanoTime();
		    if (logger.isDebugEnabled()) { 
		            logger.debug("xmlRpc --> " + methodName + "[" + LoggingUtils.argsToString(pArgsToString, methodName)  + "]");
		    }
		    try {					
			    // The reply is discarded; a missing permission or role shows up only as an
			    // exception, if the server raises one.
			    client.getClient().execute(methodName, pArgs);
			    if (logger.isDebugEnabled()) {
			            logger.debug("xmlRpc <-- " + methodName + " ["
			                            + (System.nanoTime() - startTime) / 1000000
			                            + "] ms");}
				
		    } catch (XmlRpcInvocationException e) {
		    	if (logger.isDebugEnabled()) {
	                    logger.debug("xmlRpc <-- " + methodName + " ["
	                                    + (System.nanoTime() - startTime) / 1000000
	                                    + "] ms");
	            }
		 		throw T2MExceptionFactory.createInstance(e);
		    }		

	}

	/* (non-Javadoc)
	 * @see biz.belralia.talk2m.client.xmlrpc.Users.Role#hasGroupPermission(java.lang.String, java.lang.Integer)
	 */
	@Override
	public Integer hasGroupPermission(String token, Integer permissionType) throws XmlRpcException {
		String methodName = remoteClassName + ".hasGroupPermission";
		// No role or user id is sent, only the token and the permission type.
		Object[] pArgs = new Object[] {			
				token, permissionType
		};
	    /* Obfuscate args if required */
	    Object [] pArgsToString = new Object   [] {token, permissionType};
	                    
		    long startTime = System.nanoTime();
		    if (logger.isDebugEnabled()) { 
		            logger.debug("xmlRpc --> " + methodName + "[" + LoggingUtils.argsToString(pArgsToString, methodName)  + "]");
		    }
		    try {					
			    Object result = client.getClient().execute(methodName, pArgs);
			    if (logger.isDebugEnabled()) {
			            logger.debug("xmlRpc <-- " + methodName + " ["
			                            + (System.nanoTime() - startTime) / 1000000
			                            + "] ms");}
			    // Cast as in add: a non-integer reply throws ClassCastException and a null reply
			    // is returned as null.
			    return (Integer) result;
				
		    } catch (XmlRpcInvocationException e) {
		    	if (logger.isDebugEnabled()) {
	                    logger.debug("xmlRpc <-- " + methodName + " ["
	                                    + (System.nanoTime() - startTime) / 1000000
	                                    + "] ms");
	            }
		 		throw T2MExceptionFactory.createInstance(e);
		    }		

	}

	/* (non-Javadoc)
	 * @see biz.belralia.talk2m.client.xmlrpc.Users.Role#hasPoolPermission(java.lang.String, java.lang.Integer)
	 */
	@Override
	public Integer hasPoolPermission(String token, Integer permissionType) throws XmlRpcException {
		String methodName = remoteClassName + ".hasPoolPermission";
		// Built exactly like hasGroupPermission; only the remote method name differs.
		Object[] pArgs = new Object[] {			
				token, permissionType
		};
	    /* Obfuscate args if required */
	    Object [] pArgsToString = new Object   [] {token, permissionType};
	                    
		    long startTime = System.nanoTime();
		    if (logger.isDebugEnabled()) { 
		            logger.debug("xmlRpc --> " + methodName + "[" + LoggingUtils.argsToString(pArgsToString, methodName)  + "]");
		    }
		    try {					
			    Object result = client.getClient().execute(methodName, pArgs);
			    if (logger.isDebugEnabled()) {
			            logger.debug("xmlRpc <-- " + methodName + " ["
			                            + (System.nanoTime() - startTime) / 1000000
			                            + "] ms");}
			    // Same cast rules as hasGroupPermission: a non-integer reply throws
			    // ClassCastException, and null is returned as null.
			    return (Integer) result;
				
		    } catch (XmlRpcInvocationException e) {
		    	if (logger.isDebugEnabled()) {
	                    logger.debug("xmlRpc <-- " + methodName + " ["
	                                    + (System.nanoTime() - startTime) / 1000000
	                                    + "] ms");
	            }
		 		// Fault conversion matches every other method, so callers can handle all role
		 		// errors the same way.
		 		throw T2MExceptionFactory.createInstance(e);
		    }		

	}

}
