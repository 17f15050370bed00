/*
 * Builds the security section of a user page: a label with the user's login approval state, a
 * fixed info label, an email/mobile warning, a summary of authorized clients, and buttons to
 * change login approval and to clear authorized clients. Each component is created once by a lazy
 * getter and cached in a field. The constructor adds the components, then installs a GridBagLayout
 * whose constructor calls the same getters and so gets the same instances. The constructor then
 * works out the viewer's permissions and enables or hides components. The authorized clients list
 * is fetched twice: once for the summary text and once to decide whether the clear button is
 * enabled.
 */
package biz.belralia.talk2m.ecatcherPro.gui.pages.user;

import biz.belralia.talk2m.client.xmlrpc.Commons.types.TwoStepAuthenticationAuthorizedClient;
import biz.belralia.talk2m.ecatcherPro.Localization.CustomLookAndFeel;
import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.talk2m.ecatcherPro.business.IController;
import biz.belralia.talk2m.ecatcherPro.business.PermissionManager;
import biz.belralia.talk2m.ecatcherPro.business.exception.DisplayableException;
import biz.belralia.talk2m.ecatcherPro.business.exception.EcatcherFatalException;
import biz.belralia.talk2m.ecatcherPro.gui.base.BasicSectionPane;
import biz.belralia.talk2m.ecatcherPro.model.UserData;
import biz.belralia.utils.gui.GBC;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.Collection;
import java.util.List;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.BooleanUtils;
import org.apache.commons.lang3.Strings;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class UserSecuritySection extends BasicSectionPane {

   private static Logger logger = LogManager.getLogger(UserSecuritySection.class);

   private JComponent loginApprovalInfo;

   private JComponent loginApprovalStatus;
   private JLabel loginApprovalEmailWarning;
   private JLabel authorizedClientsInfo;
   private JButton loginApprovalButton;
   private Action changeLoginApprovalAction;
   private JButton clearAuthorizedClientsButton;
   private Action clearAuthorizedClientsAction;

   private final UserData userInfo;
   private final IController controller;

   /**
    * If a permission or identity lookup fails, the error is logged and the flag stays false, so
    * the section falls back to a disabled approval button and hidden client controls.
    */
   public UserSecuritySection(UserData userInfo, IController controller) {
      super(false, Messages.getString("UserSecurity.Title"));
      this.userInfo = userInfo;
      this.controller = controller;

      this.add(this.getLoginApprovalStatus());
      this.add(this.getLoginApprovalInfo());
      this.add(this.getLoginApprovalMobileWarning());
      this.add(getAuthorizedClientsInfo());

      this.addButton(this.getLoginApprovalButton());
      this.addButton(this.getClearAuthorizedClientsListButton());
      // The layout is installed after the components are added; its constructor gets the cached
      // instances from the getters, so its constraints apply to the components that are actually
      // in the pane.
      this.setLayout(new UserSecuritySectionLayout());

      //initialize permissions
      PermissionManager pm = controller.getModel().getPermissionManager();

      boolean hasUserManagementForAllUsers = false;
      try {
         hasUserManagementForAllUsers =
                 pm.isUserManagementAllowed(controller.getCurrentUser(), userInfo.getId().intValue());
      } catch (EcatcherFatalException | DisplayableException e) {
         logger.warn("Cannot get permission on user " + userInfo.getId(), e);
      }

      boolean isSelf = false;
      try {
         isSelf = controller.getModel().getUserModel().isCurrentUser(userInfo.getId());
      } catch (EcatcherFatalException | DisplayableException e) {
         logger.warn("Cannot determine if user " + userInfo.getId() + " is the current user", e);
      }

      //enable/disable components
      this.getLoginApprovalButton().setEnabled(hasUserManagementForAllUsers);

      // Both conditions must hold, and a null Boolean counts as false. For example, a user viewing
      // themselves with only email authentication on sees the client controls. A user with neither
      // authentication flag set has them hidden whatever the permissions.
      boolean isAuthorizedClientsComponentsVisible =
              (isSelf || hasUserManagementForAllUsers)
              && (BooleanUtils.isTrue(userInfo.getTwoStepAuthentication()) || BooleanUtils.isTrue(userInfo.getAuthentificationViaEmail()));
      this.getAuthorizedClientsInfo().setVisible(isAuthorizedClientsComponentsVisible);
      this.getClearAuthorizedClientsListButton().setVisible(isAuthorizedClientsComponentsVisible);

      // The list is fetched again here rather than reused from the summary label. If the list is
      // empty, the button is shown but disabled. If the fetch fails, only the button is hidden;
      // the summary label stays visible.
      if (isAuthorizedClientsComponentsVisible) {
         try {
            List<TwoStepAuthenticationAuthorizedClient> authorizedClients =
                    controller.getModel().getUserModel().<TwoStepAuthenticationAuthorizedClient>getTwoStepAuthenticationAuthorizedClients(userInfo.getId());
            getClearAuthorizedClientsListButton().setEnabled(!authorizedClients.isEmpty());
         } catch (EcatcherFatalException | DisplayableException e) {
            getClearAuthorizedClientsListButton().setVisible(false);
         }
      }
   }

   /**
    * Two-step authentication takes precedence over email: if both flags are true, the label shows
    * the two-step text. Null flags count as false.
    */
   private JComponent getLoginApprovalStatus() {
      if (loginApprovalStatus == null) {
         if (BooleanUtils.isTrue(userInfo.getTwoStepAuthentication())) {
            loginApprovalStatus = new JLabel(Messages.getString("UserSecurity.TwoFactorAuthentication.Enabled"));
         } else if (BooleanUtils.isTrue(userInfo.getAuthentificationViaEmail())) {
            loginApprovalStatus = new JLabel(Messages.getString("UserSecurity.TwoFactorAuthentication.Email"));
         } else {
            loginApprovalStatus = new JLabel(Messages.getString("UserSecurity.TwoFactorAuthentication.Disabled"));
         }
      }
      return loginApprovalStatus;
   }

   private JComponent getLoginApprovalInfo() {
      if (loginApprovalInfo == null) {
         loginApprovalInfo = new JLabel(Messages.getString("UserSecurity.TwoFactorAuthentication.Info"));
      }
      return loginApprovalInfo;
   }

   private JButton getLoginApprovalButton() {
      if (loginApprovalButton == null) {
         changeLoginApprovalAction = new ChangeLoginApprovalAction(this.getContentPanel(), userInfo, controller);
         loginApprovalButton = new JButton(changeLoginApprovalAction);
      }
      return loginApprovalButton;
   }

   /**
    * The warning is always created and added to the layout. It is hidden unless the feature switch
    * is on and email authentication is true, so its row is present but invisible.
    */
   private JComponent getLoginApprovalMobileWarning() {
      if (loginApprovalEmailWarning == null) {
         loginApprovalEmailWarning = new JLabel(Messages.getString("UserSecurity.TwoFactorAuthentication.Email.MobileWarning"));
         loginApprovalEmailWarning.setIcon(CustomLookAndFeel.getWarningIcon(20));
         if (!controller.getModel().getFeatureSwitches().isDisplayEmailLoginValidationNotSupportedOnMobileWarning() ||
             !BooleanUtils.isTrue(userInfo.getAuthentificationViaEmail())) {
            loginApprovalEmailWarning.setVisible(false);
         }
      }
      return loginApprovalEmailWarning;
   }

   /**
    * Counts clients of type "RPC" with a case-sensitive match and "m2Web" with a case-insensitive
    * one. For example, types "RPC", "rpc" and "M2WEB" give counts 1 and 1. "rpc" is counted in
    * neither group, but it still makes the list non-empty, so the NotEmpty message is chosen.
    */
   private JComponent getAuthorizedClientsInfo() {
      if (authorizedClientsInfo == null) {
         try {
            List<TwoStepAuthenticationAuthorizedClient> clients =
                    controller.getModel().getUserModel().<TwoStepAuthenticationAuthorizedClient>getTwoStepAuthenticationAuthorizedClients(userInfo.getId());
            Collection<TwoStepAuthenticationAuthorizedClient> eCatcherClients =
                    CollectionUtils.select(clients, client -> Strings.CS.equals(client.getClientType(), "RPC"));
            Collection<TwoStepAuthenticationAuthorizedClient> m2webClients =
                    CollectionUtils.select(clients, client -> Strings.CI.equals(client.getClientType(), "m2Web"));

            String message;
            // With an empty list both counts are 0; the counts are passed to the Empty message
            // too, so both keys get the same arguments.
            if (clients.isEmpty()) {
               message = Messages.getFormatedMessage("UserSecurity.AuthorizedClients.Info.Empty", eCatcherClients.size(), m2webClients.size());
            } else {
               message = Messages.getFormatedMessage("UserSecurity.AuthorizedClients.Info.NotEmpty", eCatcherClients.size(), m2webClients.size());
            }
            authorizedClientsInfo = new JLabel(message);
         } catch (EcatcherFatalException | DisplayableException e) {
            logger.warn("cannot retrieve list of authorized clients", e);
            authorizedClientsInfo = new JLabel("");
         }
      }
      return authorizedClientsInfo;
   }

   private JButton getClearAuthorizedClientsListButton() {
      if (clearAuthorizedClientsButton == null) {
         clearAuthorizedClientsAction = new ClearAuthorizedClientsListAction(this.getContentPanel(), userInfo, controller);
         clearAuthorizedClientsButton = new JButton(clearAuthorizedClientsAction);
      }
      return clearAuthorizedClientsButton;
   }

   /**
    * Places the four labels in rows 0 to 3. Each label spans two columns, fills horizontally and
    * takes all the horizontal weight. This layout sets no constraints for the two buttons.
    */
   public class UserSecuritySectionLayout extends GridBagLayout {

      public UserSecuritySectionLayout() {
         super();
         setConstraints(getLoginApprovalStatus(),
                 new GBC(0, 0)
                         .setFill(GridBagConstraints.HORIZONTAL)
                         .setAnchor(GridBagConstraints.LINE_START)
                         .setSpan(2, 1)
                         .setInsets(0, 0, 2, 10)
                         .setWeight(1.0, 0.0));

         // The info row is indented 20 pixels from the status row above it, and the warning row
         // below uses the same indent, so both read as details of the status.
         setConstraints(getLoginApprovalInfo(),
                 new GBC(0, 1)
                         .setFill(GridBagConstraints.HORIZONTAL)
                         .setAnchor(GridBagConstraints.LINE_START)
                         .setSpan(2, 1)
                         .setInsets(5, 20, 2, 10)
                         .setWeight(1.0, 0.0));

         setConstraints(getLoginApprovalMobileWarning(),
                 new GBC(0, 2)
                         .setFill(GridBagConstraints.HORIZONTAL)
                         .setAnchor(GridBagConstraints.LINE_START)
                         .setSpan(2, 1)
                         .setInsets(5, 20, 2, 10)
                         .setWeight(1.0, 0.0));

         // A 10-pixel top inset and no indent set the client summary apart from the login approval
         // rows above it.
         setConstraints(getAuthorizedClientsInfo(),
                 new GBC(0, 3)
                 .setFill(GridBagConstraints.HORIZONTAL)
                 .setAnchor(GridBagConstraints.LINE_START)
                 .setSpan(2, 1)
                 .setInsets(10, 0, 2, 10)
                 .setWeight(1.0, 0.0));
      }
   }
}
