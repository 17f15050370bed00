/*
 * Builds one XML-RPC client for the Devices endpoint and hands it to both the device and
 * device-pool implementations. Both getters return those same instances on every call, so they
 * share the same connection settings.
 */
package biz.belralia.talk2m.client.xmlrpc.Devices;

import biz.belralia.talk2m.client.xmlrpc.Devices.impl.DeviceImpl;
import biz.belralia.talk2m.client.xmlrpc.Devices.impl.DevicePoolImpl;
import biz.belralia.talk2m.client.xmlrpc.XmlRpcClient;

import java.net.MalformedURLException;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;

import org.apache.http.conn.ClientConnectionManager;

/**
 * Instances are created once in the constructor and never replaced afterwards.
 */
public class DevicesFactory implements IDevicesFactory{
	
	private Device DeviceInstance;
	private DevicePool DevicePoolInstance;
	 
	private final XmlRpcClient client;


	public XmlRpcClient getClient() {
		return client;
	}
	
	public DevicesFactory(String serverBaseUrl) throws KeyManagementException, MalformedURLException, NoSuchAlgorithmException {
		// Defaults: no connection manager (null), an empty app revision, and language "en".
		this(serverBaseUrl, null, "", "en");
	}

	public DevicesFactory(String serverBaseUrl, ClientConnectionManager cm, String appRevision, String language) throws KeyManagementException, MalformedURLException, NoSuchAlgorithmException {
		// The endpoint path is appended directly to the base URL, so the base needs a trailing
		// slash or "Devices" runs into its last path segment.
		client = new XmlRpcClient(serverBaseUrl + "Devices/index.php", cm, appRevision, language);
		DeviceInstance = new DeviceImpl(client);
		DevicePoolInstance = new DevicePoolImpl(client);
	}
	
	public Device getDeviceInstance(){
		return DeviceInstance;
	}
	
	public DevicePool getDevicePoolInstance(){
		return DevicePoolInstance;
	}
}
