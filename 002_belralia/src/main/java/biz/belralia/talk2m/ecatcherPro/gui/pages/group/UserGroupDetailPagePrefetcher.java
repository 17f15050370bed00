/*
 * Fills a UserGroupDetailContext with everything the group detail page and its role dialog need,
 * all read from the model in one prefetch call. It stores the current user's global permission
 * flags, the selected group's info and admin status, and name-to-id maps for group roles, pool
 * roles, pools and other groups. It also stores descriptions for those role ids, the group's
 * complete data and a list of all roles. The order matters: groupInfo must be set before
 * isAdminGroup and groupData, and both role maps before roleDescMap. The same context object is
 * changed in place and returned.
 */
package biz.belralia.talk2m.ecatcherPro.gui.pages.group;

import biz.belralia.talk2m.client.xmlrpc.Commons.types.DevicePoolInfo;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.GroupInfo;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.RoleInfo;
import biz.belralia.talk2m.ecatcherPro.business.PermissionManager;
import biz.belralia.talk2m.ecatcherPro.business.exception.DisplayableException;
import biz.belralia.talk2m.ecatcherPro.business.exception.EcatcherFatalException;
import biz.belralia.talk2m.ecatcherPro.gui.base.PageFrame;
import biz.belralia.talk2m.ecatcherPro.model.GroupData;
import biz.belralia.talk2m.ecatcherPro.model.IModel;
import biz.belralia.talk2m.ecatcherPro.model.RoleData;
import biz.belralia.talk2m.ecatcherPro.model.RolePermission;
import biz.belralia.talk2m.ecatcherPro.model.UserData;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class UserGroupDetailPagePrefetcher implements PageFrame.Prefetcher {

  @Override
  public Object prefetch(final Object context, final IModel model) throws EcatcherFatalException, DisplayableException {

    UserGroupDetailContext groupContext = (UserGroupDetailContext) context;

    // The current user's data is fetched once here and used for all four global permission checks.
    UserData userInfo = model.getUserModel().getUserInfo(model.getUserModel().getCurrentUser());
    groupContext.isSmsSendingAllowed = model.getGroupModel().hasUserGlobalPermissions(userInfo, RolePermission.SmsSender);
    groupContext.isMailSendingAllowed = model.getGroupModel().hasUserGlobalPermissions(userInfo, RolePermission.MailSender);
    groupContext.isGroupCreationAllowed = model.getGroupModel().hasUserGlobalPermissions(userInfo, RolePermission.CreateGroups);
    groupContext.isPoolCreationAllowed = model.getGroupModel().hasUserGlobalPermissions(userInfo, RolePermission.PoolAdministrator);
    // selectedGroup must already be set in the incoming context, because it is the only field read
    // before this method fills the rest.
    groupContext.groupInfo = getGroupInfo(model, groupContext.selectedGroup);
    groupContext.isAdminGroup = PermissionManager.instance(model).isGroupAdmin(groupContext.groupInfo);
    groupContext.groupRoleMap = getGroupRoleMap(model);
    groupContext.poolMap = getPoolMap(model);
    groupContext.poolRoleMap = getPoolRoleMap(model);

    // The ids of pool roles and group roles are joined so that one description map covers both. A
    // role present in both maps is looked up twice and keeps a single entry.
    List<Integer> ids = new ArrayList<Integer>();
    ids.addAll(groupContext.poolRoleMap.values());
    ids.addAll(groupContext.groupRoleMap.values());

    groupContext.roleDescMap = getRoleDescMap(model, ids);
    groupContext.groupMap = getGroupMap(model, groupContext.selectedGroup);
    groupContext.groupData = model.getGroupModel().getCompleteGroupData(groupContext.groupInfo);

    groupContext.allRoles = new LinkedList<RoleData>();
    // The full role list is copied from the model's iterator in iteration order, including roles
    // that match neither map.
    Iterator<RoleData> allRolesIterator = model.getRoleModel().getIterator();
    while (allRolesIterator.hasNext()) {
      RoleData roleInfo = allRolesIterator.next();
      groupContext.allRoles.add(roleInfo);
    }
    return context;
  }

  private GroupInfo getGroupInfo(final IModel model, final int selectedGroup) throws EcatcherFatalException, DisplayableException {
    return model.getGroupModel().getGroupInfo(selectedGroup);
  }

  /**
   * Name-to-id map of roles marked as group roles. Two roles with the same name leave only the one
   * iterated last.
   */
  private Map<String, Integer> getGroupRoleMap(final IModel model) throws EcatcherFatalException, DisplayableException {
    Map<String, Integer> result = new HashMap<String, Integer>();
    Iterator<RoleData> it = model.getRoleModel().getIterator();
    while (it.hasNext()) {
      RoleData info = it.next();
      if (info.isGroupRole()) {
        result.put(info.getName(), info.getId());
      }
    }
    return result;
  }

  private Map<Integer, String> getRoleDescMap(final IModel model, final Collection<Integer> roleIds) throws EcatcherFatalException, DisplayableException {
    Map<Integer, String> result = new HashMap<Integer, String>();
    // Each id costs one getRoleInfo call. The map is keyed by the id that RoleInfo returns.
    for (int id : roleIds) {
      RoleInfo info = model.getRoleModel().getRoleInfo(id);
      result.put(info.getId(), info.getDescription());
    }
    return result;
  }

  private Map<String, Integer> getPoolMap(final IModel model) throws EcatcherFatalException, DisplayableException {

    Map<String, Integer> pools = new HashMap<String, Integer>();
    int userId = model.getUserModel().getCurrentUser();
    UserData userInfo = model.getUserModel().getUserInfo(userId);
    Iterator<DevicePoolInfo> poolIt = model.getPoolModel().getIterator();
    while (poolIt.hasNext()) {
      DevicePoolInfo poolInfo = poolIt.next();
      // Only pools on which the current user holds DeviceAdministrator permission are offered.
      // Names are keys, so a later pool with the same name replaces an earlier one.
      if (model.getGroupModel().hasUserPoolPermission(userInfo, poolInfo, RolePermission.DeviceAdministrator)) {
        pools.put(poolInfo.getName(), poolInfo.getId());
      }
    }
    return pools;
  }

  private Map<String, Integer> getPoolRoleMap(final IModel model) throws EcatcherFatalException, DisplayableException {
    HashMap<String, Integer> result = new HashMap<String, Integer>();
    Iterator<RoleData> it = model.getRoleModel().getIterator();
    while (it.hasNext()) {
      RoleInfo info = it.next();
      // Which roles count as pool roles is decided by the role model's isAppliableOnPool, not by a
      // flag on the role.
      if (model.getRoleModel().isAppliableOnPool(info)) {
        result.put(info.getName(), info.getId());
      }
    }
    return result;
  }

  private Map<String, Integer> getGroupMap(final IModel model, final int thisGroup) throws EcatcherFatalException, DisplayableException {
    Map<String, Integer> result = new HashMap<String, Integer>();
    PermissionManager permissionManager = PermissionManager.instance(model);
    int currentUserId = model.getUserModel().getCurrentUser();
    Iterator<GroupData> it = model.getGroupModel().getGroupIterator();
    while (it.hasNext()) {
      GroupData info = it.next();
      String name = info.getDisplayName();
      // A group is listed only if it is not the page's own group, is not an admin group and can be
      // modified by the current user. For example, with groups 1, 2 and 3 on the page of group 2,
      // group 2 is always left out. Entries are keyed by display name.
      if (info.getId() != thisGroup &&
          !permissionManager.isGroupAdmin(info) &&
          permissionManager.isGroupModificationAllowed(currentUserId, info.getId())) {
        result.put(name, info.getId());
      }
    }
    return result;
  }
}
