/*
 * Keeps a cached list of the current account's admin contacts, fetched over XML-RPC, and refreshes
 * it after every add, update or delete. getAllAccountContacts loads the list lazily: it reads the
 * account id from the main model, asks for that account's admin list, then fetches the contact
 * infos for it. The list stays in contacts until clearCache nulls it. Each mutator calls the
 * server while holding the rpcFactory monitor, clears the cache, refetches through fetchAll, calls
 * notifyListeners, and for add and update returns the contact found by id in the new list.
 */
package biz.belralia.talk2m.ecatcherPro.model.impl;

import biz.belralia.talk2m.client.xmlrpc.Accounts.IAccountsFactory;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.ContactInfo;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.ContactInfoList;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.ListType;
import biz.belralia.talk2m.ecatcherPro.business.exception.DisplayableException;
import biz.belralia.talk2m.ecatcherPro.business.exception.EcatcherFatalException;
import biz.belralia.talk2m.ecatcherPro.business.exception.ErrorManager;
import biz.belralia.talk2m.ecatcherPro.model.IContact;
import biz.belralia.talk2m.ecatcherPro.model.IModel;

import java.beans.PropertyChangeSupport;
import java.util.Collection;

import javax.annotation.CheckForNull;

import lombok.Getter;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.xmlrpc.XmlRpcException;

public class Contact implements IContact {

	/**
	 * Accounts factory taken from the model; it is also the monitor object every server call in
	 * this class synchronizes on.
	 */
	private IAccountsFactory rpcFactory;

	private IModel mainModel;

	/**
	 * Null means not loaded yet; getAllAccountContacts fills it and clearCache resets it.
	 */
	private Collection<ContactInfo> contacts = null;

	@Getter
	private PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(this);

	private static final Logger logger = LogManager.getLogger(Contact.class);

	public Contact(IModel model) {
		this.mainModel = model;
		this.rpcFactory = model.getRpcFactories().getRpcAccountsFactory();
	}

	@Override
	public Collection<ContactInfo> getAllAccountContacts() throws EcatcherFatalException, DisplayableException {
		// The server is only contacted when the cache is empty, so repeated calls return the same
		// collection.
		if (contacts == null) {
			String token = mainModel.getToken();

			try {
				synchronized (this.rpcFactory) {

					// The three calls must run in this order: the account id selects the admin
					// list, and the list selects which infos are fetched.
					Integer currentAccountId = mainModel.getAccountModel().getAccountPublicInfo().getId();

					ListType listForAccount = this.rpcFactory.getContactInstance().getAdminList(token, currentAccountId);

					ContactInfoList infos = this.rpcFactory.getContactInstance().getInfos(token, listForAccount);

					contacts = infos;
				}
			} catch (XmlRpcException e) {
				// in case of any error, don't recall the server each time
				ErrorManager.translateAndThrow(e);
				contacts = new ContactInfoList();
			}
		}
		return contacts;
	}

	@Override
	@CheckForNull
	public ContactInfo modifyContact(ContactInfo contactInfo) throws EcatcherFatalException, DisplayableException {
		String token = mainModel.getToken();
		try {
			biz.belralia.talk2m.client.xmlrpc.Accounts.Contact contactInstance = rpcFactory.getContactInstance();
			// The update, refetch and lookup share one lock so the returned contact comes from the
			// list reloaded right after this update.
			synchronized (this.rpcFactory) {
				contactInstance.update(token, contactInfo.getId(), contactInfo);
				clearCache();
				fetchAll();
				notifyListeners();
				// Returns the refreshed server copy, matched by id, or null if the reloaded list
				// does not contain it.
				return findContact(contactInfo.getId());
			}
		} catch (XmlRpcException e) {
			ErrorManager.translateAndThrow(e);
		}
		// Only reached when translateAndThrow returns without throwing.
		return null;
	}

	@Override
	@CheckForNull
	public ContactInfo newContact(ContactInfo contactInfo) throws EcatcherFatalException, DisplayableException {
		String token = mainModel.getToken();
		try {
			biz.belralia.talk2m.client.xmlrpc.Accounts.Contact contactInstance = rpcFactory.getContactInstance();
			synchronized (this.rpcFactory) {
				// add returns the new contact's id, which is then linked as admin of the current
				// account; the refetch reads the account's admin list, and the lookup below
				// searches that list for this id.
				Integer newContactInfoId = contactInstance.add(token, contactInfo);
				Integer currentAccountId = mainModel.getAccountModel().getAccountPublicInfo().getId();
				contactInstance.linkAdmin(token, newContactInfoId, currentAccountId);
				clearCache();
				fetchAll();
				notifyListeners();
				return findContact(newContactInfoId);
			}
		} catch (XmlRpcException e) {
			ErrorManager.translateAndThrow(e);
		}
		return null;
	}

	/**
	 * Linear scan of the cached list, loading it first if it is empty; ids are compared by
	 * intValue so equal Integer objects match even when they are distinct instances.
	 */
	@CheckForNull
	private ContactInfo findContact(Integer contactId) throws EcatcherFatalException, DisplayableException {
		for (ContactInfo contact : getAllAccountContacts()) {
			if (contact.getId().intValue() == contactId.intValue()) {
				return contact;
			}
		}
		return null;
	}

	@Override
	@CheckForNull
	public ContactInfo deleteContact(ContactInfo contactInfo) throws EcatcherFatalException, DisplayableException {
		String token = mainModel.getToken();
		try {
			biz.belralia.talk2m.client.xmlrpc.Accounts.Contact contactInstance = rpcFactory.getContactInstance();
			synchronized (this.rpcFactory) {
				// After the delete the cache is rebuilt and listeners are told; this method
				// returns null on every path.
				contactInstance.delete(token, contactInfo.getId());
				clearCache();
				fetchAll();
				notifyListeners();
			}
		} catch (XmlRpcException e) {
			ErrorManager.translateAndThrow(e);
		}
		return null;
	}

	/**
	 * Only drops the reference; the next getAllAccountContacts call goes back to the server.
	 */
	public synchronized void clearCache() {
		contacts = null;
	}

	@Override
	public void fetchAll() {
		try {
			getAllAccountContacts();
		} catch (EcatcherFatalException | DisplayableException e) {
			logger.error("Error while fetching all", e);
		}
	}
}
