package biz.belralia.talk2m.ecatcherPro.gui.wizard.createSetupEwon;

import biz.belralia.talk2m.client.xmlrpc.Commons.types.ConfigurationComCfgParams;
import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;

public class ComCfgService {

	/**
	 * Written in place of an empty gateway or secondary DNS in the static-address branches, so
	 * those keys still appear with some address.
	 */
	private static final String default0Ip = "0.0.0.0";

	/**
	 * The flags are tested in the order wired, Wi-Fi, cellular, so if more than one is true only
	 * the first is used. If none is true, the result holds only the LAN lines (possibly none) and
	 * the two common lines. The string getters on the chosen path must return non-null values,
	 * because isEmpty() is called on several of them.
	 */
	public static String generateComCfg(ConfigurationComCfgParams config) {

		StringBuilder builder = new StringBuilder();
		generateLanConfig(builder, config);
		if (config.getIsWired()) {
			generateComCfgWired(builder, config);
		} else if (config.getIsWifi()) {
			generateComCfgWiFi(builder, config);
		} else if (config.getIsCellular()) {
			generateComCfgCellular(builder, config);
		}
		generateCommonConf(builder, config);
		return builder.toString();
	}

	private static String generateLanConfig(StringBuilder builder,
			ConfigurationComCfgParams config) {
		if (!config.getLanIp().isEmpty()) {
			appendString(builder,
					Messages.getString("EwonEasySetupConnectionComCfg.lanIp") + ":" + config.getLanIp());
		}

		if (!config.getLanMask().isEmpty()) {
			appendString(builder,
					Messages.getString("EwonEasySetupConnectionComCfg.lanMask") + ":" + config.getLanMask());
		}
		return builder.toString();
	}

	private static String generateCommonConf(StringBuilder builder,
			ConfigurationComCfgParams config) {
		// The connection-done line always carries the literal 1, and the activation key is written
		// even when it is empty.
		appendString(builder, Messages.getString("EwonEasySetupConnectionComCfg.commonCnxDone") + ":" + 1);
		appendString(builder, Messages.getString("EwonEasySetupConnectionComCfg.commonT2mKey") + ":" + config.getActivationKey());
		return builder.toString();
	}

	private static String generateComCfgWired(StringBuilder builder,
			ConfigurationComCfgParams config) {

		// The WAN connection-type line comes before any addressing lines, with a literal that
		// differs per method: 2 here, 4 for Wi-Fi and 1 for cellular.
		appendString(builder, Messages.getString("EwonEasySetupConnectionComCfg.wanCnx") + ":" + 2);
		// A non-empty wired IP selects static addressing. In that branch the mask and primary DNS
		// are written unconditionally, while an empty gateway or secondary DNS falls back to
		// default0Ip.
		if (!config.getWiredIpAddress().isEmpty()) {

			appendString(builder, Messages.getString("EwonEasySetupConnectionComCfg.dhcp") + ":" + 0);
			appendString(builder, Messages.getString("EwonEasySetupConnectionComCfg.ethIP") + ":" + config.getWiredIpAddress());
			appendString(builder, Messages.getString("EwonEasySetupConnectionComCfg.ethIpMask") + ":" + config.getWiredSubnetsMask());

			if (!config.getWiredDefaultGateway().isEmpty()) {
				appendString(builder, Messages.getString("EwonEasySetupConnectionComCfg.gateway") + ":" + config.getWiredDefaultGateway());
			} else {
				appendString(builder, Messages.getString("EwonEasySetupConnectionComCfg.gateway") + ":" + default0Ip);
			}

			appendString(builder, Messages.getString("EwonEasySetupConnectionComCfg.dns1") + ":" + config.getWiredPrimaryDns());
			if (!config.getWiredSecondaryDns().isEmpty()) {
				appendString(builder, Messages.getString("EwonEasySetupConnectionComCfg.dns2") + ":" + config.getWiredSecondaryDns());
			} else {
				appendString(builder, Messages.getString("EwonEasySetupConnectionComCfg.dns2") + ":" + default0Ip);
			}
		} else {
			// Automatic addressing writes the DNS-auto flag before the DHCP value here, which is
			// the reverse of the order in the Wi-Fi branch.
			appendString(builder, Messages.getString("EwonEasySetupConnectionComCfg.ethDnsAuto") + ":" + 1);
			appendString(builder, Messages.getString("EwonEasySetupConnectionComCfg.dhcp") + ":" + 2);
		}

		// Proxy lines appear only when a proxy address is given. The mode is 10 when both username
		// and password are empty and 1 otherwise. Credentials are written only in the second case,
		// even if one of them is empty, and the address and port follow in both cases.
		if (!config.getWiredProxyServerIp().isEmpty()) {
			if (config.getWiredUsername().isEmpty() && config.getWiredUserPassword().isEmpty()) {
				appendString(builder, Messages.getString("EwonEasySetupConnectionComCfg.proxyMode") + ":" + 10);
			} else {
				appendString(builder, Messages.getString("EwonEasySetupConnectionComCfg.proxyMode") + ":" + 1);
				appendString(builder, Messages.getString("EwonEasySetupConnectionComCfg.proxyUsr") + ":" + config.getWiredUsername());
				appendString(builder, Messages.getString("EwonEasySetupConnectionComCfg.proxyPass") + ":" + config.getWiredUserPassword());
			}
			appendString(builder, Messages.getString("EwonEasySetupConnectionComCfg.proxyAddr") + ":" + config.getWiredProxyServerIp());
			appendString(builder, Messages.getString("EwonEasySetupConnectionComCfg.proxyPort") + ":" + config.getWiredProxyServerPort());
		}
		return builder.toString();

	}

	private static String generateComCfgWiFi(StringBuilder builder,
			ConfigurationComCfgParams config) {

		// Mirrors the wired method using the Wi-Fi getters and keys. The SSID and passphrase are
		// always written, then static or automatic addressing, then the optional proxy, which uses
		// the same proxy keys as the wired path.
		appendString(builder, Messages.getString("EwonEasySetupConnectionComCfg.wanCnx") + ":" + 4);
		appendString(builder, Messages.getString("EwonEasySetupConnectionComCfg.wifiSsid") + ":" + config.getWifiNetworkName());
		appendString(builder, Messages.getString("EwonEasySetupConnectionComCfg.wifiPsk") + ":" + config.getWifiPassphrase());

		if (!config.getWifiIpAddress().isEmpty()) {
			appendString(builder, Messages.getString("EwonEasySetupConnectionComCfg.wifiDhcp") + ":" + 0);
			appendString(builder, Messages.getString("EwonEasySetupConnectionComCfg.wifiIpAddr") + ":" + config.getWifiIpAddress());
			appendString(builder, Messages.getString("EwonEasySetupConnectionComCfg.wifiMask") + ":" + config.getWifiSubnetsMask());

			if (!config.getWifiDefaultGateway().isEmpty()) {
				appendString(builder, Messages.getString("EwonEasySetupConnectionComCfg.wifiGw") + ":" + config.getWifiDefaultGateway());
			} else {
				appendString(builder, Messages.getString("EwonEasySetupConnectionComCfg.wifiGw") + ":" + default0Ip);
			}

			appendString(builder, Messages.getString("EwonEasySetupConnectionComCfg.wifiDns1") + ":" + config.getWifiPrimaryDns());
			if (!config.getWifiSecondaryDns().isEmpty()) {
				appendString(builder, Messages.getString("EwonEasySetupConnectionComCfg.wifiDns2") + ":" + config.getWifiSecondaryDns());
			} else {
				appendString(builder, Messages.getString("EwonEasySetupConnectionComCfg.wifiDns2") + ":" + default0Ip);
			}
		} else {
			appendString(builder, Messages.getString("EwonEasySetupConnectionComCfg.wifiDhcp") + ":" + 2);
			appendString(builder, Messages.getString("EwonEasySetupConnectionComCfg.wifiDnsAuto") + ":" + 1);
		}

		if (!config.getWifiProxyServerIp().isEmpty()) {
			if (config.getWifiUsername().isEmpty() && config.getWifiPassword().isEmpty()) {
				appendString(builder, Messages.getString("EwonEasySetupConnectionComCfg.proxyMode") + ":" + 10);
			} else {
				appendString(builder, Messages.getString("EwonEasySetupConnectionComCfg.proxyMode") + ":" + 1);
				appendString(builder, Messages.getString("EwonEasySetupConnectionComCfg.proxyUsr") + ":" + config.getWifiUsername());
				appendString(builder, Messages.getString("EwonEasySetupConnectionComCfg.proxyPass") + ":" + config.getWifiPassword());
			}
			appendString(builder, Messages.getString("EwonEasySetupConnectionComCfg.proxyAddr") + ":" + config.getWifiProxyServerIp());
			appendString(builder, Messages.getString("EwonEasySetupConnectionComCfg.proxyPort") + ":" + config.getWifiProxyServerPort());
		}
		// These two lines are appended in every Wi-Fi case, after any proxy lines, and the
		// network-name key is written with an empty value.
		appendString(builder, Messages.getString("EwonEasySetupConnectionComCfg.wifiSec") + ":" + 2);
		appendString(builder, Messages.getString("EwonEasySetupConnectionComCfg.wifiNetName") + ":");
		return builder.toString();

	}

	private static String generateComCfgCellular(StringBuilder builder,
			ConfigurationComCfgParams config) {

		// Writes the SIM PIN, APN and credentials as given, with no empty checks, followed by
		// fixed literal settings that the config cannot change.
		appendString(builder, Messages.getString("EwonEasySetupConnectionComCfg.wanCnx") + ":" + 1);
		appendString(builder, Messages.getString("EwonEasySetupConnectionComCfg.cellPIN") + ":" + config.getCellSimPin());
		appendString(builder, Messages.getString("EwonEasySetupConnectionComCfg.cellApn") + ":" + config.getCellApn());
		appendString(builder, Messages.getString("EwonEasySetupConnectionComCfg.cellUsername") + ":" + config.getCellUsername());
		appendString(builder, Messages.getString("EwonEasySetupConnectionComCfg.cellPassword") + ":" + config.getCellPassword());
		appendString(builder, Messages.getString("EwonEasySetupConnectionComCfg.cellMaxCallDur") + ":" + 60);
		appendString(builder, Messages.getString("EwonEasySetupConnectionComCfg.cellDialInOut") + ":3");
		appendString(builder, Messages.getString("EwonEasySetupConnectionComCfg.cellIdle") + ":" + 120);
		appendString(builder, Messages.getString("EwonEasySetupConnectionComCfg.cellCallAlloc") + ":" + 0);
		appendString(builder, Messages.getString("EwonEasySetupConnectionComCfg.cellSSAM") + ":" + 1);
		appendString(builder, Messages.getString("EwonEasySetupConnectionComCfg.cellApnUse") + ":" + 1);
		appendString(builder, Messages.getString("EwonEasySetupConnectionComCfg.cellPhone") + ":" + "GPRS");
		appendString(builder, Messages.getString("EwonEasySetupConnectionComCfg.wirelessNet") + ":" + 0);
		return builder.toString();

	}

	/**
	 * Each line ends with the platform line separator, so the output uses CRLF on Windows and LF
	 * elsewhere.
	 */
	private static void appendString(StringBuilder builder, String value) {
		builder.append(value + System.getProperty("line.separator"));
	}

}
