package biz.belralia.talk2m.ecatcherPro.model;

import biz.belralia.talk2m.client.xmlrpc.Commons.types.ContactInfo;
import biz.belralia.talk2m.ecatcherPro.business.exception.DisplayableException;
import biz.belralia.talk2m.ecatcherPro.business.exception.EcatcherFatalException;

import java.util.Collection;

/**
 * The contact interface maintains all contact information and do the
 * modification to the server
 * 
 */
public interface IContact extends IObservable {

    /**
     * Fetch all contact in background for cache purpose
     */
    public void fetchAll();

    /**
     * The three write methods each return a ContactInfo and declare both checked exceptions.
     * fetchAll declares none, so its background failures never reach the caller as checked
     * exceptions.
     */
    public ContactInfo newContact(final ContactInfo contactInfos)
	    throws EcatcherFatalException, DisplayableException;

    public ContactInfo modifyContact(final ContactInfo newContactInfos)
	    throws EcatcherFatalException, DisplayableException;

    public ContactInfo deleteContact(final ContactInfo contactInfo)
	    throws EcatcherFatalException, DisplayableException;

    /**
     * Returns a cached list of all {@link ContactInfo} of the account.
     * 
     * @return cached list of contacts
     */
    public Collection<ContactInfo> getAllAccountContacts()
	    throws EcatcherFatalException, DisplayableException;

}
