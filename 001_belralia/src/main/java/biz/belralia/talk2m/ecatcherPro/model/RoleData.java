package biz.belralia.talk2m.ecatcherPro.model;

import biz.belralia.talk2m.client.xmlrpc.Commons.types.RoleInfo;
import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;

/**
 * A role as the model keeps it: the server's role info plus what the model derives from its
 * permissions (where it applies and its type).
 */
public class RoleData extends RoleInfo {

	private boolean accountRole;
	private boolean groupRole;
	private boolean poolRole;
	/**
	 * Stays UNKNOWN until setRoleType is called; the getters below also treat null as UNKNOWN.
	 */
	private RolePermission roleType = RolePermission.UNKNOWN;

	/**
	 * The three flags start false and roleType UNKNOWN; nothing here reads them from roleInfo.
	 */
	public RoleData(RoleInfo roleInfo) {
		// Copies the role info through its XML-RPC form.
		super(roleInfo.toXmlRpcObj());
	}

	/**
	 * @return true when the role applies to the account itself
	 */
	public boolean isAccountRole() {
		return accountRole;
	}

	public void setAccountRole(boolean accountRole) {
		this.accountRole = accountRole;
	}

	/**
	 * @return true when the role can be assigned on a group
	 */
	public boolean isGroupRole() {
		return groupRole;
	}

	public void setGroupRole(boolean groupRole) {
		this.groupRole = groupRole;
	}

	/**
	 * @return true when the role can be assigned on a pool
	 */
	public boolean isPoolRole() {
		return poolRole;
	}

	public void setPoolRole(boolean poolRole) {
		this.poolRole = poolRole;
	}

	public RolePermission getRoleType() {
		return roleType;
	}

	public void setRoleType(RolePermission roleType) {
		this.roleType = roleType;
	}

	/**
	 * @return the localized name of the role type ("RolePermission.&lt;type&gt;" message), the
	 *         server's name for an unknown type
	 */
	public String getLocalizedName() {
		if (roleType == null || roleType == RolePermission.UNKNOWN) {
			return getName();
		}
		// The key comes from the constant name, e.g. DEVICE_VIEWER reads
		// "RolePermission.DEVICE_VIEWER"; renaming a constant needs a matching message key.
		return Messages.getString("RolePermission." + roleType.name());
	}

	/**
	 * @return the localized text of the role, as a MessageFormat pattern whose argument {0} is what
	 *         the role is assigned on (the same texts as PermissionManager.translate)
	 */
	public String getLocalizedDescriptionFormat() {
		// Types not listed, UNKNOWN included, fall back to the localized name, the
		// "GroupDetail.On" text and the {0} placeholder.
		switch (roleType == null ? RolePermission.UNKNOWN : roleType) {
			case DEVICE_ADMINISTRATOR:
				return Messages.getString("role.Device_Administrator");
			case DEVICE_MODIFICATOR:
				return Messages.getString("role.Device_Modificator");
			case DEVICE_OPERATOR:
				return Messages.getString("role.Device_Operator");
			case USER_ADMINISTRATOR:
				return Messages.getString("role.User_Administrator");
			case DEVICE_VIEWER:
				return Messages.getString("role.Device_Viewer");
			case FLEET_MANAGER:
				return Messages.getString("role.FleetManagement");
			default:
				return getLocalizedName() + Messages.getString("GroupDetail.On") + "{0}";
		}
	}
}
