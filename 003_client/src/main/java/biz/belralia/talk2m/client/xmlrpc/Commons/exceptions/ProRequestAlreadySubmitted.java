package biz.belralia.talk2m.client.xmlrpc.Commons.exceptions;

import org.apache.xmlrpc.XmlRpcException;

/**
 * This error occurs when the user try to ask pro reactivation for the second time and the previous request is still active
 */
public class ProRequestAlreadySubmitted extends XmlRpcException
{
    /**
     * Fault code 1060 means a previous Pro reactivation request is still active.
     */
    public ProRequestAlreadySubmitted(String message)
    {
        super(1060, message);
    }
}
