/*
 * Dialog that shows a user group's permissions: account-level checkboxes for operations and
 * administration, plus configurators for roles on other groups and on device pools. The
 * constructor only copies values from a UserGroupDetailContext. Widgets are built when
 * buildCenterPanel runs getRolePanel, and only after that does displayId load data into them,
 * because it needs the checkboxes and configurators created there. For the admin group only a
 * notice is shown. After the dialog closes, callers read the chosen roles through the four public
 * getters.
 */
package biz.belralia.talk2m.ecatcherPro.gui.pages.group;

import biz.belralia.talk2m.client.xmlrpc.Commons.types.GroupInfo;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.RoleAssignement;
import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.talk2m.ecatcherPro.business.IController;
import biz.belralia.talk2m.ecatcherPro.gui.base.roles.GroupAdminConfigurator;
import biz.belralia.talk2m.ecatcherPro.gui.base.roles.PoolRoleConfigurator;
import biz.belralia.talk2m.ecatcherPro.gui.utils.OkCancelAbstractDialog;
import biz.belralia.talk2m.ecatcherPro.model.DevicePoolData;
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
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;

import org.apache.commons.collections4.CollectionUtils;

/**
 * Window displayed to update permission of a user group
 */
public class UserGroupModifyRoleDialog extends OkCancelAbstractDialog {
	
	private JLabel poolRoleTitle;
	private JLabel groupRoleTitle;
	
	
	private JPanel rolePanel;
	
	
	private JPanel roleInfoPanel;
	private PoolRoleConfigurator roleOnPoolConfigurator;
	
	private GroupAdminConfigurator roleOnGroupConfigurator;
	
	private JPanel adminGroupPanel;
	
	/*
	 * UI
	 */
	private JPanel operationRoleOnAccountPanel;
	private JCheckBox adminOfThisGroupGroupCb;
	
	private JPanel adminRoleOnAccountPanel;
	private JCheckBox createPoolsCb;
	private JCheckBox createUserGroupCb;
	private JCheckBox mailSenderCb;
	private JCheckBox smsSenderCb;
	private final GroupInfo groupInfo;
	private final Collection<DevicePoolData> pools;
	private final Collection<GroupData> groups;
	
	/*
	 * Data for role Configuration
	 */
	private final Collection<RoleData> accountRoles;
	private final Collection<RoleData> poolRoles;
	private final Collection<RoleData> groupRoles;
	/**
	 * Decides in displaySingleGroup whether the admin notice or the role panel is visible, and
	 * whether any role data is loaded at all.
	 */
	private final boolean isAdminGroup;
	private final GroupDataComplete groupData;
	/**
	 * This flag and the three below only enable or disable the matching checkbox; they do not
	 * affect whether it is selected.
	 */
	private final boolean isSmsSendingAllowed;
	
	private final boolean isGroupCreationAllowed;
	private final boolean isMailSendingAllowed;
	private final boolean isPoolCreationAllowed;
	private final IController controller;
	
	/**
	 * Only copies fields from the context and sets the title from the group name; no widget exists
	 * until buildCenterPanel runs.
	 */
	public UserGroupModifyRoleDialog(Frame parent, UserGroupDetailContext context) {
		super(parent, true);
		this.groupInfo = context.groupInfo;
		this.accountRoles = context.accountRoles;
		this.groupRoles = context.groupRoles;
		this.poolRoles = context.poolRoles;
		this.pools = context.pools;
		this.groups = context.groups;
		this.isAdminGroup = context.isAdminGroup;
		this.groupData = context.groupData;
		this.isSmsSendingAllowed = context.isSmsSendingAllowed;
		this.isMailSendingAllowed = context.isMailSendingAllowed;
		this.isGroupCreationAllowed = context.isGroupCreationAllowed;
		this.isPoolCreationAllowed = context.isPoolCreationAllowed;
		this.controller = context.controller;
		
		this.setTitle(MessageFormat.format(Messages.getString("GroupDetailModifyTitle"), groupInfo.getName()));
	}
	
	private JPanel getRolePanel() {
		
		// Built once and then returned as is. Row 0 holds the two account panels in columns 1 and
		// 2; rows 1 and 2 pair a title in column 0 with a configurator spanning columns 1 and 2.
		// Both configurators have vertical weight 0.5, so extra height is split evenly between
		// them.
		if (rolePanel == null) {
			rolePanel = new JPanel();
			rolePanel.setOpaque(false);
			rolePanel.setLayout(new BorderLayout());
			
			roleInfoPanel = new JPanel();
			roleInfoPanel.setBorder(new EmptyBorder(0, 5, 5, 5));
			roleInfoPanel.setOpaque(false);
			roleInfoPanel.setLayout(new GridBagLayout());
			
			roleInfoPanel.add(getOperationalRoleOnAccountPanel(), new GBC(1, 0).setAnchor(GridBagConstraints.FIRST_LINE_START).setInsets(10, 0, 5, 5));
			roleInfoPanel.add(getAdminRoleOnAccountPanel(), new GBC(2, 0).setAnchor(GridBagConstraints.FIRST_LINE_START).setInsets(10, 30, 5, 5));
			
			roleInfoPanel.add(getRoleOnGrouptitle(), new GBC(0, 1).setAnchor(GridBagConstraints.FIRST_LINE_START).setInsets(5));
			roleInfoPanel.add(getRoleOnGroupConfigurator(), new GBC(1, 1).setSpan(2, 1).setFill(GridBagConstraints.BOTH).setWeight(1, 0.5).setInsets(5));
			
			roleInfoPanel.add(getRoleOnPoolTitle(), new GBC(0, 2).setAnchor(GridBagConstraints.FIRST_LINE_START).setInsets(5));
			roleInfoPanel.add(getRoleOnPoolConfigurator(), new GBC(1, 2).setSpan(2, 1).setFill(GridBagConstraints.BOTH).setWeight(1, 0.5).setInsets(5));
			
			
			rolePanel.add(roleInfoPanel, BorderLayout.CENTER);
			
			
			// The admin notice sits at NORTH and roleInfoPanel in the CENTER; displaySingleGroup
			// makes exactly one of the two visible.
			adminGroupPanel = new JPanel();
			adminGroupPanel.setOpaque(false);
			
			JLabel adminGroupLabel = new JLabel();
			adminGroupLabel.setText(Messages.getString("GroupDetail.AdminGroup"));
			adminGroupPanel.add(adminGroupLabel);
			rolePanel.add(adminGroupPanel, BorderLayout.NORTH);
			
		}
		return rolePanel;
		
	}
	
	private JPanel getOperationalRoleOnAccountPanel() {
		// Cached, so the checkbox fields are created only once and getCbForRole always returns
		// those same instances.
		if (operationRoleOnAccountPanel != null) {
			return operationRoleOnAccountPanel;
		}
		
		operationRoleOnAccountPanel = new JPanel();
		operationRoleOnAccountPanel.setOpaque(false);
		
		// One column and three rows, each at least 16 dialog units high: the description, then the
		// SMS and mail boxes.
		FormLayout adminnRoleOnAccountPanelLayout = new FormLayout("p", "max(p;16dlu),max(p;16dlu),max(p;16dlu)");
		operationRoleOnAccountPanel.setLayout(adminnRoleOnAccountPanelLayout);
		
		JLabel desc = new JLabel(Messages.getString("GroupDetail.opRoleDesc"));
		operationRoleOnAccountPanel.add(desc, new CellConstraints(1, 1));
		
		smsSenderCb = new JCheckBox(Messages.getString("Role.smsSender"));
		smsSenderCb.setName("smsSender"); //$NON-NLS-1$
		smsSenderCb.setOpaque(false);
		smsSenderCb.setVerticalAlignment(SwingConstants.TOP);
		// A disabled box can still be ticked by displaySingleGroup when the group already holds
		// that role.
		smsSenderCb.setEnabled(isSmsSendingAllowed);
		operationRoleOnAccountPanel.add(smsSenderCb, new CellConstraints(1, 2));
		
		mailSenderCb = new JCheckBox(Messages.getString("CommonText.MailSender")); //$NON-NLS-1$
		mailSenderCb.setName("MailSender"); //$NON-NLS-1$
		mailSenderCb.setOpaque(false);
		mailSenderCb.setVerticalAlignment(SwingConstants.TOP);
		mailSenderCb.setEnabled(isMailSendingAllowed);
		operationRoleOnAccountPanel.add(mailSenderCb, new CellConstraints(1, 3));
		
		
		return operationRoleOnAccountPanel;
	}
	
	private Component getAdminRoleOnAccountPanel() {
		if (adminRoleOnAccountPanel != null) {
			return adminRoleOnAccountPanel;
		}
		
		adminRoleOnAccountPanel = new JPanel();
		adminRoleOnAccountPanel.setOpaque(false);
		
		// Four rows: the description, create pools, create groups, and admin of this group.
		FormLayout adminnRoleOnAccountPanelLayout = new FormLayout("p", "max(p;16dlu),max(p;16dlu),max(p;16dlu),max(p;16dlu)");
		
		adminRoleOnAccountPanel.setLayout(adminnRoleOnAccountPanelLayout);
		
		JLabel desc = new JLabel(Messages.getString("GroupDetail.adminRoleDesc"));
		adminRoleOnAccountPanel.add(desc, new CellConstraints(1, 1));
		
		createPoolsCb = new JCheckBox(Messages.getString("Role.createPools"));
		createPoolsCb.setName("createPools"); //$NON-NLS-1$
		createPoolsCb.setOpaque(false);
		createPoolsCb.setVerticalAlignment(SwingConstants.TOP);
		createPoolsCb.setEnabled(isPoolCreationAllowed);
		adminRoleOnAccountPanel.add(createPoolsCb, new CellConstraints(1, 2));
		
		
		createUserGroupCb = new JCheckBox(Messages.getString("Role.createGroups"));
		createUserGroupCb.setName("createGroups"); //$NON-NLS-1$
		createUserGroupCb.setOpaque(false);
		createUserGroupCb.setVerticalAlignment(SwingConstants.TOP);
		createUserGroupCb.setEnabled(isGroupCreationAllowed);
		adminRoleOnAccountPanel.add(createUserGroupCb, new CellConstraints(1, 3));
		
		adminOfThisGroupGroupCb = new JCheckBox(Messages.getString("Role.adminOfThisgroup"));
		adminOfThisGroupGroupCb.setName("adminOfThisgroup"); //$NON-NLS-1$
		adminOfThisGroupGroupCb.setOpaque(false);
		adminOfThisGroupGroupCb.setVerticalAlignment(SwingConstants.TOP);
		// No setEnabled call is made on this box, so unlike the others it does not depend on a
		// permission flag.
		adminRoleOnAccountPanel.add(adminOfThisGroupGroupCb, new CellConstraints(1, 4));
		
		
		return adminRoleOnAccountPanel;
	}
	
	private Component getRoleOnGrouptitle() {
		
		poolRoleTitle = new JLabel(Messages.getString("GroupDetailModify.RoleAppliedOnGroup")); //$NON-NLS-1$
		return poolRoleTitle;
	}
	
	private Component getRoleOnPoolTitle() {
		
		groupRoleTitle = new JLabel(Messages.getString("GroupDetailModify.RoleAppliedOnPool")); //$NON-NLS-1$
		return groupRoleTitle;
	}
	
	private JPanel getRoleOnGroupConfigurator() {
		// Each call creates a new configurator and replaces the field. getRolePanel calls it once,
		// and displayId and the getters then use that instance.
		roleOnGroupConfigurator = new GroupAdminConfigurator();
		return roleOnGroupConfigurator;
	}
	
	private JPanel getRoleOnPoolConfigurator() {
		roleOnPoolConfigurator = new PoolRoleConfigurator(controller);
		return roleOnPoolConfigurator;
	}
	
	/**
	 * Called when validate button is pressed
	 */
	@Override
	protected void onOK() {
		// Only closes the dialog. The getters read the checkbox and configurator fields, which
		// stay set after dispose, so callers can collect the results afterwards.
		dispose();
	}
	
	@Override
	protected void buildCenterPanel(JPanel centerPanel) {
		centerPanel.setLayout(new BorderLayout());
		centerPanel.add(getRolePanel(), BorderLayout.CENTER);
		// Must follow getRolePanel, which creates the checkboxes and configurators that displayId
		// fills; pack then sizes the dialog to the filled content.
		displayId();
		
		this.pack();
		
	}
	
	/**
	 * Fill UI with data contained in the model.
	 */
	private void displayId() {
		// Each configurator receives the parent frame, a title, the roles it may assign and the
		// groups or pools it can target before any configured roles are added.
		roleOnGroupConfigurator.setMainFrame((Frame) this.getParent());
		roleOnGroupConfigurator.setTitle(Messages.getString("GroupDetailModify.RoleAppliedOnGroup"));
		
		roleOnGroupConfigurator.setAvailableRoles(this.groupRoles);
		roleOnGroupConfigurator.setPoolsOrGroups(this.groups);
		
		roleOnPoolConfigurator.setMainFrame((Frame) this.getParent());
		roleOnPoolConfigurator.setTitle(Messages.getString("GroupDetailModify.RoleAppliedOnPool"));
		
		roleOnPoolConfigurator.setAvailableRoles(this.poolRoles);
		roleOnPoolConfigurator.setPoolsOrGroups(this.pools);
		roleOnPoolConfigurator.setUserGroupName(groupInfo.getName());
		
		
		displaySingleGroup(this.groupInfo);
	}
	
	/**
	 * Show the roles of the given group, or the admin group notice
	 *
	 * @param info the group to display
	 */
	private void displaySingleGroup(GroupInfo info) {
		// For the admin group nothing is loaded into the boxes or the configurators.
		if (isAdminGroup) {
			adminGroupPanel.setVisible(true);
			roleInfoPanel.setVisible(false);
		} else {
			adminGroupPanel.setVisible(false);
			roleInfoPanel.setVisible(true);
			
			// Every box is cleared first, so only roles found in groupData end up ticked.
			smsSenderCb.setSelected(false);
			mailSenderCb.setSelected(false);
			
			createPoolsCb.setSelected(false);
			createUserGroupCb.setSelected(false);
			adminOfThisGroupGroupCb.setSelected(false);
			
			// Account roles and roles on the group itself both map onto these checkboxes; roles
			// for which getCbForRole returns null are skipped.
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
			
			// Pool roles are taken from the GroupInfo argument, while roles on other groups come
			// from groupData.
			roleOnPoolConfigurator.addAllConfiguredIds(info.getRolesOnPoolList());
			roleOnGroupConfigurator.addAllConfiguredRoles(groupData.getRolesOnOtherGroup());
			roleOnGroupConfigurator.updateGroupOrPool(groups, null);
		}
	}
	
	/**
	 * Get check box associated with a role type
	 *
	 * @param roleInfo the role
	 * @return the check box, or null if the role has none
	 */
	private JCheckBox getCbForRole(RoleData roleInfo) {
		
		// Any role type not listed here maps to null, and every caller skips such roles. For
		// example, POOL_ADMINISTRATOR is shown as the create-pools box.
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
	
	/**
	 * Get roles that were set on the account with the checkbox
	 *
	 * @return a collection of RoleAssignement, never null
	 */
	public Collection<RoleAssignement> getRolesOnAccount() {
		// Checks every role from all three lists and keeps a role only if it has a ticked box and
		// is an account role. Example: SMS_SENDER ticked and isAccountRole true gives one
		// assignment with that role's id and groupInfo's id.
		List<RoleAssignement> roles = new ArrayList<>();
		
		for (RoleData roleInfo : getAllRoles()) {
			JCheckBox cb = getCbForRole(roleInfo);
			
			if (cb != null && cb.isSelected() && roleInfo.isAccountRole()) {
				RoleAssignement roleAssignment = new RoleAssignement();
				roleAssignment.setRoleId(roleInfo.getId());
				roleAssignment.setId(this.groupInfo.getId());
				roles.add(roleAssignment);
			}
		}
		
		return roles;
	}
	
	/**
	 * Get roles that were set on the group with the checkbox
	 *
	 * @return a collection of RoleAssignement, never null
	 */
	public Collection<RoleAssignement> getRolesOnSelfGroup() {
		// Uses the same filter with isGroupRole, and the id comes from groupData instead of
		// groupInfo. A ticked role that is both an account role and a group role appears in this
		// result and in getRolesOnAccount.
		List<RoleAssignement> roles = new ArrayList<>();
		
		for (RoleData roleInfo : getAllRoles()) {
			JCheckBox cb = getCbForRole(roleInfo);
			
			if (cb != null && cb.isSelected() && roleInfo.isGroupRole()) {
				RoleAssignement roleAssignment = new RoleAssignement();
				roleAssignment.setId(this.groupData.getId());
				roleAssignment.setRoleId(roleInfo.getId());
				roles.add(roleAssignment);
			}
		}
		
		return roles;
	}
	
	/**
	 * Get the list of all roles
	 *
	 * @return the union of group, pool and account roles
	 */
	@SuppressWarnings("unchecked")
	private Collection<RoleData> getAllRoles() {
		// CollectionUtils.union keeps each element as many times as its highest count in either
		// input. A role held once in several of the lists, compared by equals, is therefore
		// returned once, and the getters do not build duplicate assignments for it.
		return CollectionUtils.union(CollectionUtils.union(groupRoles, poolRoles), accountRoles);
	}
	
	/**
	 * Get roles that were set on the pools
	 *
	 * @return a collection of RoleAssignement
	 */
	public Collection<RoleAssignement> getRolesOnPools() {
		// Holds the pool assignments loaded by addAllConfiguredIds in displaySingleGroup, together
		// with any edits made in the configurator.
		return roleOnPoolConfigurator.getConfiguredIds();
	}
	
	/**
	 * Get roles that were set on other groups
	 *
	 * @return a collection of RoleAssignement
	 */
	public Collection<RoleAssignement> getRolesOnOtherGroups() {
		return roleOnGroupConfigurator.getConfiguredIds();
	}
	
	@Override
	protected String getHelpId() {
		return "GroupDetail.editPermissions"; //$NON-NLS-1$
	}
}
