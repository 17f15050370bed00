/*
 * Defines integer severity levels, from Info at 0 up to Critical at 2.
 */
package biz.belralia.talk2m.client.xmlrpc.Commons.types;

public class SeverityEnum {
    public static final int Info = 0;
    public static final int Warning = 1;
    public static final int Critical = 2;
}
