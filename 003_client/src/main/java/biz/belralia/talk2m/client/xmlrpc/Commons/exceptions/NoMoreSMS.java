package biz.belralia.talk2m.client.xmlrpc.Commons.exceptions;

import org.apache.xmlrpc.XmlRpcException;

/**
 * There not enough SMS left on user's account
 */
public class NoMoreSMS extends XmlRpcException
{
    /**
     * Fault code 1006 means not enough SMS are left on the account.
     */
    public NoMoreSMS(String message)
    {
        super(1006, message);
    }
}
