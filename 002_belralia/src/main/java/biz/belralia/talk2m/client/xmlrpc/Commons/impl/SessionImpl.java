/*
 * Wraps the remote Session calls (start, startAndGetInfo, startAndGetInfoWithSecondStep, stop) of
 * an XML-RPC service behind the Session interface. Each method follows one pattern. It builds the
 * remote name as "Session." plus the operation, converts typed arguments to XML-RPC maps, and
 * sends them through the shared XmlRpcClient. It then converts the reply. When debug logging is
 * on, each call logs an outgoing line with printable arguments and a return line with the elapsed
 * milliseconds. Server-side invocation faults are turned into library exceptions through
 * T2MExceptionFactory.
 */
package biz.belralia.talk2m.client.xmlrpc.Commons.impl;

import biz.belralia.talk2m.client.xmlrpc.Commons.Session;
import biz.belralia.talk2m.client.xmlrpc.Commons.exceptions.T2MExceptionFactory;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.ClientInfo;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.StartupInfo;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.TwoStepAuthenticationLoginParam;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.UserCredentials;
import biz.belralia.talk2m.client.xmlrpc.LoggingUtils;
import biz.belralia.talk2m.client.xmlrpc.XmlRpcClient;

import org.apache.log4j.Logger;
import org.apache.xmlrpc.XmlRpcException;
import org.apache.xmlrpc.common.XmlRpcInvocationException;

public class SessionImpl implements Session {

    /**
     * Prefix for every remote method name, so that for example start() calls "Session.start".
     */
    private String remoteClassName = "Session";
    /**
     * Shared transport; getClient() is asked again on each call, so all four methods send through
     * whatever client it returns at that moment.
     */
    private XmlRpcClient client;
    private static final Logger logger = Logger.getLogger(SessionImpl.class);

    public SessionImpl(XmlRpcClient client) {
        this.client = client;
    }

    /**
     * Returns the server reply cast to String. A reply of any other type fails with
     * ClassCastException after the timing has been logged.
     */
    @Override
    public String start(String username, String password, String accountName, ClientInfo clientInfo) throws XmlRpcException {
        String methodName = remoteClassName + ".start";
        // Arguments are sent in this fixed positional order. clientInfo must be non-null, or
        // toXmlRpcObj throws before any request is made.
        Object pArgs[] = new Object[]{username, password, accountName, clientInfo.toXmlRpcObj()};
        // used only to debug parameters, password is replaced by OBFUSCATED
        Object[] pArgsToString = new Object[]{username, "OBFUSCATED", accountName, clientInfo};
        // Elapsed time is taken from nanoTime and divided by 1000000 with integer division, so
        // 2,499,999 ns is logged as 2 ms.
        long startTime = System.nanoTime();
        // The guard skips building the argument string when debug logging is off.
        if (logger.isDebugEnabled()) {
            logger.debug("xmlRpc --> " + methodName + "[" + LoggingUtils.argsToString(pArgsToString, methodName) + "]");
        }
        Object result;
        try {
            // Only XmlRpcInvocationException is caught here. Other XmlRpcException subtypes
            // propagate unchanged and log no return line.
            result = client.getClient().execute(methodName, pArgs);
        } catch (XmlRpcInvocationException e) {
            if (logger.isDebugEnabled()) {
                logger.debug("xmlRpc <-- " + methodName + " [" + (System.nanoTime() - startTime) / 1000000 + "] ms");
            }
            // The exception the factory creates is thrown in place of the raw invocation fault,
            // after the elapsed time has been logged.
            throw T2MExceptionFactory.createInstance(e);
        }
        if (logger.isDebugEnabled()) {
            logger.debug("xmlRpc <-- " + methodName + " [" + (System.nanoTime() - startTime) / 1000000 + "] ms");
        }
        return (java.lang.String) result;

    }

    /**
     * Same request as start, but the raw reply is handed to the StartupInfo constructor to parse.
     */
    @Override
    public StartupInfo startAndGetInfo(String username, String password, String accountName, ClientInfo clientInfo) throws XmlRpcException {
        String methodName = remoteClassName + ".startAndGetInfo";
        Object pArgs[] = new Object[]{username, password, accountName, clientInfo.toXmlRpcObj()};
        // used only to debug parameters, password is replaced by OBFUSCATED
        Object[] pArgsToString = new Object[]{username, "OBFUSCATED", accountName, clientInfo};
        long startTime = System.nanoTime();
        if (logger.isDebugEnabled()) {
            logger.debug("xmlRpc --> " + methodName + "[" + LoggingUtils.argsToString( pArgsToString, methodName) + "]");
        }
        Object result;
        try {
            result = client.getClient().execute(methodName, pArgs);
        } catch (XmlRpcInvocationException e) {
            if (logger.isDebugEnabled()) {
                logger.debug("xmlRpc <-- " + methodName + " [" + (System.nanoTime() - startTime) / 1000000 + "] ms");
            }
            throw T2MExceptionFactory.createInstance(e);
        }

        if (logger.isDebugEnabled()) {
            logger.debug("xmlRpc <-- " + methodName + " [" + (System.nanoTime() - startTime) / 1000000 + "] ms");
        }
        return new StartupInfo(result);

    }

    /**
     * Sends three structured arguments instead of the separate username, password and account
     * strings. None of the three may be null, since each is converted with toXmlRpcObj.
     */
    @Override
    public StartupInfo startAndGetInfoWithSecondStep(UserCredentials userCredentials, ClientInfo clientInfo, TwoStepAuthenticationLoginParam twoStepAuthenticationLoginParam) throws XmlRpcException {

        String methodName = remoteClassName + ".startAndGetInfoWithSecondStep";
        Object pArgs[] = new Object[]{userCredentials.toXmlRpcObj(), clientInfo.toXmlRpcObj(), twoStepAuthenticationLoginParam.toXmlRpcObj()};
        // used only to debug parameters
        Object[] pArgsToString = new Object[]{userCredentials, clientInfo, twoStepAuthenticationLoginParam};
        long startTime = System.nanoTime();
        if (logger.isDebugEnabled()) {
            logger.debug("xmlRpc --> " + methodName + "[" + LoggingUtils.argsToString( pArgsToString, methodName) + "]");
        }
        Object result;
        try {
            result = client.getClient().execute(methodName, pArgs);
        } catch (XmlRpcInvocationException e) {
            if (logger.isDebugEnabled()) {
                logger.debug("xmlRpc <-- " + methodName + " [" + (System.nanoTime() - startTime) / 1000000 + "] ms");
            }
            throw T2MExceptionFactory.createInstance(e);
        }

        if (logger.isDebugEnabled()) {
            logger.debug("xmlRpc <-- " + methodName + " [" + (System.nanoTime() - startTime) / 1000000 + "] ms");
        }
        return new StartupInfo(result);
    }

    /**
     * Sends only the token. The debug line shows the fixed placeholder instead of the token value.
     */
    @Override
    public void stop(String token) throws XmlRpcException {
        String methodName = remoteClassName + ".stop";
        Object pArgs[] = new Object[]{token};
        // used only to debug parameters, the session token is replaced by OBFUSCATED
        Object[] pArgsToString = new Object[]{"OBFUSCATED"};
        long startTime = System.nanoTime();
        if (logger.isDebugEnabled()) {
            logger.debug("xmlRpc --> " + methodName + "[" + LoggingUtils.argsToString( pArgsToString, methodName) + "]");
        }
        try {
            // The remote return value is discarded, so success means only that no exception was
            // raised.
            client.getClient().execute(methodName, pArgs);
        } catch (XmlRpcInvocationException e) {
            if (logger.isDebugEnabled()) {
                logger.debug("xmlRpc <-- " + methodName + " [" + (System.nanoTime() - startTime) / 1000000 + "] ms");
            }
            throw T2MExceptionFactory.createInstance(e);
        }
        if (logger.isDebugEnabled()) {
            logger.debug("xmlRpc <-- " + methodName + " [" + (System.nanoTime() - startTime) / 1000000 + "] ms");
        }
    }
}
