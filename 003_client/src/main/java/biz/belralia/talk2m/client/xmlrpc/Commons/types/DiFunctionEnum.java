package biz.belralia.talk2m.client.xmlrpc.Commons.types;

/**
 * Plain int constants rather than a Java enum, since the XML-RPC values travel as ints.
 */
public class DiFunctionEnum {


    public static final int EMPTY = 0;


    /*
     * Enable dynamic management of the Remote Access
     */ 
    public static final int REMOTE_ACCESS_CONTROL = 1;

}
