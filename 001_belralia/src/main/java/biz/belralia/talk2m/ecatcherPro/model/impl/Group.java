/*
 * Keeps a local cache of user-group records keyed by group id, filled from the startup list and
 * from the remote user-group service, and answers lookups and permission checks from it. Every
 * remote call here is serialized by synchronizing on the users factory. fetchAll builds a fresh
 * map and swaps it in whole, while refreshGroups and the write operations patch single entries of
 * the live map. A second map holds a cached date per group; comparing it with each group's last
 * modified date splits users into those of changed and unchanged groups. Permission checks expand
 * a user's groups into role assignments on groups or pools, using the role and pool models.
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
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.xmlrpc.XmlRpcException;

public class Group implements IGroup{

	private IModel mainModel;
	private IUsersFactory	rpcUsersFactory;
	
	private static final Logger logger = LogManager.getLogger(Group.class);
	
	/**
	 * Group records by id. Ids that were requested but not returned by the service hold a
	 * placeholder built with the id and true, which reports isUnknown.
	 */
	private final ConcurrentMap<Integer,GroupData> groupInfoMap  = new ConcurrentHashMap<Integer,GroupData>();
	
	/**
	 * Cached date per group id. isCacheInvalid seeds a missing entry with Date(0), so a group seen
	 * for the first time with a last modified date counts as changed.
	 */
	private final ConcurrentMap<Integer, Date> cacheDateMap = new ConcurrentHashMap<Integer, Date>();
	
	/**
	 * Time in milliseconds of the last full load. setStartupInfos also sets it, so a fetchAll
	 * within 3 seconds of startup does nothing.
	 */
	private long lastfetch;
	private Object groupInfoMapLock = new Object();
	
	public Group(IModel mainModel) {
		super();
		this.mainModel = mainModel;
		// This factory also serves as the monitor for every remote call in the class.
		this.rpcUsersFactory = mainModel.getRpcFactories().getRpcUsersFactory();

		
		
	}
	
	

	/**
	 * Only the cached dates are dropped; the group records stay, so afterwards every group that
	 * has a last modified date reads as changed.
	 */
	public void clearCache() {
		cacheDateMap.clear();
	}
	
	
	@Override
	public GroupData getGroupInfo(int groupId) throws EcatcherFatalException,
			DisplayableException {
		// Gives null for an id that was never loaded; a loaded id may yield an unknown
		// placeholder.
		return groupInfoMap.get(groupId);
	}
	
	@Override
	public Set<GroupData> getGroupInfo(Set<Integer> groupIds)
			throws EcatcherFatalException, DisplayableException {
		
		Set<GroupData> result = new HashSet<GroupData>();
		// Each requested id yields exactly one entry. For example, ids {3, 7} with only 3 loaded
		// give a copy of record 3 and an unknown placeholder for 7.
		for(int i: groupIds) {
			GroupInfo gInfo = getGroupInfo(i);
			if(gInfo == null) {
				result.add(new GroupData(i,true));
			}
			else {
				result.add(new GroupData(gInfo));
			}
		}
		return result;
	}
	
	
	
	/**
	 * Adds or overwrites entries from the startup list without clearing the ones already there.
	 */
	void setStartupInfos(GroupInfoList userGroupList) {

		for(GroupInfo ug : userGroupList){
			groupInfoMap.put(ug.getId(), new GroupData(ug));
		}
		lastfetch = System.currentTimeMillis();
	}
	
	@Override
	public void fetchAll() throws EcatcherFatalException, DisplayableException{
		// skip when the groups were fetched less than 3 seconds ago
		if ((System.currentTimeMillis()-lastfetch)<3000) return;
		try {
			logger.debug("--> Group.fecthAll()");
			synchronized(rpcUsersFactory) {
				String token = mainModel.getToken();	
				ListType groupList = rpcUsersFactory.getUserGroupInstance().getList(token);
				// The remote results go into a fresh map, so the shared map changes only once the
				// list and the infos have both arrived; if the remote call throws, groupInfoMap
				// keeps its old content.
				Map<Integer, GroupData> map = new HashMap<Integer,GroupData>();
				refreshGroups(map, token, groupList);
				// Both clear and putAll happen under this lock, so they run as one step with
				// respect to other code that takes the same lock.
				synchronized(groupInfoMapLock) {
					groupInfoMap.clear();
					groupInfoMap.putAll(map);
				}
				// Updated only on success, so after a failure the next call goes to the service
				// again instead of being throttled.
				lastfetch = System.currentTimeMillis();
			}
		} catch (XmlRpcException e) {
			ErrorManager.translateAndThrow(e);
		} finally {
			logger.debug("<-- Group.fecthAll()");
		}
	
	}
	
	
	@Override
	public void refreshGroups(Collection<Integer> groupIds)
			throws EcatcherFatalException, DisplayableException {
		
		String token = mainModel.getToken();
		// Fills the live shared map directly: records for other groups remain, and the requested
		// ones are replaced one at a time.
		refreshGroups(groupInfoMap, token, new ListType(groupIds));
	}
	
	private void refreshGroups(Map<Integer,GroupData> mapToFill, String token, ListType groupList) throws EcatcherFatalException, DisplayableException{
		try {
			synchronized(rpcUsersFactory) {
				// An empty id list makes no remote call and changes nothing.
				if(!groupList.isEmpty()) {
					GroupInfoList infolist = rpcUsersFactory.getUserGroupInstance().getInfos(token, groupList);
					for(GroupInfo info: infolist){
						mapToFill.put(info.getId(), new GroupData(info));
					}
					// groups requested but not returned are marked as unknown
					for(Object listEntry:groupList) {
						int groupId = (Integer) listEntry;
						// For example, requesting [4, 9] when the service returns only 4 stores
						// the record for 4 and a placeholder for 9. When the target is the live
						// map and already holds an entry for 9, that entry stays as it was.
						if(!mapToFill.containsKey(groupId)) {
							mapToFill.put(groupId, new GroupData(groupId,true));
						}
					}
				}
				
			}
		} catch (XmlRpcException e) {
			ErrorManager.translateAndThrow(e);
		}
	}
	
	@Override
	public void updateGroupInfo(int id, GroupParam newParams) throws EcatcherFatalException, DisplayableException{
		String token = mainModel.getToken();
		try {
			synchronized(rpcUsersFactory) {
				rpcUsersFactory.getUserGroupInstance().update(token, id, newParams);
				// The nested synchronized blocks on the same factory do not deadlock, because Java
				// monitors are reentrant.
				refreshGroups(Arrays.asList(id));
			}
		} catch (XmlRpcException e){
			ErrorManager.translateAndThrow(e);
		}
	}
	
	@Override
	public int addGroup(NewGroupParam param, int ownerGroupId)  throws EcatcherFatalException, DisplayableException{
		String token = mainModel.getToken();
		try {
			int newId;
			synchronized(rpcUsersFactory) {
				newId = rpcUsersFactory.getUserGroupInstance().add(token, param, ownerGroupId);
				// Both the new group and its owner group are re-read, so the two local records
				// match the service after the add.
				refreshGroups(Arrays.asList(newId, ownerGroupId));
			}
			return newId;
		} catch (XmlRpcException e){
			ErrorManager.translateAndThrow(e);
		}
		// Reached only when translateAndThrow returns normally; the caller then gets 0.
		return 0;
	}
	
	
	@Override
	public Iterator<GroupData> getGroupIterator() throws EcatcherFatalException, DisplayableException{
		// Views of the live concurrent map. They reflect later changes and do not throw
		// ConcurrentModificationException.
		return groupInfoMap.values().iterator();
	}

	@Override
	public Collection<GroupData> getGroups()  {
		return groupInfoMap.values();
	}
	
	@Override
	public void deleteGroup(int groupId) throws EcatcherFatalException, DisplayableException {
		String token = mainModel.getToken();
		try {
			synchronized(rpcUsersFactory) {
				rpcUsersFactory.getUserGroupInstance().delete(token, groupId);
				// The local entry is removed only after the remote delete returned without an
				// exception.
				groupInfoMap.remove(groupId);	
			}
		} catch (XmlRpcException e){
			
			ErrorManager.translateAndThrow(e);
		}
	}
	
	// stores the last modified date of every known group as its cached date
	public void updateCacheDate(){
		Set<Integer> infos = groupInfoMap.keySet();
		for(int id : infos){
			updateCacheDate(id);
		}
	}

	public void updateCacheDate(int groupId) {
		GroupInfo info = groupInfoMap.get(groupId);
		if(info == null){
			return;
		}
		// A group with no last modified date keeps its previous cached date.
		if(info.getLastModifiedDate() != null){
			cacheDateMap.put(groupId, info.getLastModifiedDate());
		}
		else{
			logger.error("invalid data receive from webservice for LastModifiedDate");
		}
	}

	private boolean isCacheInvalid(GroupInfo groupInfo) {
		int id = groupInfo.getId();
		if(cacheDateMap.get(id) == null){
			cacheDateMap.put(id, new Date(0));
		}

		Date lastModifiedDate = groupInfo.getLastModifiedDate();
		if(lastModifiedDate != null){
			// Strictly after, so equal dates count as unchanged. For example, right after
			// updateCacheDate the dates are equal and the result is false; a later modification on
			// the service makes it true.
			boolean refreshCacheNeeded = lastModifiedDate.after(cacheDateMap.get(id));
			logger.debug("Group ID[" + id + "] " + (refreshCacheNeeded ? "Refresh ! " : "DONT refresh ") + "cacheDate [" + cacheDateMap.get(id) + "] /lastModifiedDate [" + lastModifiedDate + "]");
			return refreshCacheNeeded;
		}
		else{
			logger.error("invalid data receive from webservice for LastModifiedDate");
			// A missing last modified date counts as unchanged, so that group's users go into the
			// unchanged set.
			return false;
		}
	}
	
	@Override
	public Set<Integer> getunchangedUserFormGroups() throws EcatcherFatalException, DisplayableException{
		// The fetch may be skipped by the 3-second throttle, so the map can be up to that old.
		fetchAll();
		Set<Integer> result = new HashSet<>();
		
		
		// A user who belongs to several groups can appear in both the changed and the unchanged
		// set.
		for(GroupInfo gInfo : groupInfoMap.values()){
			if(!isCacheInvalid(gInfo)){
				result.addAll(gInfo.getUserList());
			}
		}
		
		return result;
	}
	
	@Override
	public Set<Integer> getchangedUserFormGroups() throws EcatcherFatalException, DisplayableException{
		fetchAll();
		Set<Integer> result = new HashSet<>();
		
		
		for(GroupInfo gInfo : groupInfoMap.values()){
			// Neither method moves the cached dates forward; updateCacheDate must be called to
			// record the current state as cached.
			if(isCacheInvalid(gInfo)){
				result.addAll(gInfo.getUserList());
			}
		}
		return result;
	}
	
	@Override
	public GroupDataComplete getCompleteGroupData(GroupInfo groupInfo) throws EcatcherFatalException, DisplayableException {
		// Group role assignments are kept only when the role is known and the target group is in
		// the local map, as with pool assignments below.
		GroupDataComplete groupData = new GroupDataComplete(groupInfo);
		IRole roleModel = mainModel.getRoleModel();
		List<RoleAssignement> rolesOnGroups = groupInfo.getRolesOnGroupList();
		List<RoleAssignmentData<GroupData>> roleDataOnGroups = new ArrayList<RoleAssignmentData<GroupData>>();
		for(RoleAssignement roleAssignement : rolesOnGroups) {
			RoleData roleInfo = roleModel.getRoleInfo(roleAssignement.getRoleId());
			// Target groups are looked up only in the local map, so assignments to groups not yet
			// loaded are dropped.
			GroupData targetGroup = getGroupInfo(roleAssignement.getId());
			if (roleInfo!=null && targetGroup!=null) {
				roleDataOnGroups.add(new RoleAssignmentData<GroupData>(roleInfo,targetGroup, targetGroup.getId()));
			}
		}
		groupData.setGroupRoles(roleDataOnGroups);
		RoleOnPoolList rolesOnPoolsAssignements = groupInfo.getRolesOnPoolList();
		ArrayList<RoleAssignmentData<DevicePoolInfo>> rolesOnPools = new ArrayList<RoleAssignmentData<DevicePoolInfo>>();
		for(RoleAssignement roleAssignement : rolesOnPoolsAssignements) {
			RoleData roleInfo = roleModel.getRoleInfo(roleAssignement.getRoleId());
			DevicePoolInfo poolInfo = mainModel.getPoolModel().getPoolInfo(roleAssignement.getId());
			// skip assignments whose role or pool is not known
			if(roleInfo==null || poolInfo==null) continue;
			RoleAssignmentData<DevicePoolInfo> assignment = new RoleAssignmentData<DevicePoolInfo>(roleInfo, poolInfo, poolInfo.getId());
			rolesOnPools.add(assignment);
		}
		groupData.setRolesOnPools(rolesOnPools);
		return groupData;
	}
	
	@Override
	public boolean hasUserGlobalPermissions(UserData userInfo, RolePermission permission)
			throws EcatcherFatalException, DisplayableException {
		// Members of the admin group get true for any permission, without any role lookup.
		boolean isSuperAdmin = mainModel.getPermissionManager().isMemberOfGroupAdmin(userInfo.getId());
		if(isSuperAdmin) return true;
		// The user's group ids are resolved from the local map; unknown placeholders are skipped
		// below.
		Set<GroupData> groupInfos = getGroupInfo(new HashSet<>(userInfo.getGroupIds()));
		for(GroupData groupInfo : groupInfos) {
			if(!groupInfo.isUnknown()) {
				GroupDataComplete groupData = getCompleteGroupData(groupInfo);
				for(RoleAssignmentData<GroupData> ra:groupData.getAllRolesOnGroups()) {
					// A role matches only when its type is exactly the requested permission; roles
					// are not ranked against each other.
					if(ra.getRoleInfo().getRoleType() == permission) {
						return true;
					}
				}
			}
		}
		return false;
	}

	@Override
	public boolean hasUserPoolPermission(UserData userInfo,
			DevicePoolInfo poolInfo, RolePermission permission)
			throws EcatcherFatalException, DisplayableException {
		boolean isSuperAdmin = mainModel.getPermissionManager().isMemberOfGroupAdmin(userInfo.getId());
		if(isSuperAdmin) return true;
		Set<GroupData> groupInfos = getGroupInfo(new HashSet<>(userInfo.getGroupIds()));
		for(GroupData groupInfo : groupInfos) {
			if(!groupInfo.isUnknown()) {
				GroupDataComplete groupData = getCompleteGroupData(groupInfo);
				for(RoleAssignmentData<DevicePoolInfo> ra:groupData.getRolesOnPools()) {
					// Both the pool id and the role type must match on the same assignment; a
					// matching role on a different pool does not count.
					if(ra.getTargetId().equals(poolInfo.getId())) {
						if(ra.getRoleInfo().getRoleType() == permission) {
							return true;
						}
					}
				}
			}
		}
		return false;
	}
}
