package biz.belralia.talk2m.client.xmlrpc.Commons.exceptions;

import org.apache.xmlrpc.XmlRpcException;

/**
 * This error occurs when the user password has expired (the user is asked to change password by an administrator)
 */
public class PasswordExpired extends XmlRpcException
{
    /**
     * Fault code 1057 means the password expired and must be changed.
     */
    public PasswordExpired(String message)
    {
        super(1057, message);
    }
}
