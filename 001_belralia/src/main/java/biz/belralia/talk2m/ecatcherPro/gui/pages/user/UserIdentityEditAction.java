/*
 * Listener that opens the identity editor for one user, as a modal dialog over the controller's
 * main frame, and shows that user's details again when the dialog was confirmed.
 */
package biz.belralia.talk2m.ecatcherPro.gui.pages.user;

import biz.belralia.talk2m.client.xmlrpc.Commons.types.AccountPublicInfo;
import biz.belralia.talk2m.ecatcherPro.business.IController;
import biz.belralia.talk2m.ecatcherPro.model.UserData;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Show dialog for edit user identity.
 *
 */
public class UserIdentityEditAction implements ActionListener {
  private UserData userInfo;
  private IController controller;
  private AccountPublicInfo accountInfo;

  public UserIdentityEditAction(IController controller, UserData userInfo, AccountPublicInfo accountInfo) {
    this.userInfo = userInfo;
    this.controller = controller;
    this.accountInfo = accountInfo;
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    final UserIdentidyEditor diag;
    diag = new UserIdentidyEditor(controller.getMainFrame(), userInfo, accountInfo, controller);
    diag.setVisible(true);
    // The dialog is modal, so this runs only after it closes; on cancel the detail view is not
    // refreshed.
    if (diag.isOK()) {
      controller.viewUserDetail(userInfo.getId());
    }

  }

}
