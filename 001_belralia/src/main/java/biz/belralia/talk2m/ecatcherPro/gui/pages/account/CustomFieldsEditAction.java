/*
 * Opens the custom-field editor dialog over the main frame when triggered. If the user confirmed
 * it, the action rebuilds the account page and refreshes the custom-field header so both show the
 * saved names.
 */
package biz.belralia.talk2m.ecatcherPro.gui.pages.account;

import biz.belralia.talk2m.client.xmlrpc.Commons.types.AccountPublicInfo;
import biz.belralia.talk2m.ecatcherPro.business.IController;
import biz.belralia.talk2m.ecatcherPro.gui.utils.OkCancelAbstractDialog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class CustomFieldsEditAction implements ActionListener {

    private final IController controller;
    private final AccountPublicInfo infoPublic;

    public CustomFieldsEditAction(IController controller, AccountPublicInfo infoPublic) {
        this.controller = controller;
        this.infoPublic = infoPublic;
    }

    @Override
    public void actionPerformed(ActionEvent e) {

        OkCancelAbstractDialog diag = new CustomFieldsEditor(controller.getMainFrame(), infoPublic, controller.getModel().getAccountModel());
        diag.setVisible(true);
        // isOK is read as soon as setVisible returns, and the page is refreshed only on confirm,
        // so a cancel leaves it untouched.
        if(diag.isOK()) {
            controller.viewAccountPage();
            controller.refreshCustomFiledsHeader();
        }
    }
}
