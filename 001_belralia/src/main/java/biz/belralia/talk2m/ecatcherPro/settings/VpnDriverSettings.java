/*
 * Wraps the vpndriver.vpnIpMode key of the shared XML configuration as a typed enum. It reads the
 * key once at construction, and writes and saves through the SettingsManager only when the mode
 * actually changes.
 */
package biz.belralia.talk2m.ecatcherPro.settings;

import java.util.Arrays;

import org.apache.commons.configuration2.Configuration;
import org.apache.commons.configuration2.XMLConfiguration;

public class VpnDriverSettings {

	private SettingsManager settingsManager;
	private VpnIpMode vpnIpMode;
	private Configuration config;
	private static final String CONFIG_PREFIX = "vpndriver.";
	private static final String VPN_IP_MODE_KEY = "vpnIpMode";

	public enum VpnIpMode {
		Netsh("netsh"),
		Dynamic("dynamic");

		private String key;

		VpnIpMode(String key) {
			this.key = key;
		}

		public String getKey() {
			return key;
		}

		/**
		 * An unknown or null key falls back to Netsh. For example, a missing entry gives Netsh.
		 */
		public static VpnIpMode byKey(String key) {
			return Arrays.stream(VpnIpMode.values())
					.filter(v -> v.getKey().equals(key))
					.findFirst().orElse(Netsh);
		}
	}

	public VpnDriverSettings(SettingsManager settingsManager, XMLConfiguration config) {
		this.settingsManager = settingsManager;
		this.config = config;
		this.vpnIpMode = VpnIpMode.byKey(config.getString(CONFIG_PREFIX + VPN_IP_MODE_KEY));
	}

	public VpnIpMode getVpnIpMode() {
		return vpnIpMode;
	}

	public void setVpnIpMode(VpnIpMode vpnIpMode) {
		if (this.vpnIpMode != vpnIpMode) {
			this.vpnIpMode = vpnIpMode;
			// A null mode removes the key, so a later read through byKey yields Netsh.
			if (vpnIpMode != null) {
				this.config.setProperty(CONFIG_PREFIX + VPN_IP_MODE_KEY, vpnIpMode.getKey());
			} else {
				this.config.clearProperty(CONFIG_PREFIX + VPN_IP_MODE_KEY);
			}
			settingsManager.saveSettings();
		}
	}
}
