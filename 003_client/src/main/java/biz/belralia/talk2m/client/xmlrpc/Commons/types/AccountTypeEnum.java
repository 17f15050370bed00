/*
 * Holds plain int codes for account types PRO (1) and GO (2).
 */
package biz.belralia.talk2m.client.xmlrpc.Commons.types;

public class AccountTypeEnum {
    
    public static final int PRO = 1;
    
    public static final int GO = 2;
}
