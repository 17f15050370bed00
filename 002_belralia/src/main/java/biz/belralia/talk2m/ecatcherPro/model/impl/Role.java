/*
 * Keeps a local cache of the account's role definitions and pushes role assignment changes to the
 * server through the users XML-RPC factory. fetchAll lists the role ids, fetches their details and
 * rebuilds the cache. Each cache entry is tagged with account, group and pool flags and with a
 * RolePermission computed from its permissions. The add and remove methods change group or pool
 * assignments one at a time, refresh the cache entry of each role they touch, then refresh the
 * owner group and refetch the user or Ewon model. Permission checks and the filter methods read
 * only the cache, so fetchAll has to run first for them to find any role.
 */
package biz.belralia.talk2m.ecatcherPro.model.impl;

import biz.belralia.talk2m.client.xmlrpc.Commons.types.ListType;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.PermissionList;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.RoleAssignement;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.RoleInfo;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.RoleInfoList;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.RoleOnGroupList;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.RoleOnPoolList;
import biz.belralia.talk2m.client.xmlrpc.Users.IUsersFactory;
import biz.belralia.talk2m.ecatcherPro.business.exception.DisplayableException;
import biz.belralia.talk2m.ecatcherPro.business.exception.EcatcherFatalException;
import biz.belralia.talk2m.ecatcherPro.business.exception.ErrorManager;
import biz.belralia.talk2m.ecatcherPro.model.IModel;
import biz.belralia.talk2m.ecatcherPro.model.IRole;
import biz.belralia.talk2m.ecatcherPro.model.RoleData;
import biz.belralia.talk2m.ecatcherPro.model.RolePermission;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import org.apache.log4j.Logger;
import org.apache.xmlrpc.XmlRpcException;

/**
 * Default implementation for role accessor.
 */
public class Role implements IRole {

  private IModel mainModel;
  private IUsersFactory rpcFactory;
  private final static Logger logger = Logger.getLogger(Role.class);
  /**
   * Role definitions keyed by role id. fetchAll replaces the whole map, and the add and remove
   * methods update single entries. Every permission check and filter reads only this map, so a
   * role missing from it counts as having no permissions.
   */
  private ConcurrentMap<Integer, RoleData> roleInfoMap = new ConcurrentHashMap<Integer, RoleData>();
  

  public Role(IModel mainModel) {
    this.mainModel = mainModel;
    this.rpcFactory = mainModel.getRpcFactories().getRpcUsersFactory();
  }

  /*
   * (non-Javadoc)
   * 
   * @see
   * biz.belralia.talk2m.ecatcherPro.model.IRole#getRoleInfo(int)
   */
  @Override
  public RoleData getRoleInfo(int roleId) throws EcatcherFatalException, DisplayableException {
    // Reads the cache only, with no server call; an id that has not been fetched gives null. A
    // RoleData can be used wherever a RoleInfo is expected, as the methods below assign it to a
    // RoleInfo.
    return roleInfoMap.get(roleId);
  }

  /*
   * (non-Javadoc)
   * 
   * @see
   * biz.belralia.talk2m.ecatcherPro.model.IRole#getIterator()
   */
  @Override
  public Iterator<RoleData> getIterator() throws EcatcherFatalException, DisplayableException {
    // Iterates over the map that is current at call time. A later fetchAll assigns a new map to
    // the field, so this iterator keeps walking the old map and sees none of the refreshed
    // entries.
    return roleInfoMap.values().iterator();
  }

  /**
   * For each roleInfo get by incremental ids (RoleInfoList) add them in the
   * cache
   * 
   * @param roleList
   */
  void addRoleInfosToCache(RoleInfoList roleList) {
    // Each element is cast to RoleInfo; an element of any other type throws ClassCastException and
    // leaves the cache only partly filled.
    for (Object obj : roleList) {
      RoleInfo info = (RoleInfo) obj;
      addRoleInfoToCache(info);
    }
  }

  /**
   * Modify roleInfoData to ad the new info provided and special info for model
   * to manipulate easly datas.
   * 
   * @param info
   */
  private void addRoleInfoToCache(RoleInfo info) {
    // Computes the four derived values once, from the permission list and the name, so readers
    // need not recompute them. put replaces any entry with the same id, which is how the add and
    // remove methods refresh a single role.
    RoleData roleData = new RoleData(info);
    roleData.setAccountRole(isAppliableOnItself(info));
    roleData.setGroupRole(isApplicableOnGroup(info));
    roleData.setPoolRole(isAppliableOnPool(info));
    roleData.setRoleType(getRolePermission(info));
    roleInfoMap.put(info.getId(), roleData);
  }

  /*
   * (non-Javadoc)
   * 
   * @see
   * biz.belralia.talk2m.ecatcherPro.model.IRole#fetchAll()
   */
  @Override
  public void fetchAll() throws EcatcherFatalException, DisplayableException {
    try {
      logger.debug("--> Role.fecthAll()");
      // Every method in this class that calls the server takes this same lock, so a full refresh
      // cannot interleave with an assignment change.
      synchronized (rpcFactory) {
        String token = mainModel.getToken();
        ListType roleList = rpcFactory.getRoleInstance().getList(token);
        // An empty id list skips the getInfos call and just installs an empty map.
        if (!roleList.isEmpty()) {
          // If getList or getInfos fails, the previous cache stays in place, because the map is
          // replaced only after both calls return.
          RoleInfoList infoList = rpcFactory.getRoleInstance().getInfos(token, roleList);
          // A new map is assigned rather than clearing the old one, so readers or iterators that
          // already hold the old map keep it unchanged. The field points at the new map before it
          // is filled.
          roleInfoMap = new ConcurrentHashMap<Integer, RoleData>();
          addRoleInfosToCache(infoList);
        } else {
          roleInfoMap = new ConcurrentHashMap<Integer, RoleData>();
        }
      }
    } catch (XmlRpcException e) {
      ErrorManager.translateAndThrow(e);
    } finally {
      logger.debug("<-- Role.fecthAll()");
    }
  }

  /*
   * (non-Javadoc)
   * 
   * @see
   * biz.belralia.talk2m.ecatcherPro.model.IRole#addRolesOnGroup(int,
   * java.util.Set)
   */
  @Override
  public void addRolesOnGroup(int ownerGroupId, Set<RoleAssignement> rolesOnGroup) throws EcatcherFatalException,
      DisplayableException {
    // optimization
    if (rolesOnGroup.size() == 0)
      return;
    // The token is read once and reused for every server call in the loop and for the group
    // refresh after it.
    String token = mainModel.getToken();
    try {
      // After the loop, only the owner group is refreshed, and the whole user model is refetched.
      // getUserModel must return a User, since it is cast to one.
      synchronized (rpcFactory) {
        for (Iterator<RoleAssignement> it = rolesOnGroup.iterator(); it.hasNext();) {
          RoleAssignement ra = it.next();
          // With debug logging on, the role name is read from the cache, so each assigned role
          // must already be cached by fetchAll.
          if (logger.isDebugEnabled())
            logger.debug("add to group id [" + ownerGroupId + "] role [" + roleInfoMap.get(ra.getRoleId()).getName()
                + "] assigned on group [" + ra.getId() + "]");
          // The server call comes first. If it throws, the loop stops at this assignment and the
          // earlier assignments stay applied on the server. The refresh of groups and users is
          // then skipped.
          rpcFactory.getUserGroupInstance().addGroupRole(token, ownerGroupId, ra.getRoleId(), ra.getId());
          // add the new roles to cache.
          RoleInfo info = rpcFactory.getRoleInstance().getInfo(token, ra.getRoleId());
          // The role's info is fetched again and its cache entry replaced, so the cached RoleData
          // matches the server after the change.
          addRoleInfoToCache(info);
        }

        // refresh users affected as well
        mainModel.getGroupModel().refreshGroups(token, new ListType(new Integer[] { ownerGroupId }));
        ((User) mainModel.getUserModel()).fetchAll();
      }
    } catch (XmlRpcException e) {
      ErrorManager.translateAndThrow(e);
    }
  }

  /*
   * (non-Javadoc)
   * 
   * @see
   * biz.belralia.talk2m.ecatcherPro.model.IRole#addRolesOnPool(int,
   * java.util.Set)
   */
  @Override
  public void addRolesOnPool(int ownerGroupId, Set<RoleAssignement> rolesOnPool) throws EcatcherFatalException,
      DisplayableException {
    // optimization
    if (rolesOnPool.size() == 0)
      return;
    String token = mainModel.getToken();
    try {
      // Follows the same sequence as addRolesOnGroup but uses addPoolRole, and at the end
      // refetches the Ewon model, which must be an Ewon since it is cast to one.
      synchronized (rpcFactory) {
        for (Iterator<RoleAssignement> it = rolesOnPool.iterator(); it.hasNext();) {
          RoleAssignement ra = it.next();
          if (logger.isDebugEnabled())
            logger.debug("add to group id [" + ownerGroupId + "] role [" + roleInfoMap.get(ra.getRoleId()).getName()
                + "] assigned on pool [" + ra.getId() + "]");
          // A failure here stops the loop at this assignment; earlier assignments remain on the
          // server and the Ewon refetch is skipped.
          rpcFactory.getUserGroupInstance().addPoolRole(token, ownerGroupId, ra.getRoleId(), ra.getId());

          // add the new roles to cache.
          RoleInfo info = rpcFactory.getRoleInstance().getInfo(token, ra.getRoleId());
          addRoleInfoToCache(info);
        }

        // refresh ewons affected as well
        mainModel.getGroupModel().refreshGroups(token, new ListType(new Integer[] { ownerGroupId }));
        ((Ewon) mainModel.getEwonModel()).fetchAll();
      }
    } catch (XmlRpcException e) {
      ErrorManager.translateAndThrow(e);
    }
  }

  /*
   * (non-Javadoc)
   * 
   * @see
   * biz.belralia.talk2m.ecatcherPro.model.IRole#removeRolesOnGroup(int,
   * java.util.Set)
   */
  @Override
  public void removeRolesOnGroup(int ownerGroupId, Set<RoleAssignement> removedRoleGroupAssignement)
      throws EcatcherFatalException, DisplayableException {
    // optimization
    if (removedRoleGroupAssignement.size() == 0)
      return;
    // firstly removed removed roles
    String token = mainModel.getToken();
    try {
      synchronized (rpcFactory) {
        // Removes the assignments one at a time under the shared lock, then refreshes the owner
        // group and refetches the user model, as addRolesOnGroup does.
        for (Iterator<RoleAssignement> it = removedRoleGroupAssignement.iterator(); it.hasNext();) {
          RoleAssignement ra = it.next();
          if (logger.isDebugEnabled())
            logger.debug("remove from group id [" + ownerGroupId + "] role [" + roleInfoMap.get(ra.getRoleId()).getName()
                + "] assigned on group [" + ra.getId() + "]");
          rpcFactory.getUserGroupInstance().removeGroupRole(token, ownerGroupId, ra.getRoleId(), ra.getId());

          // update cache in case of reuse.
          RoleInfo info = rpcFactory.getRoleInstance().getInfo(token, ra.getRoleId());
          // Removing an assignment does not delete the role, so the role keeps a cache entry,
          // refreshed here from the server.
          addRoleInfoToCache(info);
        }

        // refresh users affected as well
        mainModel.getGroupModel().refreshGroups(token, new ListType(new Integer[] { ownerGroupId }));
        ((User) mainModel.getUserModel()).fetchAll();
      }
    } catch (XmlRpcException e) {
      ErrorManager.translateAndThrow(e);
    }
  }

  /*
   * (non-Javadoc)
   * 
   * @see
   * biz.belralia.talk2m.ecatcherPro.model.IRole#removeRolesOnPool(int,
   * java.util.Set)
   */
  @Override
  public void removeRolesOnPool(int ownerGroupId, Set<RoleAssignement> removedRolePoolAssignement)
      throws EcatcherFatalException, DisplayableException {
    // optimization
    if (removedRolePoolAssignement.size() == 0)
      return;
    // firstly removed removed roles
    String token = mainModel.getToken();
    try {
      // Mirrors removeRolesOnGroup, using removePoolRole and ending with a refetch of the Ewon
      // model.
      synchronized (rpcFactory) {
        for (Iterator<RoleAssignement> it = removedRolePoolAssignement.iterator(); it.hasNext();) {
          RoleAssignement ra = it.next();
          if (logger.isDebugEnabled())
            logger.debug("remove from group id [" + ownerGroupId + "] role [" + roleInfoMap.get(ra.getRoleId()).getName()
                + "] assigned on pool [" + ra.getId() + "]");
          rpcFactory.getUserGroupInstance().removePoolRole(token, ownerGroupId, ra.getRoleId(), ra.getId());

          // update cache in case of reuse.
          RoleInfo info = rpcFactory.getRoleInstance().getInfo(token, ra.getRoleId());
          addRoleInfoToCache(info);
        }

        // refresh ewons affected as well
        mainModel.getGroupModel().refreshGroups(token, new ListType(new Integer[] { ownerGroupId }));
        ((Ewon) mainModel.getEwonModel()).fetchAll();
      }
    } catch (XmlRpcException e) {
      ErrorManager.translateAndThrow(e);
    }
  }

  /*
   * (non-Javadoc)
   * 
   * @see
   * biz.belralia.talk2m.ecatcherPro.model.IRole#HasPermisssionOn
   * (biz.belralia.talk2m.client.xmlrpc.Commons.types.RoleOnGroupList, int, int)
   */
  @Override
  public boolean HasPermisssionOn(RoleOnGroupList rogl, int groupId, int permission) throws EcatcherFatalException {
    // Scans every assignment in the list, not only the first one on groupId, so a group holding
    // several roles passes if any of them carries the permission. Example: with role 3 and role 7
    // both assigned on group 10, where only role 7 has permission p, the second matching iteration
    // returns true.
    for (RoleAssignement ra : rogl) {
      if (ra.getId() == groupId) {
        try {
          if (HasPermisssion(ra.getRoleId(), permission))
            return true;
        } catch (DisplayableException e) {
          // normalement, cela ne peut arriver que si le role n'existe pas, ce
          // qui n'est pas censé etre possible.
          //
          // On l'ignore.
        }
      }
    }
    // An empty list, no assignment on groupId, or no matching role with the permission all give
    // false. EcatcherFatalException from the lookup is not caught and propagates.
    return false;
  }

  /*
   * (non-Javadoc)
   * 
   * @see
   * biz.belralia.talk2m.ecatcherPro.model.IRole#HasPermisssionOn
   * (biz.belralia.talk2m.client.xmlrpc.Commons.types.RoleOnPoolList, int, int)
   */
  @Override
  public boolean HasPermisssionOn(RoleOnPoolList ropl, int poolId, int permission) throws EcatcherFatalException {
    // Same scan as the group variant, matching assignment ids against poolId.
    for (RoleAssignement ra : ropl) {
      if (ra.getId() == poolId) {
        try {
          if (HasPermisssion(ra.getRoleId(), permission))
            return true;
        } catch (DisplayableException e) {
          // normalement, cela ne peut arriver que si le role n'existe pas, ce
          // qui n'est pas censé etre possible.
          //
          // On l'ignore.
        }
      }
    }
    return false;
  }

  /*
   * (non-Javadoc)
   * 
   * @see
   * biz.belralia.talk2m.ecatcherPro.model.IRole#HasPermisssion(int, int)
   */
  @Override
  public boolean HasPermisssion(int roleId, int permission) throws EcatcherFatalException, DisplayableException {
    // get the role info
    synchronized (mainModel) {
      // Reads the cache while holding the main model's lock. A role that has not been fetched
      // reads as having no permission rather than failing.
      RoleInfo roleInfo = getRoleInfo(roleId);
      if (roleInfo == null)
        return false;
      // 16384 grants every permission
      return roleInfo.getPermissionList().contains(permission)
          || roleInfo.getPermissionList().contains(16384);
    }
  }

  /*
   * (non-Javadoc)
   * 
   * @see
   * biz.belralia.talk2m.ecatcherPro.model.IRole#isAppliableOnPool
   * (biz.belralia.talk2m.client.xmlrpc.Commons.types.RoleInfo)
   */
  @Override
  public boolean isAppliableOnPool(RoleInfo info) {
    // Returns true as soon as any permission in the list equals one of the four values below; an
    // empty list gives false.
    for (Integer perm : info.getPermissionList()) {
      switch (perm) {
      case 128:
      case 256:
      case 131072:
      case 262144:
        return true;
      }
    }
    return false;
  }

  /*
   * (non-Javadoc)
   * 
   * @see
   * biz.belralia.talk2m.ecatcherPro.model.IRole#isApplicableOnGroup(
   * biz.belralia.talk2m.client.xmlrpc.Commons.types.RoleInfo)
   */
  @Override
  public boolean isApplicableOnGroup(RoleInfo info) {
    // Only the single value 32 marks a role as applicable on a group.
    for (Integer perm : info.getPermissionList()) {
      switch (perm) {
      case 32:
        return true;
      }
    }
    return false;
  }

  /**
   * return true if the role apply on itself
   * 
   * @param info
   * @return
   */
  @Override
  public boolean isAppliableOnItself(RoleInfo info) {
    // Decided by the role name alone, compared case-insensitively, and not by the role's
    // permissions. A null info or a null name throws NullPointerException, which the filter
    // methods below catch and log.
    if (info.getName().equalsIgnoreCase("Mail Sender"))
      return true;
    if (info.getName().equalsIgnoreCase("Sms Sender"))
      return true;
    if (info.getName().equalsIgnoreCase("Account Modificator"))
      return true;
    if (info.getName().equalsIgnoreCase("Pool Administrator"))
      return true;
    if (info.getName().equalsIgnoreCase("Super Administrator"))
      return true;
    if (info.getName().equalsIgnoreCase("Create Groups"))
      return true;
    return false;
  }

  /*
   * (non-Javadoc)
   * 
   * @see
   * biz.belralia.talk2m.ecatcherPro.model.IRole#filterAccountWide
   * (biz.belralia.talk2m.client.xmlrpc.Commons.types.RoleOnGroupList)
   */
  @Override
  public List<RoleAssignement> filterAccountWide(RoleOnGroupList rolesOnGroupList) {
    // Keeps the assignments whose role has one of the account-wide names. A role missing from the
    // cache gives null info, so the name check throws; the catch logs it and drops that
    // assignment.
    List<RoleAssignement> result = new LinkedList<RoleAssignement>();
    for (Iterator<RoleAssignement> it = rolesOnGroupList.iterator(); it.hasNext();) {
      RoleAssignement ra = it.next();
      try {
        RoleInfo info = getRoleInfo(ra.getRoleId());
        if (isAppliableOnItself(info))
          result.add(ra);
      } catch (Exception e) {
        logger.error("cannot get roleinfo for role " + ra.getRoleId(), e);
      }
    }
    return result;
  }

  /*
   * (non-Javadoc)
   * 
   * @see biz.belralia.talk2m.ecatcherPro.model.IRole#
   * filterRoleAppliedOnItself
   * (biz.belralia.talk2m.client.xmlrpc.Commons.types
   * .RoleOnGroupList, int)
   */
  @Override
  public List<RoleAssignement> filterRoleAppliedOnItself(RoleOnGroupList rolesOnGroupList, int groupId) {
    List<RoleAssignement> result = new LinkedList<RoleAssignement>();
    for (Iterator<RoleAssignement> it = rolesOnGroupList.iterator(); it.hasNext();) {
      RoleAssignement ra = it.next();
      try {
        RoleData info = getRoleInfo(ra.getRoleId());
        // The group id test runs first, so for assignments on other groups the role is never
        // examined, and an uncached role there is skipped without a log entry. Keeps assignments
        // on groupId whose role is not account-wide.
        if (ra.getId() == groupId && !isAppliableOnItself(info))
          result.add(ra);
      } catch (Exception e) {
        logger.error("cannot get roleinfo for role " + ra.getRoleId(), e);
      }
    }
    return result;
  }

  /*
   * (non-Javadoc)
   * 
   * @see
   * biz.belralia.talk2m.ecatcherPro.model.IRole#filterAssignedOnOtherGroup
   * (biz.belralia.talk2m.client.xmlrpc.Commons.types.RoleOnGroupList, int)
   */
  @Override
  public RoleOnGroupList filterAssignedOnOtherGroup(RoleOnGroupList rolesOnGroupList, int notThisGroupId) {
    RoleOnGroupList result = new RoleOnGroupList();
    for (Iterator<RoleAssignement> it = rolesOnGroupList.iterator(); it.hasNext();) {
      RoleAssignement ra = it.next();
      try {
        RoleInfo info = getRoleInfo(ra.getRoleId());
        // Keeps group-applicable roles assigned on any group other than notThisGroupId. The
        // permission check runs first, so an uncached role is logged as an error even when its
        // assignment id equals notThisGroupId.
        if (isApplicableOnGroup(info) && ra.getId() != notThisGroupId)
          result.add(ra);
      } catch (Exception e) {
        logger.error("cannot get roleinfo for role " + ra.getRoleId(), e);
      }
    }
    return result;
  }

  /**
   * This role defines an enum for the roles. This function sums every
   * permission.
   * 
   * @param info
   *          the roleInfo from another function
   * @return the enum value for that role
   */
  private RolePermission getRolePermission(RoleInfo info) {
    PermissionList permissionList = info.getPermissionList();
    int permissionInt = 0;
    // Adds up every entry, so a repeated entry counts twice. An empty list sums to 0, which
    // matches none of the totals below and gives Unknown.
    for (Integer perm : permissionList) {
      permissionInt += perm;
    }

    final int accountAdmin = 921599;
    // Only an exact total matches. Example: a list {131072, 262144} sums to 393216 and maps to
    // DeviceOperator, and {262144} alone maps to DeviceViewer. Adding any further entry changes
    // the sum and falls through to Unknown unless the new total is itself listed.
    if (permissionInt == accountAdmin)
      return RolePermission.AccountAdministrator;
    if (permissionInt == 393600)
      return RolePermission.DeviceAdministrator;
    if (permissionInt == 393344)
      return RolePermission.DeviceModificator;
    if (permissionInt == 393216)
      return RolePermission.DeviceOperator;
    if (permissionInt == 262144)
      return RolePermission.DeviceViewer;
    if (permissionInt == 32768)
      return RolePermission.MailSender;
    if (permissionInt == 8192)
      return RolePermission.PoolAdministrator;
    if (permissionInt == 65536)
      return RolePermission.SmsSender;
    if (permissionInt == 16384)
      return RolePermission.SuperAdministrator;
    if (permissionInt == 32)
      return RolePermission.UserAdministrator;
    if (permissionInt == 524288)
      return RolePermission.CreateGroups;

    return RolePermission.Unknown;
  }

}
