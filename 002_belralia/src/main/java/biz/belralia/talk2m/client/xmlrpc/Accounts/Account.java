/*
 * Declares the account-level operations of the remote Accounts service. AccountImpl carries out
 * each one as an XML-RPC call named "Account.<method>" and rethrows server faults through
 * T2MExceptionFactory.
 */
package biz.belralia.talk2m.client.xmlrpc.Accounts;

import biz.belralia.talk2m.client.xmlrpc.Commons.types.AccountInfo;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.AccountParam;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.AccountPublicInfo;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.FreePlusAccountParam;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.HistoryList;

import org.apache.xmlrpc.XmlRpcException;

public interface Account {

    /**
     * One of two methods that take no auth ticket; createFreePlusAccount is the other.
     */
    Integer checkAvailability(String accCode) throws XmlRpcException ;

    Integer createFreePlusAccount(FreePlusAccountParam params)
            throws XmlRpcException;

    AccountInfo getInfoByAccount(String authTicket, Integer accountId)
            throws XmlRpcException;

    AccountInfo getInfo(String authTicket) throws XmlRpcException;

    AccountPublicInfo getPublicInfo(String authTicket) throws XmlRpcException;

    /**
     * Like update, but also sends an account id to the server.
     */
    void updateByAccount(String authTicket, Integer accountId,
                         AccountParam param) throws XmlRpcException;

    void update(String authTicket, AccountParam param) throws XmlRpcException;

    String getLog(String authTicket) throws XmlRpcException;

    /**
     * AccountImpl still carries this out as a remote call.
     */
    @Deprecated
    HistoryList getHistory(String authTicket) throws XmlRpcException;

}
