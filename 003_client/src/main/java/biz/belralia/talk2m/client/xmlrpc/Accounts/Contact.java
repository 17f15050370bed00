/*
 * Declares the contact operations of a remote XML-RPC service. Every call takes a session token
 * string and reports failure as XmlRpcException. Contacts are read singly by Integer id or in
 * bulk, created, updated and deleted. Each can be linked to or unlinked from an acId in two
 * separate roles, technical and admin, and each role has its own list query.
 */
package biz.belralia.talk2m.client.xmlrpc.Accounts;

import biz.belralia.talk2m.client.xmlrpc.Commons.types.ContactInfo;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.ContactInfoList;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.ListType;

import org.apache.xmlrpc.XmlRpcException;

public interface Contact {

    ListType getList(String token) throws XmlRpcException;

    ListType getListForAccount(String token) throws XmlRpcException;

    /**
     * Takes the ids as a ListType, the same type that getList and getListForAccount return.
     */
    ContactInfoList getInfos(String token, ListType contactIds) throws XmlRpcException;

    ContactInfo getInfo(String token, Integer contactId) throws XmlRpcException;

    Integer add(String token, ContactInfo contactInfo) throws XmlRpcException;

    void update(String token, Integer contactId, ContactInfo contactInfo) throws XmlRpcException;

    void delete(String token, Integer contactId) throws XmlRpcException;

    void linkTechnical(String token, Integer contactId, Integer acId) throws XmlRpcException;

    ListType getTechnicalList(String token, Integer acId) throws XmlRpcException;

    void unLinkTechnical(String token, Integer contactId, Integer acId) throws XmlRpcException;

    void linkAdmin(String token, Integer contactId, Integer acId) throws XmlRpcException;

    ListType getAdminList(String token, Integer acId) throws XmlRpcException;

    void unLinkAdmin(String token, Integer contactId, Integer acId) throws XmlRpcException;
}
