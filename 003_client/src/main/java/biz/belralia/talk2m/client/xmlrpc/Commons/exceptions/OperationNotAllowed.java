package biz.belralia.talk2m.client.xmlrpc.Commons.exceptions;

import org.apache.xmlrpc.XmlRpcException;

/**
 * This error occurs when an operation not allowed is applied to an object. (Ex: trying to update devce that is no in device's pole)
 * or when eCatcher is not logged in
 */
public class OperationNotAllowed extends XmlRpcException
{
    /**
     * Fault code 1000 covers both a disallowed operation and an eCatcher that is not logged in.
     */
    public OperationNotAllowed(String message)
    {
        super(1000, message);
    }
}
