package biz.belralia.talk2m.client.xmlrpc.Commons.exceptions;

import org.apache.xmlrpc.XmlRpcException;

/**
 * this error occurs when an operation need eCatcher to be connected to the VPN (ex: Monitoring)
 */
public class ClientNotConnectedToVPN extends XmlRpcException
{
    /**
     * Fault code 1003 means the operation needs an active VPN connection.
     */
    public ClientNotConnectedToVPN(String message)
    {
        super(1003, message);
    }
}
