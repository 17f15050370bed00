/*
 * Fills a UserGroupDetailContext in place with what the group detail page needs: the current
 * user's global permission flags, the group's info, its admin flag and complete data, the role
 * catalogs, the pools and other groups the user may assign roles on, and the group's
 * administrators. prefetch returns the same context object it received. UserGroupGeneralSection
 * also calls computeGroupAdministrators to recompute administrators after the page is built.
 */
package biz.belralia.talk2m.ecatcherPro.gui.pages.group;

import biz.belralia.talk2m.client.xmlrpc.Commons.types.GroupInfo;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.PermissionEnum;
import biz.belralia.talk2m.ecatcherPro.business.PermissionManager;
import biz.belralia.talk2m.ecatcherPro.business.exception.DisplayableException;
import biz.belralia.talk2m.ecatcherPro.business.exception.EcatcherFatalException;
import biz.belralia.talk2m.ecatcherPro.gui.base.PageFrame;
import biz.belralia.talk2m.ecatcherPro.model.DevicePoolData;
import biz.belralia.talk2m.ecatcherPro.model.GroupData;
import biz.belralia.talk2m.ecatcherPro.model.IModel;
import biz.belralia.talk2m.ecatcherPro.model.RolePermission;
import biz.belralia.talk2m.ecatcherPro.model.UserData;

import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;

public class UserGroupDetailPagePrefetcher implements PageFrame.Prefetcher {

    @Override
    public Object prefetch(Object context, IModel model)
            throws EcatcherFatalException, DisplayableException {
        UserGroupDetailContext groupContext = ((UserGroupDetailContext) context);

        UserData userInfo = model.getUserModel().getUserInfo(
                model.getUserModel().getCurrentUser());

        // Each flag asks the group model whether the current user holds that permission globally.
        groupContext.isSmsSendingAllowed = model.getGroupModel()
                .hasUserGlobalPermissions(userInfo, RolePermission.SMS_SENDER);
        groupContext.isMailSendingAllowed = model.getGroupModel()
                .hasUserGlobalPermissions(userInfo, RolePermission.MAIL_SENDER);
        groupContext.isGroupCreationAllowed = model
                .getGroupModel()
                .hasUserGlobalPermissions(userInfo,
                        RolePermission.CREATE_GROUPS);
        groupContext.isPoolCreationAllowed = model
                .getGroupModel()
                .hasUserGlobalPermissions(userInfo,
                        RolePermission.POOL_ADMINISTRATOR);

        // groupInfo is loaded first because isGroupAdmin and getCompleteGroupData both take it as
        // input.
        final int selectedGroup = groupContext.selectedGroup;

        groupContext.groupInfo = getGroupInfo(model, selectedGroup);
        groupContext.isAdminGroup = model.getPermissionManager().isGroupAdmin(
                groupContext.groupInfo);
        groupContext.groupRoles = model.getRoleModel().getGroupRoles();
        groupContext.poolRoles = model.getRoleModel().getPoolRoles();
        groupContext.accountRoles = model.getRoleModel().getAccountRoles();
        groupContext.pools = getPoolMap(model);
        groupContext.groups = getGroupMap(model, selectedGroup);

        groupContext.groupData = model.getGroupModel().getCompleteGroupData(
                groupContext.groupInfo);

        // Loads all users before computeGroupAdministrators, which iterates the user model.
        model.getUserModel().fetchAll();

        groupContext
                .setAdministrators(computeGroupAdministrators(model, selectedGroup));

        return context;
    }

    /**
     * Returns an empty set when the current user may not modify the group. Otherwise it returns
     * every user who has USER_ADMINISTRATION on the group; for example, users 1, 2 and 3 where
     * only 2 holds it give {2}.
     */
    public static HashSet<UserData> computeGroupAdministrators(
            final IModel model, final int selectedGroup)
            throws EcatcherFatalException, DisplayableException {
        PermissionManager permissionMgr = model.getPermissionManager();
        HashSet<UserData> administrators = new HashSet<>();
        if (permissionMgr.isGroupModificationAllowed(model.getUserModel().getCurrentUser(), selectedGroup)) {
            Iterator<UserData> userIterator = model.getUserModel().getIterator();
            while (userIterator.hasNext()) {
                UserData userData = userIterator.next();
                if (permissionMgr.hasPermissionOnGroup(userData.getId(),
                        selectedGroup, PermissionEnum.USER_ADMINISTRATION)) {
                    administrators.add(userData);
                }
            }
        }
        return administrators;
    }

    private GroupInfo getGroupInfo(IModel model, int selectedGroup)
            throws EcatcherFatalException, DisplayableException {

        return model.getGroupModel().getGroupInfo(selectedGroup);

    }

    /**
     * Collects into a set the pools on which the current user holds DEVICE_ADMINISTRATOR; with no
     * pools, or none qualifying, the set is empty.
     */
    private Collection<DevicePoolData> getPoolMap(IModel model)
            throws EcatcherFatalException, DisplayableException {
        Collection<DevicePoolData> pools = new HashSet<>();
        int userId = model.getUserModel().getCurrentUser();
        UserData userInfo = model.getUserModel().getUserInfo(userId);
        Iterator<DevicePoolData> poolIt = model.getPoolModel().getIterator();

        while (poolIt.hasNext()) {
            DevicePoolData poolInfo = poolIt.next();
            if (model.getGroupModel().hasUserPoolPermission(userInfo, poolInfo,
                    RolePermission.DEVICE_ADMINISTRATOR)) {
                pools.add(poolInfo);
            }
        }

        return pools;
    }

    /**
     * Keeps a group only if it is not the group being shown, is not an admin group, and the
     * current user may modify it. Example: the shown group 5, an admin group and a modifiable
     * group 7 yield {7}.
     */
    private Collection<GroupData> getGroupMap(IModel model, int thisGroup)
            throws EcatcherFatalException, DisplayableException {

        Collection<GroupData> result = new HashSet<GroupData>();
        PermissionManager permissionManager = model.getPermissionManager();
        int currentUserId = model.getUserModel().getCurrentUser();

        for (Iterator<GroupData> it = model.getGroupModel().getGroupIterator(); it
                .hasNext();) {
            GroupData info = it.next();
            if (info.getId().intValue() != thisGroup
                    && !permissionManager.isGroupAdmin(info)
                    && permissionManager.isGroupModificationAllowed(
                            currentUserId, info.getId())) {
                result.add(info);
            }
        }

        return result;
    }

}
