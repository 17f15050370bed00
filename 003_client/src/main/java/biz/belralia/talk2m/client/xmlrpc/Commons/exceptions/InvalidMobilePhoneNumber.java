package biz.belralia.talk2m.client.xmlrpc.Commons.exceptions;

import org.apache.xmlrpc.XmlRpcException;

/**
 * This error occurs when the user setup its mobile phone number
 */
public class InvalidMobilePhoneNumber extends XmlRpcException
{
    /**
     * Fault code 1072 is raised while the user sets up the mobile number.
     */
    public InvalidMobilePhoneNumber(String message)
    {
        super(1072, message);
    }
}
