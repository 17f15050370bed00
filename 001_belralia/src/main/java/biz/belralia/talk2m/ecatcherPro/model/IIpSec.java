/*
 * Declares the IPsec connection operations of the model. They cover loading the connection list,
 * iterating it, looking one connection up by id, checking whether the account has any, and
 * assigning or unassigning sets of user ids.
 */
package biz.belralia.talk2m.ecatcherPro.model;

import biz.belralia.talk2m.client.xmlrpc.Commons.types.IpsecConnectionInfo;
import biz.belralia.talk2m.ecatcherPro.business.exception.DisplayableException;
import biz.belralia.talk2m.ecatcherPro.business.exception.EcatcherFatalException;

import java.util.Iterator;
import java.util.Set;

public interface IIpSec {
    /**
     * Takes only the user ids, while assignUserToConnection also needs the connection id.
     */
    void unassignUserFromConnection(Set<Integer> users) throws EcatcherFatalException, DisplayableException;
    void assignUserToConnection(int tunnelId, Set<Integer> users) throws EcatcherFatalException, DisplayableException;
    boolean hasIpSecDefinedForAccount() throws EcatcherFatalException, DisplayableException;
    Iterator<IpsecConnectionInfo> getIterator()throws EcatcherFatalException, DisplayableException;
    void fetchAll()throws EcatcherFatalException, DisplayableException;
    IpsecConnectionInfo getRoleInfo(int id)throws EcatcherFatalException, DisplayableException;
}
