/*
 * Creates the five XML-RPC client factories that talk to one access server (commons, accounts,
 * users, devices, connections) and hands them out through getters. getXmlRpcFactories derives the
 * service URL from the connection settings and builds every factory with the same URL, connection
 * manager call, revision and language. It then applies proxy settings to each factory's HTTP
 * client when the settings type asks for it. The constructor is private, so this static method is
 * the only way to get an instance. The fields are final, so the getters return the same factories
 * for the object's life.
 */
package biz.belralia.talk2m.ecatcherPro.business;

import biz.belralia.talk2m.client.xmlrpc.Accounts.AccountsFactory;
import biz.belralia.talk2m.client.xmlrpc.Accounts.IAccountsFactory;
import biz.belralia.talk2m.client.xmlrpc.Commons.CommonsFactory;
import biz.belralia.talk2m.client.xmlrpc.Commons.ICommonsFactory;
import biz.belralia.talk2m.client.xmlrpc.Connections.ConnectionsFactory;
import biz.belralia.talk2m.client.xmlrpc.Connections.IConnectionsFactory;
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

public class RpcFactories {
    private final ICommonsFactory rpcCommonFactory;
    private final IAccountsFactory rpcAccountsFactory;
    private final IUsersFactory rpcUsersFactory;
    private final IDevicesFactory rpcDevicesFactory;
    private final IConnectionsFactory rpcConnectionFactory;

    /**
     * The declared checked exceptions are not caught here and reach the caller, in which case no
     * instance is returned.
     */
    public static RpcFactories getXmlRpcFactories
            (Settings connectionSettings, String revision, String language)
            throws MalformedURLException, KeyManagementException, NoSuchAlgorithmException {
        String url = connectionSettings.accessServerName;
        String fullUrl = "https://" + url + "/clientServices/";
        // A null revision falls back to DEV, so the factories never receive null for it; the
        // language is passed on as given.
        if( revision == null )
            revision = "DEV";

        CommonsFactory commonFactory = new CommonsFactory( fullUrl,
                                ConnectionManager.getDefaultConnectioManager(), revision, language );
        AccountsFactory accountsFactory = new AccountsFactory( fullUrl,
                                ConnectionManager.getDefaultConnectioManager(), revision, language );
        UsersFactory usersFactory = new UsersFactory( fullUrl,
                                ConnectionManager.getDefaultConnectioManager(), revision, language );
        DevicesFactory devicesFactory = new DevicesFactory( fullUrl,
                                ConnectionManager.getDefaultConnectioManager(), revision, language );
        ConnectionsFactory connectionFactory = new ConnectionsFactory( fullUrl,
                                ConnectionManager.getDefaultConnectioManager(), revision, language );

        // Only a settings type of 3 triggers the proxy step. It runs after every factory exists
        // because it configures each factory's own HTTP client, and any other type leaves the
        // clients as built.
        if( connectionSettings.type == 3 ) {
            ProxyUtils.configureProxy(connectionSettings, commonFactory.getClient().getHttpClient());
            ProxyUtils.configureProxy(connectionSettings, accountsFactory.getClient().getHttpClient());
            ProxyUtils.configureProxy(connectionSettings, usersFactory.getClient().getHttpClient());
            ProxyUtils.configureProxy(connectionSettings, devicesFactory.getClient().getHttpClient());
            ProxyUtils.configureProxy(connectionSettings, connectionFactory.getClient().getHttpClient());
        }

        return new RpcFactories( commonFactory, accountsFactory, usersFactory,
                                 devicesFactory, connectionFactory );
    }

    private RpcFactories(
            ICommonsFactory rpcCommonFactory,
            IAccountsFactory rpcAccountsFactory,
            IUsersFactory rpcUsersFactory,
            IDevicesFactory rpcDevicesFactory,
            IConnectionsFactory rpcConnectionFactory )
    {
        this.rpcCommonFactory = rpcCommonFactory;
        this.rpcAccountsFactory = rpcAccountsFactory;
        this.rpcUsersFactory = rpcUsersFactory;
        this.rpcDevicesFactory = rpcDevicesFactory;
        this.rpcConnectionFactory = rpcConnectionFactory;
    }

    public ICommonsFactory getRpcCommonFactory() {
        return rpcCommonFactory;
    }

    public IAccountsFactory getRpcAccountsFactory() {
        return rpcAccountsFactory;
    }

    public IUsersFactory getRpcUsersFactory() {
        return rpcUsersFactory;
    }

    public IDevicesFactory getRpcDevicesFactory() {
        return rpcDevicesFactory;
    }

    public IConnectionsFactory getRpcConnectionFactory() {
        return rpcConnectionFactory;
    }
}
