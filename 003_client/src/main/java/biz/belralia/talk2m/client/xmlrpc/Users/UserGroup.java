package biz.belralia.talk2m.client.xmlrpc.Users;

import biz.belralia.talk2m.client.xmlrpc.Commons.types.GroupInfo;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.GroupInfoList;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.GroupParam;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.ListType;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.NewGroupParam;

import org.apache.xmlrpc.XmlRpcException;

public interface UserGroup {

    /**
     * This method returns a list of user groups.<br>
     * The caller of this method must belong to a group that has at least one
     * permission from UserGroup.
     *
     * @param token
     * @return A list of group ids
     * @throws XmlRpcException If a technical or business exception occurred
     */
    public ListType getList(String token) throws XmlRpcException;


    /**
     * This method retrieves information about a user group.<br>
     * The caller of this method must belong to a group that has at least one permission from UserGroup.<br>
     * The response will give empty fields for which the caller has not the manage permission.
     * 
     * @param token
     * @param groupId
     * @return A groupInfo object
     * @throws XmlRpcException If a technical or business exception occurred
     * */
    public GroupInfo getInfo(String token, Integer groupId) throws XmlRpcException;


    /**
     * This method retrieves information about a set of user groups.<br>
     * The caller of this method must belong to a group that has at least one permission from UserGroup.<br>
     * The response will give empty fields for which the caller has not the manage permission.
     * 
     * @param token
     * @param groupIdList
     * @return A list of groupInfo object
     * @throws XmlRpcException If a technical or business exception occurred
     * */
    public GroupInfoList getInfos(String token, ListType groupIdList) throws XmlRpcException;


    /**
     * This method is the instrument used to create a new UserGroup. The caller of this method must belong to a group that has at least one permission from UserGroup.<br>
     * For this method, a fixed number of elements must be passed to the remote method (some of them being optional).<br>
     * If you are using optional values, you must send an empty string for values you're not using.<br>
     * The whole user tokens list will be returned as a character-escaped string, separated with spaces.
     * For these thirteen lists, the syntax expected is simply a blank-separated userTokens list.
     * 
     * @param token
     * @param newGroupParam
     * @param roleId If the caller of this method is granted more than one role, it is necessary to indicate to the method the role that must be used to create the new one.
     * @return The id of a new user group.
     * @throws XmlRpcException If a technical or business exception occurred
     * */
    public Integer add(String token, NewGroupParam newGroupParam, Integer roleId) throws XmlRpcException;


    /**
     * This method is the instrument used to update an existing user group.<br>
     * The caller of this method must belong to a group that has at least one permission from UserGroup.<br>
     * The caller of this method must have the selected permission for the target usergroup.<br>
     * For this method, a fixed number of elements must be passed to the remote method (some of them being optional).<br>
     * If you are using optional values, you must send an empty string for values you're not using.<br>
     * To optional parameters, you have to put * where you don't want to change the parameter, despite this 3 types of groups can be used :
     * <ul>
     *   <li>-> The ones inside the present group.
     *   <li>-> The ones outside the present group, but that are writable for this group
     *   <li>-> The ones outside the present group, and NOT writable for this group
     * </ul>
     * As a special help, you can give a parameter with specific values pointing out some cases of group actions.<br>
     * In calm words, this mean that for editing fields of a user from an owner group, main group, with write rights above it, you just have to fill the right fields.<br>
     * But editing a user that already belongs to your main group is another matter : you have to give way more information, and more complex one.<br>
     * 
     * @param token
     * @param groupId
     * @param groupParam
     * @throws XmlRpcException If a technical or business exception occurred
     * */
    public void update(String token, Integer groupId, GroupParam groupParam) throws XmlRpcException;


    /**
     * This method deletes a user group.<br>
     * The caller of this method must belong to a group that has at least one permission from UserGroup.<br>
     * The caller of this method must have a write access to the selected group.
     * 
     * @param token
     * @param groupId
     * @throws XmlRpcException If a technical or business exception occurred
     * */
    public void delete(String token, Integer groupId) throws XmlRpcException;


    /**
     * This method adds a user to a user group.<br>
     * The caller of this method must belong to a group that has at least one permission from UserGroup.<br>
     * The caller of this method must have the selected permission for the target usergroup.
     * 
     * @param token
     * @param groupId
     * @param userId
     * @throws XmlRpcException If a technical or business exception occurred
     * */
    public void addUser(String token, Integer groupId, Integer userId) throws XmlRpcException;


    /**
     * This method adds a set of users to a user group.<br>
     * The caller of this method must belong to a group that has at least one permission from UserGroup.<br>
     * The caller of this method must have the selected permission for the target usergroup.
     * 
     * @param token
     * @param groupId
     * @param userIds
     * @throws XmlRpcException If a technical or business exception occurred
     * */
    public void addUsers(String token, Integer groupId, ListType userIds) throws XmlRpcException;


    /**
     * This method removes a user from the given group.<br>
     * The caller of this method must belong to a group that has at least one permission from UserGroup.<br>
     * The caller of this method must have the selected permission for the target usergroup.<br>
     * If the user is in his main group the group will become writable by new group.<br>
     * If the user has a role in the group (to manage the group) it will be removed.
     * 
     * @param token
     * @param groupId
     * @param userId
     * @throws XmlRpcException If a technical or business exception occurred
     * */
    public void removeUser(String token, Integer groupId, Integer userId) throws XmlRpcException;


    /**
     * This method removes a set of users to a user group.<br>
     * The caller of this method must belong to a group that has at least one permission from UserGroup.<br>
     * The caller of this method must have the selected permission for the target usergroup.<br>
     * If the user is in his main group the group will become writable by new group.<br>
     * If the user has a role in the group (to manage the group) it will be removed.
     * 
     * @param token
     * @param groupId
     * @param userIds
     * @throws XmlRpcException If a technical or business exception occurred
     * */
    public void removeUsers(String token, Integer groupId, ListType userIds) throws XmlRpcException;


    /**
     * This method adds the ability to a user group to manage another usergroup.<br>
     * The caller of this method must belong to a group that has at least one permission from UserGroup.<br>
     * To be permitted to modify a UserGroup, it is necessary to give the following arguments to this method:
     *  Group Id : the group id of a group that you want to manage<br>
     *  Role Id : the role id of a role that you want to give him the ability to manage his users
     *  Manage group Id: the group id of the group to manage<br>
     * 
     * @param token
     * @param groupId The id of the group to manage
     * @param roleId The id of the role to add in the group
     * @param toGroupId The target group to manage
     * @throws XmlRpcException If a technical or business exception occurred
     * */
    public void addGroupRole(String token, Integer groupId, Integer roleId, Integer toGroupId) throws XmlRpcException;


    /**
     * This method adds the ability to a user group to manage a pool.<br>
     * The caller of this method must belong to a group that has at least one permission from UserGroup.<br>
     *  To be permitted to modify a Pool, it is necessary to give the following arguments to this method:
     *   Group Id : the group id of a group that you want to manage<br>
     *   Role Id : the role id of a role that you want to give him the ability to manage his pools
     *   Manage pool Id: the group id of the group to manage<br>
     * 
     * @param token
     * @param groupId The id of the group to manage
     * @param roleId The id of the role to add in the group
     * @param toPoolId The target pool to manage
     * @throws XmlRpcException If a technical or business exception occurred
     * */
    public void addPoolRole(String token, Integer groupId, Integer roleId, Integer toPoolId) throws XmlRpcException;


    /**
     * This method removes the ability to a user group to manage another usergroup.<br>
     * The caller of this method must belong to a group that has at least one permission from UserGroup.<br>
     * To be permitted to modify a UserGroup, it is necessary to give the following arguments to this method:
     * <ul>
     *   <li>Group Id : the group id of a group that you want to remove his management</li>
     *   <li>Role Id : the role id of a role that you want to remove his role to manage</li>
     *   <li>Manage group Id: the group id of the group to remove management</li>
     * </ul>
     * 
     * @param token
     * @param groupId The id of the group to manage
     * @param roleId The id of the role to remove in the group
     * @param managedGroupId The target group to remove management
     * @throws XmlRpcException If a technical or business exception occurred
     * */
    public void removeGroupRole(String token, Integer groupId, Integer roleId, Integer managedGroupId) throws XmlRpcException;


    /**
     * This method removes the ability to a user group to manage a pool.<br>
     * The caller of this method must belong to a group that has at least one permission from UserGroup.<br>
     * To be permitted to modify a pool, it is necessary to give the following arguments to this method:
     *  Group Id : the group id of a group that you want to remove his management<br>
     *  Role Id : the role id of a role that you want to remove his role to manage<br>
     *  Manage pool Id: the group id of the group to remove management<br>
     * 
     * @param token
     * @param groupId The id of the group to manage
     * @param roleId The id of the role to remove in the group
     * @param managedPoolId The target pool to remove management
     * @throws XmlRpcException If a technical or business exception occurred
     * */
    public void removePoolRole(String token, Integer groupId, Integer roleId, Integer managedPoolId) throws XmlRpcException;

}
