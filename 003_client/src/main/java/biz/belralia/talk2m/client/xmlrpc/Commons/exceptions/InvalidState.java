package biz.belralia.talk2m.client.xmlrpc.Commons.exceptions;

import org.apache.xmlrpc.XmlRpcException;

/**
 * This error occurs when the targeted object is not in the right state (ex: location offline or disabled)
 */
public class InvalidState extends XmlRpcException
{
    /**
     * Fault code 1075 means the target is in the wrong state, such as disabled.
     */
    public InvalidState(String message)
    {
        super(1075, message);
    }
}
