package biz.belralia.talk2m.client.xmlrpc.Commons.exceptions;

import org.apache.xmlrpc.XmlRpcException;

/**
 * This error occurs when  eCatcher is not VPN connected to the requested device
 */
public class DeviceNotConnected extends XmlRpcException
{
    /**
     * Fault code 1005 means eCatcher has no VPN link to this device.
     */
    public DeviceNotConnected(String message)
    {
        super(1005, message);
    }
}
