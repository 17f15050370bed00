package biz.belralia.talk2m.ecatcherPro.gui.wizard.newGroup;

import biz.belralia.talk2m.client.xmlrpc.Commons.types.RoleAssignement;
import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.talk2m.ecatcherPro.business.exception.DisplayableException;
import biz.belralia.talk2m.ecatcherPro.business.exception.EcatcherFatalException;
import biz.belralia.talk2m.ecatcherPro.model.IModel;
import biz.belralia.talk2m.ecatcherPro.model.RoleData;
import biz.belralia.talk2m.ecatcherPro.model.RolePermission;
import biz.belralia.talk2m.ecatcherPro.model.UserData;
import biz.belralia.utils.gui.wizard.WizardPage;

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
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * The wizard page of the new group creation. This page is able to set
 * the global role that concern the group management.
 */
public class WizardNewGroupGlobalRole extends WizardPage {
  public static final String PAGE_NAME = "GroupGloablRolePage";
  private JPanel topLevel;

  // A list of roles that this user can set on the page.
  private Set<RoleData> roles = new HashSet<RoleData>();
  // The new roles and permission that we have to apply to the newly added
  // group.
  private Set<RoleAssignement> rolesOnGroup = new HashSet<RoleAssignement>();

  // --- GUI specific ---
  private JPanel adminRoleOnAccountPanel;
  private JCheckBox createPoolsCb;
  private JCheckBox createUserGroupCb;
  private JCheckBox adminOfThisGroupGroupCb;
  private JPanel operationRoleOnAccountPanel;
  private JCheckBox smsSenderCb;
  private JCheckBox mailSenderCb;

  // All group checkbox.
  JCheckBox[] checkboxes;

  // Is current logged user can send SMS.
  private boolean isSmsSendingAllowed;
  // Is current logged user can send mails.
  private boolean isMailSendingAllowed;
  // Is current logged user can create a group in the account.
  private boolean isGroupCreationAllowed;
  // Is current logged user can create a pool.
  private boolean isPoolCreationAllowed;

  private static final Logger logger = LogManager
      .getLogger(WizardNewGroupGlobalRole.class);

  public WizardNewGroupGlobalRole(IModel model, Frame mainApp)
      throws EcatcherFatalException, DisplayableException {
    super(PAGE_NAME, Messages.getString("CommonText.NewGroup"));

    // Initialize the global permission under which the management can give
    // some role.
    UserData userInfo = model.getUserModel().getUserInfo(
        model.getUserModel().getCurrentUser());
    // Each checkbox is enabled only if the current user already holds that permission globally, so
    // no one can grant more than they have.
    isSmsSendingAllowed = model.getGroupModel().hasUserGlobalPermissions(
        userInfo, RolePermission.SMS_SENDER);
    isMailSendingAllowed = model.getGroupModel().hasUserGlobalPermissions(
        userInfo, RolePermission.MAIL_SENDER);
    isGroupCreationAllowed = model.getGroupModel().hasUserGlobalPermissions(
        userInfo, RolePermission.CREATE_GROUPS);
    isPoolCreationAllowed = model.getGroupModel().hasUserGlobalPermissions(
        userInfo, RolePermission.POOL_ADMINISTRATOR);

    // keep only the roles that can be set on this wizard page.
    Iterator<RoleData> roleIt = model.getRoleModel().getIterator();
    while (roleIt.hasNext()) {
      RoleData info = roleIt.next();
      if (model.getRoleModel().isApplicableOnItself(info)) {
        roles.add(info);
      }
      // The user admin role is kept even when not applicable on itself, so the admin checkbox can
      // map to it.
      if (info.getRoleType().equals(RolePermission.USER_ADMINISTRATOR)) {
        // add the user admin to let the user give all permission on new group.
        roles.add(info);
      }
    }
    createControl();
  }

  private void createControl() {
    topLevel = new JPanel();
    topLevel.setFocusable(false);

    FormLayout topLevelLayout = new FormLayout("max(p;30dlu), max(p;100dlu),  max(p;100dlu), 30dlu:grow ",
      "max(p;70dlu):grow, max(p;30dlu), max(p;30dlu)");
    topLevel.setLayout(topLevelLayout);

    // Both panels must be built before the checkbox array below, or the array would hold nulls.
    topLevel.add(getOperationalRoleOnAccountPanel(),
      new CellConstraints(2, 1, 1, 1, CellConstraints.DEFAULT,
        CellConstraints.TOP, new Insets(0, 0, 10, 5)));
    topLevel.add(getAdminRoleOnAccountPanel(),
      new CellConstraints(3, 1, 1, 1, CellConstraints.DEFAULT,
        CellConstraints.TOP, new Insets(0, 0, 10, 5)));

    // The order of this array sets the order roles are scanned, not the order they are applied.
    checkboxes = new JCheckBox[] {
      createPoolsCb,
      createUserGroupCb,
      adminOfThisGroupGroupCb,
      smsSenderCb,
      mailSenderCb
    };
    topLevel.requestFocus();
  }

  /**
   * Get the panel for the account operational permission.
   * 
   * @return the panel component.
   */
  private JPanel getOperationalRoleOnAccountPanel() {
    // Built once; later calls return the same panel so the checkbox fields are not replaced.
    if (operationRoleOnAccountPanel != null) {
      return operationRoleOnAccountPanel;
    }
    operationRoleOnAccountPanel = new JPanel();
    operationRoleOnAccountPanel.setBorder(new EmptyBorder(0, 10, 0, 0));
    operationRoleOnAccountPanel.setOpaque(false);
    FormLayout adminnRoleOnAccountPanelLayout = new FormLayout(
        "p", "max(p;16dlu),max(p;16dlu),max(p;16dlu)");
    operationRoleOnAccountPanel.setLayout(adminnRoleOnAccountPanelLayout);

    JLabel desc = new JLabel(Messages.getString("GroupDetail.opRoleDesc"));
    desc.setFont(UIManager.getDefaults().getFont("Label.font")
        .deriveFont(Font.BOLD));
    operationRoleOnAccountPanel.add(desc, new CellConstraints(1, 1));

    smsSenderCb = new JCheckBox(Messages.getString("Role.smsSender"));
    smsSenderCb.setName("smsSender");
    smsSenderCb.setOpaque(false);
    smsSenderCb.setVerticalAlignment(SwingConstants.TOP);
    smsSenderCb.setEnabled(isSmsSendingAllowed);

    operationRoleOnAccountPanel.add(smsSenderCb, new CellConstraints(1, 2));

    mailSenderCb = new JCheckBox(Messages.getString("CommonText.MailSender"));
    mailSenderCb.setName("MailSender");
    mailSenderCb.setOpaque(false);
    mailSenderCb.setVerticalAlignment(SwingConstants.TOP);
    mailSenderCb.setEnabled(isMailSendingAllowed);
    operationRoleOnAccountPanel.add(mailSenderCb, new CellConstraints(1, 3));

    return operationRoleOnAccountPanel;
  }

  /**
   * Get the panel for the account administration permission.
   * 
   * @return the panel component.
   */
  private Component getAdminRoleOnAccountPanel() {
    // Built once; later calls return the same panel so the checkbox fields are not replaced.
    if (adminRoleOnAccountPanel != null) {
      return adminRoleOnAccountPanel;
    }
    adminRoleOnAccountPanel = new JPanel();
    adminRoleOnAccountPanel.setBorder(new EmptyBorder(0, 10, 0, 0));
    adminRoleOnAccountPanel.setOpaque(false);
    FormLayout adminnRoleOnAccountPanelLayout = new FormLayout(
        "p", "max(p;16dlu),max(p;16dlu),max(p;16dlu),max(p;16dlu)");
    adminRoleOnAccountPanel.setLayout(adminnRoleOnAccountPanelLayout);

    JLabel desc = new JLabel(Messages.getString("GroupDetail.adminRoleDesc"));
    desc.setFont(UIManager.getDefaults().getFont("Label.font")
        .deriveFont(Font.BOLD));
    adminRoleOnAccountPanel.add(desc, new CellConstraints(1, 1));

    createPoolsCb = new JCheckBox(Messages.getString("Role.createPools"));
    createPoolsCb.setName("createPools");
    createPoolsCb.setOpaque(false);
    createPoolsCb.setVerticalAlignment(SwingConstants.TOP);
    createPoolsCb.setEnabled(isPoolCreationAllowed);
    adminRoleOnAccountPanel.add(createPoolsCb, new CellConstraints(1, 2));

    createUserGroupCb = new JCheckBox(Messages.getString("Role.createGroups"));
    createUserGroupCb.setName("createGroups");
    createUserGroupCb.setOpaque(false);
    createUserGroupCb.setVerticalAlignment(SwingConstants.TOP);
    createUserGroupCb.setEnabled(isGroupCreationAllowed);
    adminRoleOnAccountPanel.add(createUserGroupCb, new CellConstraints(1, 3));

    adminOfThisGroupGroupCb = new JCheckBox(
        Messages.getString("Role.adminOfThisgroup"));
    adminOfThisGroupGroupCb.setName("adminOfThisgroup");
    adminOfThisGroupGroupCb.setOpaque(false);
    adminOfThisGroupGroupCb.setVerticalAlignment(SwingConstants.TOP);
    // This checkbox is never disabled, unlike the others, which follow the user's global
    // permissions.
    adminRoleOnAccountPanel.add(adminOfThisGroupGroupCb,
        new CellConstraints(1, 4));

    return adminRoleOnAccountPanel;
  }

  @Override
  public boolean gotoNext() {
    readBackValue();
    return true;
  }

  // Nothing to read back: the roles are computed in getRoleAssignement.
  private void readBackValue() {

  }

  @Override
  public boolean gotoPrevious() {
    readBackValue();
    return true;
  }

  /**
   * Get the role set held by this page.
   * 
   * @return current list of role.
   */
  public Set<RoleAssignement> getRolesOnGroup() {
    return rolesOnGroup;
  }

  @Override
  public Component getComponent() {
    return topLevel;
  }

  /**
   * Return the role assignment of the group to create.
   * 
   * @return the role needed.
   */
  public Set<RoleAssignement> getRoleAssignement() {
    // Roles are worked out from the checkboxes at call time; rolesOnGroup is not filled by this
    // method.
    HashSet<RoleAssignement> ret = new HashSet<RoleAssignement>();
    for (JCheckBox entry : checkboxes) {
      if (entry.isSelected()) {
        try {
          int roleId = getRoleIdForCb(entry);
          if (roleId != 0) {
            RoleAssignement newRa = new RoleAssignement();
            // Id 0 marks a new assignment that has no server id yet.
            newRa.setId(0);
            newRa.setRoleId(roleId);
            ret.add(newRa);
          }
        } catch (EcatcherFatalException e) {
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
    // When two roles map to the same checkbox, the one met first in set iteration order wins.
    for (RoleData info : roles) {
      if (getCbForRoleId(info) == cb) {
        return info.getId();
      }
    }
    return 0;
  }

  // return the cb for a role, or null if the role has no checkbox
  private JCheckBox getCbForRoleId(RoleData roleInfo)
      throws EcatcherFatalException, DisplayableException {
    // Each role type maps to at most one checkbox; other types return null and never match a
    // checkbox.
    switch (roleInfo.getRoleType()) {
    case CREATE_GROUPS:
      return createUserGroupCb;
    case POOL_ADMINISTRATOR:
      return createPoolsCb;
    case MAIL_SENDER:
      return mailSenderCb;
    case SMS_SENDER:
      return smsSenderCb;
    case USER_ADMINISTRATOR:
      return adminOfThisGroupGroupCb;
    default:
      return null;
    }
  }

  @Override
  public String getHelpId() {
    return "Wizard.newGroup.globalRole";
  }
}
