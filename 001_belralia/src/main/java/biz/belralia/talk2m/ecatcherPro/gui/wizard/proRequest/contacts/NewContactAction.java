/*
 * A Swing action that opens the contact dialog in "new" mode. If the user confirms, it adds the
 * entered contact to the contact model through the controller's refreshModelWithDialog. The
 * contact the model returns is handed to the onCreated callback, and any failure is routed to
 * ErrorManager.
 */
package biz.belralia.talk2m.ecatcherPro.gui.wizard.proRequest.contacts;

import biz.belralia.talk2m.client.xmlrpc.Commons.types.ContactInfo;
import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.talk2m.ecatcherPro.business.IController;
import biz.belralia.talk2m.ecatcherPro.business.exception.ErrorManager;
import biz.belralia.talk2m.ecatcherPro.gui.workers.Operation;

import java.awt.Frame;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class NewContactAction extends AbstractAction {

	private final Frame parent;
	private final IController controller;
	private Logger logger = LogManager.getLogger(getClass());
	private final Operation<ContactInfo> onCreated;

	public NewContactAction(Frame parent, IController controller, Operation<ContactInfo> onCreated) {
		super(Messages.getString("ProRequest.ConfirmContacts.NewContact"));
		this.parent = parent;
		this.controller = controller;
		this.onCreated = onCreated;
	}

	@Override
	public void actionPerformed(ActionEvent actionEvent) {
		// With no starting contact, the fields start empty and onOK builds a fresh ContactInfo.
		ModifyContactDialog contactDialog = new ModifyContactDialog(parent, true, null);
		contactDialog.setVisible(true);
		// The outcome is read right after setVisible returns. Nothing happens when the dialog was
		// not confirmed.
		if( contactDialog.isOK() ) {
			controller.refreshModelWithDialog((model) -> {
				// The callback receives the model's returned contact, not the dialog's object.
				ContactInfo newContact = model.getContactModel().newContact( contactDialog.getContactInfo() );
				onCreated.perform(newContact);
			}, null, (exception) -> {
				ErrorManager.handle(controller, logger, exception);
			});
		}
	}

}
