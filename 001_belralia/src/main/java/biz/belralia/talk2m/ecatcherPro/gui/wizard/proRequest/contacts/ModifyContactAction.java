/*
 * Action that edits the contact supplied by a ContactProvider in a ModifyContactDialog. If the
 * dialog ends with OK, the edit is stored through the contact model. The store runs inside the
 * controller's refreshModelWithDialog; the contact returned by modifyContact goes to the
 * onModified callback, and failures go to ErrorManager.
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

public class ModifyContactAction extends AbstractAction {

    private final Frame parent;
    private final ContactProvider contactProvider;
    private final IController controller;
    private Logger logger = LogManager.getLogger(getClass());
    private final Operation<ContactInfo> onModified;

    public ModifyContactAction(Frame parent, IController controller, ContactProvider contactProvider,
                               Operation<ContactInfo> onModified) {
        super(Messages.getString("ProRequest.ConfirmContacts.ModifyContact"));
        this.parent = parent;
        this.contactProvider = contactProvider;
        this.controller = controller;
        this.onModified = onModified;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        // contact info
        ContactInfo contactInfo = contactProvider.getContactInfo();

        // edit it in a dialog
        ModifyContactDialog dialog = new ModifyContactDialog(parent, false, contactInfo);

        // show dialog
        dialog.setVisible(true);
        // if OK button pressed
        if (dialog.isOK()) {
            // Reached only when the dialog reports OK; any other outcome leaves the model
            // untouched.
            controller.refreshModelWithDialog(
                    model -> {
                        // The edited contact comes from dialog.getContactInfo(), which is read
                        // when the model operation runs. The lambda reaches the contact model
                        // through controller.getModel() rather than through its own argument.
                        ContactInfo newContactInfo = controller.getModel().getContactModel().modifyContact(dialog.getContactInfo());
                        this.onModified.perform(newContactInfo);
                    }, null,
                    t -> ErrorManager.handle(this.controller, this.logger, t)
            );
        }

    }


}
