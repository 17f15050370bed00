package biz.belralia.talk2m.client.xmlrpc.Users;

import biz.belralia.talk2m.client.xmlrpc.XmlRpcClient;

/**
 * Entry point to the remote User, UserGroup and Role APIs. Each getter returns an object whose
 * calls go through getClient().
 */
public interface IUsersFactory {
    
    public XmlRpcClient getClient();
    
    /**
     * This method will return an instance containing all methods belonging to a User.
     * 
     * @return an instance of UserInterface
     */
    public User getUserInstance();
    
    /**
     * This method will return an instance containing all methods belonging to an user group.
     * 
     * @return an instance of UserGroupInterface
     */
    public UserGroup getUserGroupInstance();
    
    /**
     * This method will return an instance containing all methods belonging to a role.
     * 
     * @return an instance of RoleInterface
     */
    public Role getRoleInstance();
    
}
