package biz.belralia.talk2m.client.xmlrpc.DeviceManagement;

import biz.belralia.talk2m.client.xmlrpc.XmlRpcClient;

/**
 * Minimal definition of the DeviceManagementFactory proxy object:</br> - one
 * method per service to consume. - Accessors to the XmlRpcClient class.
 */
public interface IDeviceManagementFactory {

	/**
	 * Returns a {@link XmlRpcClient} instance
	 */
	public XmlRpcClient getClient();

	/**
	 * Returns the {@link Firmwares} instance.
	 */
	public Firmwares getFirmwaresInstance();
}
