/*
 * Offers checkboxes for account-wide roles to give a new user group, limited to what the current
 * user may grant. The constructor first checks four global permissions of the current user, which
 * decide whether the SMS, mail, pool-creation and group-creation boxes are enabled. It then keeps
 * the model's roles that are appliable on themselves, plus the one named user administrator.
 * createControl lays out an operational panel and an administration panel side by side and
 * collects the five boxes. getRoleAssignement later turns each ticked box into a role assignment
 * by matching role names to boxes.
 */
package biz.belralia.talk2m.ecatcherPro.gui.wizard.newGroup;

import biz.belralia.talk2m.client.xmlrpc.Commons.types.RoleAssignement;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.RoleInfo;
import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.talk2m.ecatcherPro.business.exception.DisplayableException;
import biz.belralia.talk2m.ecatcherPro.business.exception.EcatcherFatalException;
import biz.belralia.talk2m.ecatcherPro.gui.wizard.WizardPage;
import biz.belralia.talk2m.ecatcherPro.model.IModel;
import biz.belralia.talk2m.ecatcherPro.model.RoleData;
import biz.belralia.talk2m.ecatcherPro.model.RolePermission;
import biz.belralia.talk2m.ecatcherPro.model.UserData;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.Component;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Insets;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;

import org.apache.log4j.Logger;
import org.netbeans.validation.api.ui.ValidationPanel;

/**
 * Wizard page: New group global roles.
 * 
 */
public class WizardNewGroupGlobalRole extends WizardPage {

    /**
     * Unique identifier for this page.
     */
    public static final String PAGE_NAME = "GroupGloablRolePage";

    private JPanel topLevel;

    /**
     * Roles eligible for assignment. getRoleIdForCb scans this set to turn a checkbox back into a
     * role id.
     */
    private Set<RoleInfo> roles = new HashSet<RoleInfo>();

    private Set<RoleAssignement> rolesOnGroup = new HashSet<RoleAssignement>();
    private Frame mainApp;

    private JPanel adminRoleOnAccountPanel;
    private JCheckBox createPoolsCb;
    private JCheckBox createUserGroupCb;
    private JCheckBox adminOfThisGroupGroupCb;
    private JPanel operationRoleOnAccountPanel;
    private JCheckBox smsSenderCb;
    private JCheckBox mailSenderCb;

    /**
     * Fixed order of the five boxes that getRoleAssignement visits. It is filled only after both
     * panel builders have run.
     */
    JCheckBox[] checkboxes;

    /**
     * Set once in the constructor and read when the checkboxes are created, so they must be
     * computed before createControl runs.
     */
    private boolean isSmsSendingAllowed;
    private boolean isMailSendingAllowed;
    private boolean isGroupCreationAllowed;
    private boolean isPoolCreationAllowed;

    private static final Logger logger = Logger.getLogger(WizardNewGroupGlobalRole.class);

    /**
     * Construct the wizard page.
     * 
     * @param model
     *            the application data model
     * @param mainApp
     *            the application frame to be used as component owner
     * @throws DisplayableException
     *             This will be thrown if there is a problem with the model data
     * @throws EcatcherFatalException
     *             This will be thrown if there is a problem with models data or
     *             a communcation problem
     */
    public WizardNewGroupGlobalRole(IModel model, Frame mainApp)
            throws EcatcherFatalException, DisplayableException {
        super(PAGE_NAME, Messages.getString("CommonText.NewGroup"));
        this.mainApp = mainApp;

        // find what kind of global roles I may assign:
        // only the global permissions the current user has himself.
        UserData userInfo = model.getUserModel().getUserInfo(
                model.getUserModel().getCurrentUser());
        // Each flag enables its matching checkbox, so a user can grant only permissions they hold.
        // For example, a user without the mail sender permission sees the mail box disabled.
        isSmsSendingAllowed = model.getGroupModel().hasUserGlobalPermissions(
                userInfo, RolePermission.SmsSender);
        isMailSendingAllowed = model.getGroupModel().hasUserGlobalPermissions(
                userInfo, RolePermission.MailSender);
        isGroupCreationAllowed = model.getGroupModel()
                .hasUserGlobalPermissions(userInfo, RolePermission.CreateGroups);
        isPoolCreationAllowed = model.getGroupModel()
                .hasUserGlobalPermissions(userInfo,
                        RolePermission.PoolAdministrator);

        // keep the roles appliable on the group itself,
        // plus the user administrator role.
        Iterator<RoleData> roleIt = model.getRoleModel().getIterator();
        while (roleIt.hasNext()) {
            RoleInfo info = (RoleInfo) roleIt.next();
            if (model.getRoleModel().isAppliableOnItself(info)) {
                roles.add(info);
            }
            // Matched without regard to case, and added whether or not the role applies to itself,
            // so the admin-of-this-group box has a role to map back to.
            if (info.getName().equalsIgnoreCase("user administrator")) {
                roles.add(info);
            }
        }

        // Runs after the flags are set, because the panel builders read them to enable the boxes.
        createControl();
    }

    private void createControl() {
        topLevel = new JPanel();
        topLevel.setFocusable(false);
        // Four columns and three rows, of which only row 1 is filled. The operational panel goes
        // in column 2 and the administration panel in column 3, both top-aligned with 10 pixels of
        // space below and 5 to the right.
        FormLayout topLevelLayout = new FormLayout(
                "max(p;30dlu), max(p;100dlu),  max(p;100dlu), 30dlu:grow ",
                "max(p;70dlu):grow, "
                        + "max(p;30dlu), " + "max(p;30dlu)");
        topLevel.setLayout(topLevelLayout);
        // one to 4 column,
        // one to 3 rows

        {
            topLevel.add(getOperationalRoleOnAccountPanel(), new CellConstraints(2, 1, 1, 1, CellConstraints.DEFAULT,
                    CellConstraints.TOP, new Insets(0, 0, 10, 5)));
        }
        {
            topLevel.add(getAdminRoleOnAccountPanel(), new CellConstraints(3, 1, 1, 1, CellConstraints.DEFAULT,
                    CellConstraints.TOP, new Insets(0, 0, 10, 5)));
        }

        // Must follow both panel calls, since the checkboxes are created inside them. Built any
        // earlier, the array would hold nulls.
        checkboxes = new JCheckBox[] { createPoolsCb, createUserGroupCb,
                adminOfThisGroupGroupCb,

                smsSenderCb, mailSenderCb };

        topLevel.requestFocus();
    }

    private JPanel getOperationalRoleOnAccountPanel() {
        // Built once. Later calls return the cached panel without recreating its checkboxes.
        if (operationRoleOnAccountPanel != null) {
            return operationRoleOnAccountPanel;
        }

        operationRoleOnAccountPanel = new JPanel();
        operationRoleOnAccountPanel.setBorder(new EmptyBorder(0, 10, 0, 0));
        operationRoleOnAccountPanel.setOpaque(false);

        // One column with three rows: the bold heading in row 1, then the SMS and mail boxes in
        // rows 2 and 3.
        FormLayout adminnRoleOnAccountPanelLayout = new FormLayout("p",
                "max(p;16dlu),max(p;16dlu),max(p;16dlu)"

        );
        operationRoleOnAccountPanel.setLayout(adminnRoleOnAccountPanelLayout);

        JLabel desc = new JLabel(Messages.getString("GroupDetail.opRoleDesc"));
        desc.setFont(UIManager.getDefaults().getFont("Label.font")
                .deriveFont(Font.BOLD));
        operationRoleOnAccountPanel.add(desc, new CellConstraints(1, 1));

        {
            smsSenderCb = new JCheckBox(Messages.getString("Role.smsSender"));
            smsSenderCb.setOpaque(false);
            smsSenderCb.setVerticalAlignment(JCheckBox.TOP);
            smsSenderCb.setEnabled(isSmsSendingAllowed);
            operationRoleOnAccountPanel.add(smsSenderCb,
                    new CellConstraints(1, 2));
        }
        {
            mailSenderCb = new JCheckBox(
                    Messages.getString("CommonText.MailSender"));
            mailSenderCb.setOpaque(false);
            mailSenderCb.setVerticalAlignment(JCheckBox.TOP);
            mailSenderCb.setEnabled(isMailSendingAllowed);
            operationRoleOnAccountPanel.add(mailSenderCb,
                    new CellConstraints(1, 3));
        }

        return operationRoleOnAccountPanel;
    }

    private Component getAdminRoleOnAccountPanel() {
        if (adminRoleOnAccountPanel != null) {
            return adminRoleOnAccountPanel;
        }

        adminRoleOnAccountPanel = new JPanel();
        adminRoleOnAccountPanel.setBorder(new EmptyBorder(0, 10, 0, 0));
        adminRoleOnAccountPanel.setOpaque(false);

        // One column with four rows: the heading, then pool creation, group creation and
        // admin-of-this-group.
        FormLayout adminnRoleOnAccountPanelLayout = new FormLayout("p",
                "max(p;16dlu),max(p;16dlu),max(p;16dlu),max(p;16dlu)"

        );
        adminRoleOnAccountPanel.setLayout(adminnRoleOnAccountPanelLayout);

        JLabel desc = new JLabel(Messages.getString("GroupDetail.adminRoleDesc"));
        desc.setFont(UIManager.getDefaults().getFont("Label.font")
                .deriveFont(Font.BOLD));
        adminRoleOnAccountPanel.add(desc, new CellConstraints(1, 1));

        {
            createPoolsCb = new JCheckBox(
                    Messages.getString("Role.createPools"));
            createPoolsCb.setOpaque(false);
            createPoolsCb.setVerticalAlignment(JCheckBox.TOP);
            createPoolsCb.setEnabled(isPoolCreationAllowed);
            adminRoleOnAccountPanel.add(createPoolsCb,
                    new CellConstraints(1, 2));
        }
        {
            createUserGroupCb = new JCheckBox(
                    Messages.getString("Role.createGroups"));
            createUserGroupCb.setOpaque(false);
            createUserGroupCb.setVerticalAlignment(JCheckBox.TOP);
            createUserGroupCb.setEnabled(isGroupCreationAllowed);
            adminRoleOnAccountPanel.add(createUserGroupCb,
                    new CellConstraints(1, 3));
        }
        {
            // Unlike the other four boxes, this one is never disabled, whatever the current user's
            // permissions.
            adminOfThisGroupGroupCb = new JCheckBox(
                    Messages.getString("Role.adminOfThisgroup"));
            adminOfThisGroupGroupCb.setOpaque(false);
            adminOfThisGroupGroupCb.setVerticalAlignment(JCheckBox.TOP);
            adminRoleOnAccountPanel.add(adminOfThisGroupGroupCb,
                    new CellConstraints(1, 4));
        }

        return adminRoleOnAccountPanel;
    }

    /*
     * (non-Javadoc)
     * 
     * @see biz.belralia.talk2m.ecatcherPro.gui.wizard.WizardPage#gotoNext()
     */
    @Override
    public boolean gotoNext() {
        readBackValue();
        return true;
    }

    private void readBackValue() {
        // nothing to read back: selections are read by getRoleAssignement().
    }

    /*
     * (non-Javadoc)
     * 
     * @see biz.belralia.talk2m.ecatcherPro.gui.wizard.WizardPage#gotoPrevious()
     */
    @Override
    public boolean gotoPrevious() {
        readBackValue();
        return true;
    }

    public Set<RoleAssignement> getRolesOnGroup() {
        return this.rolesOnGroup;
    }

    /*
     * (non-Javadoc)
     * 
     * @see biz.belralia.talk2m.ecatcherPro.gui.wizard.WizardPage#getComponent()
     */
    @Override
    public Component getComponent() {
        return topLevel;
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * biz.belralia.talk2m.ecatcherPro.gui.wizard.WizardPage#setValidationPanel(
     * org.netbeans.validation.api.ui.ValidationPanel)
     */
    @Override
    public void setValidationPanel(ValidationPanel panel) {
        // no validation on this page.
    }

    /**
     * 
     * @return the role assignments for the selected checkboxes
     */
    public Set<RoleAssignement> getRoleAssignement() {

        // A new set is built on every call from the current checkbox states, so it reflects the
        // latest ticks.
        HashSet<RoleAssignement> ret = new HashSet<RoleAssignement>();
        for (JCheckBox entry : checkboxes) {
            if (entry.isSelected()) {
                try {
                    // A result of 0 means no eligible role maps to this box, and the box is then
                    // left out. For example, a ticked mail box yields no assignment if no role
                    // named mail sender was kept.
                    int roleId = getRoleIdForCb(entry);
                    if (roleId != 0) {
                        RoleAssignement newRa = new RoleAssignement();
                        // Each new assignment gets id 0 and carries only the role id.
                        newRa.setId(0);
                        newRa.setRoleId(roleId);
                        ret.add(newRa);
                    }

                } catch (EcatcherFatalException e) {
                    // A lookup failure is logged and only that box is skipped; the loop goes on
                    // with the remaining boxes.
                    logger.error("cannot find Checkbox for role : ", e);
                } catch (DisplayableException e) {
                    logger.error("cannot find Checkbox for role : ", e);
                }
            }
        }
        return ret;
    }

    private int getRoleIdForCb(JCheckBox cb) throws EcatcherFatalException,
            DisplayableException {

        // Linear scan in which the first role whose name maps to this box wins. If two roles map
        // to the same box, the choice depends on the set's iteration order.
        for (RoleInfo info : this.roles) {
            if (getCbForRoleId(info) == cb) {
                return info.getId();
            }
        }
        return 0;
    }

    /**
     * Returns Checkbox for the given Role.
     * 
     * @param roleInfo
     * @return the checkbox corresponding to the role.
     * @throws EcatcherFatalException
     *             This will be thrown if there is a problem with models data or
     *             a communcation problem
     * @throws DisplayableException
     *             This will be thrown if there is a problem with the model data
     */
    private JCheckBox getCbForRoleId(RoleInfo roleInfo)
            throws EcatcherFatalException, DisplayableException {
        // Names are compared without regard to case, and the pool administrator role backs the
        // create pools box. Any role name other than these five maps to no box, so it is never
        // assigned from this page.
        if (roleInfo.getName().equalsIgnoreCase("sms sender")) {
            return smsSenderCb;
        } else if (roleInfo.getName().equalsIgnoreCase("mail sender")) {
            return mailSenderCb;
        } else if (roleInfo.getName().equalsIgnoreCase("pool administrator")) {
            return createPoolsCb;
        } else if (roleInfo.getName().equalsIgnoreCase("Create Groups")) {
            return createUserGroupCb;
        } else if (roleInfo.getName().equalsIgnoreCase("user administrator")) {
            return adminOfThisGroupGroupCb;
        } else {
            return null;
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see biz.belralia.talk2m.ecatcherPro.gui.help.Helpable#getHelpId()
     */
    @Override
    public String getHelpId() {
        return "Wizard.newGroup.globalRole";
    }
}
