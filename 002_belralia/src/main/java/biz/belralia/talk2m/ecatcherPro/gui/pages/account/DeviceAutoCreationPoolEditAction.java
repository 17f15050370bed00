/*
 * Opens the device auto creation pool editor for the account and then refreshes the account page.
 * The controller supplies both the owner frame and the model that the editor saves through.
 */
package biz.belralia.talk2m.ecatcherPro.gui.pages.account;

import biz.belralia.talk2m.client.xmlrpc.Commons.types.AccountPublicInfo;
import biz.belralia.talk2m.ecatcherPro.business.IController;
import biz.belralia.talk2m.ecatcherPro.gui.utils.OkCancelAbstractDialog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Action used to launch the device auto creation pool edit dialog
 */
public class DeviceAutoCreationPoolEditAction implements ActionListener {

    /** application controller */
    private IController controller;
    /** account info */
    private AccountPublicInfo infoPublic;

    public DeviceAutoCreationPoolEditAction(IController controller, AccountPublicInfo infoPublic) {
        this.controller = controller;
        this.infoPublic = infoPublic;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        OkCancelAbstractDialog diag = new DeviceAutoCreationPoolEditor(controller.getMainFrame(),
                                                                       infoPublic,
                                                                       controller.getModel());

        // Unlike the general edit action, the account page is rebuilt after every close, whether
        // the dialog was confirmed or cancelled.
        diag.setVisible(true);
        controller.viewAccountPage();
    }
}
