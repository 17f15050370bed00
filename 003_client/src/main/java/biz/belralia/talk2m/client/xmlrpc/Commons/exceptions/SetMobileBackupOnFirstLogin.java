package biz.belralia.talk2m.client.xmlrpc.Commons.exceptions;

import org.apache.xmlrpc.XmlRpcException;

/**
 * This error occurs if you are trying to do something else than a Session.Start, GetStartupInfo or GetSessionInfo before the user setup its backup mobile phone number  (using AccountManager.SetBackupMobilePhoneNumberOnFirstLogin)
 */
public class SetMobileBackupOnFirstLogin extends XmlRpcException
{
    /**
     * Fault code 1070 means other calls fail until the backup mobile number is set on first login.
     */
    public SetMobileBackupOnFirstLogin(String message)
    {
        super(1070, message);
    }
}
