/*
 * Client-side proxy for the remote UserGroup calls: reading groups, creating, updating and
 * deleting them, and changing their user membership and their roles on groups or pools. Every
 * method forms "UserGroup.<call>" from remoteClassName, packs the auth token, ids and converted
 * parameter objects into an argument array and passes it to the inherited execute. Invocation
 * faults are rethrown through T2MExceptionFactory. Reads wrap the reply in a Commons type, add
 * casts it to Integer, and all void methods discard it. Apart from what the superclass holds, the
 * methods share only the name prefix, so they can be called in any order.
 */
package biz.belralia.talk2m.client.xmlrpc.Users.impl;

import biz.belralia.talk2m.client.xmlrpc.Commons.exceptions.T2MExceptionFactory;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.GroupInfo;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.GroupInfoList;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.GroupParam;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.ListType;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.NewGroupParam;
import biz.belralia.talk2m.client.xmlrpc.Users.UserGroup;
import biz.belralia.talk2m.client.xmlrpc.XmlRpcClient;
import biz.belralia.talk2m.client.xmlrpc.XmlRpcImpl;

import org.apache.xmlrpc.XmlRpcException;

public class UserGroupImpl extends XmlRpcImpl implements UserGroup {
    /**
     * Prefix for every remote method name here; delete, for example, sends "UserGroup" + ".delete"
     * = "UserGroup.delete".
     */
    private String remoteClassName = "UserGroup";


    /**
     * The client goes straight to XmlRpcImpl; this class adds no state of its own beyond the
     * prefix.
     */
    public UserGroupImpl(XmlRpcClient xmlRpcClient) {
        super(xmlRpcClient);
    }

    public ListType getList (String authToken) throws XmlRpcException {
        String methodName = this.remoteClassName + ".getList";
        Object[] pArgs = new Object[]{authToken};
        Object[] pArgsToString = new Object[]{authToken};

        Object result = null;
        // Only XmlRpcInvocationException is translated; any other exception from execute reaches
        // the caller unchanged.
        try {
            result = this.execute(methodName, pArgs);
        } catch (org.apache.xmlrpc.common.XmlRpcInvocationException e) {
            throw T2MExceptionFactory.createInstance((org.apache.xmlrpc.common.XmlRpcInvocationException)e);
        }

        // The reply object goes to ListType unchanged, so any parsing of its shape happens there.
        return new ListType(result);
    }

    public GroupInfo getInfo (String authToken, Integer groupId) throws XmlRpcException {
        String methodName = this.remoteClassName + ".getInfo";
        Object[] pArgs = new Object[]{authToken, groupId};
        Object[] pArgsToString = new Object[]{authToken, groupId};

        Object result = null;
        try {
            result = this.execute(methodName, pArgs);
        } catch (org.apache.xmlrpc.common.XmlRpcInvocationException e) {
            throw T2MExceptionFactory.createInstance((org.apache.xmlrpc.common.XmlRpcInvocationException)e);
        }

        // GroupInfo receives the raw reply; a fault thrown above means this line is never reached.
        return new GroupInfo(result);
    }

    public GroupInfoList getInfos (String authToken, ListType groupIdList) throws XmlRpcException {
        String methodName = this.remoteClassName + ".getInfos";
        // The id list must be converted with toXmlRpcObj before it is put on the wire; a null
        // groupIdList throws NullPointerException before the remote call.
        Object[] pArgs = new Object[]{authToken, groupIdList.toXmlRpcObj()};
        Object[] pArgsToString = new Object[]{authToken, groupIdList};

        Object result = null;
        try {
            result = this.execute(methodName, pArgs);
        } catch (org.apache.xmlrpc.common.XmlRpcInvocationException e) {
            throw T2MExceptionFactory.createInstance((org.apache.xmlrpc.common.XmlRpcInvocationException)e);
        }

        // The whole reply becomes one GroupInfoList, so the result covers the ids requested in a
        // single round trip.
        return new GroupInfoList(result);
    }

    public Integer add (String authToken, NewGroupParam newGroup, Integer ownerGroupId) throws XmlRpcException {
        String methodName = this.remoteClassName + ".add";
        // The new group is converted with toXmlRpcObj, while ownerGroupId is sent as the plain
        // Integer it is, possibly null.
        Object[] pArgs = new Object[]{authToken, newGroup.toXmlRpcObj(), ownerGroupId};
        Object[] pArgsToString = new Object[]{authToken, newGroup, ownerGroupId};

        Object result = null;
        try {
            result = this.execute(methodName, pArgs);
        } catch (org.apache.xmlrpc.common.XmlRpcInvocationException e) {
            throw T2MExceptionFactory.createInstance((org.apache.xmlrpc.common.XmlRpcInvocationException)e);
        }

        // The cast has no check: a null reply yields null, and any non-Integer reply throws
        // ClassCastException.
        return (Integer)result;
    }

    public void update (String authToken, Integer groupId, GroupParam modifiedGroup) throws XmlRpcException {
        String methodName = this.remoteClassName + ".update";
        // modifiedGroup must not be null, since toXmlRpcObj is called on it before execute.
        Object[] pArgs = new Object[]{authToken, groupId, modifiedGroup.toXmlRpcObj()};
        Object[] pArgsToString = new Object[]{authToken, groupId, modifiedGroup};

        try {
            // The reply is ignored; the only sign of failure is an exception, either translated or
            // passed through.
            this.execute(methodName, pArgs);
        } catch (org.apache.xmlrpc.common.XmlRpcInvocationException e) {
            throw T2MExceptionFactory.createInstance((org.apache.xmlrpc.common.XmlRpcInvocationException)e);
        }

    }

    public void delete (String authToken, Integer groupId) throws XmlRpcException {
        String methodName = this.remoteClassName + ".delete";
        Object[] pArgs = new Object[]{authToken, groupId};
        Object[] pArgsToString = new Object[]{authToken, groupId};

        try {
            // Like update, delete returns nothing, and failure shows only as an exception.
            this.execute(methodName, pArgs);
        } catch (org.apache.xmlrpc.common.XmlRpcInvocationException e) {
            throw T2MExceptionFactory.createInstance((org.apache.xmlrpc.common.XmlRpcInvocationException)e);
        }

    }

    public void addUser (String authToken, Integer groupId, Integer userUid) throws XmlRpcException {
        String methodName = this.remoteClassName + ".addUser";
        Object[] pArgs = new Object[]{authToken, groupId, userUid};
        Object[] pArgsToString = new Object[]{authToken, groupId, userUid};

        try {
            // The single-user variant sends the uid as a bare Integer, while addUsers sends a
            // converted list.
            this.execute(methodName, pArgs);
        } catch (org.apache.xmlrpc.common.XmlRpcInvocationException e) {
            throw T2MExceptionFactory.createInstance((org.apache.xmlrpc.common.XmlRpcInvocationException)e);
        }

    }

    public void addUsers (String authToken, Integer groupId, ListType userUidList) throws XmlRpcException {
        String methodName = this.remoteClassName + ".addUsers";
        // The uid list is converted with toXmlRpcObj; groupId stays a plain Integer argument ahead
        // of it.
        Object[] pArgs = new Object[]{authToken, groupId, userUidList.toXmlRpcObj()};
        Object[] pArgsToString = new Object[]{authToken, groupId, userUidList};

        try {
            this.execute(methodName, pArgs);
        } catch (org.apache.xmlrpc.common.XmlRpcInvocationException e) {
            throw T2MExceptionFactory.createInstance((org.apache.xmlrpc.common.XmlRpcInvocationException)e);
        }

    }

    public void removeUser (String authToken, Integer groupId, Integer userUid) throws XmlRpcException {
        String methodName = this.remoteClassName + ".removeUser";
        Object[] pArgs = new Object[]{authToken, groupId, userUid};
        Object[] pArgsToString = new Object[]{authToken, groupId, userUid};

        try {
            // Mirrors addUser with the same argument order: token, group, uid.
            this.execute(methodName, pArgs);
        } catch (org.apache.xmlrpc.common.XmlRpcInvocationException e) {
            throw T2MExceptionFactory.createInstance((org.apache.xmlrpc.common.XmlRpcInvocationException)e);
        }

    }

    public void removeUsers (String authToken, Integer groupId, ListType userUidList) throws XmlRpcException {
        String methodName = this.remoteClassName + ".removeUsers";
        // The list goes through toXmlRpcObj exactly as in addUsers, so a null list fails here
        // before any call.
        Object[] pArgs = new Object[]{authToken, groupId, userUidList.toXmlRpcObj()};
        Object[] pArgsToString = new Object[]{authToken, groupId, userUidList};

        try {
            this.execute(methodName, pArgs);
        } catch (org.apache.xmlrpc.common.XmlRpcInvocationException e) {
            throw T2MExceptionFactory.createInstance((org.apache.xmlrpc.common.XmlRpcInvocationException)e);
        }

    }

    public void addGroupRole (String authToken, Integer groupId, Integer roleId, Integer toGroupId) throws XmlRpcException {
        String methodName = this.remoteClassName + ".addGroupRole";
        // Four arguments in fixed order: token, the group gaining the role, the role, and the
        // target group.
        Object[] pArgs = new Object[]{authToken, groupId, roleId, toGroupId};
        Object[] pArgsToString = new Object[]{authToken, groupId, roleId, toGroupId};

        try {
            this.execute(methodName, pArgs);
        } catch (org.apache.xmlrpc.common.XmlRpcInvocationException e) {
            throw T2MExceptionFactory.createInstance((org.apache.xmlrpc.common.XmlRpcInvocationException)e);
        }

    }

    public void addPoolRole (String authToken, Integer groupId, Integer roleId, Integer toPoolId) throws XmlRpcException {
        String methodName = this.remoteClassName + ".addPoolRole";
        // Same order as addGroupRole, except that the last argument is a pool id rather than a
        // group id.
        Object[] pArgs = new Object[]{authToken, groupId, roleId, toPoolId};
        Object[] pArgsToString = new Object[]{authToken, groupId, roleId, toPoolId};

        try {
            this.execute(methodName, pArgs);
        } catch (org.apache.xmlrpc.common.XmlRpcInvocationException e) {
            throw T2MExceptionFactory.createInstance((org.apache.xmlrpc.common.XmlRpcInvocationException)e);
        }

    }

    public void removeGroupRole (String authToken, Integer groupId, Integer roleId, Integer toGroupId) throws XmlRpcException {
        String methodName = this.remoteClassName + ".removeGroupRole";
        // The arguments match addGroupRole one for one, so the same tuple given there removes the
        // role here.
        Object[] pArgs = new Object[]{authToken, groupId, roleId, toGroupId};
        Object[] pArgsToString = new Object[]{authToken, groupId, roleId, toGroupId};

        try {
            this.execute(methodName, pArgs);
        } catch (org.apache.xmlrpc.common.XmlRpcInvocationException e) {
            throw T2MExceptionFactory.createInstance((org.apache.xmlrpc.common.XmlRpcInvocationException)e);
        }

    }

    public void removePoolRole (String authToken, Integer groupId, Integer roleId, Integer poolId) throws XmlRpcException {
        String methodName = this.remoteClassName + ".removePoolRole";
        // The last argument is named poolId here but takes the same place as toPoolId in
        // addPoolRole.
        Object[] pArgs = new Object[]{authToken, groupId, roleId, poolId};
        Object[] pArgsToString = new Object[]{authToken, groupId, roleId, poolId};

        try {
            this.execute(methodName, pArgs);
        } catch (org.apache.xmlrpc.common.XmlRpcInvocationException e) {
            throw T2MExceptionFactory.createInstance((org.apache.xmlrpc.common.XmlRpcInvocationException)e);
        }

    }

}
