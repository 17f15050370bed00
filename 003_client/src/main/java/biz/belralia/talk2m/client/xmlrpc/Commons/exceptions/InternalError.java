package biz.belralia.talk2m.client.xmlrpc.Commons.exceptions;

import org.apache.xmlrpc.XmlRpcException;

/**
 * This error occurs when the server is experiencing technical error
 */
public class InternalError extends XmlRpcException
{
    /**
     * This shadows java.lang.InternalError in this package and carries fault code 1100.
     */
    public InternalError(String message)
    {
        super(1100, message);
    }
}
