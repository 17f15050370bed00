package biz.belralia.talk2m.client.xmlrpc.Commons.exceptions;

import org.apache.xmlrpc.XmlRpcException;

/**
 * This error occurs when the maximum number of simultaneous eWONs connections is reached for the subscription
 */
public class MaximumNumberOfConnectedDeviceReached extends XmlRpcException
{
    /**
     * Fault code 1021 means the subscription's limit on simultaneous eWON connections is reached.
     */
    public MaximumNumberOfConnectedDeviceReached(String message)
    {
        super(1021, message);
    }
}
