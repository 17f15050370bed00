package biz.belralia.talk2m.client.xmlrpc.Commons.exceptions;

import org.apache.xmlrpc.XmlRpcException;

/**
 * This error occurs if you are trying to do something else than a Session.Start, GetStartupInfo or GetSessionInfo before the user fixed its password (using AccountManager.ChangePasswordOnFirstLogin)
 */
public class ChangePasswordOnFirstLogin extends XmlRpcException
{
    /**
     * Fault code 1058 means other calls fail until the first-login password change is done.
     */
    public ChangePasswordOnFirstLogin(String message)
    {
        super(1058, message);
    }
}
