package biz.belralia.talk2m.ecatcherPro.model;

/**
 * Type of a role, recognised from its exact set of permissions (see model.impl.Role); a role whose
 * permissions match no type is UNKNOWN.
 */
public enum RolePermission {
	ACCOUNT_ADMINISTRATOR,
	DEVICE_ADMINISTRATOR,
	DEVICE_MODIFICATOR,
	DEVICE_OPERATOR,
	DEVICE_VIEWER,
	MAIL_SENDER,
	POOL_ADMINISTRATOR,
	SMS_SENDER,
	SUPER_ADMINISTRATOR,
	USER_ADMINISTRATOR,
	CREATE_GROUPS,
	FLEET_MANAGER,
	/**
	 * Keep UNKNOWN: RoleData uses it as its default and fallback.
	 */
	UNKNOWN
}
