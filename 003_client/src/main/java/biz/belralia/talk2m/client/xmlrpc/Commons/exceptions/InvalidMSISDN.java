package biz.belralia.talk2m.client.xmlrpc.Commons.exceptions;

import org.apache.xmlrpc.XmlRpcException;

/**
 * This error occurs when the Mobile phone number isn't compatible with SMS Brand
 */
public class InvalidMSISDN extends XmlRpcException
{
    /**
     * Fault code 1008 means the phone number is incompatible with the SMS brand.
     */
    public InvalidMSISDN(String message)
    {
        super(1008, message);
    }
}
