/*
 * Builds a modal dialog for viewing and editing the roles one user group holds. Account-wide
 * operational and admin roles appear as checkboxes, and roles on other groups and on pools are
 * edited through two configurator panels. The constructor only copies the prepared maps and flags
 * from a UserGroupDetailContext. The widgets are built lazily when buildCenterPanel asks for the
 * role panel; displayId then feeds the maps to the configurators, and displaySingleGroup ticks the
 * checkboxes from the group's current assignments. Callers afterwards read the edited state
 * through the four getRoles methods, which turn ticked boxes into RoleAssignement objects by
 * matching role names.
 */
package biz.belralia.talk2m.ecatcherPro.gui.pages.group;

import biz.belralia.talk2m.client.xmlrpc.Commons.types.GroupInfo;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.RoleAssignement;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.RoleInfo;
import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.talk2m.ecatcherPro.gui.base.GroupAdminConfigurator;
import biz.belralia.talk2m.ecatcherPro.gui.base.PoolRoleConfigurator;
import biz.belralia.talk2m.ecatcherPro.gui.utils.OkCancelAbstractDialog;
import biz.belralia.talk2m.ecatcherPro.model.GroupData;
import biz.belralia.talk2m.ecatcherPro.model.GroupDataComplete;
import biz.belralia.talk2m.ecatcherPro.model.RoleAssignmentData;
import biz.belralia.talk2m.ecatcherPro.model.RoleData;
import biz.belralia.utils.gui.GBC;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;

public class UserGroupModifyRoleDialog extends OkCancelAbstractDialog {

	private JLabel poolRoleTitle;
	private JLabel groupRoleTitle;
	private JPanel rolePanel;
	private JPanel roleInfoPanel;
	private PoolRoleConfigurator roleOnPoolConfigurator;
	private GroupAdminConfigurator roleOnGroupConfigurator;
	private JPanel adminGroupPanel;
	private JPanel operationRoleOnAccountPanel;
	private JCheckBox adminOfThisGroupGroupCb;
	private JPanel adminRoleOnAccountPanel;
	private JCheckBox createPoolsCb;
	private JCheckBox createUserGroupCb;
	private JCheckBox mailSenderCb;
	private JCheckBox smsSenderCb;

	/**
	 * These inputs are copied once from the context and keep the caller's references; displayId
	 * hands the maps on to the configurators.
	 */
	private final GroupInfo groupInfo;
	private final Map<String, Integer> groupRoleMap;
	private final Map<String, Integer> poolRoleMap;
	private final Map<String, Integer> poolMap;
	private final Map<Integer, String> roleDescMap;
	private final Map<String, Integer> groupMap;
	/**
	 * When true, the dialog shows only a notice panel and loads no role state into the checkboxes
	 * or configurators.
	 */
	private final boolean isAdminGroup;
	private final GroupDataComplete groupData;
	private final Collection<RoleData> allRoles;
	
	/**
	 * These flags decide whether each account-role checkbox is enabled; the user-administrator box
	 * has no flag and stays enabled.
	 */
	private final boolean isSmsSendingAllowed;
	private final boolean isGroupCreationAllowed;
	private final boolean isMailSendingAllowed;
	private final boolean isPoolCreationAllowed;

	/**
	 * Only stores state and sets the title; no widget exists yet, so nothing here may touch the
	 * panels or checkboxes.
	 */
	public UserGroupModifyRoleDialog(Frame parent, UserGroupDetailContext context) {
		super(parent, true);
		this.groupInfo = context.groupInfo;
		this.groupRoleMap = context.groupRoleMap;
		this.poolRoleMap = context.poolRoleMap;
		this.poolMap = context.poolMap;
		this.roleDescMap = context.roleDescMap;
		this.groupMap = context.groupMap;
		this.isAdminGroup = context.isAdminGroup;
		this.groupData = context.groupData;
		this.allRoles = context.allRoles;
		this.isSmsSendingAllowed = context.isSmsSendingAllowed;
		this.isMailSendingAllowed = context.isMailSendingAllowed;
		this.isGroupCreationAllowed = context.isGroupCreationAllowed;
		this.isPoolCreationAllowed = context.isPoolCreationAllowed;
		// Fills the localized title pattern with the group's name, so groupInfo must be non-null
		// here.
		setTitle(MessageFormat.format(Messages.getString("GroupDetailModifyTitle"), groupInfo.getName())); //$NON-NLS-1$

	}

	/**
	 * Builds the whole content tree once and caches it in rolePanel. It is also the only place
	 * where the checkboxes, roleInfoPanel, adminGroupPanel and both configurators are created, so
	 * it must run before displayId.
	 */
	private JPanel getRolePanel() {
		if (rolePanel == null) {

			rolePanel = new JPanel();
			rolePanel.setOpaque(false);
			rolePanel.setLayout(new BorderLayout());
			roleInfoPanel = new JPanel();
			roleInfoPanel.setBorder(new EmptyBorder(0, 5, 5, 5));
			roleInfoPanel.setOpaque(false);
			roleInfoPanel.setLayout(new GridBagLayout());

			roleInfoPanel.add(getOperationalRoleOnAccountPanel(),
					new GBC(1, 0).setAnchor(GridBagConstraints.FIRST_LINE_START).setInsets(10, 0, 5, 5));
			roleInfoPanel.add(getAdminRoleOnAccountPanel(),
					new GBC(2, 0).setAnchor(GridBagConstraints.FIRST_LINE_START).setInsets(10, 30, 5, 5));

			// Each configurator is added right after its title label, the group configurator
			// before the pool one.
			roleInfoPanel
					.add(getRoleOnGrouptitle(), new GBC(0, 1).setAnchor(GridBagConstraints.FIRST_LINE_START).setInsets(5));
			roleInfoPanel.add(getRoleOnGroupConfigurator(),
					new GBC(1, 1).setSpan(2, 1).setFill(GridBagConstraints.BOTH).setWeight(1, 0.5).setInsets(5));

			roleInfoPanel
					.add(getRoleOnPoolTitle(), new GBC(0, 2).setAnchor(GridBagConstraints.FIRST_LINE_START).setInsets(5));
			roleInfoPanel.add(getRoleOnPoolConfigurator(),
					new GBC(1, 2).setSpan(2, 1).setFill(GridBagConstraints.BOTH).setWeight(1, 0.5).setInsets(5));
			rolePanel.add(roleInfoPanel, BorderLayout.CENTER);

			// This notice panel shares rolePanel with roleInfoPanel; displaySingleGroup makes
			// exactly one of the two visible.
			adminGroupPanel = new JPanel();
			adminGroupPanel.setOpaque(false);
			JLabel adminGroupLabel = new JLabel();
			adminGroupLabel.setText(Messages.getString("GroupDetail.AdminGroup")); //$NON-NLS-1$
			adminGroupPanel.add(adminGroupLabel);

			rolePanel.add(adminGroupPanel, BorderLayout.NORTH);
		}
		return rolePanel;
	}

	/**
	 * Lazily builds the operational account-role column: a description plus SMS and mail
	 * checkboxes, each enabled only when its context flag allows it.
	 */
	private JPanel getOperationalRoleOnAccountPanel() {
		if (operationRoleOnAccountPanel != null) {
			return operationRoleOnAccountPanel;
		}
		operationRoleOnAccountPanel = new JPanel();
		operationRoleOnAccountPanel.setOpaque(false);
		// One preferred-width column and three rows, each at least 16 dialog units high: the
		// description, the SMS box and the mail box.
		FormLayout adminnRoleOnAccountPanelLayout = new FormLayout("p", //$NON-NLS-1$
				"max(p;16dlu),max(p;16dlu),max(p;16dlu)"); //$NON-NLS-1$
		operationRoleOnAccountPanel.setLayout(adminnRoleOnAccountPanelLayout);

		JLabel desc = new JLabel(Messages.getString("GroupDetail.opRoleDesc")); //$NON-NLS-1$
		operationRoleOnAccountPanel.add(desc, new CellConstraints(1, 1));

		smsSenderCb = new JCheckBox(Messages.getString("Role.smsSender")); //$NON-NLS-1$
		smsSenderCb.setOpaque(false);
		smsSenderCb.setVerticalAlignment(SwingConstants.TOP);
		// A disabled box can still be ticked from code, so a role the group already holds still
		// shows even when the user cannot change it.
		smsSenderCb.setEnabled(isSmsSendingAllowed);
		operationRoleOnAccountPanel.add(smsSenderCb, new CellConstraints(1, 2));

		mailSenderCb = new JCheckBox(Messages.getString("CommonText.MailSender")); //$NON-NLS-1$
		mailSenderCb.setOpaque(false);
		mailSenderCb.setVerticalAlignment(SwingConstants.TOP);
		mailSenderCb.setEnabled(isMailSendingAllowed);
		operationRoleOnAccountPanel.add(mailSenderCb, new CellConstraints(1, 3));

		return operationRoleOnAccountPanel;
	}

	/**
	 * Same pattern as the operational column, but with four rows: the description, create pools,
	 * create groups and admin of this group.
	 */
	private Component getAdminRoleOnAccountPanel() {
		if (adminRoleOnAccountPanel != null) {
			return adminRoleOnAccountPanel;
		}
		adminRoleOnAccountPanel = new JPanel();
		adminRoleOnAccountPanel.setOpaque(false);
		FormLayout adminnRoleOnAccountPanelLayout = new FormLayout("p", //$NON-NLS-1$
				"max(p;16dlu),max(p;16dlu),max(p;16dlu),max(p;16dlu)"); //$NON-NLS-1$
		adminRoleOnAccountPanel.setLayout(adminnRoleOnAccountPanelLayout);

		JLabel desc = new JLabel(Messages.getString("GroupDetail.adminRoleDesc")); //$NON-NLS-1$
		adminRoleOnAccountPanel.add(desc, new CellConstraints(1, 1));

		createPoolsCb = new JCheckBox(Messages.getString("Role.createPools")); //$NON-NLS-1$
		createPoolsCb.setOpaque(false);
		createPoolsCb.setVerticalAlignment(SwingConstants.TOP);
		createPoolsCb.setEnabled(isPoolCreationAllowed);
		adminRoleOnAccountPanel.add(createPoolsCb, new CellConstraints(1, 2));

		createUserGroupCb = new JCheckBox(Messages.getString("Role.createGroups")); //$NON-NLS-1$
		createUserGroupCb.setOpaque(false);
		createUserGroupCb.setVerticalAlignment(SwingConstants.TOP);
		createUserGroupCb.setEnabled(isGroupCreationAllowed);
		adminRoleOnAccountPanel.add(createUserGroupCb, new CellConstraints(1, 3));

		adminOfThisGroupGroupCb = new JCheckBox(Messages.getString("Role.adminOfThisgroup")); //$NON-NLS-1$
		adminOfThisGroupGroupCb.setOpaque(false);
		adminOfThisGroupGroupCb.setVerticalAlignment(SwingConstants.TOP);
		adminRoleOnAccountPanel.add(adminOfThisGroupGroupCb, new CellConstraints(1, 4));

		return adminRoleOnAccountPanel;
	}

	/**
	 * Creates a new label on every call; getRolePanel calls it only once, inside its null guard.
	 */
	private Component getRoleOnGrouptitle() {
		poolRoleTitle = new JLabel(Messages.getString("GroupDetailModify.RoleAppliedOnGroup")); //$NON-NLS-1$
		return poolRoleTitle;
	}

	private Component getRoleOnPoolTitle() {
		groupRoleTitle = new JLabel(Messages.getString("GroupDetailModify.RoleAppliedOnPool")); //$NON-NLS-1$
		return groupRoleTitle;
	}

	/**
	 * Creates a fresh configurator and stores it in the field that displayId later configures;
	 * another call would replace the field with a panel that is not in the layout.
	 */
	private JPanel getRoleOnGroupConfigurator() {
		roleOnGroupConfigurator = new GroupAdminConfigurator();
		return roleOnGroupConfigurator;
	}

	private JPanel getRoleOnPoolConfigurator() {
		roleOnPoolConfigurator = new PoolRoleConfigurator();
		return roleOnPoolConfigurator;
	}

	@Override
	protected void onOK() {
		dispose();
	}

	@Override
	protected void buildCenterPanel(JPanel centerPanel) {
		// Order matters: getRolePanel creates the widgets, displayId fills them, and pack sizes
		// the dialog to the filled content last.
		centerPanel.setLayout(new BorderLayout());
		centerPanel.add(getRolePanel(), BorderLayout.CENTER);
		displayId();
		pack();
	}

	/**
	 * Gives each configurator the parent frame, a title, its role map, the shared description map
	 * and its own target map (groups or pools); only the pool configurator also gets the
	 * user-group name.
	 */
	private void displayId() {

		// The cast relies on the owner being the Frame passed to the constructor.
		roleOnGroupConfigurator.setMainFrame((Frame) getParent());
		roleOnGroupConfigurator.setTitle(Messages.getString("GroupDetailModify.RoleAppliedOnGroup")); //$NON-NLS-1$
		roleOnGroupConfigurator.setRoleMap(groupRoleMap);
		roleOnGroupConfigurator.setDescriptionMap(roleDescMap);
		roleOnGroupConfigurator.setPoolorGroupMap(groupMap);

		roleOnPoolConfigurator.setMainFrame((Frame) getParent());
		roleOnPoolConfigurator.setTitle(Messages.getString("GroupDetailModify.RoleAppliedOnPool")); //$NON-NLS-1$
		roleOnPoolConfigurator.setRoleMap(poolRoleMap);
		roleOnPoolConfigurator.setDescriptionMap(roleDescMap);
		roleOnPoolConfigurator.setPoolorGroupMap(poolMap);

		roleOnPoolConfigurator.setUserGroupName(groupInfo.getName());

		displaySingleGroup(groupInfo);
	}

	/**
	 * For a non-admin group, clears all five boxes first so no earlier state survives. It then
	 * ticks each box whose role name appears among the account roles or the roles on the group
	 * itself. Roles with no matching box are ignored, and a duplicate simply ticks the same box
	 * again.
	 */
	private void displaySingleGroup(GroupInfo info) {
		if (isAdminGroup) {
			adminGroupPanel.setVisible(true);
			roleInfoPanel.setVisible(false);
		} else {
			adminGroupPanel.setVisible(false);
			roleInfoPanel.setVisible(true);
			smsSenderCb.setSelected(false);
			mailSenderCb.setSelected(false);
			createPoolsCb.setSelected(false);
			createUserGroupCb.setSelected(false);
			adminOfThisGroupGroupCb.setSelected(false);
			for (RoleAssignmentData<GroupData> r : groupData.getAccountRoles()) {
				JCheckBox cb = getCbForRole(r.getRoleInfo());
				if (cb != null) {
					cb.setSelected(true);
				}
			}
			for (RoleAssignmentData<GroupData> r : groupData.getRolesOnSelfGroup()) {
				JCheckBox cb = getCbForRole(r.getRoleInfo());
				if (cb != null) {
					cb.setSelected(true);
				}
			}

			// Pool roles come from the GroupInfo, while roles on other groups come from the
			// GroupDataComplete; updateGroupOrPool is called after both are added.
			roleOnPoolConfigurator.addAllConfiguredIds(info.getRolesOnPoolList());
			roleOnGroupConfigurator.addAllConfiguredRoles(groupData.getRolesOnOtherGroup());

			roleOnGroupConfigurator.updateGroupOrPool(groupMap, -1);
		}
	}

	/**
	 * Maps a role to its checkbox by case-insensitive name: "Pool Administrator" returns
	 * createPoolsCb and "create groups" returns createUserGroupCb, while any other name returns
	 * null. The name must be non-null, since equalsIgnoreCase is called on it.
	 */
	private JCheckBox getCbForRole(RoleInfo roleInfo) {
		if (roleInfo.getName().equalsIgnoreCase("sms sender")) { //$NON-NLS-1$
			return smsSenderCb;
		} else if (roleInfo.getName().equalsIgnoreCase("mail sender")) { //$NON-NLS-1$
			return mailSenderCb;
		} else if (roleInfo.getName().equalsIgnoreCase("pool administrator")) { //$NON-NLS-1$
			return createPoolsCb;
		} else if (roleInfo.getName().equalsIgnoreCase("Create Groups")) { //$NON-NLS-1$
			return createUserGroupCb;
		} else if (roleInfo.getName().equalsIgnoreCase("user administrator")) { //$NON-NLS-1$
			return adminOfThisGroupGroupCb;
		} else {
			return null;
		}
	}

	/**
	 * Walks every known role rather than the checkboxes. It yields one assignment per role whose
	 * box is ticked and that is flagged as an account role, each aimed at groupInfo's id. For
	 * example, a ticked mail box and a "Mail Sender" account role give one RoleAssignement
	 * carrying that role's id.
	 */
	public Collection<RoleAssignement> getRolesOnAccount() {
		List<RoleAssignement> roles = new ArrayList<RoleAssignement>();
		for (RoleData roleInfo : allRoles) {
			JCheckBox cb = getCbForRole(roleInfo);
			if (cb != null) {
				if (cb.isSelected() && roleInfo.isAccountRole()) {
					RoleAssignement roleAssignment = new RoleAssignement();
					roleAssignment.setRoleId(roleInfo.getId());
					roleAssignment.setId(groupInfo.getId());
					roles.add(roleAssignment);
				}
			}
		}
		return roles;
	}

	/**
	 * Same scan as getRolesOnAccount, but it keeps group roles and takes the id from groupData, so
	 * a role flagged both ways appears in both results.
	 */
	public Collection<RoleAssignement> getRolesOnSelfGroup() {
		List<RoleAssignement> roles = new ArrayList<RoleAssignement>();
		for (RoleData roleInfo : allRoles) {
			JCheckBox cb = getCbForRole(roleInfo);
			if (cb != null) {
				if (cb.isSelected() && roleInfo.isGroupRole()) {
					RoleAssignement roleAssignment = new RoleAssignement();
					roleAssignment.setId(groupData.getId());
					roleAssignment.setRoleId(roleInfo.getId());
					roles.add(roleAssignment);
				}
			}
		}
		return roles;
	}

	/**
	 * Pool and cross-group assignments are not read from checkboxes; they come straight from the
	 * sets the configurators hold.
	 */
	public HashSet<RoleAssignement> getRolesOnPools() {
		HashSet<RoleAssignement> roles = roleOnPoolConfigurator.getConfiguredIds();
		return roles;
	}

	public HashSet<RoleAssignement> getRolesOnOtherGroups() {
		HashSet<RoleAssignement> roles = roleOnGroupConfigurator.getConfiguredIds();
		return roles;
	}

	@Override
	protected String getHelpId() {
		return "GroupDetail.editPermissions"; //$NON-NLS-1$
	}
}
