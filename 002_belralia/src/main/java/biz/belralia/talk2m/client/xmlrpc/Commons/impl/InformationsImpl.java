/*
 * Implements the Informations calls as thin XML-RPC wrappers over the client built by the factory.
 * Each method builds the remote name from remoteClassName plus the method and packs its arguments.
 * It then logs the outgoing call at debug level, executes through client.getClient(), logs the
 * elapsed milliseconds and wraps the raw result in a typed object. A server fault arrives as
 * XmlRpcInvocationException and is translated by T2MExceptionFactory before being thrown.
 */
package biz.belralia.talk2m.client.xmlrpc.Commons.impl;

import biz.belralia.talk2m.client.xmlrpc.Commons.Informations;
import biz.belralia.talk2m.client.xmlrpc.Commons.exceptions.T2MExceptionFactory;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.CodeList;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.ECatcherLatestVersion;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.LanDevicePortsEnumList;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.ServiceEnumList;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.StandardCodes;
import biz.belralia.talk2m.client.xmlrpc.LoggingUtils;
import biz.belralia.talk2m.client.xmlrpc.XmlRpcClient;

import org.apache.log4j.Logger;
import org.apache.xmlrpc.XmlRpcException;
import org.apache.xmlrpc.common.XmlRpcInvocationException;

/**
 * <i>Informations</i> interface implementation.<br>
 * Interface for the methods of the <i>Informations</i> category.
 */
public class InformationsImpl implements Informations {
    /**
     * Name of the interface, as known by the server
     */
    private String remoteClassName = "Informations";

    /**
     * Set only by the constructor. CommonsFactory passes in the same XmlRpcClient it hands to the
     * Session and Servers implementations.
     */
    private XmlRpcClient client;

    /**
     * Static, so all instances log under the InformationsImpl category and share its debug level.
     */
    private static final Logger logger = Logger.getLogger(InformationsImpl.class);

    /**
     * Create an instance of the <i>Informations</i> implementation.
     */
    public InformationsImpl(XmlRpcClient client) {
        // No null check is made, so a null client only fails later, with NullPointerException, on
        // the first remote call.
        this.client = client;
    }

  public ECatcherLatestVersion getECatcherLatestVersion() throws XmlRpcException {

    // The full name sent to the server is the remote class name joined to the method, here
    // Informations.getECatcherLatestVersion.
    String methodName = remoteClassName + ".getECatcherLatestVersion";
    // pArgs goes over the wire, while pArgsToString only feeds the debug log, so a logged argument
    // can differ from the sent one. Here both are empty.
    Object[] pArgs =  new Object[]  {  } ;
    Object[] pArgsToString = new Object[] { };
    // Taken before the debug line, so the logged time covers that logging, the round trip and the
    // response parsing done by execute.
    long startTime = System.nanoTime();
    // The isDebugEnabled guard skips the string concatenation and the argsToString call when debug
    // logging is off.
    if(logger.isDebugEnabled())
        logger.debug("xmlRpc --> " + methodName + "[" + LoggingUtils.argsToString(pArgsToString, methodName) + "]");
    Object result;
    try{
        // Only XmlRpcInvocationException is caught. Any other XmlRpcException propagates unchanged
        // and without the elapsed-time line.
        result = client.getClient().execute(methodName, pArgs);
    }catch(XmlRpcInvocationException e){
        // Elapsed nanoseconds are divided by 1,000,000 with integer division, so 2,499,999 ns logs
        // as 2 ms and anything under 1 ms logs as 0.
        if(logger.isDebugEnabled())
            logger.debug("xmlRpc <-- "  + methodName + " [" + (System.nanoTime() - startTime)/(1000*1000) + "] ms");
        // Replaces the raw fault with the typed exception chosen by its code. The original is not
        // chained.
        throw T2MExceptionFactory.createInstance(e);
    }
    if(logger.isDebugEnabled())
        logger.debug("xmlRpc <-- "  + methodName + " [" + (System.nanoTime() - startTime)/(1000*1000) + "] ms");
	// Whatever execute returned is handed straight to the type's constructor; nothing is checked
	// here.
	return new ECatcherLatestVersion(result);
  }

  public LanDevicePortsEnumList getLanDevicePortsEnumList() throws XmlRpcException {

    String methodName = remoteClassName + ".getLanDevicePortsEnumList";
    Object[] pArgs =  new Object[]  {  } ;
    Object[] pArgsToString = new Object[] { };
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
    // Same pattern as above, with the raw result wrapped as a LanDevicePortsEnumList.
    return new LanDevicePortsEnumList(result);
  }

  public ServiceEnumList getServiceEnumList() throws XmlRpcException {

    String methodName = remoteClassName + ".getServiceEnumList";
    Object[] pArgs =  new Object[]  {  } ;
    Object[] pArgsToString = new Object[] { };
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
    // The raw result is wrapped as a ServiceEnumList without inspection.
    return new ServiceEnumList(result);
  }

  public StandardCodes getStandardCodes() throws XmlRpcException {

    String methodName = remoteClassName + ".getStandardCodes";
    Object[] pArgs =  new Object[]  {  } ;
    Object[] pArgsToString = new Object[] { };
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
    // The raw result is passed unchecked to the StandardCodes constructor.
    return new StandardCodes(result);
  }

  /**
   * The only Informations call that takes an argument. The country code is sent as the single
   * parameter and is logged as given, without masking.
   */
  public CodeList getCountrySubdivision(String countryCode) throws XmlRpcException {

    String methodName = remoteClassName + ".getCountrySubdivision";
    Object[] pArgs =  new Object[]  { countryCode } ;
    Object[] pArgsToString = new Object[] { countryCode };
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
    // Subdivisions come back wrapped in a CodeList built from the raw result.
    return new CodeList(result);
  }

}
