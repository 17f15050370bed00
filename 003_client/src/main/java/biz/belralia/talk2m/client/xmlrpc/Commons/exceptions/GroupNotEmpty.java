package biz.belralia.talk2m.client.xmlrpc.Commons.exceptions;

import org.apache.xmlrpc.XmlRpcException;

/**
 * This error occurs when deleting a device pool that contains groups
 */
public class GroupNotEmpty extends XmlRpcException
{
    /**
     * Fault code 1025 means the device pool being deleted still holds groups.
     */
    public GroupNotEmpty(String message)
    {
        super(1025, message);
    }
}
