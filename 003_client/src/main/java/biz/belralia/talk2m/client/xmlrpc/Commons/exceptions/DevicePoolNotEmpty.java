package biz.belralia.talk2m.client.xmlrpc.Commons.exceptions;

import org.apache.xmlrpc.XmlRpcException;

/**
 * This error occurs when deleting a group that contains devices
 */
public class DevicePoolNotEmpty extends XmlRpcException
{
    /**
     * Fault code 1024 means the group being deleted still holds devices.
     */
    public DevicePoolNotEmpty(String message)
    {
        super(1024, message);
    }
}
