package biz.belralia.talk2m.connection;

/**
 * JavaBean for storing Internet settings
 *
 */
public class Settings {
	//connection type
    public static final int NONE = 0;
    public static final int UDP = 1;
    public static final int TCP = 2;
    public static final int PROXY = 3;
    public int type;

    public ProxySettings proxySettings = null;
    
    
    /**
     * Parse the string and get the int corresponding
     * @param type the human readable type, can contains proxy udp or tcp to get the corresponding
     * @return the int corresponding UDP,TCP or PROXY
     */
	public static int parseType(String type) {
		if (type == null)
			return Settings.NONE;
		// Checks in order proxy, udp, tcp, so "proxy-udp" parses as PROXY; matching is
		// case-insensitive by substring.
		if (type.toLowerCase().contains("proxy"))
			return Settings.PROXY;
		else if (type.toLowerCase().contains("udp"))
			return Settings.UDP;
		else if (type.toLowerCase().contains("tcp"))
			return Settings.TCP;
		return Settings.NONE;
	}
}
