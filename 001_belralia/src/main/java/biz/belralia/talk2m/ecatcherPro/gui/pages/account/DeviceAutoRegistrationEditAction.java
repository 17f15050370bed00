/*
 * Opens the auto-registration editor over the main frame with the account info, the registration
 * key info, the model, and the admin and Pro flags fixed at construction. If the user confirmed
 * the dialog, the action rebuilds the account page.
 */
package biz.belralia.talk2m.ecatcherPro.gui.pages.account;

import biz.belralia.talk2m.client.xmlrpc.Commons.types.AccountPublicInfo;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.AccountRegistrationKeyInfo;
import biz.belralia.talk2m.ecatcherPro.business.IController;
import biz.belralia.talk2m.ecatcherPro.gui.utils.OkCancelAbstractDialog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class DeviceAutoRegistrationEditAction implements ActionListener {

    /**
     * Captured once in the constructor, so every dialog this action opens gets the same account
     * info, key info and flags.
     */
    private IController controller;
    private AccountPublicInfo infoPublic;
    private boolean isAdmin;
    private boolean isPro;
    private AccountRegistrationKeyInfo accountRegistrationKeyInfo;

    public DeviceAutoRegistrationEditAction(IController controller, AccountPublicInfo infoPublic, AccountRegistrationKeyInfo accountRegistrationKeyInfo, boolean isAdmin, boolean isPro) {
        this.controller = controller;
        this.infoPublic = infoPublic;
        this.accountRegistrationKeyInfo = accountRegistrationKeyInfo;
        this.isAdmin = isAdmin;
        this.isPro = isPro;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        OkCancelAbstractDialog diag = new DeviceAutoRegistrationEditor(controller.getMainFrame(), infoPublic, accountRegistrationKeyInfo, controller.getModel(), isAdmin, isPro);
        diag.setVisible(true);
        // Only the account page is rebuilt on confirm; no header refresh is made here.
        if (diag.isOK()) {
            controller.viewAccountPage();
        }
    }
}
