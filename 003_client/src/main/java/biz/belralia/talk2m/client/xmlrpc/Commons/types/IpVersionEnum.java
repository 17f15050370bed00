/*
 * Integer codes used for IpRange ipVersion.
 */
package biz.belralia.talk2m.client.xmlrpc.Commons.types;

public class IpVersionEnum {
	public static final int IPv4 = 4;
	public static final int IPv6 = 6;
}
