/*
 * Swing action that opens ModifyContactDialog in add mode. When the user confirms, it creates the
 * contact through the model and hands the stored result to the onCreated callback. The creation
 * runs inside controller.refreshModelWithDialog, and any failure is passed to ErrorManager
 * together with this action's logger.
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

public class NewContactAction extends AbstractAction {

    public NewContactAction(Frame frame, IController controller, Operation<ContactInfo> onCreated, boolean isPhoneMandatory) {
        super(Messages.getString("ProRequest.ConfirmContacts.NewContact"));
        parent = frame;
        this.controller = controller;
        this.onCreated = onCreated;
        this.isPhoneMandatory = isPhoneMandatory;
    }

    private final Frame parent;
    private final IController controller;
    private Logger logger = Logger.getLogger(getClass());
    private final Operation<ContactInfo> onCreated;
    private boolean isPhoneMandatory;

    @Override
    public void actionPerformed(ActionEvent event) {
        // Add mode with a null original, so the dialog starts blank and onOK builds a fresh
        // ContactInfo.
        final ModifyContactDialog dialog = new ModifyContactDialog(parent, true, null, this.isPhoneMandatory);
        dialog.setVisible(true);
        // Nothing happens unless the dialog reports OK, so a cancelled dialog never reaches the
        // model.
        if (dialog.isOK()) {
            controller.refreshModelWithDialog(new Operation<IModel>() {

                @Override
                public void perform(IModel model) throws Exception {
                    // onCreated receives the ContactInfo returned by newContact, not the dialog's
                    // own object.
                    ContactInfo info = model.getContactModel().newContact(dialog.getContactInfo());
                    onCreated.perform(info);
                }
            }, null, new ExceptionListener() {

                @Override
                public void exception(Throwable ex) {
                    ErrorManager.handle(controller, logger, ex);
                }
            });
        }
    }

}
