/*
 * Calls the remote "UserGroup" XML-RPC procedures on behalf of local callers. Each method builds a
 * procedure name from the shared remote prefix and packs the token and arguments into a positional
 * array, converting structured parameters through toXmlRpcObj. It then runs the call through the
 * shared client and wraps, casts or discards the raw reply. With debug logging on, every call logs
 * its arguments on the way out and the elapsed milliseconds on the way back, on both the success
 * and the failure path. Only XmlRpcInvocationException is translated, through T2MExceptionFactory;
 * any other XmlRpcException propagates unchanged.
 */
package biz.belralia.talk2m.client.xmlrpc.Users.impl;

import biz.belralia.talk2m.client.xmlrpc.Commons.exceptions.T2MExceptionFactory;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.GroupInfo;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.GroupInfoList;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.GroupParam;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.ListType;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.NewGroupParam;
import biz.belralia.talk2m.client.xmlrpc.LoggingUtils;
import biz.belralia.talk2m.client.xmlrpc.Users.UserGroup;
import biz.belralia.talk2m.client.xmlrpc.XmlRpcClient;

import org.apache.log4j.Logger;
import org.apache.xmlrpc.XmlRpcException;
import org.apache.xmlrpc.common.XmlRpcInvocationException;

/**
 * Implements UserGroup with one method per remote procedure, and all of them share the same
 * request, timing and error-translation pattern. The object holds no per-call state, so one
 * instance can serve repeated calls as long as the wrapped client can.
 */
public class UserGroupImpl implements UserGroup {

    /**
     * Prefix for every procedure name: each method appends ".<operation>", so getList calls
     * "UserGroup.getList". Changing this value redirects every call in the class at once.
     */
    private String remoteClassName = "UserGroup";
    /**
     * Wrapper whose getClient() is asked for the underlying executor on every call. It must be
     * non-null, because nothing checks it and the first call would otherwise fail with a
     * NullPointerException.
     */
    private XmlRpcClient client;
    /**
     * Static, so all instances share one logger. Its debug level alone decides whether the request
     * and timing lines below are built and written.
     */
    private static final Logger logger = Logger.getLogger(UserGroupImpl.class);

    //constructor
    public UserGroupImpl(XmlRpcClient client) {
        // Only the reference is kept, so every method uses whatever state the caller's client
        // holds at call time.
        this.client = client;
    }

    //methods
    public ListType getList(String token) throws XmlRpcException {
        // The same token is both sent and logged. Here the two arrays hold identical values
        // because a String needs no conversion.
        String methodName = remoteClassName + ".getList";
        Object[] pArgs = {token};
        Object[] pArgsToString = {token};

        // Timing starts before the debug line is built, so the reported duration includes
        // formatting the argument log as well as the round trip.
        long startTime = System.nanoTime();
        // The guard keeps argsToString and string concatenation from running when debug output is
        // off, so the call costs nothing extra in that case.
        if (logger.isDebugEnabled()) {
            logger.debug("xmlRpc --> " + methodName + "[" + LoggingUtils.argsToString(pArgsToString, methodName) + "]");
        }
        Object result;
        try {
            // Sends the procedure name and the positional arguments; their order must match what
            // the remote procedure expects.
            result = client.getClient().execute(methodName, pArgs);
        } catch (XmlRpcInvocationException e) {
            if (logger.isDebugEnabled()) {
                // Logs the elapsed time even on failure, so slow rejected calls still show up.
                // Integer division truncates, so 2,750,000 ns is reported as 2 ms and anything
                // under 1,000,000 ns as 0 ms.
                logger.debug("xmlRpc <-- " + methodName + " [" + (System.nanoTime() - startTime) / 1000000 + "] ms");
            }
            // The factory's result is thrown in place of the invocation exception, so callers see
            // the translated type rather than the raw XML-RPC fault.
            throw T2MExceptionFactory.createInstance(e);
        }
        if (logger.isDebugEnabled()) {
            logger.debug("xmlRpc <-- " + methodName + " [" + (System.nanoTime() - startTime) / 1000000 + "] ms");
        }
        // The untyped reply is handed to ListType to interpret; this method does no checking of
        // its shape.
        return new ListType(result);
    }

    /**
     * Takes a single group id, passed to the server as is; compare getInfos, which takes several
     * ids as a ListType.
     */
    public GroupInfo getInfo(String token, Integer groupId) throws XmlRpcException {
        String methodName = remoteClassName + ".getInfo";
        Object[] pArgs = {token, groupId};
        Object[] pArgsToString = {token, groupId};

        long startTime = System.nanoTime();
        if (logger.isDebugEnabled()) {
            logger.debug("xmlRpc --> " + methodName + "[" + LoggingUtils.argsToString(pArgsToString, methodName) + "]");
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
        // Wraps the raw reply in GroupInfo, which does the field extraction.
        return new GroupInfo(result);
    }

    public GroupInfoList getInfos(String token, ListType groupIdList) throws XmlRpcException {
        String methodName = remoteClassName + ".getInfos";
        // toXmlRpcObj runs before any logging or timing, so a null groupIdList fails with a
        // NullPointerException before a request is sent or logged.
        Object[] pArgs = {token, groupIdList.toXmlRpcObj()};
        // Logs the original ListType rather than its wire form, so the debug line shows the
        // object's own representation.
        Object[] pArgsToString = {token, groupIdList};

        long startTime = System.nanoTime();
        if (logger.isDebugEnabled()) {
            logger.debug("xmlRpc --> " + methodName + "[" + LoggingUtils.argsToString(pArgsToString, methodName) + "]");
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
        // The reply is wrapped as a GroupInfoList, the multi-group counterpart of getInfo's
        // GroupInfo.
        return new GroupInfoList(result);
    }

    /**
     * Creates a group from newGroupParam under the group given by ownerGroupId and returns the
     * Integer the server replies with.
     */
    public Integer add(String token, NewGroupParam newGroupParam, Integer ownerGroupId) throws XmlRpcException {
        String methodName = remoteClassName + ".add";
        // Only the parameter object is converted; the owner id goes over the wire unchanged, in
        // third position.
        Object[] pArgs = {token, newGroupParam.toXmlRpcObj(), ownerGroupId};
        Object[] pArgsToString = {token, newGroupParam, ownerGroupId};

        long startTime = System.nanoTime();
        if (logger.isDebugEnabled()) {
            logger.debug("xmlRpc --> " + methodName + "[" + LoggingUtils.argsToString(pArgsToString, methodName) + "]");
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
        // A plain cast: a reply that is not an Integer throws ClassCastException here, after the
        // success timing line has already been logged.
        return (Integer) result;
    }

    /**
     * Returns nothing. Success means only that execute returned without throwing, and any reply
     * value is dropped.
     */
    public void update(String token, Integer groupId, GroupParam groupParam) throws XmlRpcException {
        String methodName = remoteClassName + ".update";
        // The group id travels as the second argument and the converted groupParam as the third,
        // which is the reverse of add, where the parameter object comes first.
        Object[] pArgs = {token, groupId, groupParam.toXmlRpcObj()};
        Object[] pArgsToString = {token, groupId, groupParam};

        long startTime = System.nanoTime();
        if (logger.isDebugEnabled()) {
            logger.debug("xmlRpc --> " + methodName + "[" + LoggingUtils.argsToString(pArgsToString, methodName) + "]");
        }
        try {
            // The reply is ignored, and only an exception signals failure to the caller.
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

    /**
     * Removes the group by id. Like update, it reports failure only through an exception.
     */
    public void delete(String token, Integer groupId) throws XmlRpcException {
        String methodName = remoteClassName + ".delete";
        Object[] pArgs = {token, groupId};
        Object[] pArgsToString = {token, groupId};

        long startTime = System.nanoTime();
        if (logger.isDebugEnabled()) {
            logger.debug("xmlRpc --> " + methodName + "[" + LoggingUtils.argsToString(pArgsToString, methodName) + "]");
        }
        try {
            // Any reply content is discarded; a fault from the server reaches the caller through
            // the translated exception below.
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

    /**
     * Single-user form: the user id is sent as a plain Integer, unlike addUsers, which converts a
     * ListType.
     */
    public void addUser(String token, Integer groupId, Integer userId) throws XmlRpcException {
        String methodName = remoteClassName + ".addUser";
        Object[] pArgs = {token, groupId, userId};
        Object[] pArgsToString = {token, groupId, userId};

        long startTime = System.nanoTime();
        if (logger.isDebugEnabled()) {
            logger.debug("xmlRpc --> " + methodName + "[" + LoggingUtils.argsToString(pArgsToString, methodName) + "]");
        }
        try {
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

    /**
     * Batch form of addUser. The list is converted with toXmlRpcObj before sending, so a null
     * userIds fails locally with a NullPointerException.
     */
    public void addUsers(String token, Integer groupId, ListType userIds) throws XmlRpcException {
        String methodName = remoteClassName + ".addUsers";
        Object[] pArgs = {token, groupId, userIds.toXmlRpcObj()};
        Object[] pArgsToString = {token, groupId, userIds};

        long startTime = System.nanoTime();
        if (logger.isDebugEnabled()) {
            logger.debug("xmlRpc --> " + methodName + "[" + LoggingUtils.argsToString(pArgsToString, methodName) + "]");
        }
        try {
            // One remote call carries the whole list; this method has no loop or per-user retry.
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

    /**
     * Mirror of addUser that uses the same positional layout of token, group id and user id.
     */
    public void removeUser(String token, Integer groupId, Integer userId) throws XmlRpcException {
        String methodName = remoteClassName + ".removeUser";
        Object[] pArgs = {token, groupId, userId};
        Object[] pArgsToString = {token, groupId, userId};

        long startTime = System.nanoTime();
        if (logger.isDebugEnabled()) {
            logger.debug("xmlRpc --> " + methodName + "[" + LoggingUtils.argsToString(pArgsToString, methodName) + "]");
        }
        try {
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

    /**
     * Batch counterpart of removeUser. The converted list is sent while the original is kept for
     * logging, as in addUsers.
     */
    public void removeUsers(String token, Integer groupId, ListType userIds) throws XmlRpcException {
        String methodName = remoteClassName + ".removeUsers";
        Object[] pArgs = {token, groupId, userIds.toXmlRpcObj()};
        Object[] pArgsToString = {token, groupId, userIds};

        long startTime = System.nanoTime();
        if (logger.isDebugEnabled()) {
            logger.debug("xmlRpc --> " + methodName + "[" + LoggingUtils.argsToString(pArgsToString, methodName) + "]");
        }
        try {
            // A failure surfaces as one exception for the whole batch, and this method reports no
            // per-user outcome.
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

    /**
     * Sends four Integers by position: the group receiving the role, the role id and the target
     * group id. Swapping groupId and toGroupId would still type-check, but the server would
     * receive a different request.
     */
    public void addGroupRole(String token, Integer groupId, Integer roleId, Integer toGroupId) throws XmlRpcException {
        String methodName = remoteClassName + ".addGroupRole";
        Object[] pArgs = {token, groupId, roleId, toGroupId};
        Object[] pArgsToString = {token, groupId, roleId, toGroupId};

        long startTime = System.nanoTime();
        if (logger.isDebugEnabled()) {
            logger.debug("xmlRpc --> " + methodName + "[" + LoggingUtils.argsToString(pArgsToString, methodName) + "]");
        }
        try {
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

    /**
     * Same layout as addGroupRole, except that the fourth argument identifies a pool rather than a
     * group.
     */
    public void addPoolRole(String token, Integer groupId, Integer roleId, Integer toPoolId) throws XmlRpcException {
        String methodName = remoteClassName + ".addPoolRole";
        Object[] pArgs = {token, groupId, roleId, toPoolId};
        Object[] pArgsToString = {token, groupId, roleId, toPoolId};

        long startTime = System.nanoTime();
        if (logger.isDebugEnabled()) {
            logger.debug("xmlRpc --> " + methodName + "[" + LoggingUtils.argsToString(pArgsToString, methodName) + "]");
        }
        try {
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

    /**
     * Reverses addGroupRole and takes the same four arguments in the same order.
     */
    public void removeGroupRole(String token, Integer groupId, Integer roleId, Integer toGroupId) throws XmlRpcException {
        String methodName = remoteClassName + ".removeGroupRole";
        Object[] pArgs = {token, groupId, roleId, toGroupId};
        Object[] pArgsToString = {token, groupId, roleId, toGroupId};

        long startTime = System.nanoTime();
        if (logger.isDebugEnabled()) {
            logger.debug("xmlRpc --> " + methodName + "[" + LoggingUtils.argsToString(pArgsToString, methodName) + "]");
        }
        try {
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

    /**
     * Reverses addPoolRole. The last parameter is named poolId here rather than toPoolId, but it
     * still fills the fourth position.
     */
    public void removePoolRole(String token, Integer groupId, Integer roleId, Integer poolId) throws XmlRpcException {
        String methodName = remoteClassName + ".removePoolRole";
        Object[] pArgs = {token, groupId, roleId, poolId};
        Object[] pArgsToString = {token, groupId, roleId, poolId};

        long startTime = System.nanoTime();
        if (logger.isDebugEnabled()) {
            logger.debug("xmlRpc --> " + methodName + "[" + LoggingUtils.argsToString(pArgsToString, methodName) + "]");
        }
        try {
            // As in every void method here, the reply is discarded, and success is inferred only
            // from the absence of an exception.
            client.getClient().execute(methodName, pArgs);
        } catch (XmlRpcInvocationException e) {
            if (logger.isDebugEnabled()) {
                logger.debug("xmlRpc <-- " + methodName + " [" + (System.nanoTime() - startTime) / 1000000 + "] ms");
            }
            throw T2MExceptionFactory.createInstance(e);
        }
        if (logger.isDebugEnabled()) {
            // Closing timing line for the successful path, computed with the same truncating
            // millisecond division as every other method.
            logger.debug("xmlRpc <-- " + methodName + " [" + (System.nanoTime() - startTime) / 1000000 + "] ms");
        }
    }
}
