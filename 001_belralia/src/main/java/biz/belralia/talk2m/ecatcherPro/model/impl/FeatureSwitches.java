/*
 * Holds the feature switches sent by the server as string pairs and answers boolean feature
 * queries. Every lookup adds a fixed prefix to the key. isFeatureSwitchOn gives the server value
 * priority, then local configuration, then the caller's default, and the named flag methods call
 * it with their own defaults.
 */
package biz.belralia.talk2m.ecatcherPro.model.impl;

import biz.belralia.talk2m.client.xmlrpc.Commons.types.FeatureSwitch;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.FeaturesSwitchesList;
import biz.belralia.talk2m.ecatcherPro.model.IFeatureSwitches;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.collections4.MapUtils;
import org.apache.commons.lang3.BooleanUtils;

public class FeatureSwitches implements IFeatureSwitches {
	/**
	 * Keys are stored exactly as the server sends them, prefix included.
	 */
	private Map<String, String> serverFeatureSwitches = new HashMap<>();

	@Override
	public void setServerFeatureSwitches(FeaturesSwitchesList featuresSwitchesList) {
		// Cleared first so switches missing from the new list do not survive; with duplicate keys
		// the later entry wins.
		serverFeatureSwitches.clear();
		MapUtils.populateMap(serverFeatureSwitches, featuresSwitchesList, //
				p -> ((FeatureSwitch) p).getKey(), //
				p -> ((FeatureSwitch) p).getValue());
	}

	@Override
	public boolean isApiTokenFeatureEnabled() {
		String key = "apitoken.enabled";
		return isServerFeatureSwitchOn(key, false);
	}

	@Override
	public boolean isServerFeatureSwitchOn(String key, boolean defaultValue) {
		// For example "apitoken.enabled" is looked up as "tools.eCatcher.switch.apitoken.enabled".
		String serverKey = "tools.eCatcher.switch."+key;
		if (serverFeatureSwitches.containsKey(serverKey)) {
			// A key that is present decides the result even when its value is not a recognised
			// true word such as "true", "yes" or "on"; then the result is false, not the default.
			return BooleanUtils.toBoolean(serverFeatureSwitches.get(serverKey));
		} else {
			return defaultValue;
		}
	}

	@Override
	public boolean isFeatureSwitchOn(String key, boolean defaultValue) {
		// Precedence is server, then config, then defaultValue: if config sets
		// displayFleetManagement to false and the server has no key, the result is false, while a
		// server value "true" makes it true.
		return isServerFeatureSwitchOn(key, Model.getConfig().getBoolean(key, defaultValue));
	}

	@Override
	public void clear() {
		serverFeatureSwitches.clear();
	}

	@Override
	public boolean isDisplayFleetManagement() {
		return isFeatureSwitchOn("displayFleetManagement", true);
	}

	@Override
	public boolean isEwonSettingsDisplayedInUsbCommissioning() {
		return isFeatureSwitchOn("displayUsbCommissioningEwonSettings", true);
	}

	@Override
	public boolean isDisplayEmailLoginValidationNotSupportedOnMobileWarning() {
		return isFeatureSwitchOn("loginValidationWarning.enabled", false);
	}
}
