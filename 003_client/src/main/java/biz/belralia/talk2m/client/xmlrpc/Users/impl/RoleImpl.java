/*
 * Client-side proxy for the remote Role calls: each method appends a suffix to remoteClassName to
 * form the remote method name, packs the auth token and any ids into an argument array and passes
 * both to the inherited execute. Invocation faults are rethrown as whatever T2MExceptionFactory
 * builds from them, and the raw reply is either wrapped in a Commons type or cast to Integer.
 * Apart from what the superclass holds, the methods share only the name prefix, so no call order
 * is needed.
 */
package biz.belralia.talk2m.client.xmlrpc.Users.impl;

import biz.belralia.talk2m.client.xmlrpc.Commons.exceptions.T2MExceptionFactory;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.ListType;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.RoleInfo;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.RoleInfoList;
import biz.belralia.talk2m.client.xmlrpc.Users.Role;
import biz.belralia.talk2m.client.xmlrpc.XmlRpcClient;
import biz.belralia.talk2m.client.xmlrpc.XmlRpcImpl;

import org.apache.xmlrpc.XmlRpcException;

public class RoleImpl extends XmlRpcImpl implements Role {
    /**
     * Prefix for every remote method name in this class; getList, for example, sends "Role" +
     * ".getList" = "Role.getList".
     */
    private String remoteClassName = "Role";


    /**
     * The client goes straight to XmlRpcImpl; nothing else is set up here.
     */
    public RoleImpl(XmlRpcClient xmlRpcClient) {
        super(xmlRpcClient);
    }

    public ListType getList(String authToken) throws XmlRpcException {
        String methodName = this.remoteClassName + ".getList";
        Object[] pArgs = new Object[]{authToken};
        Object[] pArgsToString = new Object[]{authToken};

        Object result = null;
        // Only XmlRpcInvocationException is translated here; any other exception from execute
        // passes through to the caller unchanged.
        try {
            result = this.execute(methodName, pArgs);
        } catch (org.apache.xmlrpc.common.XmlRpcInvocationException e) {
            throw T2MExceptionFactory.createInstance((org.apache.xmlrpc.common.XmlRpcInvocationException)e);
        }

        // The reply object is handed to ListType as is, so any parsing of its shape happens there.
        return new ListType(result);
    }

    public RoleInfo getInfo(String authToken, Integer roleId) throws XmlRpcException {
        String methodName = this.remoteClassName + ".getInfo";
        Object[] pArgs = new Object[]{authToken, roleId};
        Object[] pArgsToString = new Object[]{authToken, roleId};

        Object result = null;
        try {
            result = this.execute(methodName, pArgs);
        } catch (org.apache.xmlrpc.common.XmlRpcInvocationException e) {
            throw T2MExceptionFactory.createInstance((org.apache.xmlrpc.common.XmlRpcInvocationException)e);
        }

        return new RoleInfo(result);
    }

    public RoleInfoList getInfos(String authToken, ListType roleIdList) throws XmlRpcException {
        String methodName = this.remoteClassName + ".getInfos";
        // The ListType is converted with toXmlRpcObj before sending, so a null roleIdList throws
        // NullPointerException before any remote call is made.
        Object[] pArgs = new Object[]{authToken, roleIdList.toXmlRpcObj()};
        Object[] pArgsToString = new Object[]{authToken, roleIdList};

        Object result = null;
        try {
            result = this.execute(methodName, pArgs);
        } catch (org.apache.xmlrpc.common.XmlRpcInvocationException e) {
            throw T2MExceptionFactory.createInstance((org.apache.xmlrpc.common.XmlRpcInvocationException)e);
        }

        return new RoleInfoList(result);
    }

    public Integer hasGroupPermission(String authToken, Integer permissionType) throws XmlRpcException {
        String methodName = this.remoteClassName + ".hasGroupPermission";
        Object[] pArgs = new Object[]{authToken, permissionType};
        Object[] pArgsToString = new Object[]{authToken, permissionType};

        Object result = null;
        try {
            result = this.execute(methodName, pArgs);
        } catch (org.apache.xmlrpc.common.XmlRpcInvocationException e) {
            throw T2MExceptionFactory.createInstance((org.apache.xmlrpc.common.XmlRpcInvocationException)e);
        }

        // The cast has no check: a null reply yields null, and a reply of another type throws
        // ClassCastException.
        return (Integer)result;
    }

    public Integer hasPoolPermission(String authToken, Integer permissionType) throws XmlRpcException {
        String methodName = this.remoteClassName + ".hasPoolPermission";
        Object[] pArgs = new Object[]{authToken, permissionType};
        Object[] pArgsToString = new Object[]{authToken, permissionType};

        Object result = null;
        try {
            result = this.execute(methodName, pArgs);
        } catch (org.apache.xmlrpc.common.XmlRpcInvocationException e) {
            throw T2MExceptionFactory.createInstance((org.apache.xmlrpc.common.XmlRpcInvocationException)e);
        }

        // Same fault mapping and cast as hasGroupPermission; only the remote method name differs.
        return (Integer)result;
    }
}
