/*
 * Forwards each operation of the Contract interface to a remote XML-RPC procedure named
 * "Contract.<operation>", sending the caller's token first and any ids or parameter objects after
 * it. Every method follows the same sequence: build the argument arrays, log the outgoing call at
 * debug level, execute it through the shared client, log the elapsed milliseconds, and then wrap
 * the raw result in a typed object, cast it, or discard it. An XmlRpcInvocationException raised by
 * the call is passed to T2MExceptionFactory, and the exception it creates is thrown after the
 * timing line is logged. The only state is the client given to the constructor and a static
 * logger.
 */
package biz.belralia.talk2m.client.xmlrpc.Accounts.impl;

import biz.belralia.talk2m.client.xmlrpc.Accounts.Contract;
import biz.belralia.talk2m.client.xmlrpc.Commons.exceptions.T2MExceptionFactory;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.ContractInfo;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.ContractInfoList;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.ContractParam;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.ContractTemplateInfoList;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.ListType;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.PaymentPackageInfoList;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.ProRequestInfoList;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.ReturnCode;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.TermsOfUseInfo;
import biz.belralia.talk2m.client.xmlrpc.LoggingUtils;
import biz.belralia.talk2m.client.xmlrpc.XmlRpcClient;

import org.apache.log4j.Logger;
import org.apache.xmlrpc.XmlRpcException;
import org.apache.xmlrpc.common.XmlRpcInvocationException;

/**
 * Keeps no state between calls besides its two instance fields, and no method reassigns either of
 * them after construction.
 */
public class ContractImpl implements Contract {

    /**
     * Joined with "." and the operation name to form the remote procedure name, so "Contract" plus
     * ".getList" gives "Contract.getList". Changing this value renames every procedure this class
     * calls.
     */
    private String remoteClassName = "Contract";

    /**
     * Set only by the constructor. Every method dereferences it without a null check, so
     * constructing with null fails with a NullPointerException on the first call rather than at
     * construction.
     */
    private XmlRpcClient client = null;

    /**
     * Shared by all instances. Each log line sits behind an isDebugEnabled check, so the argument
     * text is built by LoggingUtils only when debug logging is on for this class.
     */
    private static final Logger logger = Logger.getLogger(ContractImpl.class);

    /* ************************ Constructor ***********************************/
    /**
     * Returns an instance of the Contract implementation.
     * 
     * @param client
     */
    public ContractImpl(XmlRpcClient client) {
        // Stored as given, with no validation, and used for every remote call this instance makes.
        this.client = client;
    }

    /** ***************************getList******************************* */
    @Override
    public ListType getList(String token) throws XmlRpcException {
        // Built on each call from remoteClassName, so the name and the debug output always agree
        // on which procedure was invoked.
        String methodName = remoteClassName + ".getList";
        Object result = null;
        
        // pArgs is what goes over the wire and pArgsToString is what gets logged. They hold the
        // same values here because a plain token needs no conversion, unlike the parameter objects
        // in add and update.
        Object[] pArgs = {token};
        Object[] pArgsToString = {token};
        
        // Taken before the outgoing debug line, so with debug enabled the reported duration
        // includes formatting that line as well as the remote round trip.
        long startTime = System.nanoTime();
        if (logger.isDebugEnabled()) {
            logger.debug("xmlRpc --> " + methodName + "[" + LoggingUtils.argsToString(pArgsToString, methodName) + "]");
        }
        try {
            // Only XmlRpcInvocationException is caught below. Any other XmlRpcException thrown by
            // execute propagates unchanged and skips the closing timing line.
            result = client.getClient().execute(methodName, pArgs);
        } catch (XmlRpcInvocationException e) {
            if (logger.isDebugEnabled()) {
                logger.debug("xmlRpc <-- " + methodName + " [" + (System.nanoTime() - startTime)/ 1000000 + "] ms");
            }
            // The timing line is written before rethrowing, so failed calls still report their
            // duration. The original exception goes to the factory, and the factory decides which
            // exception type the caller sees.
            throw T2MExceptionFactory.createInstance(e);
        }
        if (logger.isDebugEnabled()) {
            // Integer division truncates to whole milliseconds: 2,999,999 ns elapsed logs as 2 ms,
            // and anything under 1,000,000 ns logs as 0.
            logger.debug("xmlRpc <-- " + methodName + " [" + (System.nanoTime() - startTime)/ 1000000 + "] ms");
        }
        // The raw result is passed unchanged to the ListType constructor, which is left to
        // interpret it. No null or type check happens at this level.
        return new ListType(result);
    }

    /** ***************************getInfo******************************* */
    @Override
    public ContractInfo getInfo(String token, Integer contractId) throws XmlRpcException {
        // getInfo, getCurrentInfo and getInfoByAccount all return ContractInfo. They differ only
        // in which argument, if any, selects the contract.
        String methodName = remoteClassName + ".getInfo";
        Object result = null;
        
        // The remote procedure reads its parameters by position, so the token must stay first and
        // contractId second.
        Object[] pArgs = {token, contractId};
        Object[] pArgsToString = {token, contractId};
        
        long startTime = System.nanoTime();
        if (logger.isDebugEnabled()) {
            logger.debug("xmlRpc --> " + methodName + "[" + LoggingUtils.argsToString(pArgsToString, methodName) + "]");
        }
        try {
            result = client.getClient().execute(methodName, pArgs);
        } catch (XmlRpcInvocationException e) {
            if (logger.isDebugEnabled()) {
                logger.debug("xmlRpc <-- " + methodName + " [" + (System.nanoTime() - startTime)/ 1000000 + "] ms");
            }
            throw T2MExceptionFactory.createInstance(e);
        }
        if (logger.isDebugEnabled()) {
            logger.debug("xmlRpc <-- " + methodName + " [" + (System.nanoTime() - startTime)/ 1000000 + "] ms");
        }
        return new ContractInfo(result);
    }

    /** ***************************getCurrentInfo******************************* */
    @Override
    public ContractInfo getCurrentInfo(String token) throws XmlRpcException {
        String methodName = remoteClassName + ".getCurrentInfo";
        Object result = null;
        
        Object[] pArgs = {token};
        Object[] pArgsToString = {token};
        
        long startTime = System.nanoTime();
        if (logger.isDebugEnabled()) {
            logger.debug("xmlRpc --> " + methodName + "[" + LoggingUtils.argsToString(pArgsToString, methodName) + "]");
        }
        try {
            result = client.getClient().execute(methodName, pArgs);
        } catch (XmlRpcInvocationException e) {
            if (logger.isDebugEnabled()) {
                logger.debug("xmlRpc <-- " + methodName + " [" + (System.nanoTime() - startTime)/ 1000000 + "] ms");
            }
            throw T2MExceptionFactory.createInstance(e);
        }
        if (logger.isDebugEnabled()) {
            logger.debug("xmlRpc <-- " + methodName + " [" + (System.nanoTime() - startTime)/ 1000000 + "] ms");
        }
        // Only the token is sent, so the contract that comes back is chosen on the remote side
        // from the token alone.
        return new ContractInfo(result);
    }

    /** ***************************getInfoByAccount******************************* */
    @Override
    public ContractInfo getInfoByAccount(String token, Integer accountId) throws XmlRpcException {
        String methodName = remoteClassName + ".getInfoByAccount";
        Object result = null;
        
        // accountId takes the slot that getInfo uses for contractId. Both are Integer, so passing
        // one in place of the other compiles without complaint.
        Object[] pArgs = {token, accountId};
        Object[] pArgsToString = {token, accountId};
        
        long startTime = System.nanoTime();
        if (logger.isDebugEnabled()) {
            logger.debug("xmlRpc --> " + methodName + "[" + LoggingUtils.argsToString(pArgsToString, methodName) + "]");
        }
        try {
            result = client.getClient().execute(methodName, pArgs);
        } catch (XmlRpcInvocationException e) {
            if (logger.isDebugEnabled()) {
                logger.debug("xmlRpc <-- " + methodName + " [" + (System.nanoTime() - startTime)/ 1000000 + "] ms");
            }
            throw T2MExceptionFactory.createInstance(e);
        }
        if (logger.isDebugEnabled()) {
            logger.debug("xmlRpc <-- " + methodName + " [" + (System.nanoTime() - startTime)/ 1000000 + "] ms");
        }
        return new ContractInfo(result);
    }

    /** ***************************add******************************* */
    @Override
    public Integer add(String token, Integer accountId, ContractParam contractParam) throws XmlRpcException {
        String methodName = remoteClassName + ".add";
        Object result = null;
        
        // contractParam is converted with toXmlRpcObj for the wire, while the logging array keeps
        // the object itself, so the log shows LoggingUtils' rendering of ContractParam rather than
        // the converted form. A null contractParam throws NullPointerException here, before
        // anything is logged or sent.
        Object[] pArgs = {token, accountId, contractParam.toXmlRpcObj()};
        Object[] pArgsToString = {token, accountId, contractParam};
        
        long startTime = System.nanoTime();
        if (logger.isDebugEnabled()) {
            logger.debug("xmlRpc --> " + methodName + "[" + LoggingUtils.argsToString(pArgsToString, methodName) + "]");
        }
        try {
            result = client.getClient().execute(methodName, pArgs);
        } catch (XmlRpcInvocationException e) {
            if (logger.isDebugEnabled()) {
                logger.debug("xmlRpc <-- " + methodName + " [" + (System.nanoTime() - startTime)/ 1000000 + "] ms");
            }
            throw T2MExceptionFactory.createInstance(e);
        }
        if (logger.isDebugEnabled()) {
            logger.debug("xmlRpc <-- " + methodName + " [" + (System.nanoTime() - startTime)/ 1000000 + "] ms");
        }
        // The cast assumes the remote answer is an integer. Any other type throws
        // ClassCastException after the success timing line has already been logged, and a null
        // result is returned as null.
        return (Integer) result;
    }

    /** ***************************update******************************* */
    @Override
    public void update(String token, Integer contractId, ContractParam contractParam) throws XmlRpcException {
        String methodName = remoteClassName + ".update";
        
        // The same conversion as in add, with contractId in place of accountId. A null
        // contractParam fails here before any logging or remote call.
        Object[] pArgs = {token, contractId, contractParam.toXmlRpcObj()};
        Object[] pArgsToString = {token, contractId, contractParam};
        
        long startTime = System.nanoTime();
        if (logger.isDebugEnabled()) {
            logger.debug("xmlRpc --> " + methodName + "[" + LoggingUtils.argsToString(pArgsToString, methodName) + "]");
        }
        try {
            // The response is ignored. Success is signalled only by the absence of an exception.
            client.getClient().execute(methodName, pArgs);
        } catch (XmlRpcInvocationException e) {
            if (logger.isDebugEnabled()) {
                logger.debug("xmlRpc <-- " + methodName + " [" + (System.nanoTime() - startTime)/ 1000000 + "] ms");
            }
            throw T2MExceptionFactory.createInstance(e);
        }
        if (logger.isDebugEnabled()) {
            logger.debug("xmlRpc <-- " + methodName + " [" + (System.nanoTime() - startTime)/ 1000000 + "] ms");
        }
        return;
    }

    /** ***************************delete******************************* */
    @Override
    public void delete(String token, Integer contractId) throws XmlRpcException {
        String methodName = remoteClassName + ".delete";
        
        // Carries only the token and the id. As with update, nothing is returned, so the only
        // failure signal is an exception thrown by execute or by the factory.
        Object[] pArgs = {token, contractId};
        Object[] pArgsToString = {token, contractId};
        
        long startTime = System.nanoTime();
        if (logger.isDebugEnabled()) {
            logger.debug("xmlRpc --> " + methodName + "[" + LoggingUtils.argsToString(pArgsToString, methodName) + "]");
        }
        try {
            client.getClient().execute(methodName, pArgs);
        } catch (XmlRpcInvocationException e) {
            if (logger.isDebugEnabled()) {
                logger.debug("xmlRpc <-- " + methodName + " [" + (System.nanoTime() - startTime)/ 1000000 + "] ms");
            }
            throw T2MExceptionFactory.createInstance(e);
        }
        if (logger.isDebugEnabled()) {
            logger.debug("xmlRpc <-- " + methodName + " [" + (System.nanoTime() - startTime)/ 1000000 + "] ms");
        }
        return;
    }

    /** ***************************getProTermsOfUse******************************* */
    @Override
    public TermsOfUseInfo getProTermsOfUse(String token, Integer accountId) throws XmlRpcException {
        String methodName = remoteClassName + ".getProTermsOfUse";
        Object result = null;
        
        // Uses the same token-then-accountId order as getInfoByAccount. The raw answer is wrapped
        // in TermsOfUseInfo, which does all the interpretation.
        Object[] pArgs = {token, accountId};
        Object[] pArgsToString = {token, accountId};
        
        long startTime = System.nanoTime();
        if (logger.isDebugEnabled()) {
            logger.debug("xmlRpc --> " + methodName + "[" + LoggingUtils.argsToString(pArgsToString, methodName) + "]");
        }
        try {
            result = client.getClient().execute(methodName, pArgs);
        } catch (XmlRpcInvocationException e) {
            if (logger.isDebugEnabled()) {
                logger.debug("xmlRpc <-- " + methodName + " [" + (System.nanoTime() - startTime)/ 1000000 + "] ms");
            }
            throw T2MExceptionFactory.createInstance(e);
        }
        if (logger.isDebugEnabled()) {
            logger.debug("xmlRpc <-- " + methodName + " [" + (System.nanoTime() - startTime)/ 1000000 + "] ms");
        }
        return new TermsOfUseInfo(result);
    }

    /** ***************************getProRequest******************************* */
    @Override
    public ProRequestInfoList getProRequest(String token, Integer accountId) throws XmlRpcException {
        String methodName = remoteClassName + ".getProRequest";
        Object result = null;
        
        Object[] pArgs = {token, accountId};
        Object[] pArgsToString = {token, accountId};
        
        long startTime = System.nanoTime();
        if (logger.isDebugEnabled()) {
            logger.debug("xmlRpc --> " + methodName + "[" + LoggingUtils.argsToString(pArgsToString, methodName) + "]");
        }
        try {
            result = client.getClient().execute(methodName, pArgs);
        } catch (XmlRpcInvocationException e) {
            if (logger.isDebugEnabled()) {
                logger.debug("xmlRpc <-- " + methodName + " [" + (System.nanoTime() - startTime)/ 1000000 + "] ms");
            }
            throw T2MExceptionFactory.createInstance(e);
        }
        if (logger.isDebugEnabled()) {
            logger.debug("xmlRpc <-- " + methodName + " [" + (System.nanoTime() - startTime)/ 1000000 + "] ms");
        }
        // The result is a list type, so this one call can return several ProRequestInfo entries
        // for the account rather than a single request.
        return new ProRequestInfoList(result);
    }

    /** ***************************submitProRequest******************************* */
    @Override
    public void submitProRequest(String token, Integer accountId, Integer termsOfUseId) throws XmlRpcException {
        String methodName = remoteClassName + ".submitProRequest";
        
        // Sends three values in a fixed positional order: token, account id, terms-of-use id.
        // Reordering pArgs would change what the remote procedure receives in each slot.
        Object[] pArgs = {token, accountId, termsOfUseId};
        Object[] pArgsToString = {token, accountId, termsOfUseId};
        
        long startTime = System.nanoTime();
        if (logger.isDebugEnabled()) {
            logger.debug("xmlRpc --> " + methodName + "[" + LoggingUtils.argsToString(pArgsToString, methodName) + "]");
        }
        try {
            // The result is discarded, as in update and delete.
            client.getClient().execute(methodName, pArgs);
        } catch (XmlRpcInvocationException e) {
            if (logger.isDebugEnabled()) {
                logger.debug("xmlRpc <-- " + methodName + " [" + (System.nanoTime() - startTime)/ 1000000 + "] ms");
            }
            throw T2MExceptionFactory.createInstance(e);
        }
        if (logger.isDebugEnabled()) {
            logger.debug("xmlRpc <-- " + methodName + " [" + (System.nanoTime() - startTime)/ 1000000 + "] ms");
        }
        return;
    }

    /** ***************************getCurrentContractTemplates******************************* */
    @Override
    public ContractTemplateInfoList getCurrentContractTemplates(String token) throws XmlRpcException {
        String methodName = remoteClassName + ".getCurrentContractTemplates";
        Object result = null;
        
        // Only the token is sent, so the set of templates returned is decided on the remote side
        // rather than by any filter here.
        Object[] pArgs = {token};
        Object[] pArgsToString = {token};
        
        long startTime = System.nanoTime();
        if (logger.isDebugEnabled()) {
            logger.debug("xmlRpc --> " + methodName + "[" + LoggingUtils.argsToString(pArgsToString, methodName) + "]");
        }
        try {
            result = client.getClient().execute(methodName, pArgs);
        } catch (XmlRpcInvocationException e) {
            if (logger.isDebugEnabled()) {
                logger.debug("xmlRpc <-- " + methodName + " [" + (System.nanoTime() - startTime)/ 1000000 + "] ms");
            }
            throw T2MExceptionFactory.createInstance(e);
        }
        if (logger.isDebugEnabled()) {
            logger.debug("xmlRpc <-- " + methodName + " [" + (System.nanoTime() - startTime)/ 1000000 + "] ms");
        }
        return new ContractTemplateInfoList(result);
    }

    /** ***************************changeContract******************************* */
    @Override
    public ReturnCode changeContract(String token, Integer contractTemplateId) throws XmlRpcException {
        String methodName = remoteClassName + ".changeContract";
        Object result = null;
        
        // contractTemplateId is the only selector sent with the token, so the contract being
        // changed is identified by the token alone.
        Object[] pArgs = {token, contractTemplateId};
        Object[] pArgsToString = {token, contractTemplateId};
        
        long startTime = System.nanoTime();
        if (logger.isDebugEnabled()) {
            logger.debug("xmlRpc --> " + methodName + "[" + LoggingUtils.argsToString(pArgsToString, methodName) + "]");
        }
        try {
            // Unlike update and delete, this call keeps the remote answer and wraps it below, so
            // the caller gets a ReturnCode even when no exception is thrown.
            result = client.getClient().execute(methodName, pArgs);
        } catch (XmlRpcInvocationException e) {
            if (logger.isDebugEnabled()) {
                logger.debug("xmlRpc <-- " + methodName + " [" + (System.nanoTime() - startTime)/ 1000000 + "] ms");
            }
            throw T2MExceptionFactory.createInstance(e);
        }
        if (logger.isDebugEnabled()) {
            logger.debug("xmlRpc <-- " + methodName + " [" + (System.nanoTime() - startTime)/ 1000000 + "] ms");
        }
        return new ReturnCode(result);
    }

    /** ***************************getContractHistory******************************* */
    @Override
    public ContractInfoList getContractHistory(String token) throws XmlRpcException {
        String methodName = remoteClassName + ".getContractHistory";
        Object result = null;
        
        Object[] pArgs = {token};
        Object[] pArgsToString = {token};
        
        long startTime = System.nanoTime();
        if (logger.isDebugEnabled()) {
            logger.debug("xmlRpc --> " + methodName + "[" + LoggingUtils.argsToString(pArgsToString, methodName) + "]");
        }
        try {
            result = client.getClient().execute(methodName, pArgs);
        } catch (XmlRpcInvocationException e) {
            if (logger.isDebugEnabled()) {
                logger.debug("xmlRpc <-- " + methodName + " [" + (System.nanoTime() - startTime)/ 1000000 + "] ms");
            }
            throw T2MExceptionFactory.createInstance(e);
        }
        if (logger.isDebugEnabled()) {
            logger.debug("xmlRpc <-- " + methodName + " [" + (System.nanoTime() - startTime)/ 1000000 + "] ms");
        }
        // History comes back as a ContractInfoList, while the single lookups above return one
        // ContractInfo. Both are built from the raw result without any checks at this level.
        return new ContractInfoList(result);
    }

    /** ***************************getPayPalPackages******************************* */
    @Override
    public PaymentPackageInfoList getPayPalPackages(String token) throws XmlRpcException {
        String methodName = remoteClassName + ".getPayPalPackages";
        Object result = null;
        
        Object[] pArgs = {token};
        Object[] pArgsToString = {token};
        
        long startTime = System.nanoTime();
        if (logger.isDebugEnabled()) {
            logger.debug("xmlRpc --> " + methodName + "[" + LoggingUtils.argsToString(pArgsToString, methodName) + "]");
        }
        try {
            result = client.getClient().execute(methodName, pArgs);
        } catch (XmlRpcInvocationException e) {
            if (logger.isDebugEnabled()) {
                logger.debug("xmlRpc <-- " + methodName + " [" + (System.nanoTime() - startTime)/ 1000000 + "] ms");
            }
            throw T2MExceptionFactory.createInstance(e);
        }
        if (logger.isDebugEnabled()) {
            logger.debug("xmlRpc <-- " + methodName + " [" + (System.nanoTime() - startTime)/ 1000000 + "] ms");
        }
        // Like getList and getContractHistory, this takes only the token. The raw result is handed
        // unchanged to PaymentPackageInfoList, and any XmlRpcInvocationException surfaces as the
        // factory-created exception instead.
        return new PaymentPackageInfoList(result);
    }

}
