/*
 * Exposes the remote "Servers" service as typed Java calls. Each method forms "Servers.<name>",
 * sends its parameters in declared order through the inherited execute, and then handles the reply
 * in one of three ways: it wraps it in a types-package object, casts it to Integer or String, or
 * discards it. Several calls take a token string that is passed through untouched. Apart from the
 * name prefix and the client given to the superclass there is no shared state, so calls are
 * independent of one another.
 */
package biz.belralia.talk2m.client.xmlrpc.Commons.impl;

import biz.belralia.talk2m.client.xmlrpc.Commons.Servers;
import biz.belralia.talk2m.client.xmlrpc.Commons.exceptions.T2MExceptionFactory;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.AccountVpnServers;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.ConnectionCheckerInfo;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.ListType;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.Location;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.LocationList;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.ServerStatus;
import biz.belralia.talk2m.client.xmlrpc.XmlRpcClient;
import biz.belralia.talk2m.client.xmlrpc.XmlRpcImpl;

import org.apache.xmlrpc.XmlRpcException;
import org.apache.xmlrpc.common.XmlRpcInvocationException;

public class ServersImpl extends XmlRpcImpl implements Servers {

    /**
     * Prefix for remote method names; for example, "Servers" plus "getVpnServerList" gives
     * "Servers.getVpnServerList".
     */
    private String remoteClassName = "Servers";

    public ServersImpl(XmlRpcClient client) {
        super(client);
    }

    @Override
    public ListType getVpnServerList() throws XmlRpcException {
        String methodName = remoteClassName + ".getVpnServerList";
        Object result;
        Object[] pArgs = {
        };
        Object[] pArgsToString = {
        };

        // Only invocation failures raised by the remote method are converted; other
        // XmlRpcException errors from execute propagate as they are.
        try{
            result = execute(methodName,pArgs);
        }catch (XmlRpcInvocationException e){
            throw T2MExceptionFactory.createInstance(e);
        }
        return new ListType(result);
    }

    @Override
    public Integer getDefaultVpnServer(String token) throws XmlRpcException {
        String methodName = remoteClassName + ".getDefaultVpnServer";
        Object result;
        Object[] pArgs = {
                token
        };
        Object[] pArgsToString = {
                token
        };

        try{
            result = execute(methodName,pArgs);
        }catch (XmlRpcInvocationException e){
            throw T2MExceptionFactory.createInstance(e);
        }
        // A plain cast: a null reply returns null, and a non-Integer reply throws
        // ClassCastException here, after the remote call has already completed.
        return (Integer) result;
    }

    @Override
    public String getVpnServerLocation(String token) throws XmlRpcException {
        String methodName = remoteClassName + ".getVpnServerLocation";
        Object result;
        Object[] pArgs = {
                token
        };
        Object[] pArgsToString = {
                token
        };

        try{
            result = execute(methodName,pArgs);
        }catch (XmlRpcInvocationException e){
            throw T2MExceptionFactory.createInstance(e);
        }
        // As in getDefaultVpnServer, a null reply gives null and any non-String reply fails the
        // cast only after the remote call has run.
        return (String) result;
    }

    /**
     * Sends token then location as positional parameters, so swapping them would send the values
     * in the wrong slots; there is no reply to return.
     */
    @Override
    public void setVpnServerLocation(String token, String location) throws XmlRpcException {
        String methodName = remoteClassName + ".setVpnServerLocation";
        Object[] pArgs = {
                token, location
        };
        Object[] pArgsToString = {
                token, location
        };

        try{
            // The return value of execute is discarded; the method completes normally whenever
            // execute returns without throwing.
            execute(methodName,pArgs);
        }catch (XmlRpcInvocationException e){
            throw T2MExceptionFactory.createInstance(e);
        }
    }

    @Override
    public ServerStatus getVpnServerStatus(Integer id) throws XmlRpcException {
        String methodName = remoteClassName + ".getVpnServerStatus";
        Object result;
        // The Integer is placed in the array as it is, so a null id goes to execute as a null
        // parameter rather than failing here.
        Object[] pArgs = {
                id
        };
        Object[] pArgsToString = {
                id
        };

        try{
            result = execute(methodName,pArgs);
        }catch (XmlRpcInvocationException e){
            throw T2MExceptionFactory.createInstance(e);
        }
        return new ServerStatus(result);
    }

    /**
     * The Boolean is passed through unchanged as the single remote parameter.
     */
    @Override
    public LocationList getLocations(Boolean allServers) throws XmlRpcException {
        String methodName = remoteClassName + ".getLocations";
        Object result;
        Object[] pArgs = {
                allServers
        };
        Object[] pArgsToString = {
                allServers
        };

        try{
            result = execute(methodName,pArgs);
        }catch (XmlRpcInvocationException e){
            throw T2MExceptionFactory.createInstance(e);
        }
        // The reply is wrapped as a LocationList; the contents sent back may depend on allServers,
        // but the wrapping itself is the same either way.
        return new LocationList(result);
    }

    @Override
    public Location getMyLocation() throws XmlRpcException {
        String methodName = remoteClassName + ".getMyLocation";
        Object result;
        Object[] pArgs = {
        };
        Object[] pArgsToString = {
        };

        try{
            result = execute(methodName,pArgs);
        }catch (XmlRpcInvocationException e){
            throw T2MExceptionFactory.createInstance(e);
        }
        return new Location(result);
    }

    @Override
    public ConnectionCheckerInfo getConnectionCheckerVersion() throws XmlRpcException {
        String methodName = remoteClassName + ".getConnectionCheckerVersion";
        Object result;
        Object[] pArgs = {
        };
        Object[] pArgsToString = {
        };

        try{
            result = execute(methodName,pArgs);
        }catch (XmlRpcInvocationException e){
            throw T2MExceptionFactory.createInstance(e);
        }
        return new ConnectionCheckerInfo(result);
    }

    /**
     * Like the other token-taking calls, but the reply is wrapped in AccountVpnServers instead of
     * being cast.
     */
    @Override
    public AccountVpnServers getVpnServerListInAccount(String token) throws XmlRpcException {
        String methodName = remoteClassName + ".getVpnServerListInAccount";
        Object result;
        Object[] pArgs = {
                token
        };
        Object[] pArgsToString = {
                token
        };

        try{
            result = execute(methodName,pArgs);
        }catch (XmlRpcInvocationException e){
            throw T2MExceptionFactory.createInstance(e);
        }
        return new AccountVpnServers(result);
    }
}
