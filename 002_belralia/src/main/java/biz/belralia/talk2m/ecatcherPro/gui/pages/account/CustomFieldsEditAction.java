/*
 * Opens CustomFieldsEditor on the given account info and on the controller's account model, then
 * refreshes the account page and the custom-field header.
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
        // The two refresh calls run after setVisible returns, whether or not the user saved.
        OkCancelAbstractDialog diag = new CustomFieldsEditor(controller.getMainFrame(), infoPublic, controller.getModel().getAccountModel());
        diag.setVisible(true);
        //update AccountPage
        controller.viewAccountPage();
        controller.refreshCustomFiledsHeader();
    }

}
