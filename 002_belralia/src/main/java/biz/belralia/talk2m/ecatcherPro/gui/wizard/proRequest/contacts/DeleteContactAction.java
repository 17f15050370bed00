/*
 * A Swing action that asks for OK/Cancel confirmation and then deletes a contact through the
 * contact model, passing the result to a callback. The contact is taken from the provider only
 * when the deletion runs, inside the controller's model-refresh operation, not when the action is
 * created. Errors raised during that operation go to the shared error handler.
 */
package biz.belralia.talk2m.ecatcherPro.gui.wizard.proRequest.contacts;

import biz.belralia.talk2m.client.xmlrpc.Commons.types.ContactInfo;
import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.talk2m.ecatcherPro.business.IController;
import biz.belralia.talk2m.ecatcherPro.business.exception.ErrorManager;
import biz.belralia.talk2m.ecatcherPro.gui.workers.ExceptionListener;
import biz.belralia.talk2m.ecatcherPro.gui.workers.Operation;
import biz.belralia.talk2m.ecatcherPro.model.IModel;

import java.awt.Frame;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;

import org.apache.log4j.Logger;

public class DeleteContactAction extends AbstractAction {

	private final Frame parent;
	private final ContactProvider contactProvider;
	private final IController controller;
	private Logger logger = Logger.getLogger(getClass());
	private final Operation<ContactInfo> onDeleted;

	public DeleteContactAction(Frame parent, IController controller, ContactProvider contactProvider, Operation<ContactInfo> onDeleted) {
		super(Messages.getString("ProRequest.ConfirmContacts.DeleteContact"));
		this.parent = parent;
		this.contactProvider = contactProvider;
		this.controller = controller;
		this.onDeleted = onDeleted;
	}

	@Override
	public void actionPerformed(ActionEvent event) {
		
		int result = JOptionPane.showConfirmDialog(parent, 
				Messages.getString("DeleteContact.Confirm.Text"),
				Messages.getString("CommonText.Confirm.Delete"), JOptionPane.OK_CANCEL_OPTION);
		
		// Cancelling or closing the dialog leaves everything untouched.
		if (result == JOptionPane.OK_OPTION) {
			controller.refreshModelWithDialog(new Operation<IModel>() {
				
				@Override
				public void perform(IModel model) throws Exception {
					// Asking the provider here means the action always acts on whichever contact
					// is current at run time.
					ContactInfo contactInfo = contactProvider.getContactInfo();
					// The callback receives the value returned by deleteContact, not the contact
					// that was sent.
					contactInfo = model.getContactModel().deleteContact(contactInfo);
					// The callback runs inside the model operation, so an exception it throws also
					// reaches the listener below.
					onDeleted.perform(contactInfo);
				}
			}, null, new ExceptionListener() {
				
				@Override
				public void exception(Throwable t) {
					ErrorManager.handle(controller, logger, t);
				}
			});
		}
		
	}

}
