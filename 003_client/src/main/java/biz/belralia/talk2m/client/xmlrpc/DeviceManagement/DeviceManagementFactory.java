package biz.belralia.talk2m.client.xmlrpc.DeviceManagement;

import biz.belralia.talk2m.client.xmlrpc.DeviceManagement.impl.FirmwaresImpl;
import biz.belralia.talk2m.client.xmlrpc.XmlRpcClient;

import java.net.MalformedURLException;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;

import org.apache.http.conn.ClientConnectionManager;

/**
 * DeviceManagement Factory class, instantiate this class and then use getters
 * to retrieve the desired service to consume.</br> 
 * Each created object shares the same XmlRpcClient instance 
 * instantiated in this factory. 
 */
public class DeviceManagementFactory implements IDeviceManagementFactory {
	/**
	 * Created once in the constructor, so every call to getFirmwaresInstance returns the same
	 * proxy bound to this factory's client.
	 */
	private Firmwares FirmwaresInstance;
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
	public DeviceManagementFactory(String serverBaseUrl)
			throws KeyManagementException, MalformedURLException,
			NoSuchAlgorithmException {
		// Defaults: no shared connection manager, empty application revision, English for both
		// display and format language.
		this(serverBaseUrl, null, "", "en", "en");
	}

	/**
	 * Constructor.
	 * @param serverBaseUrl IN - Server base URL
	 * @param clientConnectionManager IN - Optional Http connection manager for
	 *            sharing the connection between factories.
	 * @param appRevision IN - Application name
	 * @param displayLanguage IN - Desired language to retrieve error strings in
	 *            (exemple: fr (French), en (English), c (Chinese) )
	 * @throws KeyManagementException
	 * @throws MalformedURLException
	 * @throws NoSuchAlgorithmException
	 */
	public DeviceManagementFactory(String serverBaseUrl,
			ClientConnectionManager clientConnectionManager,
			String appRevision, String displayLanguage, String formatLanguage)
			throws KeyManagementException, MalformedURLException,
			NoSuchAlgorithmException {

		client = new XmlRpcClient(serverBaseUrl
				+ "DeviceManagement/index.php", clientConnectionManager,
				appRevision, displayLanguage, formatLanguage);
		// The proxy is built after the client so it shares this exact XmlRpcClient instance.
		FirmwaresInstance = new FirmwaresImpl(client);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Firmwares getFirmwaresInstance() {

		return FirmwaresInstance;
	}

}
