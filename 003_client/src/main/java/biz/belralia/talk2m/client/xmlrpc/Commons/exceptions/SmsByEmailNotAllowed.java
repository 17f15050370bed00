package biz.belralia.talk2m.client.xmlrpc.Commons.exceptions;

import org.apache.xmlrpc.XmlRpcException;

/**
 * This error occurs when the mobile phone number is provided but the SMS-E brand is not used
 */
public class SmsByEmailNotAllowed extends XmlRpcException
{
    /**
     * Fault code 1064 means a phone number was given without the SMS-E brand.
     */
    public SmsByEmailNotAllowed(String message)
    {
        super(1064, message);
    }
}
