package biz.belralia.talk2m.client.xmlrpc.Commons.exceptions;

import org.apache.xmlrpc.XmlRpcException;

/**
 * This error occurs when the permission type is not authorized in the current section
 */
public class InvalidPermissionType extends XmlRpcException
{
    /**
     * Fault code 1018 means the permission type is not allowed in this section.
     */
    public InvalidPermissionType(String message)
    {
        super(1018, message);
    }
}
