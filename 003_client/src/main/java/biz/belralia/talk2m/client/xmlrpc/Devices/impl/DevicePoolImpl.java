/*
 * Acts as the client-side proxy for the remote "DevicePool" XML-RPC service, using the client
 * given at construction. Each method builds the remote method name from remoteClassName, packs its
 * arguments into an array and sends them through execute, inherited from XmlRpcImpl. ListType and
 * DevicePoolParam arguments are converted with toXmlRpcObj before sending. Results are wrapped in
 * ListType, DevicePoolInfo or DevicePoolInfoList, or cast to Integer. An XmlRpcInvocationException
 * is replaced by the exception T2MExceptionFactory builds, while any other XmlRpcException from
 * execute propagates unchanged. No state is kept between calls, so the methods may be called in
 * any order.
 */
package biz.belralia.talk2m.client.xmlrpc.Devices.impl;

import biz.belralia.talk2m.client.xmlrpc.Commons.exceptions.T2MExceptionFactory;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.DevicePoolInfo;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.DevicePoolInfoList;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.DevicePoolParam;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.ListType;
import biz.belralia.talk2m.client.xmlrpc.Devices.DevicePool;
import biz.belralia.talk2m.client.xmlrpc.XmlRpcClient;
import biz.belralia.talk2m.client.xmlrpc.XmlRpcImpl;

import org.apache.xmlrpc.XmlRpcException;
import org.apache.xmlrpc.common.XmlRpcInvocationException;

public class DevicePoolImpl extends XmlRpcImpl implements DevicePool {

    /**
     * Prefix for every remote method name: "DevicePool" plus ".getList" gives
     * "DevicePool.getList", the name the server dispatches on.
     */
    private String remoteClassName = "DevicePool";
    
    /**
     * Hands the client to XmlRpcImpl, whose execute carries every call below.
     */
    public DevicePoolImpl(XmlRpcClient client) {
        super(client);
    }

    @Override
    public ListType getList(String ownerGroupId) throws XmlRpcException {
        String methodName = remoteClassName + ".getList";
        Object pArgs[] = {ownerGroupId};
        Object pArgsToString[] = {ownerGroupId};

        Object result;
        try {
            // Arguments go over the wire by position, so the order in pArgs must match the remote
            // method's signature.
            result = this.execute(methodName, pArgs);
        } catch(XmlRpcInvocationException ex) {
            // Only invocation errors are mapped through the factory; a transport or other
            // XmlRpcException thrown by execute leaves this method as is.
            throw T2MExceptionFactory.createInstance(ex);
        } 
        // The raw XML-RPC value is passed to ListType, which decides how to read it.
        return new ListType(result);
    }

    @Override
    public ListType getEditableList(String userGroupId) throws XmlRpcException {
        String methodName = remoteClassName + ".getEditableList";
        Object pArgs[] = {userGroupId};
        Object pArgsToString[] = {userGroupId};

        Object result;
        try {
            result = this.execute(methodName, pArgs);
        } catch(XmlRpcInvocationException ex) {
            throw T2MExceptionFactory.createInstance(ex);
        } 
        return new ListType(result);
    }

    @Override
    public DevicePoolInfo getInfo(String userGroupId, Integer devicePoolId) throws XmlRpcException {
        String methodName = remoteClassName + ".getInfo";
        // The user group id comes first and the pool id second, matching the remote getInfo
        // signature.
        Object pArgs[] = {userGroupId, devicePoolId};
        Object pArgsToString[] = {userGroupId, devicePoolId};

        Object result;
        try {
            result = this.execute(methodName, pArgs);
        } catch(XmlRpcInvocationException ex) {
            throw T2MExceptionFactory.createInstance(ex);
        } 
        // Wraps the untyped result; reading its fields is left to DevicePoolInfo.
        return new DevicePoolInfo(result);
    }

    @Override
    public DevicePoolInfoList getInfos(String userGroupId, ListType devicePoolIds) throws XmlRpcException {
        String methodName = remoteClassName + ".getInfos";
        // ListType is not an XML-RPC value type, so it is converted first; a null devicePoolIds
        // throws NullPointerException here, before any request is sent.
        Object pArgs[] = {userGroupId, devicePoolIds.toXmlRpcObj()};
        Object pArgsToString[] = {userGroupId, devicePoolIds};

        Object result;
        try {
            result = this.execute(methodName, pArgs);
        } catch(XmlRpcInvocationException ex) {
            throw T2MExceptionFactory.createInstance(ex);
        } 
        return new DevicePoolInfoList(result);
    }

    @Override
    public Integer add(String userGroupId, DevicePoolParam devicePoolParam, Integer ownerId) throws XmlRpcException {
        String methodName = remoteClassName + ".add";
        // devicePoolParam is converted the same way, so null also fails locally; ownerId is sent
        // as given.
        Object pArgs[] = {userGroupId, devicePoolParam.toXmlRpcObj(), ownerId};
        Object pArgsToString[] = {userGroupId, devicePoolParam, ownerId};

        Object result;
        try {
            result = this.execute(methodName, pArgs);
        } catch(XmlRpcInvocationException ex) {
            throw T2MExceptionFactory.createInstance(ex);
        } 
        // Assumes the server answers with an integer, the id of the new pool; any other type
        // throws ClassCastException here.
        return (Integer)result;
    }

    @Override
    public void update(String userGroupId, Integer devicePoolId, DevicePoolParam devicePoolParam) throws XmlRpcException {
        String methodName = remoteClassName + ".update";
        Object pArgs[] = {userGroupId, devicePoolId, devicePoolParam.toXmlRpcObj()};
        Object pArgsToString[] = {userGroupId, devicePoolId, devicePoolParam};

        try {
            // The result is discarded, so success means only that no exception was thrown.
            this.execute(methodName, pArgs);
        } catch (XmlRpcInvocationException ex) {
            throw T2MExceptionFactory.createInstance(ex);
        }
    }

    @Override
    public void delete(String userGroupId, Integer devicePoolId)
            throws XmlRpcException {
        String methodName = remoteClassName + ".delete";
        Object pArgs[] = {userGroupId, devicePoolId};
        Object pArgsToString[] = {userGroupId, devicePoolId};

        try {
            this.execute(methodName, pArgs);
        } catch (XmlRpcInvocationException ex) {
            throw T2MExceptionFactory.createInstance(ex);
        }
    }

    @Override
    public void addDevice(String userGroupId, Integer devicePoolId, Integer devicePoolItemId)
            throws XmlRpcException {
        String methodName = remoteClassName + ".addDevice";
        // Adds one item by id; addDevices below sends a list of ids in one request instead.
        Object pArgs[] = {userGroupId, devicePoolId, devicePoolItemId};
        Object pArgsToString[] = {userGroupId, devicePoolId, devicePoolItemId};

        try {
            this.execute(methodName, pArgs);
        } catch (XmlRpcInvocationException ex) {
            throw T2MExceptionFactory.createInstance(ex);
        }
    }

    @Override
    public void removeDevice(String userGroupId, Integer devicePoolId, Integer devicePoolItemId)
            throws XmlRpcException {
        String methodName = remoteClassName + ".removeDevice";
        Object pArgs[] = {userGroupId, devicePoolId, devicePoolItemId};
        Object pArgsToString[] = {userGroupId, devicePoolId, devicePoolItemId};

        try {
            this.execute(methodName, pArgs);
        } catch (XmlRpcInvocationException ex) {
            throw T2MExceptionFactory.createInstance(ex);
        }
    }

    @Override
    public void addDevices(String userGroupId, Integer devicePoolId,
        ListType devicePoolItemIds) throws XmlRpcException {
        String methodName = remoteClassName + ".addDevices";
        // The id list is converted by toXmlRpcObj before being sent as the third argument.
        Object pArgs[] = {userGroupId, devicePoolId, devicePoolItemIds.toXmlRpcObj()};
        Object pArgsToString[] = {userGroupId, devicePoolId, devicePoolItemIds};

        try {
            this.execute(methodName, pArgs);
        } catch (XmlRpcInvocationException ex) {
            throw T2MExceptionFactory.createInstance(ex);
        }
    }

    @Override
    public void removeDevices(String userGroupId, Integer devicePoolId, ListType devicePoolItemIds)
            throws XmlRpcException {
        String methodName = remoteClassName + ".removeDevices";
        // Mirrors addDevices with the same argument layout and differs only in the remote method
        // name.
        Object pArgs[] = {userGroupId, devicePoolId, devicePoolItemIds.toXmlRpcObj()};
        Object pArgsToString[] = {userGroupId, devicePoolId, devicePoolItemIds};

        try {
            this.execute(methodName, pArgs);
        } catch (XmlRpcInvocationException ex) {
            throw T2MExceptionFactory.createInstance(ex);
        }
    }
}
