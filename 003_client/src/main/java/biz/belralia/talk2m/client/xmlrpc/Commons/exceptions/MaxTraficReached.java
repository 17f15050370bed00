package biz.belralia.talk2m.client.xmlrpc.Commons.exceptions;

import org.apache.xmlrpc.XmlRpcException;

/**
 * This error occurs trying to permanently remove a device (counts as trafic) when the max traffic has been reached
 */
public class MaxTraficReached extends XmlRpcException
{
    /**
     * Fault code 1056 means permanent device removal counts as traffic and the maximum is reached.
     */
    public MaxTraficReached(String message)
    {
        super(1056, message);
    }
}
