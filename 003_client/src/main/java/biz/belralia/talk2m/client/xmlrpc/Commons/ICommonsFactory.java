/*
 * Declares a factory contract that hands out an XmlRpcClient and Session, Servers and Informations
 * service objects.
 */
package biz.belralia.talk2m.client.xmlrpc.Commons;

import biz.belralia.talk2m.client.xmlrpc.XmlRpcClient;

public interface ICommonsFactory
{
    public XmlRpcClient getClient();
    public Session getSessionInstance();
    public Servers getServersInstance();
    public Informations getInformationsInstance();
}
