package biz.belralia.talk2m.client.xmlrpc.Commons.exceptions;

import org.apache.xmlrpc.XmlRpcException;

/**
 * This error occurs when an invalid token is provided (usually not base64 valid)
 */
public class InvalidToken extends XmlRpcException
{
    /**
     * Fault code 1051 means the token is invalid, usually not valid base64.
     */
    public InvalidToken(String message)
    {
        super(1051, message);
    }
}
