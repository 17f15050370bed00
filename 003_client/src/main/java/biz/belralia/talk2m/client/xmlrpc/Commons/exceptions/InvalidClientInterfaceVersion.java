package biz.belralia.talk2m.client.xmlrpc.Commons.exceptions;

import org.apache.xmlrpc.XmlRpcException;

/**
 * This error occurs when the clientInterfaceVersion is not valid (EX: to far from server client interface in case of an upgrade)
 */
public class InvalidClientInterfaceVersion extends XmlRpcException
{
    /**
     * Fault code 1004 means the client interface version is too far from the server's.
     */
    public InvalidClientInterfaceVersion(String message)
    {
        super(1004, message);
    }
}
