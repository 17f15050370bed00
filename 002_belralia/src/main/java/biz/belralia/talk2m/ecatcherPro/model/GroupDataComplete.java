package biz.belralia.talk2m.ecatcherPro.model;

import biz.belralia.talk2m.client.xmlrpc.Commons.types.DevicePoolInfo;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.GroupInfo;
import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.Predicate;
import org.apache.log4j.Logger;

/**
 * This class holds role assignment for the group it extends.
 */
public class GroupDataComplete extends GroupData {
    /** The roles on Pools defined on the group */
    public List<RoleAssignmentData<DevicePoolInfo>> rolesOnPools;

    /**
     * The roles on Groups defined on this subgroup or its children. These
     * include the role on the group itself.
     */
    public List<RoleAssignmentData<GroupData>> groupRoles;

    /**
     * The Group type describes the relation from the logged user to the
     * described group this way : Consult the kind of user from Ewon POV
     */
    public enum GroupType {
	/** The {@link GroupData} is an administrator of your account */
	ADMINISTRATOR_TYPE("commonText.Type.administrator"), //$NON-NLS-1$
	/** The {@link GroupData} is a user of your account */
	USER_TYPE("commonText.Type.user"), //$NON-NLS-1$
	/** The type of the {@link GroupData} is unknown */
	UNKNOWN_TYPE("commonText.Type.unknown"); //$NON-NLS-1$

	/**
	 * A resource key, not text. toString looks it up through Messages on every call.
	 */
	private String key;

	GroupType(final String key) {
	    this.key = key;
	}

	@Override
	public String toString() {
	    return Messages.getString(key);
	}
    }

    private static final Logger logger = Logger
	    .getLogger(GroupDataComplete.class);

    /**
     * rolesOnPools and groupRoles stay null until setRolesOnPools and setGroupRoles are called.
     */
    public GroupDataComplete(final GroupInfo groupInfo) {
	super(groupInfo);
    }

    /**
     * Keeps the account roles in groupRoles, whatever their target. CollectionUtils.select builds
     * a new collection, so changing the result leaves groupRoles untouched.
     */
    public List<RoleAssignmentData<GroupData>> getAccountRoles() {
	return (List<RoleAssignmentData<GroupData>>) CollectionUtils.select(
		getAllRolesOnGroups(), new Predicate() {
		    @Override
		    public boolean evaluate(final Object r) {
			return ((RoleAssignmentData<?>) r).getRoleInfo()
				.isAccountRole();
		    }
		});
    }

    /**
     * Roles whose target is this group and that are not account roles. getRolesOnOtherGroup takes
     * the remaining non-account roles, so account roles appear in neither list.
     */
    public List<RoleAssignmentData<GroupData>> getRolesOnSelfGroup() {
	if (getAllRolesOnGroups() == null) {
	    return new ArrayList<RoleAssignmentData<GroupData>>();
	}
	return (List<RoleAssignmentData<GroupData>>) CollectionUtils.select(
		getAllRolesOnGroups(), new Predicate() {
		    @Override
		    public boolean evaluate(final Object r) {
			final RoleAssignmentData<GroupData> roleAssignmentData = (RoleAssignmentData<GroupData>) r;
			// Compared as int values, because == on two Integer objects would compare identity.
			return (roleAssignmentData.getTargetId().intValue() == getId().intValue())
				&& !roleAssignmentData.getRoleInfo()
					.isAccountRole();
		    }
		});
    }

    /**
     * Return all roles on groups, including the subgroups one. If you want only
     * the ones on this group, see {@link #getRolesOnSelfGroup()}.
     * 
     * @return All groups role
     */
    public List<RoleAssignmentData<GroupData>> getAllRolesOnGroups() {
	return groupRoles;
    }

    /**
     * Tell if the {@link #groupRoles} contains a {@link RolePermission#SmsSender}
     * 
     * @return <code>true</code> if it contains this role
     */
    public boolean isSmsSender() {
	// Predicate that checks if a given group role is a SMS_SENDER_ROLE.
	final Predicate smsSenderPredicate = new Predicate() {
	    @Override
	    public boolean evaluate(final Object role) {
		return ((RoleAssignmentData<?>) role).getRoleInfo()
			.getRoleType() == RolePermission.SmsSender;
	    }
	};

	// CollectionUtils.exists returns false for a null or empty groupRoles, so a group whose roles
	// were never set is not an SMS sender.
	return CollectionUtils.exists(groupRoles, smsSenderPredicate);
    }

    /**
     * Tell if this group has a role of {@link RolePermission#MailSender}
     */
    public boolean isMailSender() {
	// Predicate that checks if a given group role is a MAIL_SENDER_ROLE.
	final Predicate isMailSender = new Predicate() {
	    @Override
	    public boolean evaluate(final Object role) {
		return ((RoleAssignmentData<?>) role).getRoleInfo()
			.getRoleType() == RolePermission.MailSender;
	    }
	};

	return CollectionUtils.exists(groupRoles, isMailSender);
    }

    /**
     * Tell if this group has a role with
     * {@link RolePermission#PoolAdministrator}
     */
    public boolean isPoolAdministrator() {
	// Predicate that checks if a given group role is an
	// POOLADMIN_ROLE.
	final Predicate isPoolAdmin = new Predicate() {
	    @Override
	    public boolean evaluate(final Object role) {
		return ((RoleAssignmentData<?>) role).getRoleInfo()
			.getRoleType() == RolePermission.PoolAdministrator;
	    }
	};

	return CollectionUtils.exists(groupRoles, isPoolAdmin);
    }

    /**
     * Tell if any of the {@link #groupRoles} is a
     * {@link RolePermission#CreateGroups} role.
     */
    public boolean isGroupCreator() {
	final Predicate groupPermission = new Predicate() {
	    @Override
	    public boolean evaluate(final Object role) {
		return ((RoleAssignmentData<?>) role).getRoleInfo()
			.getRoleType() == RolePermission.CreateGroups;
	    }
	};
	return CollectionUtils.exists(groupRoles, groupPermission);
    }

    /**
     * Returns if this subgroup has the role assignment of
     * {@link RolePermission#UserAdministrator}.
     */
    public boolean isUserAdministrator() {
	final Predicate groupPermission = new Predicate() {
	    @Override
	    public boolean evaluate(final Object role) {
		return ((RoleAssignmentData<?>) role).getRoleInfo()
			.getRoleType() == RolePermission.UserAdministrator;
	    }
	};
	// Unlike the other role checks, this one looks only at non-account roles that target this
	// group itself, not at subgroup roles.
	return CollectionUtils.exists(getRolesOnSelfGroup(), groupPermission);
    }

    /**
     * Tells if this subgroup has the {@link RolePermission#SuperAdministrator}
     * role.
     * 
     * @return true there is such role
     */
    private boolean isGroupSuperAdmin() {
	final Predicate groupRolePredicate = new Predicate() {
	    @Override
	    public boolean evaluate(final Object role) {
		return ((RoleAssignmentData<?>) role).getRoleInfo()
			.getRoleType() == RolePermission.SuperAdministrator;
	    }
	};
	// Matches SuperAdministrator anywhere in groupRoles, subgroup roles included.
	return CollectionUtils.exists(groupRoles, groupRolePredicate);
    }

    /**
     * Returns role assigned to this group on other groups which are not
     * subgroups.
     * 
     * @return The list of roles assigned to this group or its children.
     */
    public List<RoleAssignmentData<GroupData>> getRolesOnOtherGroup() {
	return (List<RoleAssignmentData<GroupData>>) CollectionUtils.select(
		getAllRolesOnGroups(), new Predicate() {
		    @Override
		    public boolean evaluate(final Object r) {
			final RoleAssignmentData<GroupData> roleAssignmentData = (RoleAssignmentData<GroupData>) r;
			return (roleAssignmentData.getTargetId().intValue() != getId().intValue())
				&& !roleAssignmentData.getRoleInfo()
					.isAccountRole();
		    }
		});
    }

    public List<RoleAssignmentData<DevicePoolInfo>> getRolesOnPools() {
	return rolesOnPools;
    }

    public void setRolesOnPools(
	    final List<RoleAssignmentData<DevicePoolInfo>> rolesOnPools) {
	this.rolesOnPools = rolesOnPools;
    }

    public void setGroupRoles(
	    final List<RoleAssignmentData<GroupData>> groupRoles) {
	this.groupRoles = groupRoles;
    }

    /**
     * Consult the corresponding {@link GroupType}
     * 
     * @return the computed {@link GroupType}
     */
    public GroupType asType() {
	// Never returns UNKNOWN_TYPE. Any group without a SuperAdministrator role, including one whose
	// groupRoles is still null, counts as USER_TYPE.
	if (isGroupSuperAdmin()) {
	    return GroupType.ADMINISTRATOR_TYPE;
	}
	return GroupType.USER_TYPE;
    }
}
