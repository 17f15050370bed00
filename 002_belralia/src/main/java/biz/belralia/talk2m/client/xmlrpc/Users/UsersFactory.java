/*
 * Builds one XmlRpcClient aimed at the Users endpoint and three service proxies (user, user group,
 * role) that all share it. The proxies are created once in the constructor, and each getter
 * returns that same instance on every call, so callers share the client's connection manager,
 * revision and language settings.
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

	private User UserInstance = null;
	private UserGroup UserGroupInstance = null;
	private Role RoleInstance = null;
	private final XmlRpcClient client;
        public XmlRpcClient getClient() {
            return client;
        }
	/**
	 * Create Factory
	 * @param serverBaseUrl
	 * @throws MalformedURLException 
	 * @throws NoSuchAlgorithmException 
	 * @throws KeyManagementException 
	 */
	public UsersFactory(String serverBaseUrl) throws KeyManagementException, MalformedURLException, NoSuchAlgorithmException {
            // Delegates with no connection manager, an empty app revision and "en" as the
            // language.
            this (serverBaseUrl, null, "" , "en");
	}
        
       public UsersFactory(String serverBaseUrl, ClientConnectionManager cm, String appRevision, String language) throws KeyManagementException, MalformedURLException, NoSuchAlgorithmException {
           
           // The path is appended with no separator, so serverBaseUrl must end with "/": "base/"
           // gives "base/Users/index.php", but "base" gives "baseUsers/index.php".
           client = new XmlRpcClient(serverBaseUrl + "Users/index.php", cm, appRevision, language);
		
		// All three proxies receive the one client built above, so a setting changed on it affects
		// user, group and role calls alike.
		UserInstance = new UserImpl(client);
		UserGroupInstance = new UserGroupImpl(client);
		RoleInstance = new RoleImpl(client);
	}

	/* (non-Javadoc)
	 * @see biz.belralia.talk2m.client.xmlrpc.Users.IUsersFactory#getUserInstance()
	 */
	@Override
	public User getUserInstance() {
		return UserInstance;
	}

	/* (non-Javadoc)
	 * @see biz.belralia.talk2m.client.xmlrpc.Users.IUsersFactory#getUserGroupInstance()
	 */
	@Override
	public UserGroup getUserGroupInstance() {
		return UserGroupInstance;
	}

	/* (non-Javadoc)
	 * @see biz.belralia.talk2m.client.xmlrpc.Users.IUsersFactory#getRoleInstance()
	 */
	@Override
	public Role getRoleInstance() {
		return RoleInstance;
	}

}
