package biz.belralia.talk2m.ecatcherPro.business;

import biz.belralia.talk2m.client.xmlrpc.Commons.types.GroupInfo;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.ListType;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.PermissionEnum;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.RoleAssignement;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.RoleOnGroupList;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.RoleOnPoolList;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.UserInfo;
import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.talk2m.ecatcherPro.business.exception.DisplayableException;
import biz.belralia.talk2m.ecatcherPro.business.exception.EcatcherFatalException;
import biz.belralia.talk2m.ecatcherPro.model.DeviceData;
import biz.belralia.talk2m.ecatcherPro.model.GroupData;
import biz.belralia.talk2m.ecatcherPro.model.IModel;
import biz.belralia.talk2m.ecatcherPro.model.RolePermission;

import java.util.Iterator;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Answers permission questions by merging the roles attached to a user's groups, read through the
 * model. Permissions are integer codes checked by the role model. A role with permission 16384 on
 * any of the user's groups passes every user, device, pool and group check below.
 */
public class PermissionManager {

	private static final Logger				logger	= LogManager.getLogger(PermissionManager.class);
	private final IModel					model;


	/**
	 * True when userId holds permission 32 on at least one group touser belongs to, or holds
	 * permission 16384 anywhere.
	 */
	public boolean isUserManagementAllowed(int userId, int touser) throws EcatcherFatalException, DisplayableException {
		return hasPermissionOnUser(userId, touser, PermissionEnum.USER_ADMINISTRATION);
	}


	/**
	 * True when the user holds permission 32 on at least one of its own groups. A user in no group
	 * gets false.
	 */
	public boolean isUserManagementAllowed(int userId) throws EcatcherFatalException, DisplayableException {
		final UserInfo info = model.getUserModel().getUserInfo(userId);
		// Group ids are cast to Integer, so a list element of another type throws
		// ClassCastException.
		for (Iterator iterator = info.getGroupIds().iterator(); iterator.hasNext();) {
			final int groupId = (Integer) iterator.next();
			if (hasPermissionOnGroup(userId, groupId, PermissionEnum.USER_ADMINISTRATION)) {
				return true;
			}
		}

		return false;
	}

	
	/**
	 * Check if the user has the permission to invite users to be part of the group: invitations
	 * are allowed only on groups where the current user has the permission to 
	 * manage users (permission 32).
	 * 
	 * @param userId
	 * @param groupId
	 * @return <code>true</code> if the user is allowed to invite users on the group 
	 *         identified by the groupId, otherwise <code>false</code>
	 * @throws EcatcherFatalException
	 */
	public boolean isUserCreationAllowed(int userId, int groupId) throws EcatcherFatalException {
		return hasPermissionOnGroup(userId, groupId, PermissionEnum.USER_ADMINISTRATION);
	}
	
	
	/**
	 * Can a user modify a group (i.e change subgroup)
	 * @param userId
	 * @param groupId
	 * @return
	 * @throws EcatcherFatalException 
	 */
	public boolean isGroupModificationAllowed(int userId, int groupId) throws EcatcherFatalException {
		return hasPermissionOnGroup(userId, groupId, PermissionEnum.USER_ADMINISTRATION);
	}


	/**
	 * Any role on any of the user's groups grants this. No particular group is considered.
	 */
	public boolean isGroupCreationAllowed(int currentUser) {
		return hasPermission(currentUser, PermissionEnum.CREATE_GROUPS);
	}


	public boolean isPoolModificationAllowed(int userId, int poolId) {
		return hasPermissionOnPool(userId, poolId, PermissionEnum.DEVICE_ADMINISTRATION);
	}


	public boolean isPoolCreationAllowed(int currentUser) {
		return hasPermission(currentUser, PermissionEnum.POOL_ADMINISTRATION);
	}


	public boolean isUserCreationAllowed(int userId) {
		return hasPermission(userId, PermissionEnum.USER_ADMINISTRATION);
	}


	public boolean isDeviceCreationAllowed(int userId, int poolId) {
		return hasPermissionOnPool(userId, poolId, PermissionEnum.DEVICE_ADMINISTRATION);
	}


	public boolean isDeviceCreationAllowed(int userId) {
		return hasPoolPermission(userId, PermissionEnum.DEVICE_ADMINISTRATION);
	}


	/**
	 * Either permission 256 or permission 128 on a pool of the device is enough.
	 */
	public boolean isDeviceModificationAllowed(int userId, int deviceId) {
		return  hasPermissionOnDevice(userId, deviceId, PermissionEnum.DEVICE_ADMINISTRATION) ||
		        hasPermissionOnDevice(userId, deviceId, PermissionEnum.DEVICE_MODIFICATION);
	}


	public boolean isAccountModificationAllowed(int userId) {
		return hasPermission(userId, PermissionEnum.ACCOUNT_MODIFICATION);
	}
	
	public boolean isFleetManagementAllowed(int userId) {
		return hasPoolPermission(userId, PermissionEnum.FLEET_MANAGEMENT);
	}
	
	public boolean isFleetManagementAllowedOnDevice(int userId, int deviceId) {
		return hasPermissionOnDevice(userId, deviceId, PermissionEnum.FLEET_MANAGEMENT);
	}
	
	public boolean isMemberOfGroupAdmin(int userId) {
		return hasPermission(userId, PermissionEnum.SUPER_ADMIN);
	}
	
	
	/**
	 * Reads roles from the given GroupInfo, so no user lookup is made. An empty role list gives
	 * false.
	 */
	public boolean isGroupAdmin(GroupInfo groupInfo) {
		for (final RoleAssignement ra : groupInfo.getRolesOnGroupList()) {
			if (model.getRoleModel().hasPermission(ra.getRoleId(), PermissionEnum.SUPER_ADMIN)) {
				return true;
			}
		}
		
		return false;
	}
	


	/** 
	 * Initializes the permission manager with {@link IModel} where the operations will take place.
	 * @param model
	 */
	public PermissionManager(IModel model) {
		this.model = model;
	}


	/**
	 * Does the user have the permission anywhere in that staff ?
	 * @param userId
	 * @param permission
	 * @return
	 */
	private boolean hasPermission(int userId, int permission) {
		final RoleOnGroupList roleOnGroupList = getAllRolesOnGroup(userId);
		for (final RoleAssignement ra : roleOnGroupList) {
			if (model.getRoleModel().hasPermission(ra.getRoleId(), permission)) {
				return true;
			}
		}
		return false;
	}
	
	public boolean hasPermissionOnUser(int userId, int toUserId, int permission) throws EcatcherFatalException, DisplayableException{
		// Permission 16384 anywhere skips the per-group test.
		if (hasPermission(userId, PermissionEnum.SUPER_ADMIN)) {
			return true;
		}

		// The caller's group roles are matched against each group of the target user, and the
		// first match wins.
		final UserInfo info = model.getUserModel().getUserInfo(toUserId);
		final RoleOnGroupList roleOnGroupList = getAllRolesOnGroup(userId);


		for (Iterator iterator = info.getGroupIds().iterator(); iterator.hasNext();) {
			final int toUserGroupId = (Integer) iterator.next();
			if (model.getRoleModel().hasPermissionOn(roleOnGroupList, toUserGroupId, permission)) {
				return true;
			}
		}

		return false;
	}


	public boolean hasPermissionOnDevice(int userId, int toDeviceId, int permission) {
		if (hasPermission(userId, PermissionEnum.SUPER_ADMIN)) {
			return true;
		}

		// Granted when the caller's pool roles give the permission on any pool the device belongs
		// to. A device in no pool yields false unless permission 16384 applies.
		final DeviceData info = model.getEwonModel().getEwonInfo(toDeviceId);
		for (Iterator iterator = info.getPoolIds().iterator(); iterator.hasNext();) {
			final int toPoolId = (Integer) iterator.next();
			final RoleOnPoolList roleOnPoolList = getAllRolesOnPool(userId);
			if (model.getRoleModel().hasPermissionOn(roleOnPoolList, toPoolId, permission)) {
				return true;
			}
		}

		return false;
	}
	
	
	/**
	 * Same scan as hasPermission, but over pool roles, and any pool qualifies. Permission 16384 on
	 * a group role is checked first.
	 */
	private boolean hasPoolPermission(int userId, int permission) {
		if (hasPermission(userId, PermissionEnum.SUPER_ADMIN)) {
			return true;
		}

		final RoleOnPoolList roleOnPoolList = getAllRolesOnPool(userId);
		for (final RoleAssignement ra : roleOnPoolList) {
			if (model.getRoleModel().hasPermission(ra.getRoleId(), permission)) {
				return true;
			}
		}

		return false;
	}


	/**
	 * Checks one specific pool, after the permission 16384 shortcut.
	 */
	private boolean hasPermissionOnPool(int userId, int poolId, int permission) {
		if (hasPermission(userId, PermissionEnum.SUPER_ADMIN)) {
			return true;
		}

		final RoleOnPoolList roleOnPoolList = getAllRolesOnPool(userId);
		if (model.getRoleModel().hasPermissionOn(roleOnPoolList, poolId, permission)) {
			return true;
		}		
		return false;
	}

	
	/**
	 * Same rule as the user-id version, but from a GroupInfo: a role with 16384 on that group
	 * passes, otherwise the group's own pool roles are checked.
	 */
	public boolean hasPermissionOnPool(GroupInfo groupInfo, int poolId, int permission) {
		if (isGroupAdmin(groupInfo)) {
			return true;
		}
		
		if (model.getRoleModel().hasPermissionOn(groupInfo.getRolesOnPoolList(), poolId, permission)) {
			return true;
		}
		
		return false;		
	}
	



	/**
	 * Permission 16384 passes before the group-specific check.
	 */
	public boolean hasPermissionOnGroup(int userId, int groupId, int permission) throws EcatcherFatalException {
		if (hasPermission(userId, PermissionEnum.SUPER_ADMIN)) {
			return true;
		}


		final RoleOnGroupList roleOnGroupList = getAllRolesOnGroup(userId);
		if (model.getRoleModel().hasPermissionOn(roleOnGroupList, groupId, permission)) {
			return true;
		}
		return false;
	}




	/**
	 * Collects the roles of every group the user is in. An unknown user, or a lookup that throws,
	 * gives an empty list.
	 */
	private RoleOnGroupList getAllRolesOnGroup(int userId) {

		final RoleOnGroupList returnedList = new RoleOnGroupList();
		try {
			final UserInfo info = model.getUserModel().getUserInfo(userId);
			
			if (info == null){
				return returnedList;
			}
			final ListType groupList =  info.getGroupIds();



			for (Iterator iterator = groupList.iterator(); iterator.hasNext();) {
				final int groupId = (Integer) iterator.next();

				final GroupData groupInfo = model.getGroupModel().getGroupInfo(groupId);
				// Missing groups and groups marked unknown add no roles.
				if ((groupInfo != null) && (!groupInfo.isUnknown())) {
					returnedList.addAll(groupInfo.getRolesOnGroupList());
				}

			}
		} catch (EcatcherFatalException | DisplayableException e) {
			logger.error("Cannot get user/group info", e);
			return new RoleOnGroupList();
		}
		
		return returnedList;
	}




	/**
	 * Pool-role counterpart of getAllRolesOnGroup, with the same empty results.
	 */
	private RoleOnPoolList getAllRolesOnPool(int userId) {

		final RoleOnPoolList returnedList = new RoleOnPoolList();
		try {
			final UserInfo info = model.getUserModel().getUserInfo(userId);
			if (info == null){
				return returnedList;
			}
			
			final ListType groupList =  info.getGroupIds();


			for (Iterator iterator = groupList.iterator(); iterator.hasNext();) {
				final int groupId = (Integer) iterator.next();

				final GroupData groupInfo = model.getGroupModel().getGroupInfo(groupId);
				if ((groupInfo != null) && (!groupInfo.isUnknown())) {
					returnedList.addAll(groupInfo.getRolesOnPoolList());
				}
			}
		} catch (EcatcherFatalException| DisplayableException e) {
			logger.error("Cannot get user/group info", e);
			return new RoleOnPoolList();
		}


		return returnedList;
	}
	
	
	
	/**
	 * Provides a localized name for the enum constants from the {@link RolePermission} enum class
	 * @param rolePermission : the enum to be converted to a displayable string
	 * @return a String containing a displayable name for the provided enum
	 */
	public static String translate(RolePermission rolePermission, String appliedOn) {
		// Each known role has its own message key that takes appliedOn as argument. Other
		// constants fall back to the enum's text joined to appliedOn by the "GroupDetail.On" text.
		switch (rolePermission) {
			case DEVICE_ADMINISTRATOR:
				return Messages.getFormatedMessage("role.Device_Administrator", appliedOn);
			case DEVICE_MODIFICATOR:
				return Messages.getFormatedMessage("role.Device_Modificator", appliedOn);
			case DEVICE_OPERATOR:
				return Messages.getFormatedMessage("role.Device_Operator", appliedOn);
			case USER_ADMINISTRATOR:
				return Messages.getFormatedMessage("role.User_Administrator", appliedOn);
			case DEVICE_VIEWER:
				return Messages.getFormatedMessage("role.Device_Viewer", appliedOn);
			case FLEET_MANAGER:
				return Messages.getFormatedMessage("role.FleetManagement", appliedOn);
			default:
				return rolePermission + Messages.getString("GroupDetail.On") + appliedOn;
			
		}
	}
	
	
	/**
	 * Provides a localized name for the enum constants from the {@link RolePermission} enum class
	 * where the enum constant is used in Fleet Management context
	 * @param rolePermission : the enum to be converted to a displayable string
	 * @return a String containing a displayable name for the provided enum
	 */
	public static String translateWithFleetManagement(RolePermission rolePermission, String appliedOn) {
		// Only the four device roles have fleet-management wording. Every other constant,
		// USER_ADMINISTRATOR and FLEET_MANAGER included, maps to "role.unknown".
		switch (rolePermission) {
			case DEVICE_ADMINISTRATOR:
				return Messages.getFormatedMessage("role.Device_Administrator.fleetManagement", appliedOn);
			case DEVICE_MODIFICATOR:
				return Messages.getFormatedMessage("role.Device_Modificator.fleetManagement", appliedOn);
			case DEVICE_OPERATOR:
				return Messages.getFormatedMessage("role.Device_Operator.fleetManagement", appliedOn);
			case DEVICE_VIEWER:
				return Messages.getFormatedMessage("role.Device_Viewer.fleetManagement", appliedOn);
			default:
				return Messages.getFormatedMessage("role.unknown", appliedOn);			
		}
	}
	
	
}
