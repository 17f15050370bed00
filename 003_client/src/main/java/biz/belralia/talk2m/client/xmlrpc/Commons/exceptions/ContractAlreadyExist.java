package biz.belralia.talk2m.client.xmlrpc.Commons.exceptions;

import org.apache.xmlrpc.XmlRpcException;

/**
 * This error occurs when the user try subscribing to a new contract but already has one
 */
public class ContractAlreadyExist extends XmlRpcException
{
    /**
     * Fault code 1054 means a contract already exists for this account.
     */
    public ContractAlreadyExist(String message)
    {
        super(1054, message);
    }
}
