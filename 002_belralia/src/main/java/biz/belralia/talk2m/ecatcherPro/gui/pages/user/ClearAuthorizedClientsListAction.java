/*
 * Lets a user's list of two-step authorized clients be cleared from the user page, as a Swing
 * action. The constructor enables it for someone with user-management rights when the list is not
 * empty, and otherwise only when the page shows the current user. actionPerformed asks for
 * confirmation and only acts when two-step authentication is on. clearAuthorizedClientsList can
 * also be called directly with a DoneListener. It clears the list on a SwingWorker, reports the
 * outcome to the listener, and then redisplays the user's detail page.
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

import org.apache.commons.lang.BooleanUtils;
import org.apache.log4j.Logger;

public class ClearAuthorizedClientsListAction extends AbstractAction {

   /**
    * Logger for this class
    */
   private static final Logger logger = Logger.getLogger(ClearAuthorizedClientsListAction.class);

   private UserData userInfo;

   private IController controller;

   private JComponent parentComponent;

   public ClearAuthorizedClientsListAction( JComponent parentComponent, UserData userInfo, IController controller ) {
      super( Messages.getString( "UserSecurity.ClearAuthorizedClients.Action" ) ); //$NON-NLS-1$
      this.parentComponent = parentComponent;
      this.userInfo = userInfo;
      this.controller = controller;

      // A failed permission lookup is logged and treated as no management right, so the own-user
      // check below decides.
      PermissionManager pm = PermissionManager.instance( controller.getModel() );
      boolean hasUserManagementForAllUsers = false;
      try {
         hasUserManagementForAllUsers = pm.isUserManagementAllowed( controller.getCurrentUser(), userInfo.getId() );
      }
      catch( EcatcherFatalException | DisplayableException e ) {
         logger.warn( "Cannot get permission on user " + userInfo.getId(), e );
      }

      // There ar no autorized clients for user -> action is disabled.
      if( hasUserManagementForAllUsers ) {
         // With management rights the action is enabled only when there is something to clear,
         // e.g. 0 clients disables it and 2 clients enables it.
         try {
            List<TwoStepAuthenticationAuthorizedClient> authorizedClients = controller.getModel().getUserModel().getTwoStepAuthenticationAuthorizedClients( userInfo.getId() );
            setEnabled( !authorizedClients.isEmpty() );
         }
         catch( EcatcherFatalException | DisplayableException e ) {
            logger.error( e );
         }
      }
      else {
         //If current user cannot view/delete all users -> check if the current 
         //user is viewing its own authorized clients list.
         try {
            // Without management rights a user may still clear their own list, whether it is empty
            // or not.
            setEnabled( controller.getModel().getUserModel().isCurrentUser( userInfo.getId() ) );
         }
         catch( EcatcherFatalException | DisplayableException e ) {
            logger.warn( "Cannot deternume if user " + userInfo.getId() + " is the current user", e );
         }
      }

   }

   /**
    * Does nothing when two-step authentication is off or null, since BooleanUtils.isTrue treats
    * null as false.
    */
   @Override
   public void actionPerformed( ActionEvent e ) {
      // If Two-factor authentication is enable -> ask confirmation and clear list.
      if( BooleanUtils.isTrue( userInfo.getTwoStepAuthentication() ) ) {

         int dialogResult = JOptionPane.showConfirmDialog( parentComponent, Messages.getString( "UserSecurity.ClearAuthorizedClients.Action.Confirm" ), //$NON-NLS-1$
                  Messages.getString( "UserSecurity.ClearAuthorizedClients.Action.Title" ), JOptionPane.OK_CANCEL_OPTION ); //$NON-NLS-1$
         if( dialogResult == JOptionPane.OK_OPTION ) {
            // No listener is needed here; refreshing the detail page in done() is enough feedback.
            clearAuthorizedClientsList( null );
         }
      }

   }

   /**
    * Clear the Two-factor authentication list and notify doneListener if operation succeed.
    * 
    * @param doneListener listener to notify if change succeed or exception occurred.
    */
   public void clearAuthorizedClientsList( final DoneListener<Boolean> doneListener ) {

      // Runs the clear off the event thread; done() then runs on the event thread.
      SwingWorker<Boolean, UserParam> worker = new SwingWorker<Boolean, UserParam>() {

         @Override
         protected Boolean doInBackground() throws Exception {
            controller.getModel().getUserModel().clearTwoStepAuthenticationAuthorizedClientsList( userInfo.getId() );
            return true;

         }

         @Override
         protected void done() {
            try {
               // doInBackground only ever returns true, so a successful clear always notifies a
               // non-null listener with true; the second get() returns the same stored result.
               if( get() && doneListener != null ) {
                  doneListener.done( get(), null );
               }
            }
            catch( ExecutionException e ) {
               // Application errors are shown to the user, and the listener is then told of
               // failure with the exception.
               if( e.getCause() instanceof EcatcherFatalException || e.getCause() instanceof DisplayableException ) {
                  ErrorManager.display( controller, (Exception) e.getCause() );
               }
               if( doneListener != null ) {
                  doneListener.done( false, e );
               }
            }
            catch( InterruptedException e ) {
               logger.error( "Error while clearing authorized clients list", e ); //$NON-NLS-1$
               if( doneListener != null ) {
                  doneListener.done( false, e );
               }
            }

            // Refreshes the detail page on success and on failure alike, after the listener has
            // been notified.
            controller.viewUserDetail( userInfo.getId() );
         }

      };
      worker.execute();

   }
}
