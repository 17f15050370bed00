/*
 * Declares the billing queries of the remote Accounts service, each keyed by an auth ticket:
 * balance and currency, transaction ids and their details, a transaction's document in three
 * string forms, and current-month figures.
 */
package biz.belralia.talk2m.client.xmlrpc.Accounts;

import biz.belralia.talk2m.client.xmlrpc.Commons.types.ListType;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.TransactionInfo;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.TransactionInfoList;

import org.apache.xmlrpc.XmlRpcException;

public interface FinancialTransaction {

    Double getRemainingCredit(String authTicket) throws XmlRpcException;

    String getCurrency(String authTicket) throws XmlRpcException;

    ListType getList(String authTicket) throws XmlRpcException;

    TransactionInfo getInfo(String authTicket, Integer iTransId)
            throws XmlRpcException;

    /**
     * Fetches in one call the details for the ids held in a ListType, such as the one getList
     * returns.
     */
    TransactionInfoList getInfos(String authTicket, ListType filteredList)
            throws XmlRpcException;

    String getDoc(String authTicket, Integer iTransId) throws XmlRpcException;

    String getXmlDoc(String authTicket, Integer iTransId)
            throws XmlRpcException;

    String getCsvDoc(String authTicket, Integer iTransId)
            throws XmlRpcException;

    Double getCurrentMonthConsumption(String authTicket)
            throws XmlRpcException;

    String getCurrentMonthInfo(String authTicket) throws XmlRpcException;

}
