package biz.belralia.talk2m.client.xmlrpc.Commons.exceptions;

import org.apache.xmlrpc.XmlRpcException;

/**
 * This error occurs when one of the parameter's XMLRPC value is not valid
 */
public class InvalidParameter extends XmlRpcException
{
    /**
     * Fault code 1009 means a parameter's XML-RPC value is not valid.
     */
    public InvalidParameter(String message)
    {
        super(1009, message);
    }
}
