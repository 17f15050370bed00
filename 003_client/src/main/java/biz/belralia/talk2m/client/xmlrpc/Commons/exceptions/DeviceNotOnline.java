package biz.belralia.talk2m.client.xmlrpc.Commons.exceptions;

import org.apache.xmlrpc.XmlRpcException;

/**
 * This error occur the device is indeed the good one, but the device is not VPN connected
 */
public class DeviceNotOnline extends XmlRpcException
{
    /**
     * Fault code 1002 means the device is the right one but is not VPN connected.
     */
    public DeviceNotOnline(String message)
    {
        super(1002, message);
    }
}
