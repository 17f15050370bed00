/*
 * Action that deletes the contact currently supplied by a ContactProvider, after the user
 * confirms. The deletion runs through the controller's refreshModelWithDialog. The contact
 * returned by the deletion goes to the onDeleted callback so the caller can update its view, and
 * errors go to ErrorManager.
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
import javax.swing.JOptionPane;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class DeleteContactAction extends AbstractAction {

    private final Frame parent;
    private final ContactProvider contactProvider;
    private final IController controller;
    private Logger logger = LogManager.getLogger(getClass());
    private final Operation<ContactInfo> onDeleted;

    public DeleteContactAction(Frame parent, IController controller, ContactProvider contactProvider,
                               Operation<ContactInfo> onDeleted) {
        super(Messages.getString("ProRequest.ConfirmContacts.DeleteContact"));
        this.parent = parent;
        this.contactProvider = contactProvider;
        this.controller = controller;
        this.onDeleted = onDeleted;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        // dialog to confirm delete
        int result = JOptionPane.showConfirmDialog(parent, Messages.getString("DeleteContact.Confirm.Text"),
                Messages.getString("CommonText.Confirm.Delete"), JOptionPane.OK_CANCEL_OPTION);
        // Cancel, closing the dialog, or any other answer skips the deletion entirely.
        if (result == JOptionPane.OK_OPTION) {
            controller.refreshModelWithDialog(
                    model -> {
                        // The contact is fetched inside the model operation, after confirmation,
                        // so it reflects what the provider returns at that moment.
                        ContactInfo contactInfo = this.contactProvider.getContactInfo();
                        contactInfo = model.getContactModel().deleteContact(contactInfo);
                        // The callback receives the object that deleteContact returned, not the
                        // provider's original one.
                        this.onDeleted.perform(contactInfo);
                    },
                    null,
                    t -> ErrorManager.handle(this.controller, this.logger, t)
            );
        }

    }


}
