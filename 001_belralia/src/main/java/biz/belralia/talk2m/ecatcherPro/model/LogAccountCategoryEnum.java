package biz.belralia.talk2m.ecatcherPro.model;

/**
 * Categories of the lines of the account log, with the value the server uses for each.
 */
public enum LogAccountCategoryEnum {
	/** Messages left for the users */
	USERLOG("USERLOG"),
	/** Messages left for the operators */
	OPERATORLOG("OPERATORLOG"),
	/** Messages left for the administrators */
	ADMINLOG("ADMINLOG"),
	/** Connections of users to devices */
	USER_EWON_CONNECTION("USER_EWON_CONNECTION"),
	/** Changes of the status of users */
	USERSTATUS("USERSTATUS"),
	/** Changes of the status of devices */
	EWONSTATUS("EWONSTATUS"),
	/** Information */
	INFO("INFO"),
	/** Errors */
	ERROR("ERROR");

	/**
	 * Each value equals the constant's name, but callers should send getStringValue so a constant
	 * can be renamed without changing what the server gets.
	 */
	private final String stringValue;

	private LogAccountCategoryEnum(String stringValue) {
		this.stringValue = stringValue;
	}

	/**
	 * @return the category value the server uses
	 */
	public String getStringValue() {
		return stringValue;
	}
}
