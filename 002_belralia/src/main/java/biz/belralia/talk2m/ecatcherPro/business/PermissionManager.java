/*
 * Answers permission questions for one model by gathering the roles a user gets through group
 * membership and asking the model's role model whether those roles carry a given permission value.
 * One PermissionManager is kept per IModel in a static map and is created the first time
 * instance() asks for that model. The public is*Allowed methods call private helpers with fixed
 * permission values. Most helpers first return true when hasPermission(userId, 16384) holds, then
 * check roles scoped to one group, one pool or a device's pools. Errors while collecting roles are
 * logged and give an empty role list, so those checks answer false instead of throwing.
 */
package biz.belralia.talk2m.ecatcherPro.business;

import biz.belralia.talk2m.client.xmlrpc.Commons.types.DeviceInfo;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.GroupInfo;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.ListType;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.RoleAssignement;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.RoleOnGroupList;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.RoleOnPoolList;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.UserInfo;
import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.talk2m.ecatcherPro.business.exception.DisplayableException;
import biz.belralia.talk2m.ecatcherPro.business.exception.EcatcherFatalException;
import biz.belralia.talk2m.ecatcherPro.model.GroupData;
import biz.belralia.talk2m.ecatcherPro.model.IModel;

import java.util.HashMap;
import java.util.Iterator;

import org.apache.log4j.Logger;

public class PermissionManager {

    /**
     * One manager per model; lookups use the IModel's equals and hashCode.
     */
    private static volatile HashMap<IModel, PermissionManager> instances = new HashMap<>();

    public static PermissionManager instance(IModel model) {

        // The recheck inside the synchronized block stops a caller that waited on the lock from
        // replacing the manager a first caller has just stored.
        if (instances.get(model) == null) {
            synchronized (instances) {
                if (instances.get(model) == null) {
                    instances.put(model, new PermissionManager(model));
                }
            }
        }
        return instances.get(model);
    }
    private static final Logger logger = Logger.getLogger(PermissionManager.class);
    private final IModel model;

    public boolean isUserManagementAllowed(int userId, int touser) throws EcatcherFatalException, DisplayableException {
        return hasPermissionOnUser(userId, touser, 32);
    }

    /**
     * True if the user holds permission 32 on any of their own groups; hasPermissionOnGroup also
     * returns true early through its 16384 check. Example: a user in groups 3 and 7 with the
     * permission only on 7 gets true on the second pass. A user with no groups gets false.
     */
    public boolean isUserManagementAllowed(int userId) throws EcatcherFatalException, DisplayableException {
        UserInfo info = model.getUserModel().getUserInfo(userId);
        for (Iterator iterator = info.getGroupIds().iterator(); iterator.hasNext();) {
            Integer groupIdBox = (Integer) iterator.next();
            int groupId = groupIdBox;
            if (hasPermissionOnGroup(userId, groupId, 32)) {
                return true;
            }
        }
        return false;
    }

    public boolean isUserCreationAllowed(int userId, int groupId) throws EcatcherFatalException {
        return hasPermissionOnGroup(userId, groupId, 32);
    }

    public boolean isGroupModificationAllowed(int userId, int groupId) throws EcatcherFatalException {
        return hasPermissionOnGroup(userId, groupId, 32);
    }

    /**
     * Not scoped to any group: a role in any of the user's groups that carries 524288 is enough.
     */
    public boolean isGroupCreationAllowed(int currentUser) {
        return hasPermission(currentUser, 524288);
    }

    public boolean isPoolModificationAllowed(int userId, int poolId) throws EcatcherFatalException, DisplayableException {
        return hasPermissionOnPool(userId, poolId, 256);
    }

    public boolean isPoolCreationAllowed(int currentUser) throws EcatcherFatalException, DisplayableException {
        return hasPermission(currentUser, 8192);
    }

    public boolean isUserCreationAllowed(int userId) throws EcatcherFatalException, DisplayableException {
        return hasPermission(userId, 32);
    }

    public boolean isDeviceCreationAllowed(int userId, int poolId) throws EcatcherFatalException, DisplayableException {
        return hasPermissionOnPool(userId, poolId, 256);
    }

    /**
     * Without a pool id, any role the user holds on any pool that carries 256 is enough. The
     * two-argument form needs the permission on that specific pool.
     */
    public boolean isDeviceCreationAllowed(int userId) throws EcatcherFatalException, DisplayableException {
        return hasPoolPermission(userId, 256);
    }

    /**
     * Accepts either value 256, which pool modification also checks, or 128 on one of the device's
     * pools.
     */
    public boolean isDeviceModificationAllowed(int userId, int deviceId) throws EcatcherFatalException, DisplayableException {
        return hasPermissionOnDevice(userId, deviceId, 256) || hasPermissionOnDevice(userId, deviceId, 128);
    }

    public boolean isAccountModificationAllowed(int userId) {
        return hasPermission(userId, 1024);
    }

    public boolean isMemberOfGroupAdmin(int userId) {
        return hasPermission(userId, 16384);
    }

    /**
     * Looks at the group's own role assignments rather than a user's. If checking one role throws,
     * the error is logged and the next role is tried.
     */
    public boolean isGroupAdmin(GroupInfo groupInfo) throws EcatcherFatalException, DisplayableException {
        for (RoleAssignement ra : groupInfo.getRolesOnGroupList()) {
            try {
                if (model.getRoleModel().HasPermisssion(ra.getRoleId(), 16384)) {
                    return true;
                }
            } catch (EcatcherFatalException | DisplayableException e) {
                logger.error("Cannot check permission", e);
            }
        }
        return false;
    }

    private PermissionManager(IModel model) {
        this.model = model;
    }

    /**
     * Unscoped check over every role from every group of the user. An exception for one role is
     * logged and skipped, so the result is false only when no role matched or the role list is
     * empty.
     */
    private boolean hasPermission(int userId, int permission) {
        RoleOnGroupList roleOnGroupList = getAllRolesOnGroup(userId);
        for (RoleAssignement ra : roleOnGroupList) {
            try {
                if (model.getRoleModel().HasPermisssion(ra.getRoleId(), permission)) {
                    return true;
                }
            } catch (EcatcherFatalException | DisplayableException e) {
                logger.error("Cannot check permission", e);
            }
        }
        return false;
    }

    /**
     * After the 16384 shortcut, the caller's group roles are tested against each group of the
     * target user. Example: the caller has the permission on group 5 and the target is in groups 2
     * and 5; the group-2 test fails, the group-5 test returns true.
     */
    public boolean hasPermissionOnUser(int userId, int toUserId, int permission) throws EcatcherFatalException, DisplayableException {
        if (hasPermission(userId, 16384)) {
            return true;
        }
        UserInfo info = model.getUserModel().getUserInfo(toUserId);
        RoleOnGroupList roleOnGroupList = getAllRolesOnGroup(userId);
        for (Iterator iterator = info.getGroupIds().iterator(); iterator.hasNext();) {
            Integer toUserGroupIdBox = (Integer) iterator.next();
            int toUserGroupId = toUserGroupIdBox;
            if (model.getRoleModel().HasPermisssionOn(roleOnGroupList, toUserGroupId, permission)) {
                return true;
            }
        }
        return false;
    }

    public boolean hasPermissionOnDevice(int userId, int toDeviceId, int permission) throws EcatcherFatalException, DisplayableException {
        if (hasPermission(userId, 16384)) {
            return true;
        }
        // The device's pool ids are walked in order, and the first pool on which the user's pool
        // roles carry the permission returns true.
        DeviceInfo info = model.getEwonModel().getEwonInfo(toDeviceId);
        for (Iterator iterator = info.getPoolIds().iterator(); iterator.hasNext();) {
            Integer toPoolIdBox = (Integer) iterator.next();
            int toPoolId = toPoolIdBox;
            RoleOnPoolList roleOnPoolList = getAllRolesOnPool(userId);
            if (model.getRoleModel().HasPermisssionOn(roleOnPoolList, toPoolId, permission)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Like hasPermission but over pool roles: the pool each role applies to is ignored and only
     * the role id is tested.
     */
    private boolean hasPoolPermission(int userId, int permission) throws EcatcherFatalException, DisplayableException {
        if (hasPermission(userId, 16384)) {
            return true;
        }
        RoleOnPoolList roleOnPoolList = getAllRolesOnPool(userId);
        for (RoleAssignement ra : roleOnPoolList) {
            if (model.getRoleModel().HasPermisssion(ra.getRoleId(), permission)) {
                return true;
            }
        }
        return false;
    }

    private boolean hasPermissionOnPool(int userId, int poolId, int permission) throws EcatcherFatalException, DisplayableException {
        if (hasPermission(userId, 16384)) {
            return true;
        }
        RoleOnPoolList roleOnPoolList = getAllRolesOnPool(userId);
        if (model.getRoleModel().HasPermisssionOn(roleOnPoolList, poolId, permission)) {
            return true;
        }
        return false;
    }

    /**
     * Variant for a group rather than a user: the shortcut is isGroupAdmin on that group, then the
     * group's own pool roles are tested for poolId.
     */
    public boolean HasPermissionOnPool(GroupInfo groupInfo, int poolId, int permission) throws EcatcherFatalException, DisplayableException {
        if (isGroupAdmin(groupInfo)) {
            return true;
        }

        if (model.getRoleModel().HasPermisssionOn(groupInfo.getRolesOnPoolList(), poolId, permission)) {
            return true;
        }
        return false;
    }

    private boolean hasPermissionOnGroup(int userId, int groupId, int permission) throws EcatcherFatalException {
        if (hasPermission(userId, 16384)) {
            return true;
        }
        RoleOnGroupList roleOnGroupList = getAllRolesOnGroup(userId);
        if (model.getRoleModel().HasPermisssionOn(roleOnGroupList, groupId, permission)) {
            return true;
        }
        return false;
    }

    /**
     * Merges the group-role assignments from each of the user's groups. An unknown user yields an
     * empty list, and groups that are null or marked unknown are skipped. Assignments repeated
     * across groups are all kept. On a lookup exception, any partly built list is dropped and a
     * new empty list is returned.
     */
    private RoleOnGroupList getAllRolesOnGroup(int userId) {
        RoleOnGroupList returnedList = new RoleOnGroupList();
        try {
            UserInfo info = model.getUserModel().getUserInfo(userId);
            if (info == null) {
                return returnedList;
            }
            ListType groupList = info.getGroupIds();
            for (Iterator iterator = groupList.iterator(); iterator.hasNext();) {
                Integer groupIdBox = (Integer) iterator.next();
                int groupId = groupIdBox;
                GroupData groupInfo = model.getGroupModel().getGroupInfo(groupId);
                if (groupInfo != null && !groupInfo.isUnknown()) {
                    returnedList.addAll(groupInfo.getRolesOnGroupList());
                }
            }
            return returnedList;
        } catch (EcatcherFatalException | DisplayableException e) {
            logger.error("Cannot get user/group info", e);
        }
        return new RoleOnGroupList();
    }

    /**
     * Same gathering as getAllRolesOnGroup, but it collects each group's pool-role assignments,
     * with the same empty-list results on an unknown user or an exception.
     */
    private RoleOnPoolList getAllRolesOnPool(int userId) {
        RoleOnPoolList returnedList = new RoleOnPoolList();
        try {
            UserInfo info = model.getUserModel().getUserInfo(userId);
            if (info == null) {
                return returnedList;
            }
            ListType groupList = info.getGroupIds();
            for (Iterator iterator = groupList.iterator(); iterator.hasNext();) {
                Integer groupIdBox = (Integer) iterator.next();
                int groupId = groupIdBox;
                GroupData groupInfo = model.getGroupModel().getGroupInfo(groupId);
                if (groupInfo != null && !groupInfo.isUnknown()) {
                    returnedList.addAll(groupInfo.getRolesOnPoolList());
                }
            }
            return returnedList;
        } catch (EcatcherFatalException | DisplayableException e) {
            logger.error("Cannot get user/group info", e);
        }
        return new RoleOnPoolList();
    }

    /**
     * Five role names, matched ignoring case, map to localized message keys formatted with
     * appliedOn. For example, "device viewer" uses role.Device_Viewer. Any other name is joined to
     * the localized GroupDetail.On text and appliedOn without formatting.
     */
    public static String translate(String roleName, String appliedOn) {
        if ("Device Administrator".equalsIgnoreCase(roleName)) {
            return Messages.getFormatedMessage("role.Device_Administrator", appliedOn);
        } else if ("Device Modificator".equalsIgnoreCase(roleName)) {
            return Messages.getFormatedMessage("role.Device_Modificator", appliedOn);
        } else if ("Device Operator".equalsIgnoreCase(roleName)) {
            return Messages.getFormatedMessage("role.Device_Operator", appliedOn);
        } else if ("User Administrator".equalsIgnoreCase(roleName)) {
            return Messages.getFormatedMessage("role.User_Administrator", appliedOn);
        } else if ("Device Viewer".equalsIgnoreCase(roleName)) {
            return Messages.getFormatedMessage("role.Device_Viewer", appliedOn);
        } else {
            return roleName + Messages.getString("GroupDetail.On") + appliedOn;
        }
    }
}
