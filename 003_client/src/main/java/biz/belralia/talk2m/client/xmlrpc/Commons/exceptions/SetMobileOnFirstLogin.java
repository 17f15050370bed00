package biz.belralia.talk2m.client.xmlrpc.Commons.exceptions;

import org.apache.xmlrpc.XmlRpcException;

/**
 * This error occurs if you are trying to do something else than a Session.Start, GetStartupInfo or GetSessionInfo before the user setup its mobile phone number (using AccountManager.SetMobilePhoneNumberOnFirstLogin)
 */
public class SetMobileOnFirstLogin extends XmlRpcException
{
    /**
     * Fault code 1069 means other calls fail until the mobile number is set on first login.
     */
    public SetMobileOnFirstLogin(String message)
    {
        super(1069, message);
    }
}
