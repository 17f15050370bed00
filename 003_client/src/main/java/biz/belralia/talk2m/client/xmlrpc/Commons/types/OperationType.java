/*
 * Bit-flag operation constants; READ | WRITE combines to 0x03.
 */
package biz.belralia.talk2m.client.xmlrpc.Commons.types;

public class OperationType {

	public static final int READ  = 0x01;
	public static final int WRITE = 0x02;
	
}
