/*
 * Status codes kept as plain int constants, from 0 up to 2.
 */
package biz.belralia.talk2m.client.xmlrpc.Commons.types;

public class EwonConfigurationStatusEnum {
    public static final int NOT_SUPPORTED = 0;
    public static final int NOT_CONFIGURED = 1;
    public static final int CONFIGURED = 2;
}
