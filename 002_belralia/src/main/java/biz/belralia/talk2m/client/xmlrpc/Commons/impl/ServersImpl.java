/*
 * Implements the Servers calls over XML-RPC with the same pattern as the Informations
 * implementation. Each call joins "Servers." and the method name, sends the arguments through the
 * shared client, logs the call and its duration at debug level, and converts the result. Three
 * calls send a session token, which shows as *** in the debug log while the real value is sent.
 * Results are either wrapped in a typed object or cast straight to Integer or String, and
 * setVpnServerLocation discards what the server returns. Faults are mapped to typed exceptions by
 * T2MExceptionFactory.
 */
package biz.belralia.talk2m.client.xmlrpc.Commons.impl;

import biz.belralia.talk2m.client.xmlrpc.Commons.Servers;
import biz.belralia.talk2m.client.xmlrpc.Commons.exceptions.T2MExceptionFactory;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.ListType;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.NewsList;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.ServerStatus;
import biz.belralia.talk2m.client.xmlrpc.LoggingUtils;
import biz.belralia.talk2m.client.xmlrpc.XmlRpcClient;

import org.apache.log4j.Logger;
import org.apache.xmlrpc.XmlRpcException;
import org.apache.xmlrpc.common.XmlRpcInvocationException;

/**
 * <i>Servers</i> interface implementation.<br>
 * Interface for the methods of the <i>Servers</i> category.
 */
public class ServersImpl implements Servers {
    /**
     * Name of the interface, as known by the server
     */
    private String remoteClassName = "Servers";

    /**
     * Set only by the constructor. CommonsFactory passes the same client it gives to the Session
     * and Informations implementations.
     */
    private XmlRpcClient client;

    /**
     * Static, so all instances share one logger and one debug level.
     */
    private static final Logger logger = Logger.getLogger(ServersImpl.class);

    /**
     * Create an instance of the <i>Servers</i> implementation.
     */
    public ServersImpl(XmlRpcClient client) {
        // No null check is made, so a null client fails with NullPointerException on the first
        // call.
        this.client = client;
    }

  /**
   * Takes no arguments, so pArgs and pArgsToString are both empty.
   */
  public ListType getVpnServerList() throws XmlRpcException {

    String methodName = remoteClassName + ".getVpnServerList";
    Object[] pArgs =  new Object[]  {  } ;
    Object[] pArgsToString = new Object[] { };
    long startTime = System.nanoTime();
    if(logger.isDebugEnabled())
      logger.debug("xmlRpc --> " + methodName + "[" + LoggingUtils.argsToString(pArgsToString, methodName) + "]");
    Object result;
    try{
      // Only XmlRpcInvocationException is caught. Other XmlRpcException types, such as transport
      // errors, propagate unchanged.
      result = client.getClient().execute(methodName, pArgs);
    }catch(XmlRpcInvocationException e){
      // Integer division of nanoseconds by 1,000,000, so 1,500,000 ns logs as 1 ms.
      if(logger.isDebugEnabled())
        logger.debug("xmlRpc <-- "  + methodName + " [" + (System.nanoTime() - startTime)/(1000*1000) + "] ms");
      throw T2MExceptionFactory.createInstance(e);
    }
    if(logger.isDebugEnabled())
      logger.debug("xmlRpc <-- "  + methodName + " [" + (System.nanoTime() - startTime)/(1000*1000) + "] ms");
    // The raw result is handed unchecked to the ListType constructor.
    return new ListType(result);
  }

  public Integer getDefaultVpnServer(String token) throws XmlRpcException {

    String methodName = remoteClassName + ".getDefaultVpnServer";
    // The real token is sent; only the logged copy on the next lines differs.
    Object[] pArgs =  new Object[]  { token } ;
    // the session token is masked in the debug log
    Object[] pArgsToString = new Object[] { "***" };
    long startTime = System.nanoTime();
    if(logger.isDebugEnabled())
      logger.debug("xmlRpc --> " + methodName + "[" + LoggingUtils.argsToString(pArgsToString, methodName) + "]");
    Object result;
    try{
      result = client.getClient().execute(methodName, pArgs);
    }catch(XmlRpcInvocationException e){
      if(logger.isDebugEnabled())
        logger.debug("xmlRpc <-- "  + methodName + " [" + (System.nanoTime() - startTime)/(1000*1000) + "] ms");
      throw T2MExceptionFactory.createInstance(e);
    }
    if(logger.isDebugEnabled())
      logger.debug("xmlRpc <-- "  + methodName + " [" + (System.nanoTime() - startTime)/(1000*1000) + "] ms");
    // A direct cast. If the server returns anything other than an Integer, this throws
    // ClassCastException rather than an XmlRpcException, while a null result casts to null.
    return (Integer)result;
  }

  public String getVpnServerLocation(String token) throws XmlRpcException {

    String methodName = remoteClassName + ".getVpnServerLocation";
    Object[] pArgs =  new Object[]  { token } ;
    // the session token is masked in the debug log
    Object[] pArgsToString = new Object[] { "***" };
    long startTime = System.nanoTime();
    if(logger.isDebugEnabled())
      logger.debug("xmlRpc --> " + methodName + "[" + LoggingUtils.argsToString(pArgsToString, methodName) + "]");
    Object result;
    try{
      result = client.getClient().execute(methodName, pArgs);
    }catch(XmlRpcInvocationException e){
      if(logger.isDebugEnabled())
        logger.debug("xmlRpc <-- "  + methodName + " [" + (System.nanoTime() - startTime)/(1000*1000) + "] ms");
      throw T2MExceptionFactory.createInstance(e);
    }
    if(logger.isDebugEnabled())
      logger.debug("xmlRpc <-- "  + methodName + " [" + (System.nanoTime() - startTime)/(1000*1000) + "] ms");
    // Same direct cast, to String. A non-string result throws ClassCastException.
    return (java.lang.String)result;
  }

  public void setVpnServerLocation(String token, String location) throws XmlRpcException {

    String methodName = remoteClassName + ".setVpnServerLocation";
    // The token is sent first and the location second. In the log copy below only the token is
    // masked, and the location appears as given.
    Object[] pArgs =  new Object[]  { token, location } ;
    // the session token is masked in the debug log
    Object[] pArgsToString = new Object[] { "***", location };
    long startTime = System.nanoTime();
    if(logger.isDebugEnabled())
      logger.debug("xmlRpc --> " + methodName + "[" + LoggingUtils.argsToString(pArgsToString, methodName) + "]");
    try{
      // The return value is ignored, so success is signalled only by the absence of an exception.
      client.getClient().execute(methodName, pArgs);
    }catch(XmlRpcInvocationException e){
      if(logger.isDebugEnabled())
        logger.debug("xmlRpc <-- "  + methodName + " [" + (System.nanoTime() - startTime)/(1000*1000) + "] ms");
      throw T2MExceptionFactory.createInstance(e);
    }
    // On success the elapsed time is logged here; on a fault the catch block logs it before
    // throwing.
    if(logger.isDebugEnabled())
      logger.debug("xmlRpc <-- "  + methodName + " [" + (System.nanoTime() - startTime)/(1000*1000) + "] ms");
  }

  /**
   * The id is sent and logged as given, and a null Integer is not checked here.
   */
  public ServerStatus getVpnServerStatus(Integer id) throws XmlRpcException {

    String methodName = remoteClassName + ".getVpnServerStatus";
    Object[] pArgs =  new Object[]  { id } ;
    Object[] pArgsToString = new Object[] { id };
    long startTime = System.nanoTime();
    if(logger.isDebugEnabled())
      logger.debug("xmlRpc --> " + methodName + "[" + LoggingUtils.argsToString(pArgsToString, methodName) + "]");
    Object result;
    try{
      result = client.getClient().execute(methodName, pArgs);
    }catch(XmlRpcInvocationException e){
      if(logger.isDebugEnabled())
        logger.debug("xmlRpc <-- "  + methodName + " [" + (System.nanoTime() - startTime)/(1000*1000) + "] ms");
      throw T2MExceptionFactory.createInstance(e);
    }
    if(logger.isDebugEnabled())
      logger.debug("xmlRpc <-- "  + methodName + " [" + (System.nanoTime() - startTime)/(1000*1000) + "] ms");
	// The raw status result is passed unchecked to the ServerStatus constructor.
	return new ServerStatus(result);
  }

  /**
   * Sends the language string as the single argument, unmasked in the log.
   */
  public NewsList getNews(String language) throws XmlRpcException {

    String methodName = remoteClassName + ".getNews";
    Object[] pArgs =  new Object[]  { language } ;
    Object[] pArgsToString = new Object[] { language };
    long startTime = System.nanoTime();
    if(logger.isDebugEnabled())
      logger.debug("xmlRpc --> " + methodName + "[" + LoggingUtils.argsToString(pArgsToString, methodName) + "]");
    Object result;
    try{
      result = client.getClient().execute(methodName, pArgs);
    }catch(XmlRpcInvocationException e){
      if(logger.isDebugEnabled())
        logger.debug("xmlRpc <-- "  + methodName + " [" + (System.nanoTime() - startTime)/(1000*1000) + "] ms");
      throw T2MExceptionFactory.createInstance(e);
    }
    if(logger.isDebugEnabled())
      logger.debug("xmlRpc <-- "  + methodName + " [" + (System.nanoTime() - startTime)/(1000*1000) + "] ms");
    // The raw result is wrapped in a NewsList without inspection.
    return new NewsList(result);
  }

}
