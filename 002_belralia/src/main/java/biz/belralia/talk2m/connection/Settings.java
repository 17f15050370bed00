/*
 * Carries the connection type code, access server name and proxy settings used by the connection
 * checks.
 */
package biz.belralia.talk2m.connection;

public class Settings
{
	public static final int NONE = 0;
	public static final int UDP = 1;
	public static final int TCP = 2;
	public static final int PROXY = 3;
	
	public int type;
	public String accessServerName = "";
	public ProxySettings proxy=null;
	
	/**
	 * Matching is a case-insensitive substring test with proxy checked first, so "udp-proxy" gives
	 * PROXY; null or unmatched text gives NONE.
	 */
	public static int parseType(String type) 
	{
		if(type==null)return NONE;
		if (type.toLowerCase().contains("proxy"))return PROXY;
		if (type.toLowerCase().contains("udp"))return UDP;
		if (type.toLowerCase().contains("tcp"))return TCP;
		return NONE;

	}

}
