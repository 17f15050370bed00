/*
 * Integer codes for device actions; NONE and MAKE_OFFLINE share the value 3, so the two compare
 * equal.
 */
package biz.belralia.talk2m.ecatcherPro.model;

public class ActionStatusEnum {
    public static final int WAKE_UP = 0;
    public static final int CONNECT = 1;
    public static final int DISCONNECT = 2;
    public static final int NONE = 3;
    public static final int MAKE_OFFLINE = 3;
    public static final int APPROVE = 4;
    public static final int REJECT = 5;

}
