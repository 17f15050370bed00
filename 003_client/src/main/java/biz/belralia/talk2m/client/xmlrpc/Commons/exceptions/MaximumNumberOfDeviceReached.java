package biz.belralia.talk2m.client.xmlrpc.Commons.exceptions;

import org.apache.xmlrpc.XmlRpcException;

/**
 * This error occurs when trying to add a device that exceed the subscription maximum number of devices
 */
public class MaximumNumberOfDeviceReached extends XmlRpcException
{
    /**
     * Fault code 1020 means adding the device would exceed the subscription maximum.
     */
    public MaximumNumberOfDeviceReached(String message)
    {
        super(1020, message);
    }
}
