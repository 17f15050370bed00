package biz.belralia.talk2m.client.xmlrpc.Commons.exceptions;

import org.apache.xmlrpc.XmlRpcException;

/**
 * This error occurs when a client try to login with wrong username and/or password (user log + user pass http digest)
 */
public class InvalidCredentials extends XmlRpcException
{
    /**
     * Fault code 1050 means a wrong username and/or password at login.
     */
    public InvalidCredentials(String message)
    {
        super(1050, message);
    }
}
