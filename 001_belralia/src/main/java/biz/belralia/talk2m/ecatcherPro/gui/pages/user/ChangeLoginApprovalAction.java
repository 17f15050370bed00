/*
 * Builds a Swing action that opens the wizard for changing a user's login approval method. The
 * action is enabled only when the current user may manage the shown user. That permission is
 * checked once, in the constructor, so the enabled state does not follow later permission changes.
 * When triggered, it runs the wizard in a dialog and then reloads the user detail view.
 */
package biz.belralia.talk2m.ecatcherPro.gui.pages.user;

import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.talk2m.ecatcherPro.business.IController;
import biz.belralia.talk2m.ecatcherPro.business.PermissionManager;
import biz.belralia.talk2m.ecatcherPro.business.exception.DisplayableException;
import biz.belralia.talk2m.ecatcherPro.business.exception.EcatcherFatalException;
import biz.belralia.talk2m.ecatcherPro.business.exception.ErrorManager;
import biz.belralia.talk2m.ecatcherPro.gui.wizard.WizardDialog;
import biz.belralia.talk2m.ecatcherPro.gui.wizard.modifyLoginApprovalMethod.WizardModifyApprovalMethodController;
import biz.belralia.talk2m.ecatcherPro.model.UserData;
import biz.belralia.utils.gui.wizard.IWizardDialog;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JComponent;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class ChangeLoginApprovalAction extends AbstractAction
{
  private static final Logger logger = LogManager.getLogger(ChangeLoginApprovalAction.class);
  
  private UserData userInfo;
  private IController controller;
  private JComponent parentComponent;

  public ChangeLoginApprovalAction(JComponent parentComponent, UserData userInfo, IController controller)
  {
    this.parentComponent = parentComponent;
    this.userInfo = userInfo;
    this.controller = controller;

    // A failed permission lookup is logged, and the flag keeps its false default, which leaves the
    // action disabled.
    PermissionManager pm = controller.getModel().getPermissionManager();
    boolean hasUserManagementForAllUsers = false;
    try {
      hasUserManagementForAllUsers = pm.isUserManagementAllowed(controller.getCurrentUser(), userInfo.getId().intValue());
    } catch (EcatcherFatalException | DisplayableException e) {
      logger.warn("Cannot get permission on user "+userInfo.getId(), e);
    }
    setEnabled(hasUserManagementForAllUsers);
    
    putValue(AbstractAction.NAME, Messages.getString("UserSecurity.TwoFactorAuthentication.Action.Modify")); //$NON-NLS-1$
  } // end of ChangeLoginApprovalAction()
  
  @Override
  public void actionPerformed(ActionEvent e)
  {
    try {
      // Tells the wizard whether the edited user is the one logged in; the wizard receives this as
      // its third constructor argument.
      boolean isCurrentUser = controller.getModel().getUserModel().isCurrentUser(userInfo.getId());
      
      // Display the wizard to modify the login approval method
      WizardModifyApprovalMethodController wizard = new WizardModifyApprovalMethodController(controller, userInfo, isCurrentUser);
      IWizardDialog dialog = new WizardDialog(controller.getMainFrame(), wizard);
      dialog.setVisible(true);
      // Reloads the user detail view once the dialog's setVisible call returns, so the page
      // reflects whatever the wizard saved.
      controller.viewUserDetail(userInfo.getId());
    }
    catch (EcatcherFatalException | DisplayableException ex) {
      // Errors from the current-user check or from building the wizard are passed to ErrorManager
      // together with this class's logger.
      ErrorManager.handle(controller, logger, ex);
    }
  }
  
}
