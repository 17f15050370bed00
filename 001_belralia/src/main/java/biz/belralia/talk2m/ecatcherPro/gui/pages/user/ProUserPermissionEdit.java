package biz.belralia.talk2m.ecatcherPro.gui.pages.user;

import biz.belralia.talk2m.client.xmlrpc.Commons.types.AccountPublicInfo;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.FieldNameListType;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.FieldValueListType;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.PasswordPolicyInfo;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.UserInfo;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.UserParam;
import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.talk2m.ecatcherPro.business.PermissionManager;
import biz.belralia.talk2m.ecatcherPro.business.exception.DisplayableException;
import biz.belralia.talk2m.ecatcherPro.business.exception.EcatcherFatalException;
import biz.belralia.talk2m.ecatcherPro.business.exception.ErrorManager;
import biz.belralia.talk2m.ecatcherPro.gui.base.ContainerIdConfigurator;
import biz.belralia.talk2m.ecatcherPro.gui.utils.ActionCancelAbstractDialog;
import biz.belralia.talk2m.ecatcherPro.gui.utils.ImpliesOtherSelectedListener;
import biz.belralia.talk2m.ecatcherPro.gui.utils.OkCancelAbstractDialog;
import biz.belralia.talk2m.ecatcherPro.model.GroupData;
import biz.belralia.talk2m.ecatcherPro.model.IModel;
import biz.belralia.talk2m.ecatcherPro.model.UserData;
import biz.belralia.utils.gui.GBC;

import java.awt.Frame;
import java.awt.GridBagLayout;
import java.awt.LayoutManager;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.UIManager;

import org.apache.commons.lang3.BooleanUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.netbeans.validation.api.Problem;
import org.netbeans.validation.api.Problems;
import org.netbeans.validation.api.Severity;
import org.netbeans.validation.api.ui.ValidationGroup;
import org.netbeans.validation.api.ui.ValidationListener;

/**
 * Permission detail UI component
 * <p>
 * This UI component display and allow edition of the permission of the selected user.
 * Only available in the Pro eCatcher version.
 */
public class ProUserPermissionEdit extends OkCancelAbstractDialog {
    private static final Logger logger = LogManager.getLogger(ProUserPermissionEdit.class);

    private UserData info;
    private IModel model;

    private JCheckBox modifyParamCb = new JCheckBox(
            Messages.getString("UserDetail.modifyParam"));
    private JCheckBox changePasswordCb = new JCheckBox(
            Messages.getString("UserDetail.changePassword"));
    private JCheckBox publicProfileCb = new JCheckBox(
            Messages.getString("UserDetail.publicProfile"));
    private JCheckBox neverExpireCb = new JCheckBox(Messages.getString("UserDetail.passwordNeverExpires"));
    private ContainerIdConfigurator containerIds = new ContainerIdConfigurator(
            Messages.getString("UserDetailModify.UserBelongsToGroup"),
            false);
    private final PasswordPolicyInfo policy;

    /**
     * Main constructor
     *
     * @param owner The parent frame
     * @param info  The user info to be edited
     * @param model The global model
     * @param policy The password policy of the account
     */
    public ProUserPermissionEdit(Frame owner, UserData info, IModel model, PasswordPolicyInfo policy) {
        super(owner, Messages.getString("UserDetailModify.EditPermision"));

        this.policy = policy;

        this.setModal(true);

        this.info = info;
        this.model = model;

        setButtonAndValidationLayout(ActionCancelAbstractDialog.ButtonLayout.VALIDATION_ABOVE);
    }

    @Override
    protected void onOK() {
        // The dialog only closes when saving succeeds; on failure the error is shown and the edits
        // stay in place for another try.
        try {
            save();
            dispose();
        }
        // catch to display error
        catch (EcatcherFatalException | DisplayableException e) {
            ErrorManager.handle(logger, e);
        }
    }

    /**
     * Save the edited permissions
     *
     * @throws EcatcherFatalException Exception if any fatal error in server code.
     * @throws DisplayableException   Exception to display to the user the backend message in a popup.
     */
    private void save() throws EcatcherFatalException, DisplayableException {
        // Starts from the user's current parameters so fields not shown in this dialog are sent
        // back unchanged.
        UserParam newParams = info.toParam();
        newParams.setCanModifyParam(modifyParamCb.isSelected());
        newParams.setCanChangePassword(changePasswordCb.isSelected());
        newParams.setPublicProfile(publicProfileCb.isSelected());

        //Only use it when the password can expire
        if (neverExpireCb.isVisible()) {
            //Backend parameter is about passwordCanExpire so the checkbox value is inverted
            newParams.setPasswordCanExpire(!neverExpireCb.isSelected());
        }

        // The update is sent only when a flag actually changed, comparing against a fresh param
        // built from the unchanged user data.
        if (model != null && !newParams.equals(info.toParam())) {
            model.getUserModel().updateUserInfo(info.getId(), newParams);
        }

        if (containerIds.isModified()) {
            // The copy is mutated below to hold only added groups, while selectedIds keeps the
            // full selection for computing removals; reusing one set for both would corrupt the
            // second difference.
            Set<Integer> copyOfSelectedIds = new HashSet<Integer>(containerIds.getConfiguredIds());
            Set<Integer> selectedIds = containerIds.getConfiguredIds();

            // Add to new group
            copyOfSelectedIds.removeAll(info.getGroupIds());
            model.getUserModel().addUserToGroup(info.getId(), copyOfSelectedIds);

            // Remove from old group
            HashSet<Integer> removedIds = new HashSet<Integer>(info.getGroupIds());
            // Groups held before but no longer selected are removed, e.g. current {1,2,3} minus
            // selected {1,2,5} leaves {3}.
            removedIds.removeAll(selectedIds);
            model.getUserModel().removeUserFromGroup(info.getId(), removedIds);
        }
    }

    @Override
    protected void buildCenterPanel(JPanel centerPanel) {
        // set JPanel
        centerPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 0, 10));

        // add all component
        centerPanel.add(publicProfileCb);
        centerPanel.add(modifyParamCb);
        // Selecting "modify parameters" also forces "change password" on, so that permission
        // cannot exist without the other.
        modifyParamCb.addItemListener(new ImpliesOtherSelectedListener(changePasswordCb));
        centerPanel.add(changePasswordCb);
        centerPanel.add(neverExpireCb);
        centerPanel.add(containerIds);

        // set layout
        centerPanel.setLayout(new EditUserPermissionLayout());

        // Measured after the layout is installed so the dialog cannot shrink below what the grid
        // needs.
        setMinimumSize(centerPanel.getMinimumSize());

        // Validators are attached before the fields are filled so the initial values are checked
        // too.
        setValidator();

        // fill fields
        setFields();
    }

    private void setFields() {
        this.publicProfileCb.setSelected(this.info.getPublicProfile());
        this.modifyParamCb.setSelected(this.info.getCanModifyParam());
        this.changePasswordCb.setSelected(this.info.getCanChangePassword());

        //Backend parameter is about passwordCanExpire so the checkbox value is inverted
        this.neverExpireCb.setSelected(!info.getPasswordCanExpire());
        // policy must not be null here; a null policy would throw when the dialog is built.
        this.neverExpireCb.setVisible(policy.getExpiration() != null);

        // A failed group lookup is only logged, leaving the group selector empty rather than
        // aborting the dialog.
        try {
            this.containerIds.setData((Frame) this.getOwner(),
                    getGroupMap(),
                    Messages.getString("ContainerIdConfigurator.groupSelection"),
                    Messages.getString("ContainerIdConfigurator.groupEmpty"));
        } catch (EcatcherFatalException | DisplayableException e) {
            logger.warn("Cannot get group map");
        }

        // The user's current groups are preselected; this marks the starting state against which
        // isModified() is judged.
        this.containerIds.addAllConfiguredIds(info.getGroupIds(), true);

        containerIds.verify();
    }

    private void setValidator() {
        ValidationGroup group = getValidationPanel().getValidationGroup();
        group.add(containerIds.getValidationListener(Messages.getString("WizardNewUser3.4"), false));

        containerIds.verify();

        final ValidationListener changePasswordCheckBoxValidationListener = new ValidationListener() {
            @Override
            protected boolean validate(Problems problems) {
                // A user who must change password at next login cannot have the right to change
                // password taken away; the checkbox turns red while this holds.
                if (!changePasswordCb.isSelected() && BooleanUtils.isTrue(info.getMustChangePassword())) {
                    problems.add(new Problem(Messages.getString("UserDetail.error.modifypassword.forceChangePassword"), Severity.FATAL));
                    changePasswordCb.setForeground(UIManager.getColor("validation.fatal"));
                    return false;
                }
                else {
                    changePasswordCb.setForeground(UIManager.getColor("CheckBox.foreground"));
                    return true;
                }
            }
        };

        group.add(changePasswordCheckBoxValidationListener);

        // Forces the center panel's peers to exist so the validation group can check its
        // components right away.
        getCenterPanel().addNotify();

        // Rechecks on every state change of the checkbox model so the error appears and clears as
        // it is toggled.
        changePasswordCb.getModel().addChangeListener(e -> {
            changePasswordCheckBoxValidationListener.verify(null);
        });
    }

    /**
     * Get the list of the groups
     * <p>
     * This method filters the list to only show the groups the current user is allowed to modify.
     *
     * @return the list of group as a map where the key as name and the value is the group ID
     * @throws EcatcherFatalException Exception if any fatal error in server code.
     * @throws DisplayableException   Exception to display to the user the backend message in a popup.
     */
    private Map<String, Integer> getGroupMap() throws EcatcherFatalException, DisplayableException {
        // Keyed by display name, so two modifiable groups sharing one name keep only the last one
        // seen.
        Map<String, Integer> result = new HashMap<String, Integer>();

        // Check if the current user can modify each group
        if (model != null) {
            int currentUser = model.getUserModel().getCurrentUser();
            PermissionManager pm = model.getPermissionManager();

            // Get the info of the groups
            Iterator<GroupData> groupIt = model.getGroupModel().getGroupIterator();

            while (groupIt.hasNext()) {
                GroupData info = groupIt.next();

                // Only groups the logged-in user may modify are offered, so the selection cannot
                // add or remove the edited user from other groups.
                boolean isGroupModifiable = pm.isGroupModificationAllowed(currentUser, info.getId());

                if (isGroupModifiable) {
                    result.put(info.getDisplayName(), info.getId());
                }
            }
        }

        return result;
    }

    /**
     * Layout for the central panel
     */
    public class EditUserPermissionLayout extends GridBagLayout implements LayoutManager {
        /**
         * Main constructor
         */
        public EditUserPermissionLayout() {
            // Rows 0 to 4 stack the controls in one column; only the group selector gets weight,
            // so it takes all extra space.
            this.setConstraints(publicProfileCb, new GBC(0, 0).setAnchor(GBC.LINE_START).setFill(GBC.HORIZONTAL));
            this.setConstraints(modifyParamCb, new GBC(0, 1).setAnchor(GBC.LINE_START).setFill(GBC.HORIZONTAL));
            this.setConstraints(changePasswordCb, new GBC(0, 2).setAnchor(GBC.LINE_START).setFill(GBC.HORIZONTAL));
            this.setConstraints(neverExpireCb, new GBC(0, 3).setAnchor(GBC.LINE_START).setFill(GBC.HORIZONTAL));
            this.setConstraints(
                    containerIds,
                    new GBC(0, 4).setAnchor(GBC.LINE_START).setFill(GBC.BOTH).setWeight(1, 1));
        }
    }

    /**
     * Main function
     *
     * @param args Command line argument (not used)
     */
    public static void main(String[] args) {
        // prepare a container
        JFrame frame = new JFrame();
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        JPanel panel = new JPanel();

        // add a button
        JButton button = new JButton("dialog");
        panel.add(button);

        // action for the button
        button.addActionListener(event -> {
            // set a mock info
            AccountPublicInfo ainfo = new AccountPublicInfo();
            ainfo.setCustomFieldNumber(3);
            ainfo.setUserCustomFieldName(new FieldNameListType(new String[]{"cust1", "cust2", "cust3"}));
            UserData testinfo = new UserData(new UserInfo());
            testinfo.setUserName("testuser");
            testinfo.setFullName("Test User");
            testinfo.setEmail("testuser@mail.example");
            testinfo.setId(1);
            testinfo.setCustomFieldValue(
                    new FieldValueListType(
                            new String[]{"cust1", "cust2", "cust3"}));

            // create the dialog
            ProUserPermissionEdit diag = new ProUserPermissionEdit(frame, testinfo, null, null);

            // display
            diag.setVisible(true);
        });


        // show the dialog
        frame.setContentPane(panel);
        frame.pack();
        frame.setVisible(true);
    }

    @Override
    protected String getHelpId() {
        return "UserDetailModify.EditPermision.Pro";
    }
}
