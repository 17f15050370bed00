/*
 * Declares the contact operations of the remote Accounts service: reading contacts as id lists and
 * detail records, creating, changing and deleting them, and tying a contact to accounts in three
 * roles. Every method takes an auth ticket first and can throw XmlRpcException. Each role comes as
 * a link, list and unlink trio: technical, admin and distributor.
 */
package biz.belralia.talk2m.client.xmlrpc.Accounts;

import biz.belralia.talk2m.client.xmlrpc.Commons.types.ContactInfo;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.ContactInfoList;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.DistribNameIdList;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.ListType;

import org.apache.xmlrpc.XmlRpcException;

public interface Contact {

    ListType getList(String authTicket) throws XmlRpcException;

    ListType getListForAccount(String authTicket) throws XmlRpcException;

    /**
     * Takes a ListType, the type that getList and getListForAccount return, and yields the details
     * for the entries in it.
     */
    ContactInfoList getInfos(String authTicket, ListType filteredList) throws XmlRpcException;

    ContactInfo getInfo(String authTicket, Integer ContactId) throws XmlRpcException;

    Integer add(String authTicket, ContactInfo contactInfo)
            throws XmlRpcException;

    void update(String authTicket, Integer iContactID,
                ContactInfo contactInfo) throws XmlRpcException;

    void delete(String authTicket, Integer iContactID) throws XmlRpcException;

    void linkTechnical(String authTicket, Integer iContactID,
                       Integer accountIdToLink) throws XmlRpcException;

    ListType getTechnicalList(String authTicket, Integer iContactID) throws XmlRpcException;

    void unLinkTechnical(String authTicket, Integer iContactID,
                         Integer accountIdToUnLink) throws XmlRpcException;

    void linkAdmin(String authTicket, Integer iContactID, Integer accountIdToLink)
            throws XmlRpcException;

    ListType getAdminList(String authTicket, Integer iContactID)
            throws XmlRpcException;

    void unLinkAdmin(String authTicket, Integer iContactID,
                     Integer accountIdToUnLink) throws XmlRpcException;

    /**
     * Unlike linkTechnical and linkAdmin, this takes no account id but a mail address and a
     * billing frequency id. Its list call returns DistribNameIdList rather than ListType.
     */
    void linkAsDistributor(String authTicket, Integer iContactID,
                           String mail, Integer BillingFrequencyId) throws XmlRpcException;

    DistribNameIdList getDistributorList(String authTicket, Integer iContactID)
            throws XmlRpcException;

    void unLinkDistributor(String authTicket, Integer iContactID,
                           Integer accountIdToUnLink) throws XmlRpcException;
}
