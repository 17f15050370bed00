/*
 * Builds and holds one XML-RPC factory for each Talk2M service area: commons, accounts, users,
 * devices, connections and device management. The static getXmlRpcFactories is the entry point. It
 * derives one HTTPS endpoint from the server name and creates the six factories with it, each
 * built with getDefaultConnectionManager(), the revision and the two locale names. When the
 * settings select an HTTP proxy, it configures that proxy on each factory's HTTP client, then
 * hands all six to the private constructor. Lombok generates a getter for every field.
 * setServerConfigurationOnFactories can be called afterwards to change retry settings on the
 * clients.
 */
package biz.belralia.talk2m.ecatcherPro.business;

import biz.belralia.talk2m.client.xmlrpc.Accounts.AccountsFactory;
import biz.belralia.talk2m.client.xmlrpc.Accounts.IAccountsFactory;
import biz.belralia.talk2m.client.xmlrpc.Commons.CommonsFactory;
import biz.belralia.talk2m.client.xmlrpc.Commons.ICommonsFactory;
import biz.belralia.talk2m.client.xmlrpc.Connections.ConnectionsFactory;
import biz.belralia.talk2m.client.xmlrpc.Connections.IConnectionsFactory;
import biz.belralia.talk2m.client.xmlrpc.DeviceManagement.DeviceManagementFactory;
import biz.belralia.talk2m.client.xmlrpc.DeviceManagement.IDeviceManagementFactory;
import biz.belralia.talk2m.client.xmlrpc.Devices.DevicesFactory;
import biz.belralia.talk2m.client.xmlrpc.Devices.IDevicesFactory;
import biz.belralia.talk2m.client.xmlrpc.Users.IUsersFactory;
import biz.belralia.talk2m.client.xmlrpc.Users.UsersFactory;
import biz.belralia.talk2m.connection.ConnectionManager;
import biz.belralia.talk2m.connection.ProxyUtils;
import biz.belralia.talk2m.connection.Settings;

import java.net.MalformedURLException;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;

import lombok.Getter;

/**
 * This class provides the business layer an unified way of retrieving RPC
 * factories
 * 
 *
 */
@Getter
public class RpcFactories {
	private final ICommonsFactory rpcCommonFactory;

	private final IAccountsFactory rpcAccountsFactory;

	private final IUsersFactory rpcUsersFactory;

	private final IDevicesFactory rpcDevicesFactory;

	private final IConnectionsFactory rpcConnectionFactory;

	private final IDeviceManagementFactory rpcDeviceManagementFactory;

	/**
	 * Instantiates the RPC factories with a network configuration.
	 * 
	 * @param connectionSettings
	 *            : network configuration
	 * @param serverName
	 *            : Talk2M xml-rpc server name to use
	 * @param revision
	 *            : application version
	 * @param displayLocaleName
	 *            : display language translation
	 * @param formatLocaleName
	 *            : formatting to use
	 * @return a configured rpc factories object
	 * @throws MalformedURLException
	 *             in case the server name isn't right (invalid server name)
	 * @throws KeyManagementException
	 * @throws NoSuchAlgorithmException
	 */
	public static RpcFactories getXmlRpcFactories(Settings connectionSettings, String serverName, String revision, String displayLocaleName,
	        String formatLocaleName) throws MalformedURLException, KeyManagementException, NoSuchAlgorithmException {

		String fullUrl = "https://" + serverName + "/clientServices/";
		if (revision == null) {
			// without a revision, fall back to the development tag
			revision = "DEV";
		}

		// Build the factories
		final ICommonsFactory commonFactory = new CommonsFactory(fullUrl, ConnectionManager.getDefaultConnectionManager(), revision, displayLocaleName,
		        formatLocaleName);

		// Each factory gets the same URL, revision and locale pair, so they differ only in the
		// service they wrap.
		final IAccountsFactory accountsFactory = new AccountsFactory(fullUrl, ConnectionManager.getDefaultConnectionManager(), revision,
		        displayLocaleName, formatLocaleName);

		final IUsersFactory usersFactory = new UsersFactory(fullUrl, ConnectionManager.getDefaultConnectionManager(), revision, displayLocaleName,
		        formatLocaleName);
		final IDevicesFactory devicesFactory = new DevicesFactory(fullUrl, ConnectionManager.getDefaultConnectionManager(), revision, displayLocaleName,
		        formatLocaleName);

		final IConnectionsFactory connectionFactory = new ConnectionsFactory(fullUrl, ConnectionManager.getDefaultConnectionManager(), revision,
		        displayLocaleName, formatLocaleName);
		
		// Declared with the concrete class rather than its interface, and passed to the
		// constructor where an IDeviceManagementFactory is expected.
		final DeviceManagementFactory devicesManagementFactory = new DeviceManagementFactory(fullUrl, ConnectionManager.getDefaultConnectionManager(), revision,
		        displayLocaleName, formatLocaleName);

		// Apply HTTP Proxy settings (type 3)
		if (connectionSettings.type == 3) {
			// The proxy is set separately on each factory's own HTTP client, so any factory
			// skipped here would bypass it. For any settings type other than 3, no proxy
			// configuration is applied.
			ProxyUtils.configureProxy(connectionSettings, commonFactory.getClient().getHttpClient());
			ProxyUtils.configureProxy(connectionSettings, accountsFactory.getClient().getHttpClient());
			ProxyUtils.configureProxy(connectionSettings, usersFactory.getClient().getHttpClient());
			ProxyUtils.configureProxy(connectionSettings, devicesFactory.getClient().getHttpClient());
			ProxyUtils.configureProxy(connectionSettings, connectionFactory.getClient().getHttpClient());
			ProxyUtils.configureProxy(connectionSettings, devicesManagementFactory.getClient().getHttpClient());
		}

		return new RpcFactories(commonFactory, accountsFactory, usersFactory, devicesFactory, connectionFactory, devicesManagementFactory);
	}

	/**
	 * Prefer the factory method
	 * {@link #getXmlRpcFactories(Settings, String, String, String, String)}
	 * 
	 * @param rpcCommonFactory
	 * @param rpcAccountsFactory
	 * @param rpcUsersFactory
	 * @param rpcDevicesFactory
	 * @param rpcConnectionFactory
	 * @param rpcDeviceManagementFactory
	 */
	private RpcFactories(ICommonsFactory rpcCommonFactory, IAccountsFactory rpcAccountsFactory, IUsersFactory rpcUsersFactory, IDevicesFactory rpcDevicesFactory,
	        IConnectionsFactory rpcConnectionFactory, IDeviceManagementFactory rpcDeviceManagementFactory) {
		this.rpcCommonFactory = rpcCommonFactory;
		this.rpcAccountsFactory = rpcAccountsFactory;
		this.rpcUsersFactory = rpcUsersFactory;
		this.rpcDevicesFactory = rpcDevicesFactory;
		this.rpcConnectionFactory = rpcConnectionFactory;
		this.rpcDeviceManagementFactory = rpcDeviceManagementFactory;
	}

	/**
	 * Sets the number of retries and the delay between them on the commons, accounts, users,
	 * devices and connections clients; both values are passed through unchecked, and the delay's
	 * unit is whatever the client uses.
	 */
	public void setServerConfigurationOnFactories(int delay, int retry) {
		rpcCommonFactory.getClient().setNumberOfServerRetry(retry);
		rpcCommonFactory.getClient().setServerRetryDelay(delay);

		rpcAccountsFactory.getClient().setNumberOfServerRetry(retry);
		rpcAccountsFactory.getClient().setServerRetryDelay(delay);

		rpcUsersFactory.getClient().setNumberOfServerRetry(retry);
		rpcUsersFactory.getClient().setServerRetryDelay(delay);

		rpcDevicesFactory.getClient().setNumberOfServerRetry(retry);
		rpcDevicesFactory.getClient().setServerRetryDelay(delay);

		rpcConnectionFactory.getClient().setNumberOfServerRetry(retry);
		rpcConnectionFactory.getClient().setServerRetryDelay(delay);

	}
}
