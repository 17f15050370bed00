package biz.belralia.talk2m.client.xmlrpc.Commons.exceptions;

import org.apache.xmlrpc.XmlRpcException;

/**
 * This error occurs when the targeted location code is not found
 */
public class LocationNotFoundError extends XmlRpcException
{
    /**
     * Fault code 1074 means no location matches the given code.
     */
    public LocationNotFoundError(String message)
    {
        super(1074, message);
    }
}
