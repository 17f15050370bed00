/*
 * Integer codes naming an endpoint's transport protocol, numbered from zero.
 */
package biz.belralia.talk2m.client.xmlrpc.Commons.types;

public class EndPointProtocolEnum{
public static final int UDP = 0;
public static final int TCP = 1;
public static final int STUNNEL = 2;
}
