package biz.belralia.talk2m.client.xmlrpc.Commons.exceptions;

import org.apache.xmlrpc.XmlRpcException;

/**
 * This error occurs when an invalid clientT2mId is provided
 */
public class InvalidClient extends XmlRpcException
{
    /**
     * Fault code 1001 means the supplied clientT2mId is not valid.
     */
    public InvalidClient(String message)
    {
        super(1001, message);
    }
}
