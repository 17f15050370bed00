package biz.belralia.talk2m.client.xmlrpc.Commons.exceptions;

import org.apache.xmlrpc.XmlRpcException;

/**
 * This error occurs when the maximum number of simultaneous Clients connections is reached for the subscription
 */
public class MaximumNumberOfConnectedUserReached extends XmlRpcException
{
    /**
     * Fault code 1023 means the subscription's limit on simultaneous client connections is
     * reached.
     */
    public MaximumNumberOfConnectedUserReached(String message)
    {
        super(1023, message);
    }
}
