/*
 * Icon levels as int constants, from NONE at 1 to SEVERE at 4.
 */
package biz.belralia.talk2m.client.xmlrpc.Commons.types;

public class FirmwareStatusIcon {
    public static final int NONE = 1;
    public static final int INFO = 2;
    public static final int WARNING = 3;
    public static final int SEVERE = 4;
}
