package biz.belralia.talk2m.ecatcherPro.gui.pages.ewon.details.firewall;

/**
 * Protocols through which M2Web can reach a LAN device or a gateway service. Each one carries the
 * value stored in the m2webProtocol field of the device or service.
 */
public enum M2WebProtocol {
	HTTP("http"),
	HTTPS("https"),
	VNC("vnc"),
	RDP("rdp");

	private final String lanDeviceProtocol;

	M2WebProtocol(String lanDeviceProtocol) {
		this.lanDeviceProtocol = lanDeviceProtocol;
	}

	/**
	 * The value stored in the m2webProtocol field.
	 */
	public String getLanDeviceProtocol() {
		return lanDeviceProtocol;
	}

	/**
	 * Returns the protocol whose stored value is the given one, ignoring case, or null when there
	 * is none.
	 */
	public static M2WebProtocol fromLanDeviceProtocol(String lanDeviceProtocol) {
		for (M2WebProtocol protocol : values()) {
			// equalsIgnoreCase is false for null, so a null value matches nothing and yields null.
			// "HTTPS" maps to HTTPS.
			if (protocol.lanDeviceProtocol.equalsIgnoreCase(lanDeviceProtocol)) {
				return protocol;
			}
		}
		return null;
	}
}
