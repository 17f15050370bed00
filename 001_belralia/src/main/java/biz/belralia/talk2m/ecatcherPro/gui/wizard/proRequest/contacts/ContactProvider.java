package biz.belralia.talk2m.ecatcherPro.gui.wizard.proRequest.contacts;

import biz.belralia.talk2m.client.xmlrpc.Commons.types.ContactInfo;

/**
 * Needs to be implemented to find the contact to perform an action on
 */
public interface ContactProvider {

	/**
	 * Get the necessary contact info
	 * 
	 * @return Contact info
	 */
	ContactInfo getContactInfo();
}
