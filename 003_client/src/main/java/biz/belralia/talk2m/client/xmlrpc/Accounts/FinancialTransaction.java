/*
 * Declares the remote XML-RPC queries on an account's money: remaining credit, currency and
 * current-month consumption. It also lists transactions and fetches their details or their
 * documents as strings, in a default form, as XML or as CSV. Every call takes a session token and
 * reports failure as XmlRpcException.
 */
package biz.belralia.talk2m.client.xmlrpc.Accounts;

import biz.belralia.talk2m.client.xmlrpc.Commons.types.ListType;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.TransactionInfo;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.TransactionInfoList;

import org.apache.xmlrpc.XmlRpcException;

public interface FinancialTransaction {

    Double getRemainingCredit(String token) throws XmlRpcException;

    String getCurrency(String token) throws XmlRpcException;

    ListType getList(String token) throws XmlRpcException;

    TransactionInfo getInfo(String token, Integer trId) throws XmlRpcException;

    TransactionInfoList getInfos(String token, ListType trIds) throws XmlRpcException;

    String getDoc(String token, Integer trId) throws XmlRpcException;

    String getXmlDoc(String token, Integer trId) throws XmlRpcException;

    String getCsvDoc(String token, Integer trId) throws XmlRpcException;

    Double getCurrentMonthConsumption(String token) throws XmlRpcException;

    String getCurrentMonthInfo(String token) throws XmlRpcException;

    /**
     * Overload of getDoc with an extra Integer documentType selecting the document form.
     */
    String getDoc(String token, Integer trId, Integer documentType) throws XmlRpcException;

    /**
     * Overload that names an acId instead of relying only on the token.
     */
    String getCurrentMonthInfo(String token, Integer acId) throws XmlRpcException;
}
