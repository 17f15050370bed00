/*
 * A detail page shows one user in stacked sections and offers back, duplicate, delete and
 * enable/disable actions. The page framework's prefetcher first loads the user's connection info
 * into the context and calls the account, password-policy and two-step client lookups. setContext
 * then copies the context into fields, enables actions according to the current user's
 * permissions, and rebuilds the title and sections. The actions are created in getPageActions and
 * setContext dereferences them, so that call must come first. Each action holds the page and acts
 * through its controller.
 */
package biz.belralia.talk2m.ecatcherPro.gui.pages.user;

import biz.belralia.talk2m.client.xmlrpc.Commons.types.AccountPublicInfo;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.PasswordPolicyInfo;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.UserConnectionInfo;
import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Icons;
import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.talk2m.ecatcherPro.business.IController;
import biz.belralia.talk2m.ecatcherPro.business.PermissionManager;
import biz.belralia.talk2m.ecatcherPro.business.exception.DisplayableException;
import biz.belralia.talk2m.ecatcherPro.business.exception.EcatcherFatalException;
import biz.belralia.talk2m.ecatcherPro.business.exception.ErrorManager;
import biz.belralia.talk2m.ecatcherPro.gui.base.MenuSectionedFrame;
import biz.belralia.talk2m.ecatcherPro.gui.base.PageFrame;
import biz.belralia.talk2m.ecatcherPro.gui.utils.ImageLoader;
import biz.belralia.talk2m.ecatcherPro.gui.wizard.WizardDialog;
import biz.belralia.talk2m.ecatcherPro.gui.wizard.duplicateUser.WizardDuplicatedUserController;
import biz.belralia.talk2m.ecatcherPro.model.IModel;
import biz.belralia.talk2m.ecatcherPro.model.UserData;

import java.awt.event.ActionEvent;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;

import org.apache.log4j.Logger;

public class UserDetailPage extends MenuSectionedFrame {

    private static final Logger logger = Logger.getLogger(UserDetailPage.class);
    
    /**
     * Carries the selected user id, controller and connection info between pages; the prefetcher
     * fills userConnectionInfo in place on the same object.
     */
    public static class UserDetailContext {
        
        public int selectedUser; 
        public IController controller;
        public UserConnectionInfo userConnectionInfo;

        public UserDetailContext(int selectedUser, IController controller, UserConnectionInfo userConnectionInfo) {
            this.controller = controller;
            this.selectedUser = selectedUser;
            this.userConnectionInfo = userConnectionInfo;
        }
        
    }
    
    public final static String PAGE_NAME = "USERDETAIL_PAGE";
    
    // Controller & Data to keep from one page to another
    private IController controller;
    private int selectedUser;
    public UserConnectionInfo userConnectionInfo;
    
    // Actions of the menu bar of the page
    private BackAction backAction;
    private DuplicateAction duplicateAction;
    private DeleteAction deleteAction;
    private DisableAction disableAction;

    @Override
    public String getPageName() {
        return PAGE_NAME;
    }
    
    public UserDetailPage() {
        super(Messages.getString("UserDetail.UserDetail"));
    }
    
    @Override
    protected List<AbstractAction> getPageActions() {
        backAction = new BackAction(this);
        duplicateAction = new DuplicateAction(this);
        deleteAction = new DeleteAction(this);
        disableAction = new DisableAction(this);
        
        List<AbstractAction> actions = new LinkedList<>();
        actions.add(backAction);
        actions.add(duplicateAction);
        actions.add(deleteAction);
        actions.add(disableAction);
        return actions;
    }
    
    @Override
    public Object getContext() {
        // Builds a fresh context from the current fields, so the page can be restored later with
        // setContext.
        return new UserDetailContext(selectedUser, controller, userConnectionInfo);
    }

    @Override
    public void setContext(Object context) throws EcatcherFatalException, DisplayableException {
    	
    	UserDetailContext pageContext = (UserDetailContext) context;
    	controller = pageContext.controller;
        selectedUser = pageContext.selectedUser;
        userConnectionInfo = pageContext.userConnectionInfo;
        
        UserData userInfo = controller.getModel().getUserModel().getUserInfo(selectedUser);
        
        enableActions(userInfo);
        
        displayIds(userInfo);
    }
    
    private void enableActions(UserData userInfo) throws EcatcherFatalException, DisplayableException {
        
        PermissionManager pm = PermissionManager.instance(controller.getModel());
        
        // Delete and disable depend only on the right to manage this particular user.
        boolean hasUserManagementForAllUsers = pm.isUserManagementAllowed(controller.getCurrentUser(), userInfo.getId());

        disableAction.setEnabled(hasUserManagementForAllUsers);

        deleteAction.setEnabled(hasUserManagementForAllUsers);
        
        // Duplicate needs user creation rights in every group the user belongs to; a user with no
        // groups passes. For groups {4,7} with rights only in 4, duplicate is disabled.
        boolean hasCreationPermissionForAllGroup = true;
        for(int group : userInfo.getGroupIds()) {
        	if (!pm.isUserCreationAllowed(controller.getCurrentUser(), group)) {
        		hasCreationPermissionForAllGroup = false;
        	}
        }
        duplicateAction.setEnabled(hasCreationPermissionForAllGroup);
        
    }
    
    private void displayIds(UserData userInfo) throws EcatcherFatalException, DisplayableException {
        // Public account info and password policy, handed to the edit actions
        AccountPublicInfo accountInfo = controller.getModel().getAccountModel().getAccountPublicInfo();
        PasswordPolicyInfo passwordPolicy = controller.getModel().getSecurityModel().getPasswordPolicy();
        
        addToTitle(userInfo.getDisplayName());
        
        // Sections are rebuilt on every call, in this display order; the security section appears
        // only when two-factor authentication is displayed.
        clearSection();
        addToSections(new UserIdentitySection(userInfo, controller, new UserIdentityEditAction(controller, userInfo, accountInfo), new PasswordEditAction(controller, userInfo, accountInfo, passwordPolicy)));
        if(controller.getModel().getSecurityModel().isTwoFactorAuthenticationDisplayed()) {
            addToSections(new UserSecuritySection(userInfo, controller));
        }
        addToSections(new VPNSection(userInfo, controller, userConnectionInfo));
        addToSections(new PermissionSection(userInfo, controller, new PermissionEditAction(controller, userInfo)));
        validateSection();
        
        // The last setDisableUser call decides the action: an enabled user gets Disable, a
        // disabled one gets Enable. The frame is enabled to match the user's state.
        boolean disableUser = userInfo.getEnabled();
        disableAction.setDisableUser(!disableUser);
        disableAction.setDisableUser(disableUser);
        
        setFrameEnabled(disableUser);
    }

    @Override
    public PageFrame.Prefetcher getPrefetcher() {
        // Runs before setContext on the same context object. Only the connection info is stored;
        // the results of the other lookups are not kept here.
        return new PageFrame.Prefetcher() {
            @Override
            public Object prefetch(Object context, IModel model) throws EcatcherFatalException, DisplayableException {
                UserDetailContext pageContext = (UserDetailContext)context;
                pageContext.userConnectionInfo = model.getUserModel().getUserConnectionInfo(pageContext.selectedUser);
                model.getUserModel().getTwoStepAuthenticationAuthorizedClients(pageContext.selectedUser);
                model.getAccountModel().getAccountPublicInfo();
                model.getSecurityModel().getPasswordPolicy();

                return context;
            }
        };
    }
    
    public static class BackAction extends AbstractAction {
        
        private final UserDetailPage page;
        
        public BackAction(UserDetailPage page) {
            super(Messages.getString("CommonText.Back.Users"), ImageLoader.getIconImage(Icons.getFile("back")));
            this.page = page;
        }

        @Override
        public void actionPerformed(ActionEvent e) {     
            page.controller.viewUserList();
        }
    }
    
    public static class DuplicateAction extends AbstractAction {
       

        private final UserDetailPage page;
        
        public DuplicateAction(UserDetailPage page) {
            super(Messages.getString("CommonText.Duplicate"), ImageLoader.getIconImage(Icons.getFile("duplicateGroup")));
            this.page = page;
        }

        @Override
        public void actionPerformed(ActionEvent e) {       
            try {
                WizardDuplicatedUserController wizard = new WizardDuplicatedUserController(page.controller, page.selectedUser);

                WizardDialog dialog = new WizardDialog(page.controller.getMainFrame(), wizard);
                dialog.setVisible(true);
            } catch (EcatcherFatalException | DisplayableException ex) {
                ErrorManager.handle(page.controller, logger, ex);
            }
        }
    }
    
    public static class DeleteAction extends AbstractAction {

        private final UserDetailPage page;
        
        public DeleteAction(UserDetailPage page) {
            super(Messages.getString("CommonText.Delete"), ImageLoader.getIconImage(Icons.getFile("delete")));
            this.page = page;
        }

        @Override
        public void actionPerformed(ActionEvent e) {  
            // Deletion runs only after OK; the controller takes a set, which here holds just this
            // user.
            int result = JOptionPane.showConfirmDialog(page, Messages.getString("UserDetail.AreYouSureYouWantToDeleteUser"), Messages.getString("CommonText.Confirm.Delete"), JOptionPane.OK_CANCEL_OPTION);
            if (result == JOptionPane.OK_OPTION) {
                Set<Integer> selection = new HashSet<>();
                selection.add(page.selectedUser);
                page.controller.deleteUsers(selection);
            }
        }
    }

    public static class DisableAction extends AbstractAction {

        /**
         * True means the next click disables the user; setDisableUser keeps the label and icon in
         * step with it.
         */
        private boolean disableUser = true;

        private final UserDetailPage page;

        public DisableAction(UserDetailPage page) {
            super(Messages.getString("CommonText.Enable"), ImageLoader.getIconImage(Icons.getFile("userEnable")));
            // Replaces the Enable name and icon passed to super with the Disable ones.
            setDisableUser(true);
            this.page = page;
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            // Connection info is fetched fresh at click time. Any failure leaves both flags false,
            // so no question is asked and the disable goes ahead.
            if (disableUser) {
                boolean isConnectedToAnEwon = false;
                boolean isOnline = false;
                try {
                    final UserConnectionInfo conInfo = page.controller.getModel().getUserModel().getUserConnectionInfo(page.selectedUser);
                    isConnectedToAnEwon = conInfo.getConnectedDeviceIds().size() > 0;
                    // Only connection status 3 leads to a confirmation question. Its wording
                    // changes when at least one connected device id is listed.
                    isOnline = conInfo.getConnectionStatus() == 3;
                } catch (Exception e1) {
                    // Already false
                }

                int result = JOptionPane.OK_OPTION;

                if (isOnline) {
                    if (isConnectedToAnEwon) {
                        result = JOptionPane.showConfirmDialog(page, Messages.getString("UserDetail.AreYouSureYouWantToDisabledUserWithConnection"), Messages.getString("EwonDetail.Question"), JOptionPane.OK_CANCEL_OPTION);
                    } else {
                        result = JOptionPane.showConfirmDialog(page, Messages.getString("UserDetail.AreYouSureYouWantToDisabledUser"), Messages.getString("EwonDetail.Question"), JOptionPane.OK_CANCEL_OPTION);
                    }
                }

                // result stays OK_OPTION when no dialog was shown.
                if (result == JOptionPane.OK_OPTION) {
                    Set<Integer> selection = new HashSet<>();
                    selection.add(page.selectedUser);
                    page.controller.disableUsers(selection);
                }
            } else {
                Set<Integer> selection = new HashSet<>();
                selection.add(page.selectedUser);
                page.controller.enableUsers(selection);
            }
            // The user detail view is requested again after every click, whether or not the
            // question was cancelled.
            page.controller.viewUserDetail(page.selectedUser);
        }

        /**
         * True gives the Disable name with the deviceDisable icon; false gives the Enable name
         * with the deviceEnable icon.
         */
        public void setDisableUser(boolean disableUser) {
            this.disableUser = disableUser;
            this.putValue(AbstractAction.NAME, disableUser? Messages.getString("CommonText.Disable") : Messages.getString("CommonText.Enable"));
            this.putValue(AbstractAction.SMALL_ICON, ImageLoader.getIconImage(Icons.getFile(disableUser?"deviceDisable": "deviceEnable")));
        }
    }

    @Override
    public String getButtonID() {
        return "userAction";
    }
    
    @Override
    public String getHelpId() {
        return "UserDetail";
    }
}
