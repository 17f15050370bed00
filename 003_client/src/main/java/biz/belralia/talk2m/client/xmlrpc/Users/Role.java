/*
 * Declares the remote role queries: listing a user group's roles, fetching info for one or several
 * roles, and checking a user's permission on a group or a pool, where both checks return an
 * Integer.
 */
package biz.belralia.talk2m.client.xmlrpc.Users;

import biz.belralia.talk2m.client.xmlrpc.Commons.types.ListType;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.RoleInfo;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.RoleInfoList;

import org.apache.xmlrpc.XmlRpcException;

public interface Role {

    ListType getList(String userGroupId) throws XmlRpcException;

    RoleInfo getInfo(String roleGroupId, Integer roleId)
            throws XmlRpcException;

    RoleInfoList getInfos(String userGroupId, ListType roleIds)
            throws XmlRpcException;

    Integer hasGroupPermission(String userId, Integer groupId)
            throws XmlRpcException;

    Integer hasPoolPermission(String userId, Integer poolId)
            throws XmlRpcException;

}
