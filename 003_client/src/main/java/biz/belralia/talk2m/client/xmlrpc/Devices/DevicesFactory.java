package biz.belralia.talk2m.client.xmlrpc.Devices;

import biz.belralia.talk2m.client.xmlrpc.Devices.impl.DeviceImpl;
import biz.belralia.talk2m.client.xmlrpc.Devices.impl.DevicePoolImpl;
import biz.belralia.talk2m.client.xmlrpc.XmlRpcClient;

import java.net.MalformedURLException;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;

import org.apache.http.conn.ClientConnectionManager;

/**
 * Devices's Factory.</br> Instantiate this class and then use getters to
 * retrieve the desired service to consume.</br> Each created object shares the
 * same XmlRpcClient instance instantiated in this factory.
 */
public class DevicesFactory implements IDevicesFactory {
	/**
	 * Both service proxies are created once in the constructor and shared by all callers of the
	 * getters.
	 */
	private Device DeviceInstance;
	private DevicePool DevicePoolInstance;
	private final XmlRpcClient client;

	/**
	 * {@inheritDoc}
	 */
	@Override
	public XmlRpcClient getClient() {

		return client;
	}

	/**
	 * Constructor.
	 * @param serverBaseUrl IN - Server base URL
	 * @throws KeyManagementException
	 * @throws MalformedURLException
	 * @throws NoSuchAlgorithmException
	 */
	public DevicesFactory(String serverBaseUrl) throws KeyManagementException,
			MalformedURLException, NoSuchAlgorithmException {
		// Defaults: no shared connection manager, empty application revision, English for display
		// and format language.
		this(serverBaseUrl, null, "", "en", "en");
	}

	/**
	 * @param serverBaseUrl IN - Server base URL
	 * @param clientConnectionManager IN - Optional Http connection manager for
	 *            sharing the connection between factories.
	 * @param appRevision IN - Application Name.
	 * @param displayLanguage IN - language of error string (exemple: fr (French),
	 *            en (English), c (Chinese) )
	 * @throws KeyManagementException
	 * @throws MalformedURLException
	 * @throws NoSuchAlgorithmException
	 */
	public DevicesFactory(String serverBaseUrl,
			ClientConnectionManager clientConnectionManager,
			String appRevision, String displayLanguage, String formatLanguage)
			throws KeyManagementException, MalformedURLException,
			NoSuchAlgorithmException {

		client = new XmlRpcClient(serverBaseUrl + "Devices/index.php",
				clientConnectionManager, appRevision, displayLanguage,formatLanguage);
		// Both proxies receive the same client, so they share its endpoint, language settings and
		// connection manager.
		DeviceInstance = new DeviceImpl(client);
		DevicePoolInstance = new DevicePoolImpl(client);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Device getDeviceInstance() {

		return DeviceInstance;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public DevicePool getDevicePoolInstance() {

		return DevicePoolInstance;
	}

}
