/*
 * Integer return codes: zero for success, one for a mail error.
 */
package biz.belralia.talk2m.client.xmlrpc.Commons.types;

/**
 * Return code values
 * 
 */
public class ReturnCodeEnum {



    public static final int SUCCESS = 0;

    public static final int MAIL_ERROR = 1;

}
