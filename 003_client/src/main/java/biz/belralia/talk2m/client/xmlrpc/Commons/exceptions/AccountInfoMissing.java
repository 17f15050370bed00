package biz.belralia.talk2m.client.xmlrpc.Commons.exceptions;

import org.apache.xmlrpc.XmlRpcException;

/**
 * This error occurs when some informations are missing in the ewon account ("account error") during Session.startAndGetInfo: SmsBrand, Language or Name.
 */
public class AccountInfoMissing extends XmlRpcException
{
    /**
     * Fault code 1053 means the account lacks SmsBrand, Language or Name.
     */
    public AccountInfoMissing(String message)
    {
        super(1053, message);
    }
}
