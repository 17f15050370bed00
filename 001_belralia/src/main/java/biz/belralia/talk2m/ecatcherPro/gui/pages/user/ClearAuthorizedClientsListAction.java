/*
 * Swing action that, after a confirmation dialog, clears the list of clients authorized for a
 * user's two-step or email login. The server call runs on a SwingWorker. isEnabled is worked out
 * on every call rather than stored. It requires two-step or email authentication, and then either
 * management permission plus a non-empty authorized-clients list, or the edited user being the
 * current user. clearAuthorizedClientsList can also be called directly with a DoneListener that
 * hears the outcome, and both paths end by reloading the user detail view.
 */
package biz.belralia.talk2m.ecatcherPro.gui.pages.user;

import biz.belralia.talk2m.client.xmlrpc.Commons.types.TwoStepAuthenticationAuthorizedClient;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.UserParam;
import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.talk2m.ecatcherPro.business.IController;
import biz.belralia.talk2m.ecatcherPro.business.PermissionManager;
import biz.belralia.talk2m.ecatcherPro.business.exception.DisplayableException;
import biz.belralia.talk2m.ecatcherPro.business.exception.EcatcherFatalException;
import biz.belralia.talk2m.ecatcherPro.business.exception.ErrorManager;
import biz.belralia.talk2m.ecatcherPro.gui.workers.DoneListener;
import biz.belralia.talk2m.ecatcherPro.model.UserData;

import java.awt.event.ActionEvent;
import java.util.List;
import java.util.concurrent.ExecutionException;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.SwingWorker;

import org.apache.commons.lang3.BooleanUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class ClearAuthorizedClientsListAction extends AbstractAction
{
  private static final Logger logger = LogManager.getLogger(ClearAuthorizedClientsListAction.class);
  
  private UserData userInfo;
  private IController controller;
  private JComponent parentComponent;

  public ClearAuthorizedClientsListAction(JComponent parentComponent, UserData userInfo, IController controller)
  {
    super(Messages.getString("UserSecurity.ClearAuthorizedClients.Action")); //$NON-NLS-1$
    this.parentComponent = parentComponent;
    this.userInfo = userInfo;
    this.controller = controller;
  } // end of ClearAuthorizedClientsListAction()
  
  @Override
  public void actionPerformed(ActionEvent e)
  {
    // isEnabled is overridden to query the model, so calling it here re-runs the authentication,
    // permission and client-list checks before any dialog is shown.
    if (isEnabled()) {
      // Confirm
      String message;
      // The confirmation text depends on the method: two-step authentication takes the sms message
      // and anything else the email one. A null flag counts as false through BooleanUtils.isTrue.
      if (BooleanUtils.isTrue(userInfo.getTwoStepAuthentication())) {
        message = Messages.getString("UserSecurity.ClearAuthorizedClients.Action.Confirm.sms"); //$NON-NLS-1$
      }
      else {
        message = Messages.getString("UserSecurity.ClearAuthorizedClients.Action.Confirm.email"); //$NON-NLS-1$
      }
      int dialogResult = JOptionPane.showConfirmDialog(parentComponent,
                                                       message,
                                                       Messages.getString("UserSecurity.ClearAuthorizedClients.Action.Title"), //$NON-NLS-1$
                                                       JOptionPane.OK_CANCEL_OPTION);
      if (dialogResult == JOptionPane.OK_OPTION) {
        // Do the clear
        clearAuthorizedClientsList(null);
      }
    }
  }

  
  /**
   * Runs the clear in the background and reports on the event thread. The listener gets done(true,
   * null) on success and done(false, exception) on failure. doneListener may be null.
   */
  public void clearAuthorizedClientsList(final DoneListener<Boolean> doneListener)
  {
    SwingWorker<Boolean, UserParam> worker = new SwingWorker<Boolean, UserParam>()
    {
      @Override
      protected Boolean doInBackground() throws Exception
      {
        // Runs off the event thread; any exception thrown here reaches done() wrapped in an
        // ExecutionException.
        controller.getModel().getUserModel().clearTwoStepAuthenticationAuthorizedClientsList(userInfo.getId());
        return true;
      }

      @Override
      protected void done()
      {
        try {
          // get() returns true whenever doInBackground finished normally, so the listener is
          // called on every success.
          if (get() && (doneListener != null)) {
            doneListener.done(get(), null);
          }
        }
        catch (ExecutionException e) {
          Throwable cause = e.getCause();
          // Only these two application exception types are shown to the user; other causes get no
          // dialog but still reach the listener.
          if ((cause instanceof EcatcherFatalException) || (cause instanceof DisplayableException)) {
            ErrorManager.display(controller, (Exception)cause);
          }
          if (doneListener != null) {
            doneListener.done(false, e);
          }
        } 
        catch (InterruptedException e) {
          logger.error("Error while clearing authorized clients list", e); //$NON-NLS-1$
          if (doneListener != null) {
            doneListener.done(false, e);
          }
        }
        
        // Runs after success and failure alike, so the detail view is refreshed whatever the
        // outcome.
        controller.viewUserDetail(userInfo.getId());
      }
    };

    worker.execute();
  }
  
  @Override
  public boolean isEnabled()
  {
    // If user is not concerned by two-step authentication or email authentication, return false
    if (!BooleanUtils.isTrue(userInfo.getTwoStepAuthentication())
        && !BooleanUtils.isTrue(userInfo.getAuthentificationViaEmail())) {
      return false;
    }
    // Get permission
    PermissionManager pm = controller.getModel().getPermissionManager();
    boolean hasUserManagementForAllUsers = false;
    try {
      hasUserManagementForAllUsers = pm.isUserManagementAllowed(controller.getCurrentUser(), userInfo.getId().intValue());
    } catch (EcatcherFatalException | DisplayableException e) {
      logger.warn("Cannot get permission on user "+userInfo.getId(), e);
      // A failed permission lookup disables the action instead of raising an error.
      return false;
    }
    // With permission, the action is enabled only when there is at least one authorized client to
    // clear.
    if (hasUserManagementForAllUsers) { // Can manage some or all users
      try {
        // Return true only if there are authorized clients
        List<TwoStepAuthenticationAuthorizedClient> authorizedClients = controller.getModel().getUserModel().getTwoStepAuthenticationAuthorizedClients(userInfo.getId());
        return !authorizedClients.isEmpty();
      } catch (EcatcherFatalException | DisplayableException e) {
        logger.error(e);
        return false; // If we cannot access authorized clients, return false
      }
    } else { // Cannot manage user, check if it is current user
      try {
        // Without permission, users may still clear their own list; this branch does not check
        // whether that list is empty.
        return controller.getModel().getUserModel().isCurrentUser(userInfo.getId());
      } catch (EcatcherFatalException | DisplayableException e) {
        logger.warn("Cannot determine if user "+userInfo.getId()+" is the current user", e);
      }
    }
    // Reached only when the current-user check throws.
    return false;
  } // end of isEnabled()
  
}
