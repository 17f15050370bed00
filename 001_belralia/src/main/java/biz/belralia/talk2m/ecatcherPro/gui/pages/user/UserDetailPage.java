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
import biz.belralia.talk2m.ecatcherPro.gui.pages.user.status.StatusSection;
import biz.belralia.talk2m.ecatcherPro.gui.utils.ImageLoader;
import biz.belralia.talk2m.ecatcherPro.gui.wizard.WizardDialog;
import biz.belralia.talk2m.ecatcherPro.gui.wizard.duplicateUser.WizardDuplicatedUserController;
import biz.belralia.talk2m.ecatcherPro.model.UserData;
import biz.belralia.utils.gui.wizard.IWizardDialog;

import java.awt.event.ActionEvent;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Page giving detail about a user and providing action related to it.
 */
public class UserDetailPage extends MenuSectionedFrame {

    /**
     * Page name
     */
    public final static String PAGE_NAME = "USERDETAIL_PAGE";

    /**
     * Context for the page
     */
    public static class UserDetailContext {
        public int selectedUser;
        public IController controller;
        /**
         * User profile information
         */
        public UserConnectionInfo userConnectionInfo;

        /**
         * Main constructor
         *
         * @param selectedUser the ID of the visited User
         * @param controller the controller used by the Page
         * @param userConnectionInfo Information about the user profile.
         */
        public UserDetailContext(int selectedUser, IController controller, UserConnectionInfo userConnectionInfo) {
            this.controller = controller;
            this.selectedUser = selectedUser;
            this.userConnectionInfo = userConnectionInfo;
        }
    };

    /**
     * AbstractAction for going back in the history and display the users page
     */
    public static class BackAction extends AbstractAction {
        private final UserDetailPage page;

        /**
         * Normal constructor
         *
         * @param page The page containing this action
         */
        public BackAction(UserDetailPage page) {
            super(Messages.getString("CommonText.Back.Users"),
                  ImageLoader.getIconImage(Icons.getFile("back")));
            this.page = page;
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            page.controller.viewUserList();
        }
    }

    /**
     * Action to duplicate the currently viewed user
     */
    public static class DuplicateAction extends AbstractAction {
        private final UserDetailPage page;

        /**
         * Normal constructor
         *
         * @param page The page containing this action
         */
        public DuplicateAction(UserDetailPage page) {
            super(Messages.getString("CommonText.Duplicate"),
                  ImageLoader.getIconImage(Icons.getFile("duplicateGroup")));
            this.page = page;
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            try {
                // Start a new wizard to duplicate the current user
                WizardDuplicatedUserController wizard = new WizardDuplicatedUserController(page.controller, page.selectedUser);
                IWizardDialog dialog = new WizardDialog(page.controller.getMainFrame(), wizard);
                dialog.setVisible(true);
            } catch (EcatcherFatalException | DisplayableException ex) { // catch to display error
                ErrorManager.handle(page.controller, logger, ex);
            }
        }
    }

    /**
     * Action to delete the current user
     */
    public static class DeleteAction extends AbstractAction {
        private final UserDetailPage page;

        /**
         * Normal constructor
         *
         * @param page The page containing this action
         */
        public DeleteAction(UserDetailPage page) {
            super(Messages.getString("CommonText.Delete"),
                  ImageLoader.getIconImage(Icons.getFile("delete")));
            this.page = page;
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            int result = JOptionPane.showConfirmDialog(page,
                    Messages.getString("UserDetail.AreYouSureYouWantToDeleteUser"),
                    Messages.getString("CommonText.Confirm.Delete"),
                    JOptionPane.OK_CANCEL_OPTION);

            if (result == JOptionPane.OK_OPTION) {
                // Delete the user
                Set<Integer> selection = new HashSet<>();
                selection.add(page.selectedUser);
                page.controller.deleteUsers(selection);
            }
        }
    }

    private static final Logger logger = LogManager.getLogger(UserDetailPage.class);

    // Controller
    private IController controller;

    /**
     * the ID of the visited User
     */
    private int selectedUser;

    /**
     * User profile information
     */
    public UserConnectionInfo userConnectionInfo;

    private BackAction backAction;
    private DuplicateAction duplicateAction;
    private DeleteAction deleteAction;

    /**
     * Page name
     *
     * @return Page's name
     */
    @Override
    public String getPageName() {
        return PAGE_NAME;
    }

    /**
     * Main constructor
     */
    public UserDetailPage() {
        super(Messages.getString("UserDetail.UserDetail"));
    }

    /**
     * List of actions available on this page
     *
     * @return a list of Actions available on this page.
     */
    @Override
    protected List<AbstractAction> getPageActions() {
        backAction = new BackAction(this);
        duplicateAction = new DuplicateAction(this);
        deleteAction = new DeleteAction(this);
        List<AbstractAction> actions = new LinkedList<>();
        actions.add(backAction);
        actions.add(duplicateAction);
        actions.add(deleteAction);
        return actions;
    }

    /**
     * Get the context of the page in order to place it in the history
     *
     * @return The context of the page
     */
    @Override
    public Object getContext() {
        return new UserDetailContext(selectedUser, controller, userConnectionInfo);
    }

    /**
     * Set the context of the page
     *
     * @param context The context to set
     * @throws EcatcherFatalException Exception if any fatal error in server code.
     * @throws DisplayableException   Exception to display to the user the backend message in a popup.
     */
    @Override
    public void setContext(Object context) throws EcatcherFatalException, DisplayableException {
        // The context must be a UserDetailContext; any other object throws a ClassCastException.
        UserDetailContext pageContext = (UserDetailContext)context;

        controller = pageContext.controller;
        selectedUser = pageContext.selectedUser;
        this.userConnectionInfo = pageContext.userConnectionInfo;

        // User data is read from the model, which the prefetcher refreshed before the page was
        // shown.
        UserData userInfo = controller.getModel().getUserModel().getUserInfo(selectedUser);
        // Actions must be created by getPageActions() before this runs, since enableActions sets
        // flags on them.
        enableActions(userInfo);
        displayIds(userInfo);
    }

    private void enableActions(UserData userInfo) throws EcatcherFatalException, DisplayableException {
        PermissionManager pm = controller.getModel().getPermissionManager();
        boolean hasUserManagementForAllUsers = pm.isUserManagementAllowed(controller.getCurrentUser(), userInfo.getId());
        deleteAction.setEnabled(hasUserManagementForAllUsers);

        boolean hasCreationPermissionForAllGroup = true;
        // Duplicating needs creation rights in every group of the user; one missing group disables
        // it, and a user with no groups can always be duplicated.
        for (int group : userInfo.getGroupIds()) {
            if (!pm.isUserCreationAllowed(controller.getCurrentUser(), group)) {
                hasCreationPermissionForAllGroup = false;
            }
        }
        duplicateAction.setEnabled(hasCreationPermissionForAllGroup);
    }

    private void displayIds(UserData userInfo) throws EcatcherFatalException, DisplayableException {
        AccountPublicInfo accountInfo = controller.getModel().getAccountModel().getAccountPublicInfo();
        PasswordPolicyInfo passwordPolicy = controller.getModel().getSecurityModel().getPasswordPolicy();

        // The name is appended to the page title each time the context is set.
        addToTitle(userInfo.getDisplayName());

        // Sections are cleared first so revisiting the page with another user does not stack old
        // sections.
        clearSection();

        addToSections(new UserIdentitySection(
                userInfo,
                controller,
                new UserIdentityEditAction(controller, userInfo, accountInfo),
                new PasswordEditAction(controller, userInfo, accountInfo, passwordPolicy),
                new ForceChangePasswordAtNextLoginAction(controller, userInfo),
                new InviteUserAction(controller, userInfo)));
        addToSections(new StatusSection(controller, userInfo));
        addToSections(new UserSecuritySection(userInfo, controller));
        addToSections(new VPNSection(userInfo, controller, userConnectionInfo));
        addToSections(new PermissionSection(
                userInfo,
                controller,
                new PermissionEditAction(controller, userInfo)));

        // Called after all sections are added so they are laid out together once.
        validateSection();

        // Despite its name this holds whether the user is enabled, and the frame is enabled to
        // match.
        boolean disableUser = userInfo.getEnabled();

        setFrameEnabled(disableUser);
    }


    /**
     * Return an instance of the prefetcher
     *
     * @return A prefetcher that will be executed when requesting this page
     */
    @Override
    public PageFrame.Prefetcher getPrefetcher() {
        // The prefetcher loads everything the page reads later, so setContext and the sections
        // find data already cached in the model.
        return (context, model) -> {
            UserDetailContext pageContext = (UserDetailContext)context;

            // retrieve user profile information
            pageContext.userConnectionInfo = model.getUserModel().getUserConnectionInfo(pageContext.selectedUser);

            // Refresh the data of the selected user
            model.getUserModel().refreshUserData(pageContext.selectedUser);
            UserData userInfo = model.getUserModel().getUserInfo(pageContext.selectedUser);

            // Prefetch the two-step authentication authorized clients
            model.getUserModel().getTwoStepAuthenticationAuthorizedClients(pageContext.selectedUser);

            // Retrieve the account public info
            model.getAccountModel().getAccountPublicInfo();

            // Retrieve the password policy
            model.getSecurityModel().getPasswordPolicy();

            // Prefetch the groups to which this user belong
            model.getGroupModel().refreshGroups(userInfo.getGroupIds());

            // The same context object, now filled with connection info, is passed on to
            // setContext.
            return context;
        };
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
