package biz.belralia.talk2m.client.xmlrpc.Commons.types;

/**
 * Plain int constants, not a Java enum; values are not contiguous, COMPLETE is 255.
 */
public class CommissioningStatusEnum {
   /**
    * not supported
    */
   public static final int NOT_SUPPORTED = 0;
   /**
    * code scanned
    */
   public static final int CODE_SCANNED = 1;
   /**
    * binding refused
    */
   public static final int REFUSED = 2;
   /**
    * successfully bound
    */
   public static final int BOUND = 3;   
   /**
    * complete
    */
   public static final int COMPLETE = 255;
           
}
