package biz.belralia.talk2m.client.xmlrpc.Commons.exceptions;

import org.apache.xmlrpc.XmlRpcException;

/**
 * This error occurs when the subscription type do not allow to perform the requested action (Restart/Reboot etc..)
 */
public class NotSupported extends XmlRpcException
{
    /**
     * Fault code 1019 means the subscription type forbids this action.
     */
    public NotSupported(String message)
    {
        super(1019, message);
    }
}
