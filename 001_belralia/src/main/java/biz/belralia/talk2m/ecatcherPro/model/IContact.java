package biz.belralia.talk2m.ecatcherPro.model;

import biz.belralia.talk2m.client.xmlrpc.Commons.types.ContactInfo;
import biz.belralia.talk2m.ecatcherPro.business.exception.DisplayableException;
import biz.belralia.talk2m.ecatcherPro.business.exception.EcatcherFatalException;

import java.util.Collection;

public interface IContact extends IListenable {
    /**
     * Unlike the other methods, fetchAll declares no checked exceptions, so it cannot throw
     * EcatcherFatalException or DisplayableException.
     */
    void fetchAll();

    /**
     * Create a new contact with the given values.
     * @param contact new contact details
     * @return the created contact
     */
    ContactInfo newContact(ContactInfo contact) throws EcatcherFatalException, DisplayableException;

    /**
     * Modify the given contact details.
     * @param contactInfo contact details to be changed
     * @return the saved contact
     */
    ContactInfo modifyContact(ContactInfo contactInfo) throws EcatcherFatalException, DisplayableException;

    /**
     * Deletes the given contact.
     * @param contactInfo contact to delete
     */
    ContactInfo deleteContact(ContactInfo contactInfo) throws EcatcherFatalException, DisplayableException;

    /**
     * Can throw EcatcherFatalException or DisplayableException, which fetchAll cannot.
     */
    Collection<ContactInfo> getAllAccountContacts() throws EcatcherFatalException, DisplayableException;
}
