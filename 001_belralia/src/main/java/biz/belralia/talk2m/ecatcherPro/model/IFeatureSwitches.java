package biz.belralia.talk2m.ecatcherPro.model;

import biz.belralia.talk2m.client.xmlrpc.Commons.types.FeaturesSwitchesList;

/**
 * Switches turning features of the application on or off, set by the server at login, with local
 * configuration defaults.
 */
public interface IFeatureSwitches {

	/**
	 * Replaces the switches of the server.
	 */
	void setServerFeatureSwitches(FeaturesSwitchesList featuresSwitchesList);

	/**
	 * @return the value of a server switch, or defaultValue when the server did not set it
	 */
	boolean isServerFeatureSwitchOn(String key, boolean defaultValue);

	/**
	 * @return the value of a switch: the server's, else the local configuration's, else
	 *         defaultValue
	 */
	boolean isFeatureSwitchOn(String key, boolean defaultValue);

	/**
	 * Forgets the switches of the server.
	 */
	void clear();

	/**
	 * Each of these reads one fixed switch, so callers pass no key or default.
	 */
	boolean isApiTokenFeatureEnabled();

	boolean isDisplayFleetManagement();

	boolean isEwonSettingsDisplayedInUsbCommissioning();

	boolean isDisplayEmailLoginValidationNotSupportedOnMobileWarning();
}
