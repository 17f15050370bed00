package biz.belralia.talk2m.client.xmlrpc.Commons.exceptions;

import org.apache.xmlrpc.XmlRpcException;

/**
 * This error occurs when the user try is already a Pro account
 */
public class AlreadyPro extends XmlRpcException
{
    /**
     * Fault code 1061 is raised when the account is already Pro.
     */
    public AlreadyPro(String message)
    {
        super(1061, message);
    }
}
