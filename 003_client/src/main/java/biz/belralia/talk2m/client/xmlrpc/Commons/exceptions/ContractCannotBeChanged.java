package biz.belralia.talk2m.client.xmlrpc.Commons.exceptions;

import org.apache.xmlrpc.XmlRpcException;

/**
 * This error occurs when the user is trying to change the contract (through automatic reactivation) and the contract can't be automatically changed
 */
public class ContractCannotBeChanged extends XmlRpcException
{
    /**
     * Fault code 1062 means automatic reactivation cannot change the contract.
     */
    public ContractCannotBeChanged(String message)
    {
        super(1062, message);
    }
}
