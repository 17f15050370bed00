/*
 * Swing action that flags a user so they must change their password at next login, after a
 * confirmation dialog. In the constructor, it is enabled only if the current user may manage this
 * user, the flag is not already set, and the user is allowed to change passwords. The server call
 * runs in a SwingWorker. Its done() shows application errors and reloads the user detail view on
 * the event thread.
 */
package biz.belralia.talk2m.ecatcherPro.gui.pages.user;

import biz.belralia.talk2m.client.xmlrpc.Commons.types.UserParam;
import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.talk2m.ecatcherPro.business.IController;
import biz.belralia.talk2m.ecatcherPro.business.PermissionManager;
import biz.belralia.talk2m.ecatcherPro.business.exception.DisplayableException;
import biz.belralia.talk2m.ecatcherPro.business.exception.EcatcherFatalException;
import biz.belralia.talk2m.ecatcherPro.business.exception.ErrorManager;
import biz.belralia.talk2m.ecatcherPro.model.UserData;

import java.awt.event.ActionEvent;
import java.util.concurrent.ExecutionException;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;
import javax.swing.SwingWorker;

import org.apache.commons.lang3.BooleanUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class ForceChangePasswordAtNextLoginAction extends AbstractAction
{
  private static final Logger logger = LogManager.getLogger(ForceChangePasswordAtNextLoginAction.class);
  
  private UserData userInfo;
  private IController controller;

  public ForceChangePasswordAtNextLoginAction(IController controller, UserData userInfo)
  {
    super(Messages.getString("UserSecurity.ForceChangePasswordAtNextLogin.Action")); //$NON-NLS-1$
    this.userInfo = userInfo;
    this.controller = controller;
    
    PermissionManager pm = controller.getModel().getPermissionManager();
    boolean hasUserManagementForAllUsers = false;
    try {
      // If the permission lookup throws, it is logged and the flag stays false, which disables the
      // action.
      hasUserManagementForAllUsers = pm.isUserManagementAllowed(controller.getCurrentUser(), userInfo.getId().intValue());
    } catch (EcatcherFatalException | DisplayableException e) {
      logger.warn("Cannot get permission on user "+userInfo.getId(), e);
    }
    
    // Disabled if user cannot be managed, current status is already force or user cannot change password
    setEnabled(   hasUserManagementForAllUsers
               && !BooleanUtils.isTrue(userInfo.getMustChangePassword())
               && userInfo.getCanChangePassword());
  } // end of ForceChangePasswordAtNextLoginAction()
  
  @Override
  public void actionPerformed(ActionEvent e)
  {
    // Confirm the action
    int dialogResult = JOptionPane.showConfirmDialog(controller.getMainFrame(),
                                                     Messages.getString("UserSecurity.ForceChangePasswordAtNextLogin.Action.Confirm"), //$NON-NLS-1$
                                                     Messages.getString("UserSecurity.ForceChangePasswordAtNextLogin.Action.Confirm.Title"), //$NON-NLS-1$
                                                     JOptionPane.OK_CANCEL_OPTION);
    if (dialogResult == JOptionPane.OK_OPTION) {
      setForceChangePassword();
    }
  }

  private void setForceChangePassword()
  {
    SwingWorker<Boolean, UserParam> worker = new SwingWorker<Boolean, UserParam>()
    {
      @Override
      protected Boolean doInBackground() throws Exception
      {
        // Runs off the event thread; an exception thrown here is rethrown by get() in done() as an
        // ExecutionException.
        controller.getModel().getUserModel().setForceChangePassword(userInfo.getId());
        // The user detail view is reloaded by done(), on the event thread.
        return true;
      }

      @Override
      protected void done()
      {
        // get() is called only to rethrow a failure from doInBackground; its value is not used.
        try {
          get();
        }
        catch (ExecutionException e) {
          Throwable cause = e.getCause();
          // Only these two application exception types are shown to the user; other causes get no
          // dialog.
          if ((cause instanceof EcatcherFatalException) || (cause instanceof DisplayableException)) {
            ErrorManager.display(controller, (Exception)cause);
          }
        }
        catch (InterruptedException e) {
          logger.error("Error while forcing user to change password at next logon", e);
        }
        
        // Runs whether the call succeeded or failed.
        controller.viewUserDetail(userInfo.getId()); // Reload user detail
      }
    };

    worker.execute();
  } // end of setForceChangePassword()
  
}
