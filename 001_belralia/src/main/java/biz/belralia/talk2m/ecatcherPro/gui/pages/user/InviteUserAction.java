/*
 * Swing action that sends an invitation to a user. In the constructor it is enabled only when the
 * current user may manage that user and the user may change their password. Triggering it hands
 * the invite call to the controller's refreshModelWithDialog, together with a completion callback
 * and an error handler.
 */
package biz.belralia.talk2m.ecatcherPro.gui.pages.user;

import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.talk2m.ecatcherPro.business.IController;
import biz.belralia.talk2m.ecatcherPro.business.PermissionManager;
import biz.belralia.talk2m.ecatcherPro.business.exception.DisplayableException;
import biz.belralia.talk2m.ecatcherPro.business.exception.EcatcherFatalException;
import biz.belralia.talk2m.ecatcherPro.business.exception.ErrorManager;
import biz.belralia.talk2m.ecatcherPro.model.UserData;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class InviteUserAction extends AbstractAction
{
  private static final Logger logger = LogManager.getLogger(InviteUserAction.class);
  
  private UserData userInfo;
  private IController controller;

  public InviteUserAction(IController controller, UserData userInfo)
  {
    super(Messages.getString("UserDetail.invitation.Action")); //$NON-NLS-1$
    this.userInfo = userInfo;
    this.controller = controller;
    
    // Check permissions
    PermissionManager pm = controller.getModel().getPermissionManager();
    boolean hasUserManagementForAllUsers = false;
    try {
      // A failing permission lookup is logged and leaves the action disabled.
      hasUserManagementForAllUsers = pm.isUserManagementAllowed(controller.getCurrentUser(), userInfo.getId().intValue());
    } catch (EcatcherFatalException | DisplayableException e) {
      logger.warn("Cannot get permission on user "+userInfo.getId(), e);
    }
    
    // Disabled if cannot manage users or user flag canChangePassword is unchecked
    setEnabled(   hasUserManagementForAllUsers
               && userInfo.getCanChangePassword());
  }

  @Override
  public void actionPerformed(ActionEvent e)
  {
    inviteUser();
  }

  private void inviteUser()
  {
    // On completion the user detail view is reloaded, and failures go to ErrorManager with this
    // class's logger. The work lambda ignores its dataCollector argument.
    controller.refreshModelWithDialog(
      (dataCollector) -> controller.getModel().getUserModel().invite(userInfo.getId()),
      (result, exception) -> controller.viewUserDetail(userInfo.getId()),
      (t) -> ErrorManager.handle(controller, logger, t)
    );
  }

}
