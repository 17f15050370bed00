package biz.belralia.talk2m.client.xmlrpc.Devices;

import biz.belralia.talk2m.client.xmlrpc.XmlRpcClient;

/**
 * <p>
 * Device interface Methods.
 * </p>
 * 
 */
public interface IDevicesFactory {

    /**
     * <p>
     * Returns the eCatcher client.
     * </p>
     * 
     * @return {@link XmlRpcClient}
     */
    public XmlRpcClient getClient();
    
    /**
     * Entry points for the device and device pool method groups.
     */
    public Device getDeviceInstance();
    
    public DevicePool getDevicePoolInstance();
}
