/*
 * Exposes the remote "Session" service: three ways to open a session from credentials and client
 * details, plus stop to end one by token. Structured arguments are converted with toXmlRpcObj
 * before sending, so a null ClientInfo, UserCredentials or TwoStepAuthenticationLoginParam throws
 * NullPointerException before any remote call is made. start returns the raw String reply, while
 * both startAndGetInfo variants wrap their reply in StartupInfo. Invocation failures are converted
 * by T2MExceptionFactory, as in the sibling classes.
 */
package biz.belralia.talk2m.client.xmlrpc.Commons.impl;

import biz.belralia.talk2m.client.xmlrpc.Commons.Session;
import biz.belralia.talk2m.client.xmlrpc.Commons.exceptions.T2MExceptionFactory;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.ClientInfo;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.StartupInfo;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.TwoStepAuthenticationLoginParam;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.UserCredentials;
import biz.belralia.talk2m.client.xmlrpc.XmlRpcClient;
import biz.belralia.talk2m.client.xmlrpc.XmlRpcImpl;

import org.apache.xmlrpc.XmlRpcException;
import org.apache.xmlrpc.common.XmlRpcInvocationException;

public class SessionImpl extends XmlRpcImpl implements Session {

    private String remoteClassName = "Session";

    public SessionImpl(XmlRpcClient client) {
        super(client);
    }

    @Override
    public String start(String username, String password, String accountName, ClientInfo clientInfo) throws XmlRpcException {
        String methodName = remoteClassName + ".start";
        Object result;
        // The remote parameters are positional: username, password, accountName, then the XML-RPC
        // form of clientInfo.
        Object[] pArgs = {
                username, password, accountName, clientInfo.toXmlRpcObj()
        };
        // A fixed string stands in for the password, and clientInfo is kept as an object rather
        // than its XML-RPC form, so text built from this array carries no password.
        Object[] pArgsToString = {
                username, "OBFUSCATED", accountName, clientInfo
        };

        try{
            result = execute(methodName,pArgs);
        }catch (XmlRpcInvocationException e){
            throw T2MExceptionFactory.createInstance(e);
        }
        // A null reply returns null, and a non-String reply throws ClassCastException after the
        // remote call has run.
        return (String) result;
    }

    @Override
    public StartupInfo startAndGetInfo(String username, String password, String accountName, ClientInfo clientInfo) throws XmlRpcException {
        String methodName = remoteClassName + ".startAndGetInfo";
        Object result;
        Object[] pArgs = {
                username, password, accountName, clientInfo.toXmlRpcObj()
        };
        Object[] pArgsToString = {
                username, "OBFUSCATED", accountName, clientInfo
        };

        try{
            result = execute(methodName,pArgs);
        }catch (XmlRpcInvocationException e){
            throw T2MExceptionFactory.createInstance(e);
        }
        return new StartupInfo(result);
    }

    @Override
    public StartupInfo startAndGetInfoWithSecondStep(UserCredentials userCredentials, ClientInfo clientInfo, TwoStepAuthenticationLoginParam twoStepAuthenticationLoginParam) throws XmlRpcException {
        String methodName = remoteClassName + ".startAndGetInfoWithSecondStep";
        Object result;
        // Each of the three objects is converted separately, and they are sent in this order as
        // three positional parameters.
        Object[] pArgs = {
                userCredentials.toXmlRpcObj(), clientInfo.toXmlRpcObj(), twoStepAuthenticationLoginParam.toXmlRpcObj()
        };
        // Both credential-bearing objects are replaced by the fixed string; only clientInfo keeps
        // its real value.
        Object[] pArgsToString = {
                "OBFUSCATED", clientInfo, "OBFUSCATED"
        };

        try{
            result = execute(methodName,pArgs);
        }catch (XmlRpcInvocationException e){
            throw T2MExceptionFactory.createInstance(e);
        }
        return new StartupInfo(result);
    }

    @Override
    public void stop(String token) throws XmlRpcException {
        String methodName = remoteClassName + ".stop";
        Object[] pArgs = {
                token
        };
        Object[] pArgsToString = {
                token
        };

        try{
            // The reply is ignored, so success simply means execute returned without throwing.
            execute(methodName,pArgs);
        }catch (XmlRpcInvocationException e){
            throw T2MExceptionFactory.createInstance(e);
        }
    }
}
