/*
 * Plain int constants, numbered 1 to 5, naming the states a connection status can take.
 */
package biz.belralia.talk2m.client.xmlrpc.Commons.types;

public class ConnectionStatusEnum {

   public static final int Disabled = 1;
   public static final int Offline = 2;
   public static final int Online = 3;
   public static final int WakingUp = 4;
   public static final int WaitingApproval = 5;
}
