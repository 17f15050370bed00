/*
 * Keeps a client-side cache of user groups keyed by group id, filled from the users XML-RPC
 * service. It uses that cache to report which users belong to changed groups and whether a user
 * holds a role-based permission. setStartupInfos seeds the cache, fetchAll replaces it at most
 * once every three seconds, and refreshGroups, refreshGroup, addGroup, updateGroupInfo and
 * deleteGroup update entries after remote changes. A second map records each group's last-modified
 * date as of updateCacheDate, and isCacheInvalid compares it with the group's current date to sort
 * groups into changed and unchanged. Remote calls are serialized on rpcUsersFactory, while the
 * missing-id scan in getGroupInfo(Set) and the swap in fetchAll both lock groupInfoMap.
 */
package biz.belralia.talk2m.ecatcherPro.model.impl;

import biz.belralia.talk2m.client.xmlrpc.Commons.types.DevicePoolInfo;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.GroupInfo;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.GroupInfoList;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.GroupParam;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.ListType;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.NewGroupParam;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.RoleAssignement;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.RoleOnPoolList;
import biz.belralia.talk2m.client.xmlrpc.Users.IUsersFactory;
import biz.belralia.talk2m.ecatcherPro.business.PermissionManager;
import biz.belralia.talk2m.ecatcherPro.business.exception.DisplayableException;
import biz.belralia.talk2m.ecatcherPro.business.exception.EcatcherFatalException;
import biz.belralia.talk2m.ecatcherPro.business.exception.ErrorManager;
import biz.belralia.talk2m.ecatcherPro.model.GroupData;
import biz.belralia.talk2m.ecatcherPro.model.GroupDataComplete;
import biz.belralia.talk2m.ecatcherPro.model.IGroup;
import biz.belralia.talk2m.ecatcherPro.model.IModel;
import biz.belralia.talk2m.ecatcherPro.model.IRole;
import biz.belralia.talk2m.ecatcherPro.model.RoleAssignmentData;
import biz.belralia.talk2m.ecatcherPro.model.RoleData;
import biz.belralia.talk2m.ecatcherPro.model.RolePermission;
import biz.belralia.talk2m.ecatcherPro.model.UserData;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import org.apache.log4j.Logger;
import org.apache.xmlrpc.XmlRpcException;

public class Group implements IGroup {

    private IModel mainModel;
    private IUsersFactory rpcUsersFactory;

    private static final Logger logger = Logger.getLogger(Group.class);
    /**
     * Ids that were requested but not returned by the server are stored here as placeholders built
     * with GroupData(id, true), so getGroupInfo(Set) does not request them again.
     */
    private final ConcurrentMap<Integer, GroupData> groupInfoMap = new ConcurrentHashMap<Integer, GroupData>();
    /**
     * Last-modified date per group as recorded by updateCacheDate. A missing entry is treated as
     * the epoch, so that group looks changed.
     */
    private final ConcurrentMap<Integer, Date> cacheDateMap = new ConcurrentHashMap<Integer, Date>();
    /**
     * Time in milliseconds of the last full load, set by setStartupInfos and by a successful
     * fetchAll; it drives the three-second throttle.
     */
    private long lastfetch;
    
    public Group(IModel mainModel) {
        this.mainModel = mainModel;
        this.rpcUsersFactory = mainModel.getRpcFactories().getRpcUsersFactory();
    }
    
    /**
     * Clears only the recorded dates and keeps the groups. Afterwards every group with a
     * last-modified date after the epoch reports as changed until updateCacheDate runs again.
     */
    public void clearCache() {
        cacheDateMap.clear();
    }

    public GroupData getGroupInfo(int groupId) throws EcatcherFatalException,
            DisplayableException {
        // Cache lookup only: it returns null for an id that was never loaded and makes no remote
        // call.
        return groupInfoMap.get(groupId);
    }

    /**
     * Ids already cached, placeholders included, are not fetched again, so remote edits to groups
     * already known are not picked up here.
     */
    public Set<GroupData> getGroupInfo(Set<Integer> groupIds)
            throws EcatcherFatalException, DisplayableException {
        ListType idsToUse = new ListType();
        synchronized (groupInfoMap) {
            for (Integer id : groupIds) {
                if (!groupInfoMap.containsKey(id)) {
                    idsToUse.add(id);
                }
            }
        }
        // refreshGroups does nothing for an empty list, so a request that is fully cached makes no
        // remote call.
        refreshGroups(mainModel.getToken(), idsToUse);
        
        Set<GroupData> result = new HashSet<GroupData>();
        for (int groupId : groupIds) {
            GroupInfo groupInfo = getGroupInfo(groupId);
            // An id still absent after the refresh, for example when translateAndThrow returned
            // without throwing, becomes a placeholder built with GroupData(groupId, true).
            if (groupInfo == null) {
                result.add(new GroupData(groupId, true));
            } else {
                GroupData gi = new GroupData(groupInfo);
                result.add(gi);
            }
        }
        return result;
    }

    void setStartupInfos(GroupInfoList userGroupList) {
        for (GroupInfo userGroup : userGroupList) {
            groupInfoMap.put(userGroup.getId(), new GroupData(userGroup));
        }
        // Because lastfetch is set here, a fetchAll issued within three seconds of startup returns
        // without querying the server.
        lastfetch = System.currentTimeMillis();
    }

    public void fetchAll() throws EcatcherFatalException, DisplayableException {
        // limit how often the webservice is queried
        if (System.currentTimeMillis() - lastfetch < 3000) return;
        
        // Example: after a load that finished at t=10000 ms, a call at t=12500 ms returns at once
        // (2500 < 3000), while a call at t=13500 ms reloads. A failed load leaves lastfetch
        // unchanged, so the next call retries.
        try {
            logger.debug("--> Group.fecthAll()");
            synchronized (rpcUsersFactory) {
                String token = mainModel.getToken();
                ListType groupList = rpcUsersFactory.getUserGroupInstance()
                        .getList(token);
                Map<Integer, GroupData> map = new HashMap<Integer, GroupData>();
                // The new contents are built in a separate map, so the shared cache is touched
                // only for the swap below.
                refreshGroups(map, token, groupList);
                // Clear and putAll run under the same lock as the missing-id scan in
                // getGroupInfo(Set), so that scan sees either the old or the new contents. The
                // clear drops groups that are no longer on the server.
                synchronized (groupInfoMap) {
                    groupInfoMap.clear();
                    groupInfoMap.putAll(map);
                }
                lastfetch = System.currentTimeMillis();
            }
        } catch (XmlRpcException e) {
            ErrorManager.translateAndThrow(e);
        } finally {
            logger.debug("<-- Group.fecthAll()");
        }
    }
    
    public void refreshGroups(String token, ListType groupList)
            throws EcatcherFatalException, DisplayableException {
        refreshGroups(groupInfoMap, token, groupList);
    }


    /**
     * Refresh given groups. The group data is stored in mapToFill by groups
     * ID.
     * 
     * @param mapToFill
     *            map to fill in
     * @param token
     *            token of the current user
     * @param groupList
     *            set of group ids to refresh info
     * @throws EcatcherFatalException
     * @throws DisplayableException
     */
    public void refreshGroups(Map<Integer, GroupData> mapToFill, String token,
            ListType groupList) throws EcatcherFatalException,
            DisplayableException {
        try {
            synchronized (rpcUsersFactory) {
                // An empty id list skips the remote call entirely.
                if (!groupList.isEmpty()) {
                    GroupInfoList infolist = rpcUsersFactory
                            .getUserGroupInstance().getInfos(token, groupList);
                    

                    for (GroupInfo info : infolist) {
                        mapToFill.put(info.getId(), new GroupData(info));
                    }
                    //put unknown groups in the map
                    for (Iterator iterator = groupList.iterator(); iterator.hasNext();) {
                        // Every element of groupList must be an Integer.
                        int groupId = (Integer) iterator.next();
                        // Only ids absent from mapToFill get a placeholder. When mapToFill is the
                        // live cache, an older entry for an id the server left out is therefore
                        // kept as it was.
                        if (!mapToFill.containsKey(groupId)) {
                            mapToFill.put(groupId, new GroupData(groupId, true));
                        }
                    }
                }
            }
        } catch (XmlRpcException e) {
            ErrorManager.translateAndThrow(e);
        }
    }

    public void updateGroupInfo(int id, GroupParam newParams)
            throws EcatcherFatalException, DisplayableException {
        String token = mainModel.getToken();
        try {
            synchronized (rpcUsersFactory) {
                rpcUsersFactory.getUserGroupInstance().update(token, id,
                        newParams);
                // Reloads the group after the update so the cache holds what the server stored.
                refreshGroup(token, id);
            }
        } catch (XmlRpcException e) {
            ErrorManager.translateAndThrow(e);
        }
    }

    public int addGroup(NewGroupParam param, int ownerGroupId)
            throws EcatcherFatalException, DisplayableException {
        String token = mainModel.getToken();
        try {
            synchronized (rpcUsersFactory) {
                int newId = rpcUsersFactory.getUserGroupInstance().add(token,
                        param, ownerGroupId);
                ListType groupsToRefesh = new ListType();
                groupsToRefesh.add(newId);
                // The new group and its owner group are reloaded together in a single getInfos
                // call.
                groupsToRefesh.add(ownerGroupId);
                refreshGroups(token, groupsToRefesh);
                return newId;
            }
        } catch (XmlRpcException e) {
            ErrorManager.translateAndThrow(e);
        }
        // Reached only if translateAndThrow returns without throwing.
        return 0;
    }

    public void refreshGroup(String token, int newId)
            throws EcatcherFatalException, DisplayableException {
        try {
            synchronized (rpcUsersFactory) {
                GroupInfo info = rpcUsersFactory.getUserGroupInstance().getInfo(token,
                        newId);
                // Unlike refreshGroups, no placeholder is involved: the entry is overwritten with
                // whatever getInfo returned.
                groupInfoMap.put(newId, new GroupData(info));
            }
        } catch (XmlRpcException e) {
            ErrorManager.translateAndThrow(e);
        }
    }

    public Iterator<GroupData> getGroupIterator()
            throws EcatcherFatalException, DisplayableException {
        // Returns a live view of the cache. ConcurrentHashMap iterators are weakly consistent, so
        // concurrent updates do not throw ConcurrentModificationException but may or may not be
        // seen.
        return groupInfoMap.values().iterator();
    }

    public void deleteGroup(int groupId) throws EcatcherFatalException,
            DisplayableException {
        String token = mainModel.getToken();
        try {
            synchronized (rpcUsersFactory) {
                rpcUsersFactory.getUserGroupInstance().delete(token, groupId);
                // The cache entry is removed only after the remote delete returned. The group's
                // recorded date in cacheDateMap is left in place.
                groupInfoMap.remove(groupId);
            }
        } catch (XmlRpcException e) {
            ErrorManager.translateAndThrow(e);
        } 
    }
    
    /**
     * Records the current last-modified date of every cached group, so later isCacheInvalid checks
     * treat those groups as unchanged until the server reports a newer date.
     */
    public void updateCacheDate() {
        for (int id : groupInfoMap.keySet()) {
            updateCacheDate(id);
        }
    }
    
    public void updateCacheDate(int groupId) {
        GroupInfo groupInfo = groupInfoMap.get(groupId);
        if (groupInfo == null) {
            return;
        }
        // With no last-modified date, the previously recorded date, if any, is kept and an error
        // is logged.
        if (groupInfo.getLastModifiedDate() != null) {
            cacheDateMap.put(groupId, groupInfo.getLastModifiedDate());
        } else {
            logger.error("invalid data receive from webservice for LastModifiedDate");
        }
    }

    /**
     * check if the cacheDate is older than WS lastModifiedDate
     * 
     * @param groupInfo
     * @return
     */
    private boolean isCacheInvalid(GroupInfo groupInfo) {
        int id = groupInfo.getId();
        
        // A group with no recorded date gets the epoch, stored as a side effect, so any
        // last-modified date after the epoch counts as a change.
        if (cacheDateMap.get(id) == null) {
            cacheDateMap.put(id, new Date(0));
        }
        
        Date lastModifiedDate = groupInfo.getLastModifiedDate();
        if (lastModifiedDate != null) {
            // The comparison is strict: a group modified exactly at the recorded date counts as
            // unchanged.
            boolean refreshCacheNeeded = lastModifiedDate.after(cacheDateMap.get(id));
            logger.debug("Group ID[" + id + "] " + (refreshCacheNeeded ? "Refresh ! " : "DONT refresh ") + "cacheDate [" + cacheDateMap.get(id) + "] /lastModifiedDate [" + lastModifiedDate + "]");
            return refreshCacheNeeded;
        } else {
            // A missing last-modified date is treated as unchanged, so that group's users go to
            // the unchanged set.
            logger.error("invalid data receive from webservice for LastModifiedDate");
            return false;
        }
    }

    @Override
    public Set<Integer> getunchangedUserFormGroups() throws EcatcherFatalException,
            DisplayableException {
        // fetchAll is throttled, so within three seconds of the previous load this works on the
        // cached groups. A user in both a changed and an unchanged group appears in both this set
        // and the changed set.
        fetchAll();
        Set<Integer> unchangedUserIds = new HashSet<Integer>();
        for (GroupInfo groupInfo : groupInfoMap.values()) {
            if (!isCacheInvalid(groupInfo)) {
                unchangedUserIds.addAll(groupInfo.getUserList());
            }
        }
        return unchangedUserIds;
    }

    @Override
    public Set<Integer> getchangedUserFormGroups() throws EcatcherFatalException,
            DisplayableException {
        // Same scan as getunchangedUserFormGroups with the test inverted; the two calls may each
        // trigger fetchAll and may each add epoch dates for unrecorded groups.
        fetchAll();
        Set<Integer> changedUserIds = new HashSet<Integer>();
        for (GroupInfo groupInfo : groupInfoMap.values()) {
            if (isCacheInvalid(groupInfo)) {
                changedUserIds.addAll(groupInfo.getUserList());
            }
        }
        return changedUserIds;
    }
    
    /**
     * return a full representation of the given group
     * 
     * @param groupInfo
     * @return
     */
    public GroupDataComplete getCompleteGroupData(GroupInfo groupInfo) throws EcatcherFatalException, DisplayableException {
        GroupDataComplete groupData = new GroupDataComplete(groupInfo);

        // Role ids are resolved through the role model and pool ids through the pool model at call
        // time, so results depend on what those models hold then.
        IRole roleModel = mainModel.getRoleModel();
        
        // roles on group
        List<RoleAssignement> rolesOnGroups = groupInfo.getRolesOnGroupList();
        List<RoleAssignmentData<GroupData>> roleDataOnGroups = new ArrayList<RoleAssignmentData<GroupData>>();
        for (RoleAssignement roleAssignement : rolesOnGroups) {
            RoleData roleInfo = roleModel.getRoleInfo(roleAssignement.getRoleId());
            // Role assignments on groups that are not cached, or whose role cannot be resolved,
            // are dropped.
            GroupData targetGroup = getGroupInfo(roleAssignement.getId().intValue());
            if (roleInfo != null && targetGroup != null) {
                // The assignment's target id is taken from the resolved cached group.
                roleDataOnGroups.add(new RoleAssignmentData<>(roleInfo, targetGroup, targetGroup.getId().intValue()));
            }
        }
        groupData.setGroupRoles(roleDataOnGroups);
        
        //roles on pools
        RoleOnPoolList rolesOnPoolsAssignements = groupInfo.getRolesOnPoolList();
        ArrayList<RoleAssignmentData<DevicePoolInfo>> rolesOnPools = new ArrayList<RoleAssignmentData<DevicePoolInfo>>();
        for (RoleAssignement roleAssignement : rolesOnPoolsAssignements) {
            RoleData roleInfo = roleModel.getRoleInfo(roleAssignement.getRoleId());
            DevicePoolInfo poolInfo = mainModel.getPoolModel().getPoolInfo(roleAssignement.getId().intValue());
            // Pool assignments whose role or pool cannot be resolved are skipped, as with role
            // assignments on groups.
            if (roleInfo == null || poolInfo == null) {
                continue;
            }
            RoleAssignmentData<DevicePoolInfo> assignment = new RoleAssignmentData<>(roleInfo, poolInfo, poolInfo.getId());
            rolesOnPools.add(assignment);
        }
        groupData.setRolesOnPools(rolesOnPools);
        
        return groupData;
    }

    @Override
    public boolean hasUserGlobalPermissions(UserData userInfo, RolePermission permission) throws EcatcherFatalException, DisplayableException {
        // Members of the admin group are granted every permission without any group lookup.
        boolean isSuperAdmin = PermissionManager.instance(mainModel).isMemberOfGroupAdmin(userInfo.getId());
        if (isSuperAdmin) {
            return true;
        }
        
        // Loads the user's groups, fetching any that are not cached, and skips placeholders built
        // for ids the server did not return.
        Set<GroupData> groupInfos = getGroupInfo(new HashSet(userInfo.getGroupIds()));
        for (GroupData groupInfo : groupInfos) {
            if (groupInfo.isUnknown()) {
                continue;
            }
            GroupDataComplete groupData = getCompleteGroupData(groupInfo);
            // Searches getAllRolesOnGroups of the complete group data and returns true at the
            // first role whose type is the requested permission, compared with ==.
            for (RoleAssignmentData<GroupData> ra : groupData.getAllRolesOnGroups()) {
                if (ra.getRoleInfo().getRoleType() == permission) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public boolean hasUserPoolPermission(UserData userInfo, DevicePoolInfo poolInfo, RolePermission permission) throws EcatcherFatalException, DisplayableException {
        boolean isSuperAdmin = PermissionManager.instance(mainModel).isMemberOfGroupAdmin(userInfo.getId());
        if (isSuperAdmin) {
            return true;
        }
        Set<GroupData> groupInfos = getGroupInfo(new HashSet(userInfo.getGroupIds()));
        for (GroupData groupInfo : groupInfos) {
            if (groupInfo.isUnknown()) {
                continue;
            }
            GroupDataComplete groupData = getCompleteGroupData(groupInfo);
            for (RoleAssignmentData<DevicePoolInfo> ra : groupData.getRolesOnPools()) {
                // Matches only assignments whose target is the given pool, comparing ids with
                // equals and the role type with ==.
                if (ra.getTargetId().equals(poolInfo.getId()) && ra.getRoleInfo().getRoleType() == permission) {
                    return true;
                }
            }
        }
        return false;
    }
}
