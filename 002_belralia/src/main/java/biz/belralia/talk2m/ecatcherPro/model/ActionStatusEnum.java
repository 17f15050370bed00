package biz.belralia.talk2m.ecatcherPro.model;

/**
 * Plain int constants rather than an enum. MAKE_OFFLINE has the same value as NONE, so callers
 * cannot tell the two apart.
 */
public class ActionStatusEnum {

    /** Action to do wake up */
    public final static int WAKE_UP = 0;

    /** Action to do connect */
    public final static int CONNECT = 1;

    /** Action to do disconnect */
    public final static int DISCONNECT = 2;

    /** DO nothing */
    public final static int NONE = 3;

    /**
     * Action to do to set the device offline, after have displayed the
     * confirmation
     */
    public final static int MAKE_OFFLINE = NONE;

}
