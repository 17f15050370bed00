/*
 * Integer codes for entity kinds, numbered one through six in sequence; no constant uses zero.
 */
package biz.belralia.talk2m.client.xmlrpc.Commons.types;

public class EntityTypeEnum{
public static final int Account = 1;
public static final int DevicePool = 2;
public static final int Device = 3;
public static final int UserGroup = 4;
public static final int User = 5;
public static final int Role = 6;
}
