package biz.belralia.talk2m.client.xmlrpc.Commons.exceptions;

import org.apache.xmlrpc.XmlRpcException;

/**
 * The client is out of credit, ie has a contract but no credit in the contract
 */
public class OutOfCredit extends XmlRpcException
{
    /**
     * Fault code 1055 means a contract exists but has no credit left.
     */
    public OutOfCredit(String message)
    {
        super(1055, message);
    }
}
