/*
 * A Swing action that opens an edit dialog on the provider's contact. If the user confirms, it
 * sends the edited contact to the contact model inside the controller's model-refresh operation
 * and hands the returned contact to a callback. The phone-mandatory flag is passed straight
 * through to the dialog. Failures during the operation go to the shared error handler.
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

import org.apache.log4j.Logger;

public class ModifyContactAction extends AbstractAction {

	private final Frame parent;
	private final ContactProvider contactProvider;
	private final IController controller;
	private Logger logger = Logger.getLogger(getClass());
	private final Operation<ContactInfo> onModified;
	private boolean isPhoneMandatory;

	public ModifyContactAction(Frame parent, IController controller, ContactProvider contactProvider, Operation<ContactInfo> onModified, boolean isPhoneMandatory) {
		super(Messages.getString("ProRequest.ConfirmContacts.ModifyContact"));
		this.parent = parent;
		this.contactProvider = contactProvider;
		this.controller = controller;
		this.onModified = onModified;
		this.isPhoneMandatory = isPhoneMandatory;
	}

	@Override
	public void actionPerformed(ActionEvent event) {
		ContactInfo contactInfo = contactProvider.getContactInfo();
		// The dialog is final so the anonymous operation below can read its edited contact.
		final ModifyContactDialog dialog = new ModifyContactDialog(parent, false, contactInfo, isPhoneMandatory);
		dialog.setVisible(true);
		
		// Nothing is sent to the model unless the dialog reports OK.
		if (dialog.isOK()) {
			controller.refreshModelWithDialog(new Operation<IModel>() {
				@Override
				public void perform(IModel model) throws Exception {
					// The dialog's edited copy is what gets submitted. The contact returned by
					// modifyContact, not the edited one, is what onModified receives.
					ContactInfo newContactInfo = controller.getModel().getContactModel().modifyContact(dialog.getContactInfo());
					// The callback runs inside the model operation, so an exception it throws also
					// reaches the listener below.
					onModified.perform(newContactInfo);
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
