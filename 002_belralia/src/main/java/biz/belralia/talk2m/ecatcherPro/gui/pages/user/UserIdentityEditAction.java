/*
 * Action listener that opens the modal user identity editor for one user and then asks the
 * controller to show that user's detail view.
 */
package biz.belralia.talk2m.ecatcherPro.gui.pages.user;

import biz.belralia.talk2m.client.xmlrpc.Commons.types.AccountPublicInfo;
import biz.belralia.talk2m.ecatcherPro.business.IController;
import biz.belralia.talk2m.ecatcherPro.model.IUser;
import biz.belralia.talk2m.ecatcherPro.model.UserData;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class UserIdentityEditAction implements ActionListener {
    private UserData userInfo;
    private IUser userModel;
    private IController controller;
    private AccountPublicInfo accountInfo;

    /**
     * The controller must not be null, because its model is read here.
     */
    public UserIdentityEditAction(IController controller, UserData userInfo, AccountPublicInfo accountInfo) {
        this.userInfo = userInfo;
        userModel = controller.getModel().getUserModel();
        this.controller = controller;
        this.accountInfo = accountInfo;

    }

    public void actionPerformed(ActionEvent e) {
        UserIdentidyEditor diag = new UserIdentidyEditor(controller.getMainFrame(), userInfo, accountInfo, controller);
        // The dialog is modal, so this call returns only after it closes, and viewUserDetail runs
        // after any save.
        diag.setVisible(true);
        controller.viewUserDetail(userInfo.getId());
    }
}
