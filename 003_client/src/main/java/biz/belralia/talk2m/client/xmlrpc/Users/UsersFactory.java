/*
 * Builds a single XmlRpcClient for the Users endpoint and shares it among a User, a UserGroup and
 * a Role implementation. All three are created eagerly in the constructor, so each getter returns
 * the same instance on every call.
 */
package biz.belralia.talk2m.client.xmlrpc.Users;

import biz.belralia.talk2m.client.xmlrpc.Users.impl.RoleImpl;
import biz.belralia.talk2m.client.xmlrpc.Users.impl.UserGroupImpl;
import biz.belralia.talk2m.client.xmlrpc.Users.impl.UserImpl;
import biz.belralia.talk2m.client.xmlrpc.XmlRpcClient;

import java.net.MalformedURLException;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;

import org.apache.http.conn.ClientConnectionManager;

public class UsersFactory implements IUsersFactory {

    private User UserInstance;
    private UserGroup UserGroupInstance;
    private Role RoleInstance;
    private final XmlRpcClient client;

    @Override
    public XmlRpcClient getClient() {
        return this.client;
    }

    /**
     * Delegates with no connection manager, an empty app revision and "en" for both display and
     * format language.
     */
    public UsersFactory(String xmlRpcServerBaseUrl) throws KeyManagementException, MalformedURLException, NoSuchAlgorithmException {
        this(xmlRpcServerBaseUrl, null, "", "en", "en");
    }

    public UsersFactory(String xmlRpcServerBaseUrl, ClientConnectionManager connectionManager, String appRevision, String displayLanguage, String formatLanguage)
        throws KeyManagementException, MalformedURLException, NoSuchAlgorithmException {
        // The suffix is appended with no separator, so the base URL must end with "/": a base of
        // "X/" gives "X/Users/index.php".
        this.client = new XmlRpcClient(xmlRpcServerBaseUrl + "Users/index.php", connectionManager, appRevision, displayLanguage, formatLanguage);

        // The three implementations share this one client and so reach the same endpoint with the
        // same settings.
        this.UserInstance = new UserImpl(client);
        this.UserGroupInstance = new UserGroupImpl(client);
        this.RoleInstance = new RoleImpl(client);
    }

    @Override
    public User getUserInstance() {
        return this.UserInstance;
    }
    @Override
    public UserGroup getUserGroupInstance() {
        return this.UserGroupInstance;
    }
    @Override
    public Role getRoleInstance() {
        return this.RoleInstance;
    }
}
