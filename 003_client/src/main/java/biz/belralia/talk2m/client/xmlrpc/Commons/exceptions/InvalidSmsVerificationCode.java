package biz.belralia.talk2m.client.xmlrpc.Commons.exceptions;

import org.apache.xmlrpc.XmlRpcException;

/**
 * This error occurs when the sms validation code is invalid: not good or expired
 */
public class InvalidSmsVerificationCode extends XmlRpcException
{
    /**
     * Fault code 1071 means the SMS verification code is wrong or expired.
     */
    public InvalidSmsVerificationCode(String message)
    {
        super(1071, message);
    }
}
