/*
 * Lets an administrator or the user themself turn two-step authentication on or off for one user,
 * as a Swing action. The constructor enables the action from the permission check and picks its
 * label from the user's current two-step flag. actionPerformed reads that same flag again to
 * choose a path. Turning it off only needs a confirmation. Turning it on runs a wizard for the
 * current user, or a phone-number dialog for anyone else. Every path that changes the account ends
 * in updateUser, which saves the change on a background SwingWorker and then redisplays the user's
 * detail page.
 */
package biz.belralia.talk2m.ecatcherPro.gui.pages.user;

import biz.belralia.talk2m.client.xmlrpc.Commons.types.UserParam;
import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.talk2m.ecatcherPro.business.IController;
import biz.belralia.talk2m.ecatcherPro.business.PermissionManager;
import biz.belralia.talk2m.ecatcherPro.business.exception.DisplayableException;
import biz.belralia.talk2m.ecatcherPro.business.exception.EcatcherFatalException;
import biz.belralia.talk2m.ecatcherPro.business.exception.ErrorManager;
import biz.belralia.talk2m.ecatcherPro.gui.wizard.WizardDialog;
import biz.belralia.talk2m.ecatcherPro.gui.wizard.enableTwoStepAuth.self.WizardEnableTwoStepAuthenticationThisUserController;
import biz.belralia.talk2m.ecatcherPro.model.UserData;

import java.awt.event.ActionEvent;
import java.util.concurrent.ExecutionException;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.SwingWorker;

import org.apache.commons.lang.BooleanUtils;
import org.apache.log4j.Logger;

public class ChangeTwoStepAuthenticationAction extends AbstractAction {

   /**
    * Logger for this class
    */
   private static final Logger logger = Logger.getLogger(ChangeTwoStepAuthenticationAction.class);

   /**
    * User whose setting is toggled; both the label and the branch taken in actionPerformed read
    * its two-step flag.
    */
   private UserData userInfo;

   private IController controller;

   private JComponent parentComponent;

   public ChangeTwoStepAuthenticationAction( JComponent parentComponent, UserData userInfo, IController controller ) {
      super();
      this.parentComponent = parentComponent;
      this.userInfo = userInfo;
      this.controller = controller;

      // A failed permission lookup is only logged, so the flag stays false and the action is
      // disabled.
      PermissionManager pm = PermissionManager.instance( controller.getModel() );
      boolean hasUserManagementForAllUsers = false;
      try {
         hasUserManagementForAllUsers = pm.isUserManagementAllowed( controller.getCurrentUser(), userInfo.getId() );
      }
      catch( EcatcherFatalException | DisplayableException e ) {
         logger.warn( "Cannot get permission on user " + userInfo.getId(), e );
      }
      setEnabled( hasUserManagementForAllUsers );

      // Change name of action according to current value.
      if( BooleanUtils.isTrue( userInfo.getTwoStepAuthentication() ) ) {
         putValue( NAME, Messages.getString( "UserSecurity.TwoFactorAuthentication.Action.Disable" ) ); //$NON-NLS-1$
      }
      else {
         putValue( NAME, Messages.getString( "UserSecurity.TwoFactorAuthentication.Action.Enable" ) ); //$NON-NLS-1$
      }
   }

   /**
    * Flips the two-step state of userInfo; cancelling any dialog leaves the account unchanged.
    */
   @Override
   public void actionPerformed( ActionEvent e ) {

      // Two-factor authentication is enable -> disable it
      if( BooleanUtils.isTrue( userInfo.getTwoStepAuthentication() ) ) {
         int dialogResult = JOptionPane.showConfirmDialog( parentComponent,
                  Messages.getString( "UserSecurity.TwoFactorAuthentication.Action.Disable.Confirm" ), //$NON-NLS-1$
                  Messages.getString( "UserSecurity.TwoFactorAuthentication.Action.Disable.Confirm.Title" ), //$NON-NLS-1$
                  JOptionPane.OK_CANCEL_OPTION ); // Ask confirmation
         if( dialogResult == JOptionPane.OK_OPTION ) {
            // Disable Two-factor authentication.
            UserParam newParams = userInfo.toParam();
            newParams.setTwoStepAuthentication( false );
            updateUser( newParams );
         }
      }
      // Two-factor authentication is disable -> enable it.
      else {

         try {
            // Self-enrolment and enrolment by an administrator need different flows, hence this
            // check.
            boolean isCurrentUser = controller.getModel().getUserModel().isCurrentUser( userInfo.getId() );
            // We want to enable it for current user -> need to display wizard ...
            if( isCurrentUser ) {
               WizardEnableTwoStepAuthenticationThisUserController wizard = new WizardEnableTwoStepAuthenticationThisUserController( controller, userInfo );
               WizardDialog dialog = new WizardDialog( controller.getMainFrame(), wizard );
               dialog.setVisible( true );
               // Redisplays the detail page once the wizard dialog has been shown, so the page
               // reflects what the wizard saved.
               controller.viewUserDetail( userInfo.getId() );
            }
            // We want to enable it for another user -> let admin choose if phone number is to be provide to enable Two-factor authentication.
            else {
               EnableTwoStepAuthenticationDialog dialog = new EnableTwoStepAuthenticationDialog( controller.getMainFrame(), userInfo );
               dialog.setVisible( true );
               if( dialog.isOK() ) {
                  // The dialog returns empty strings when the user is to enter the phone themself,
                  // so both mobile fields may be cleared here.
                  UserParam param = userInfo.toParam();
                  param.setTwoStepAuthentication( true );
                  param.setMobilePhone( dialog.getMobile() );
                  param.setMobilePhoneBackup( dialog.getMobileBackup() );
                  updateUser( param );
               }
            }
         }
         catch( EcatcherFatalException | DisplayableException ex ) {
            ErrorManager.handle( controller, logger, ex );
         }

      }

   }

   /**
    * Saves newParams for userInfo off the event thread and refreshes the detail page; returns at
    * once, before the save completes.
    */
   protected void updateUser( final UserParam newParams ) {

      SwingWorker<Boolean, UserParam> worker = new SwingWorker<Boolean, UserParam>() {
         @Override
         protected Boolean doInBackground() throws Exception {
            controller.getModel().getUserModel().updateUserInfo( userInfo.getId(), newParams );
            controller.viewUserDetail( userInfo.getId() );
            return true;
         }

         @Override
         protected void done() {
            // get() rethrows any exception from doInBackground wrapped in ExecutionException; only
            // the two application exception types are shown to the user.
            try {
               get();
            }
            catch( ExecutionException e ) {
               if( e.getCause() instanceof EcatcherFatalException || e.getCause() instanceof DisplayableException ) {
                  ErrorManager.display( controller, (Exception) e.getCause() );
               }
            }
            catch( InterruptedException e ) {
               logger.error( "Error while changing Two factor authentication status", e ); //$NON-NLS-1$
            }

            // Runs whatever the outcome, so the page shows the server state after a success or a
            // failure.
            controller.viewUserDetail( userInfo.getId() );
         }

      };
      worker.execute();

   }
}
