package biz.belralia.talk2m.client.xmlrpc.Commons.types;

/**
 * Plain int constants rather than an enum, so callers compare values directly.
 */
public class DeviceFirmwareStatus {

    /**
     * Device is up to date.
     */
    public final static int UP_TO_DATE = 1;

    /**
     * Device firmware has security issues.
     */
    public final static int SECURITY_ISSUES = 2;

    /**
     * Device firmware is not supported.
     */
    public final static int NOT_SUPPORTED = 3;

    /**
     * Device firmware state is unknown.
     */
    public final static int UNKNOWN = 4;

}
