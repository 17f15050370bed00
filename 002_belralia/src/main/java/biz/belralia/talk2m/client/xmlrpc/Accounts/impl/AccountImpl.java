/*
 * Carries out the Account interface by sending each method as an XML-RPC call through the shared
 * XmlRpcClient and turning the reply into the declared return type. Every method follows the same
 * steps: build the remote name "Account.<method>", pack the arguments, log the outgoing call at
 * debug level, execute, log the elapsed milliseconds, then cast or wrap the raw result. Server
 * faults that arrive as XmlRpcInvocationException are rethrown as the exception
 * T2MExceptionFactory builds, and other XmlRpcExceptions pass through unchanged. Nothing is cached
 * between calls, so each method is one round trip.
 */
package biz.belralia.talk2m.client.xmlrpc.Accounts.impl;

import biz.belralia.talk2m.client.xmlrpc.Accounts.Account;
import biz.belralia.talk2m.client.xmlrpc.Commons.exceptions.T2MExceptionFactory;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.AccountInfo;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.AccountParam;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.AccountPublicInfo;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.FreePlusAccountParam;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.HistoryList;
import biz.belralia.talk2m.client.xmlrpc.LoggingUtils;
import biz.belralia.talk2m.client.xmlrpc.XmlRpcClient;

import org.apache.log4j.Logger;
import org.apache.xmlrpc.XmlRpcException;
import org.apache.xmlrpc.common.XmlRpcInvocationException;

public class AccountImpl  implements Account{


    /**
     * This prefix is joined to each method name with a dot, so checkAvailability calls
     * "Account.checkAvailability". It must match the remote class name.
     */
    private String remoteClassName = "Account";
    /**
     * Supplied by the constructor and shared with the other services AccountsFactory builds. All
     * calls go through client.getClient().execute.
     */
    private XmlRpcClient client;
    /**
     * One static logger serves all instances, and every trace line is written only when debug is
     * enabled.
     */
    private final  static Logger logger = Logger.getLogger(AccountImpl.class);

    /**
     * Stores the client as given. A null here would only fail on the first call, at
     * client.getClient().
     */
    public AccountImpl (XmlRpcClient client){
        this.client = client;
    }
	/**
	 * Needs no auth ticket, unlike every other method here except createFreePlusAccount.
	 */
	public Integer checkAvailability(String accCode) throws XmlRpcException
    {
        String methodName = remoteClassName+".checkAvailability";
        // pArgs is what goes over the wire, and pArgsToString is the copy handed to LoggingUtils
        // for the debug line. They are kept apart because other methods send toXmlRpcObj() forms
        // but log the original objects.
        Object[] pArgs = new Object[] { accCode };
        Object[] pArgsToString = new Object[]{ accCode };
        Object result = null;
        // Taken even when debug is off, but read only inside the debug branches.
        long startTime = System.nanoTime();
        // The guard skips building the log string, including the LoggingUtils call, when debug is
        // off.
        if(logger.isDebugEnabled()) {
            logger.debug("xmlRpc --> " + methodName + "[" + LoggingUtils.argsToString(pArgsToString, methodName) + "]");
        }
        try
        {
            // Only XmlRpcInvocationException is caught here. Any other XmlRpcException leaves the
            // method without the closing timing line.
            result = client.getClient().execute(methodName, pArgs );
        }catch(XmlRpcInvocationException e){
            if(logger.isDebugEnabled()){
                long endTime = System.nanoTime();
                // Dividing nanoseconds by 1000*1000 gives whole milliseconds, truncated: 2,750,000
                // ns logs as 2 ms, and anything under 1,000,000 ns logs as 0 ms.
                logger.debug("xmlRpc <-- "+methodName+" ["+(endTime-startTime)/(1000*1000)+"] ms");
            }
            // The timing line is written before the rethrow, so a failed call still shows how long
            // it took.
            throw T2MExceptionFactory.createInstance(e);
        }
        if(logger.isDebugEnabled()){
            // The success path logs the same closing line as the failure path. Each call logged on
            // entry therefore gets one closing line, unless a non-invocation exception escapes.
            long endTime = System.nanoTime();
            logger.debug("xmlRpc <-- "+methodName+" ["+(endTime-startTime)/(1000*1000)+"] ms");
        }
        // A reply of another type raises ClassCastException here, after the timing line is logged;
        // a null reply yields null.
        return (Integer)result;
    }

    public Integer createFreePlusAccount(FreePlusAccountParam FreePlusParam) throws XmlRpcException
    {
        String methodName = remoteClassName+".createFreePlusAccount";
        // toXmlRpcObj() runs before logging and before the try, so a null params throws
        // NullPointerException without any log line.
        Object[] pArgs = new Object[] { FreePlusParam.toXmlRpcObj() };
        // Logs the param object itself rather than its wire form.
        Object[] pArgsToString = new Object[]{ FreePlusParam };
        Object result = null;
        long startTime = System.nanoTime();
        if(logger.isDebugEnabled()){
            logger.debug("xmlRpc --> "+methodName+"["+ LoggingUtils.argsToString(pArgsToString, methodName)+"]");
        }
        try
        {
            result = client.getClient().execute(methodName, pArgs );
        }catch(XmlRpcInvocationException e){
            if(logger.isDebugEnabled()){
                long endTime = System.nanoTime();
                logger.debug("xmlRpc <-- "+methodName+" ["+(endTime-startTime)/(1000*1000)+"] ms");
            }
            throw T2MExceptionFactory.createInstance(e);
        }
        if(logger.isDebugEnabled()){
            long endTime = System.nanoTime();
            logger.debug("xmlRpc <-- "+methodName+" ["+(endTime-startTime)/(1000*1000)+"] ms");
        }
        // The cast works as in checkAvailability.
        return (Integer)result;
    }

    /**
     * Sends an account id besides the ticket, which getInfo leaves out; both decode into
     * AccountInfo.
     */
    public AccountInfo getInfoByAccount(String authTicket, Integer AccountID) throws XmlRpcException
    {
        String methodName = remoteClassName+".getInfoByAccount";
        // Ticket first, then account id, in the order the remote method takes them.
        Object[] pArgs = new Object[] { authTicket, AccountID };
        Object[] pArgsToString = new Object[]{ authTicket, AccountID };
        Object result = null;
        long startTime = System.nanoTime();
        if(logger.isDebugEnabled()){
            logger.debug("xmlRpc --> "+methodName+"["+ LoggingUtils.argsToString(pArgsToString, methodName)+"]");
        }
        try
        {
            result = client.getClient().execute(methodName, pArgs );
        }catch(XmlRpcInvocationException e){
            if(logger.isDebugEnabled()){
                long endTime = System.nanoTime();
                logger.debug("xmlRpc <-- "+methodName+" ["+(endTime-startTime)/(1000*1000)+"] ms");
            }
            throw T2MExceptionFactory.createInstance(e);
        }
        if(logger.isDebugEnabled()){
            long endTime = System.nanoTime();
            logger.debug("xmlRpc <-- "+methodName+" ["+(endTime-startTime)/(1000*1000)+"] ms");
        }
        // The raw reply is passed to the AccountInfo constructor, which does the decoding; getInfo
        // builds its result the same way.
        return new AccountInfo(result);
    }

    public AccountInfo getInfo(String authTicket) throws XmlRpcException
    {
        String methodName = remoteClassName+".getInfo";
        Object[] pArgs = new Object[] { authTicket };
        Object[] pArgsToString = new Object[]{ authTicket };
        Object result = null;
        long startTime = System.nanoTime();
        if(logger.isDebugEnabled()){
            logger.debug("xmlRpc --> "+methodName+"["+ LoggingUtils.argsToString(pArgsToString, methodName)+"]");
        }
        try
        {
            result = client.getClient().execute(methodName, pArgs );
        }catch(XmlRpcInvocationException e){
            if(logger.isDebugEnabled()){
                long endTime = System.nanoTime();
                logger.debug("xmlRpc <-- "+methodName+" ["+(endTime-startTime)/(1000*1000)+"] ms");
            }
            throw T2MExceptionFactory.createInstance(e);
        }
        if(logger.isDebugEnabled()){
            long endTime = System.nanoTime();
            logger.debug("xmlRpc <-- "+methodName+" ["+(endTime-startTime)/(1000*1000)+"] ms");
        }
        return new AccountInfo(result);
    }

    /**
     * Same steps as getInfo, but the reply is decoded by AccountPublicInfo.
     */
    public AccountPublicInfo getPublicInfo(String authTicket) throws XmlRpcException {
        String methodName = remoteClassName+".getPublicInfo";
        Object[] pArgs = new Object[] { authTicket };
        Object[] pArgsToString = new Object[]{ authTicket };
        Object result = null;
        long startTime = System.nanoTime();
        if(logger.isDebugEnabled()){
            logger.debug("xmlRpc --> "+methodName+"["+ LoggingUtils.argsToString(pArgsToString, methodName)+"]");
        }
        try
        {
            result = client.getClient().execute(methodName, pArgs );
        }catch(XmlRpcInvocationException e){
            if(logger.isDebugEnabled()){
                long endTime = System.nanoTime();
                logger.debug("xmlRpc <-- "+methodName+" ["+(endTime-startTime)/(1000*1000)+"] ms");
            }
            throw T2MExceptionFactory.createInstance(e);
        }
        if(logger.isDebugEnabled()){
            long endTime = System.nanoTime();
            logger.debug("xmlRpc <-- "+methodName+" ["+(endTime-startTime)/(1000*1000)+"] ms");
        }
        return new AccountPublicInfo(result);
    }

    /**
     * Sends the ticket, the id and the converted params, and discards the server's reply. Success
     * is only signalled by not throwing.
     */
    public void updateByAccount(String authTicket, Integer iAccountId, AccountParam params) throws XmlRpcException
    {
        String methodName = remoteClassName+".updateByAccount";
        // As in createFreePlusAccount, a null params fails here before anything is logged or sent.
        Object[] pArgs = new Object[] { authTicket, iAccountId, params.toXmlRpcObj() };
        Object[] pArgsToString = new Object[]{ authTicket, iAccountId, params  };
        long startTime = System.nanoTime();
        if(logger.isDebugEnabled()){
            logger.debug("xmlRpc --> "+methodName+"["+ LoggingUtils.argsToString(pArgsToString, methodName)+"]");
        }
        try
        {
            client.getClient().execute(methodName, pArgs );
        }catch(XmlRpcInvocationException e){
            if(logger.isDebugEnabled()){
                long endTime = System.nanoTime();
                logger.debug("xmlRpc <-- "+methodName+" ["+(endTime-startTime)/(1000*1000)+"] ms");
            }
            throw T2MExceptionFactory.createInstance(e);
        }
        if(logger.isDebugEnabled()){
            long endTime = System.nanoTime();
            logger.debug("xmlRpc <-- "+methodName+" ["+(endTime-startTime)/(1000*1000)+"] ms");
        }
    }

    /**
     * Same as updateByAccount without the account id; the reply is ignored.
     */
    public void update(String authTicket, AccountParam params) throws XmlRpcException
    {
        String methodName = remoteClassName+".update";
        Object[] pArgs = new Object[] { authTicket, params.toXmlRpcObj() };
        Object[] pArgsToString = new Object[]{ authTicket, params  };
        long startTime = System.nanoTime();
        if(logger.isDebugEnabled()){
            logger.debug("xmlRpc --> "+methodName+"["+ LoggingUtils.argsToString(pArgsToString, methodName)+"]");
        }
        try
        {
            client.getClient().execute(methodName, pArgs );
        }catch(XmlRpcInvocationException e){
            if(logger.isDebugEnabled()){
                long endTime = System.nanoTime();
                logger.debug("xmlRpc <-- "+methodName+" ["+(endTime-startTime)/(1000*1000)+"] ms");
            }
            throw T2MExceptionFactory.createInstance(e);
        }
        if(logger.isDebugEnabled()){
            long endTime = System.nanoTime();
            logger.debug("xmlRpc <-- "+methodName+" ["+(endTime-startTime)/(1000*1000)+"] ms");
        }
    }

    /**
     * Returns the reply cast to String, so a reply that is not a string raises ClassCastException.
     */
    public String getLog(String authTicket) throws XmlRpcException
    {
        String methodName = remoteClassName+".getLog";
        Object[] pArgs = new Object[] { authTicket };
        Object[] pArgsToString = new Object[]{ authTicket };
        Object result = null;
        long startTime = System.nanoTime();
        if(logger.isDebugEnabled()){
            logger.debug("xmlRpc --> "+methodName+"["+ LoggingUtils.argsToString(pArgsToString, methodName)+"]");
        }
        try
        {
            result = client.getClient().execute(methodName, pArgs );
        }catch(XmlRpcInvocationException e){
            if(logger.isDebugEnabled()){
                long endTime = System.nanoTime();
                logger.debug("xmlRpc <-- "+methodName+" ["+(endTime-startTime)/(1000*1000)+"] ms");
            }
            throw T2MExceptionFactory.createInstance(e);
        }
        if(logger.isDebugEnabled()){
            long endTime = System.nanoTime();
            logger.debug("xmlRpc <-- "+methodName+" ["+(endTime-startTime)/(1000*1000)+"] ms");
        }
        return (String)result;

    }

    /**
     * Marked deprecated in the Account interface but still sends "Account.getHistory". The reply
     * is decoded by the HistoryList constructor.
     */
    public HistoryList getHistory(String authTicket) throws XmlRpcException
    {
        String methodName = remoteClassName+".getHistory";
        Object[] pArgs = new Object[] { authTicket };
        Object[] pArgsToString = new Object[]{ authTicket };
        Object result = null;
        long startTime = System.nanoTime();
        if(logger.isDebugEnabled()){
            logger.debug("xmlRpc --> "+methodName+"["+ LoggingUtils.argsToString(pArgsToString, methodName)+"]");
        }
        try
        {
            result = client.getClient().execute(methodName, pArgs );
        }catch(XmlRpcInvocationException e){
            if(logger.isDebugEnabled()){
                long endTime = System.nanoTime();
                logger.debug("xmlRpc <-- "+methodName+" ["+(endTime-startTime)/(1000*1000)+"] ms");
            }
            throw T2MExceptionFactory.createInstance(e);
        }
        if(logger.isDebugEnabled()){
            long endTime = System.nanoTime();
            logger.debug("xmlRpc <-- "+methodName+" ["+(endTime-startTime)/(1000*1000)+"] ms");
        }
        return new HistoryList(result);
    }
}
