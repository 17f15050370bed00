/*
 * Keeps a client-side cache of roles keyed by role id, filled from the remote Users service, and
 * answers permission and applicability questions from that cache. fetchAll replaces the whole map.
 * The add and remove methods call the service once per assignment, fetch that role's info again
 * and re-insert it, then ask the group model and either the user model or the Ewon model to
 * refresh. Each cached entry is built by addRoleInfoToCache, which flags it as an account, group
 * or pool role and gives it a RolePermission type from its summed permission codes. Remote calls
 * run while holding a lock on the shared users factory, and XML-RPC failures go to
 * ErrorManager.translateAndThrow.
 */
package biz.belralia.talk2m.ecatcherPro.model.impl;

import biz.belralia.talk2m.client.xmlrpc.Commons.types.ListType;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.PermissionEnum;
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

import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.xmlrpc.XmlRpcException;

public class Role implements IRole {
	private final IModel mainModel;
	private final IUsersFactory rpcFactory;

	private final static Logger logger = LogManager.getLogger(Role.class);

	/**
	 * Not final because fetchAll swaps in a new map instead of clearing this one, so an iterator
	 * already handed out keeps walking the old map.
	 */
	private ConcurrentMap<Integer, RoleData> roleInfoMap = new ConcurrentHashMap<Integer, RoleData>();

	public Role(final IModel mainModel) {

		this.mainModel = mainModel;

		// Resolved once; the same factory object is also the lock that serializes every remote
		// call in this class.
		this.rpcFactory = mainModel.getRpcFactories().getRpcUsersFactory();
	}

	@Override
	public RoleData getRoleInfo(final int roleId) {
		// Gives null for an id that is not cached, for example before the first fetchAll or after
		// a fetchAll that no longer lists the role.
		return roleInfoMap.get(roleId);
	}

	@Override
	public Iterator<RoleData> getIterator() {
		return roleInfoMap.values().iterator();
	}

	@Override
	public Collection<RoleData> getGroupRoles() {
		// CollectionUtils.select copies the matching values into a new collection, so later cache
		// updates do not show up in the returned result.
		return CollectionUtils.select(roleInfoMap.values(), role -> role.isGroupRole());
	}

	@Override
	public Collection<RoleData> getAccountRoles() {
		return CollectionUtils.select(roleInfoMap.values(), role -> role.isAccountRole());
	}

	@Override
	public Collection<RoleData> getPoolRoles() {
		return CollectionUtils.select(roleInfoMap.values(), role -> role.isPoolRole());
	}

	/**
	 * Merges into the current map and overwrites entries with the same id; it never removes
	 * anything, so callers that need a full reload must swap the map first.
	 */
	void addRoleInfosToCache(RoleInfoList roleList) {
		for (RoleInfo info : roleList) {
			addRoleInfoToCache(info);
		}
	}

	private void addRoleInfoToCache(RoleInfo info) {
		RoleData roleData = new RoleData(info);
		// The three flags are computed separately, so one role can be an account, group and pool
		// role at the same time, or none of them.
		roleData.setAccountRole(isApplicableOnItself(info));
		roleData.setGroupRole(isApplicableOnGroup(info));
		roleData.setPoolRole(isApplicableOnPool(info));
		roleData.setRoleType(getRolePermission(info));

		// Keying by id means that putting a role back after an assign or remove replaces its stale
		// entry.
		roleInfoMap.put(info.getId(), roleData);
	}

	@Override
	public void fetchAll() throws EcatcherFatalException, DisplayableException {
		try {
			logger.debug("--> Role.fecthAll()");

			synchronized (rpcFactory) {

				// fetch all roles
				final String token = mainModel.getToken();

				// A first call lists the role ids, and a second call fetches their details only
				// when that list is non-empty.
				final ListType roleList = rpcFactory.getRoleInstance().getList(token);
				if (!roleList.isEmpty()) {
					RoleInfoList infos = rpcFactory.getRoleInstance().getInfos(token, roleList);

					// Both branches install a new map, so roles deleted on the server drop out of
					// the cache, and an empty list leaves the cache empty.
					roleInfoMap = new ConcurrentHashMap<Integer, RoleData>();
					addRoleInfosToCache(infos);
				} else {
					roleInfoMap = new ConcurrentHashMap<Integer, RoleData>();

				}
			}
		} catch (XmlRpcException e) {
			// The finally block still logs the exit whether the fetch succeeds or this call
			// throws.
			ErrorManager.translateAndThrow(e);

		} finally {
			logger.debug("<-- Role.fecthAll()");
		}
	}

	@Override
	public void addRolesOnGroup(final int ownerGroupId, final Collection<RoleAssignement> rolesOnGroup)
			throws EcatcherFatalException, DisplayableException {

		// An empty collection returns before the token is read and without starting any refresh of
		// groups or users.
		if (rolesOnGroup.size() == 0) {
			return;
		}

		final String token = mainModel.getToken();
		try {
			synchronized (rpcFactory) {

				for (RoleAssignement ra : rolesOnGroup) {
					if (logger.isDebugEnabled()) {
						// The role name for the debug line is read from the cache, so it reflects
						// the state before this change.
						logger.debug("add to group id [" + ownerGroupId + "] role [" + roleInfoMap.get(ra.getRoleId()).getName() + "] assigned on group [" + ra.getId() + "]");
					}
					// ra.getId() is the group the role is assigned on, and ownerGroupId is the
					// group that receives the role.
					rpcFactory.getUserGroupInstance().addGroupRole(token, ownerGroupId, ra.getRoleId(), ra.getId());

					// The role is fetched again after each change so that its cached entry matches
					// what the server now holds.
					final RoleInfo info = rpcFactory.getRoleInstance().getInfo(token, ra.getRoleId());
					addRoleInfoToCache(info);
				}
				// The owner group and the users are refreshed once, after the loop, not once per
				// assignment.
				mainModel.getGroupModel().refreshGroups(Collections.singletonList(ownerGroupId));
				mainModel.getUserModel().fetchAll();
			}
		} catch (XmlRpcException e) {
			ErrorManager.translateAndThrow(e);

		}
	}

	@Override
	public void addRolesOnPool(int ownerGroupId, Collection<RoleAssignement> rolesOnPool) throws EcatcherFatalException, DisplayableException {

		if (rolesOnPool.size() == 0) {
			return;
		}

		final String token = mainModel.getToken();
		try {
			synchronized (rpcFactory) {

				for (RoleAssignement ra : rolesOnPool) {
					if (logger.isDebugEnabled()) {
						logger.debug("add to group id [" + ownerGroupId + "] role [" + roleInfoMap.get(ra.getRoleId()).getName() + "] assigned on pool [" + ra.getId() + "]");
					}
					// Same flow as addRolesOnGroup, but the target is a pool and the Ewon model is
					// reloaded at the end instead of the users.
					rpcFactory.getUserGroupInstance().addPoolRole(token, ownerGroupId, ra.getRoleId(), ra.getId());

					final RoleInfo info = rpcFactory.getRoleInstance().getInfo(token, ra.getRoleId());
					addRoleInfoToCache(info);
				}
				mainModel.getGroupModel().refreshGroups(Collections.singletonList(ownerGroupId));
				mainModel.getEwonModel().fetchAll();
			}
		} catch (XmlRpcException e) {
			ErrorManager.translateAndThrow(e);

		}
	}

	@Override
	public void removeRolesOnGroup(final int ownerGroupId, final Set<RoleAssignement> removedRoleGroupAssignement) throws EcatcherFatalException, DisplayableException {

		if (removedRoleGroupAssignement.size() == 0) {
			return;
		}

		final String token = mainModel.getToken();
		try {
			synchronized (rpcFactory) {
				for (RoleAssignement ra : removedRoleGroupAssignement) {
					if (logger.isDebugEnabled()) {
						logger.debug("remove from group id [" + ownerGroupId + "] role [" + roleInfoMap.get(ra.getRoleId()).getName() + "] assigned on group [" + ra.getId() + "]");
					}
					// Removal mirrors addRolesOnGroup: one remote call per assignment, then the
					// role is fetched again and re-cached.
					rpcFactory.getUserGroupInstance().removeGroupRole(token, ownerGroupId, ra.getRoleId(), ra.getId());

					final RoleInfo info = rpcFactory.getRoleInstance().getInfo(token, ra.getRoleId());
					addRoleInfoToCache(info);
				}
				mainModel.getGroupModel().refreshGroups(Collections.singletonList(ownerGroupId));
				mainModel.getUserModel().fetchAll();
			}
		} catch (XmlRpcException e) {
			ErrorManager.translateAndThrow(e);

		}
	}

	@Override
	public void removeRolesOnPool(int ownerGroupId, Set<RoleAssignement> removedRolePoolAssignement) throws EcatcherFatalException, DisplayableException {

		if (removedRolePoolAssignement.size() == 0) {
			return;
		}

		final String token = mainModel.getToken();
		try {
			synchronized (rpcFactory) {
				for (RoleAssignement ra : removedRolePoolAssignement) {
					if (logger.isDebugEnabled()) {
						logger.debug("remove from group id [" + ownerGroupId + "] role [" + roleInfoMap.get(ra.getRoleId()).getName() + "] assigned on pool [" + ra.getId() + "]");
					}

					// Removal mirrors addRolesOnPool and ends by reloading the Ewon model.
					rpcFactory.getUserGroupInstance().removePoolRole(token, ownerGroupId, ra.getRoleId(), ra.getId());

					final RoleInfo info = rpcFactory.getRoleInstance().getInfo(token, ra.getRoleId());
					addRoleInfoToCache(info);
				}
				mainModel.getGroupModel().refreshGroups(Collections.singletonList(ownerGroupId));
				mainModel.getEwonModel().fetchAll();
			}
		} catch (XmlRpcException e) {
			ErrorManager.translateAndThrow(e);

		}
	}

	@Override
	public boolean hasPermissionOn(RoleOnGroupList rogl, int groupId, int permission) {
		// True as soon as any assignment on groupId carries a role that grants the permission.
		// Example: the list holds role 5 on group 10, and hasPermissionOn(list, 10, p) is true if
		// role 5 contains p or SUPER_ADMIN.
		for (RoleAssignement ra : rogl) {
			if (ra.getId().intValue() == groupId) {
				if (hasPermission(ra.getRoleId(), permission)) {
					return true;
				}
			}
		}

		return false;
	}

	@Override
	public boolean hasPermissionOn(RoleOnPoolList ropl, int poolId, int permission) {
		// Same check as the group version, with ra.getId() compared to a pool id.
		for (RoleAssignement ra : ropl) {
			if (ra.getId().intValue() == poolId) {
				if (hasPermission(ra.getRoleId(), permission)) {
					return true;
				}
			}
		}

		return false;
	}

	@Override
	public boolean hasPermission(int roleId, int permission) {
		// This locks mainModel, not the factory, so it does not wait for remote calls that hold
		// the factory lock.
		synchronized (mainModel) {

			RoleInfo roleInfo = getRoleInfo(roleId);

			// A role that is not cached grants nothing.
			if (roleInfo == null) {
				return false;
			}

			// 16384 : permission super administrateur
			return roleInfo.getPermissionList().contains(permission) || roleInfo.getPermissionList().contains(PermissionEnum.SUPER_ADMIN);
		}
	}

	@Override
	public boolean isApplicableOnPool(RoleInfo info) {
		// Any one of the listed device or fleet codes is enough. An empty permission list gives
		// false.
		for (int perm : info.getPermissionList()) {

			switch (perm) {

			case PermissionEnum.DEVICE_MODIFICATION:
			case PermissionEnum.DEVICE_ADMINISTRATION:
			case PermissionEnum.DEVICE_VPN_CONNECTION:
			case PermissionEnum.DEVICE_WEB_CONNECTION:
			case PermissionEnum.FLEET_MANAGEMENT:
				return true;
			default:
				break;
			}
		}
		return false;
	}

	@Override
	public boolean isApplicableOnGroup(RoleInfo info) {

		for (int perm : info.getPermissionList()) {
			// A role counts as a group role only when it holds USER_ADMINISTRATION.
			if (perm == PermissionEnum.USER_ADMINISTRATION) {
				return true;
			}
		}
		return false;
	}

	@Override
	public boolean isApplicableOnItself(RoleInfo info) {

		// les rôles applicables au compte sont reconnus par leur nom

		if (info.getName().equalsIgnoreCase("Mail Sender")) {
			// Names are compared ignoring case against six fixed names. A role with different
			// wording or spacing, for example "MailSender", is not treated as account-wide.
			return true;
		}
		if (info.getName().equalsIgnoreCase("Sms Sender")) {
			return true;
		}
		if (info.getName().equalsIgnoreCase("Account Modificator")) {
			return true;
		}
		if (info.getName().equalsIgnoreCase("Pool Administrator")) {
			return true;
		}
		if (info.getName().equalsIgnoreCase("Super Administrator")) {
			return true;
		}
		if (info.getName().equalsIgnoreCase("Create Groups")) {
			return true;
		}
		return false;
	}

	@Override
	public List<RoleAssignement> filterAccountWide(RoleOnGroupList rolesOnGroupList) {
		// Keeps only assignments whose role is account-wide. If one entry fails, for example
		// because its role is missing from the cache, the error is logged and that entry is
		// skipped.
		List<RoleAssignement> result = new LinkedList<RoleAssignement>();
		for (RoleAssignement ra : rolesOnGroupList) {
			try {
				final RoleInfo info = getRoleInfo(ra.getRoleId());
				if (isApplicableOnItself(info)) {
					result.add(ra);
				}
			} catch (Exception e) {
				logger.error("cannot get roleinfo for role " + ra.getRoleId(), e);
			}
		}
		return result;
	}

	@Override
	public List<RoleAssignement> filterRoleAppliedOnItself(RoleOnGroupList rolesOnGroupList, int groupId) {
		List<RoleAssignement> result = new LinkedList<RoleAssignement>();
		for (RoleAssignement ra : rolesOnGroupList) {
			try {
				final RoleData info = getRoleInfo(ra.getRoleId());
				// Keeps assignments targeting groupId whose role is not account-wide. The role
				// lookup runs before the group check, so entries for other groups can still log
				// errors.
				if (ra.getId().intValue() == groupId) {
					if (!isApplicableOnItself(info)) {
						result.add(ra);
					}
				}
			} catch (Exception e) {
				logger.error("cannot get roleinfo for role " + ra.getRoleId(), e);
			}
		}
		return result;
	}

	@Override
	public RoleOnGroupList filterAssignedOnOtherGroup(RoleOnGroupList rolesOnGroupList, int notThisGroupId) {
		// Keeps group-applicable roles assigned on any group other than notThisGroupId, and
		// returns them in a new RoleOnGroupList.
		RoleOnGroupList result = new RoleOnGroupList();
		for (RoleAssignement ra : rolesOnGroupList) {
			try {
				final RoleInfo info = getRoleInfo(ra.getRoleId());
				if (isApplicableOnGroup(info)) {
					if (ra.getId().intValue() != notThisGroupId) {
						result.add(ra);
					}
				}
			} catch (Exception e) {
				logger.error("cannot get roleinfo for role " + ra.getRoleId(), e);
			}
		}
		return result;
	}

	/**
	 * Retourne le type d'un rôle en fonction de ses permissions. Si le rôle
	 * n'est pas clairement défini, alors le RolePermission retourné sera
	 * RolePermission.UNKNOWN.
	 */
	private RolePermission getRolePermission(RoleInfo info) {

		PermissionList permissionList = info.getPermissionList();

		// The codes are added up and the total is matched exactly against fixed values. Example:
		// [32] sums to 32 and gives USER_ADMINISTRATOR, [16384, 32] sums to 16416 and matches
		// nothing, and an empty list sums to 0. Both of the last two give UNKNOWN.
		int permissionInt = 0;
		for (Integer perm : permissionList) {
			permissionInt = permissionInt + perm;
		}

		int accountAdmin = 921599;
		if (permissionInt == accountAdmin) {
			return RolePermission.ACCOUNT_ADMINISTRATOR;
		}

		if (permissionInt == 393600) {
			return RolePermission.DEVICE_ADMINISTRATOR;
		}

		if (permissionInt == 393344) {
			return RolePermission.DEVICE_MODIFICATOR;
		}

		if (permissionInt == 393216) {
			return RolePermission.DEVICE_OPERATOR;
		}

		if (permissionInt == 262144) {
			return RolePermission.DEVICE_VIEWER;
		}

		if (permissionInt == 32768) {
			return RolePermission.MAIL_SENDER;
		}

		if (permissionInt == 8192) {
			return RolePermission.POOL_ADMINISTRATOR;
		}

		if (permissionInt == 65536) {
			return RolePermission.SMS_SENDER;
		}

		if (permissionInt == 16384) {
			return RolePermission.SUPER_ADMINISTRATOR;
		}

		if (permissionInt == 32) {
			return RolePermission.USER_ADMINISTRATOR;
		}

		if (permissionInt == 524288) {
			return RolePermission.CREATE_GROUPS;
		}

		if (permissionInt == 2097152) {
			return RolePermission.FLEET_MANAGER;
		}

		// Reached when the total equals none of the values above.
		return RolePermission.UNKNOWN;

	}

}
