package biz.belralia.talk2m.client.xmlrpc.Commons.exceptions;

import org.apache.xmlrpc.XmlRpcException;

/**
 * This error occurs when the session has expired or the session Id is invalid
 */
public class SessionExpired extends XmlRpcException
{
    /**
     * Fault code 1052 means the session expired or the session Id is invalid.
     */
    public SessionExpired(String message)
    {
        super(1052, message);
    }
}
