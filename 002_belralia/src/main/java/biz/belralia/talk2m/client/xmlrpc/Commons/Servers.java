package biz.belralia.talk2m.client.xmlrpc.Commons;

import biz.belralia.talk2m.client.xmlrpc.Commons.types.ListType;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.NewsList;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.ServerStatus;

import org.apache.xmlrpc.XmlRpcException;

/**
 * <i>Servers</i> interface of the <i>Commons</i> category.
 */
public interface Servers {

    /**
     * Get the list of activated t2m VPN servers
     * @return ListType object
     * @throws XmlRpcException
     *             If an error occurs during the communication with the web service.
     */
    ListType getVpnServerList() throws XmlRpcException;

    /**
     * Get fastest server for user
     * @return Integer the ID of the server closest to user
     */
    @Deprecated
    Integer getDefaultVpnServer(String token) throws XmlRpcException;

    /**
     * Get location (ip address) determined by t2m
     * @param token
     * @return the ip address
     */
    @Deprecated
    String getVpnServerLocation(String token) throws XmlRpcException;

    /**
     * Set location (ip address) determined by t2m for computing fastest server
     * @param token
     * @param location an valid IP V4 address
     */
    @Deprecated
    void setVpnServerLocation(String token, String location) throws  XmlRpcException;

    /**
     * Get the status of a VPN server
     * @return ServerStatus object
     * @throws XmlRpcException
     *             If an error occurs during the communication with the web service.
     */
    ServerStatus getVpnServerStatus(Integer id) throws XmlRpcException;

    /**
     * get the list of news available for talk2m
     * @param language
     * @return NewsList object
     */
    @Deprecated
    NewsList getNews(String language) throws XmlRpcException;

}
