/*
 * Handles the password policy edit action. It opens the pro editor or the standard editor, chosen
 * by controller.isPro(), and shows the account page again when the dialog reports OK.
 */
package biz.belralia.talk2m.ecatcherPro.gui.pages.account;

import biz.belralia.talk2m.client.xmlrpc.Commons.types.PasswordPolicyInfo;
import biz.belralia.talk2m.ecatcherPro.business.IController;
import biz.belralia.talk2m.ecatcherPro.gui.utils.OkCancelAbstractDialog;
import biz.belralia.talk2m.ecatcherPro.model.IModel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class PasswordPolicyEditAction implements ActionListener {

    private IController controller;
    private PasswordPolicyInfo info;
    private IModel model;
    private boolean isAdmin;

    public PasswordPolicyEditAction(IController controller, PasswordPolicyInfo info, IModel model, boolean isAdmin) {
        this.controller = controller;
        this.info = info;
        this.model = model;
        this.isAdmin = isAdmin;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        OkCancelAbstractDialog diag;
        // The isOK check after setVisible relies on the dialog blocking until it closes, as the
        // standard editor does because it is created as a modal dialog.
        if (controller.isPro())
            diag = new PasswordPolicyProEditor(controller, info);
        else
            diag = new PasswordPolicyEditor(controller, info, model, isAdmin);
        diag.setVisible(true);

        if (diag.isOK()) {
            controller.viewAccountPage();
        }


    }

}
