/*
 * Builds the second new-group wizard page, where the user assigns group-applicable roles to
 * existing groups. The constructor gathers two things: the groups the current user may modify,
 * skipping those for which PermissionManager reports group admin, and the roles the role model
 * marks as applicable on groups. createControl then turns them into name-to-id and
 * id-to-description maps for a GroupAdminConfigurator. Leaving the page in either direction copies
 * the configurator's selections into rolesOnGroup, which WizardNewGroupPerform reads through
 * getRolesOnGroup.
 */
package biz.belralia.talk2m.ecatcherPro.gui.wizard.newGroup;

import biz.belralia.talk2m.client.xmlrpc.Commons.types.DevicePoolInfo;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.RoleAssignement;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.RoleInfo;
import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.talk2m.ecatcherPro.business.PermissionManager;
import biz.belralia.talk2m.ecatcherPro.business.exception.DisplayableException;
import biz.belralia.talk2m.ecatcherPro.business.exception.EcatcherFatalException;
import biz.belralia.talk2m.ecatcherPro.gui.base.GroupAdminConfigurator;
import biz.belralia.talk2m.ecatcherPro.gui.base.RolesConfigurator;
import biz.belralia.talk2m.ecatcherPro.gui.help.HelpFactory;
import biz.belralia.talk2m.ecatcherPro.gui.wizard.WizardPage;
import biz.belralia.talk2m.ecatcherPro.model.GroupData;
import biz.belralia.talk2m.ecatcherPro.model.IModel;
import biz.belralia.talk2m.ecatcherPro.model.RoleData;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Frame;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.swing.JLabel;
import javax.swing.JPanel;

import org.netbeans.validation.api.ui.ValidationPanel;

/**
 * @brief    New group wizard - Role on group 
 * 
 * This panel allow to choose for each role configured in the target device,
 * what group will get this role.
 * 
 */

public class WizardNewGroupGroupRole extends WizardPage {	
	static public final String PAGE_NAME ="GroupRoleOnGroupPage" ;
	/**
	 * Group id meaning the group being created. WizardNewGroupPerform rewrites every assignment
	 * whose id is 0 to the id returned by addGroup.
	 */
	static public final int NEW_GROUP_ID = 0 ;
	
	private RolesConfigurator roleOnGroupConfigurator ;
	private JPanel topLevel ; 

	private Set<GroupData> groups = new HashSet<GroupData>() ;
	private Set<DevicePoolInfo> pools = new HashSet<DevicePoolInfo>() ;
	private Set<RoleInfo> roles = new HashSet<RoleInfo>() ;
	/**
	 * Holds the user's choices. It stays empty until the first gotoNext or gotoPrevious, and each
	 * read-back replaces it rather than merging into it.
	 */
	private Set<RoleAssignement> rolesOnGroup = new HashSet<RoleAssignement>();
	private Frame mainApp ;


	public WizardNewGroupGroupRole(IModel model, Frame mainApp) throws EcatcherFatalException, DisplayableException {
		super(PAGE_NAME, Messages.getString("CommonText.NewGroup")) ;
		this.mainApp = mainApp;

		// Nothing to check on this page
		groups.addAll(getGroupList(model));

		Iterator<DevicePoolInfo> poolIt = model.getPoolModel().getIterator() ;
		while(poolIt.hasNext()){
			pools.add(poolIt.next()) ;
		}
		Iterator<RoleData> roleIt = model.getRoleModel().getIterator() ;
		while(roleIt.hasNext()){
			RoleInfo info = roleIt.next() ;
			// Only roles the role model accepts as applicable on a group reach the configurator;
			// the others are dropped without notice.
			if (model.getRoleModel().isApplicableOnGroup(info))
				roles.add(info) ;
		}
		
		// Must run after groups and roles are filled, since createControl builds the configurator
		// maps from them.
		createControl() ;		
	}
	
	/**
	 * Keeps a group only if isGroupAdmin is false and the current user may modify it. For example,
	 * if A is group admin, and B and C are not but only B is modifiable, the result is {B}.
	 */
	private Set<GroupData> getGroupList(IModel model) throws EcatcherFatalException, DisplayableException{
		HashSet<GroupData> result = new HashSet<GroupData>() ;
		PermissionManager permissionManager = PermissionManager.instance(model) ;
		int currentUserId = model.getUserModel().getCurrentUser();

		Iterator<GroupData> it = model.getGroupModel().getGroupIterator();
		while (it.hasNext()){
			GroupData info =it.next() ;
			if (!permissionManager.isGroupAdmin(info)){ // group admin roles not applicable on group
				if (permissionManager.isGroupModificationAllowed(currentUserId, info.getId()))
					result.add(info) ;
			}
		}


		return result ;
	}
	/**
	 * @brief   Create the complete wizard panel to be displayed
	 * 
	 */
	private void createControl(){
    	
		topLevel = new JPanel() ;
		topLevel.setFocusable(false) ;
		BorderLayout topLevelLayout = new BorderLayout() ;
		topLevel.setLayout(topLevelLayout) ;
	
		roleOnGroupConfigurator = new GroupAdminConfigurator() ;	
		roleOnGroupConfigurator.setMainFrame(mainApp) ;
		roleOnGroupConfigurator.setTitle(Messages.getString("WizardNewGroup2.3")) ;
		// The maps are computed once here, so later changes to groups or roles do not reach the
		// configurator.
		roleOnGroupConfigurator.setRoleMap(getRoleMap()) ;
		roleOnGroupConfigurator.setDescriptionMap(getRoleDescMap()) ;
		roleOnGroupConfigurator.setPoolorGroupMap(getGroupMap()) ;		
		JLabel desc = new JLabel( 
				Messages.getString("WizardNewGroup2.3"));

		topLevel.add(desc, BorderLayout.NORTH) ;
		topLevel.add(roleOnGroupConfigurator, BorderLayout.CENTER) ;
		// rolesOnGroup is still empty at construction, so no assignment starts preselected.
		roleOnGroupConfigurator.addAllConfiguredIds(rolesOnGroup);
		HelpFactory.getHelp().enableHelpKey(roleOnGroupConfigurator, "GroupDetail.roleOnGroup");
		topLevel.requestFocus();
	}

	/**
	 * Keys by display name, so groups sharing a display name collapse to one entry. Which id
	 * survives depends on HashSet iteration order; getRoleMap collapses duplicate role names the
	 * same way.
	 */
	private Map<String, Integer> getGroupMap(){
		Map<String, Integer> result = new HashMap<String, Integer>();
		
		for (GroupData info: groups){
			result.put(info.getDisplayName(), info.getId());
		}
		
		return result ;
	}

	private Map<String, Integer> getRoleMap(){
		Map<String, Integer> result = new HashMap<String, Integer>();
		
		for (RoleInfo info: roles){
			result.put(info.getName(), info.getId());
		}
		
		return result ;
	}
	/**
	 * Keyed by role id, so descriptions stay distinct even when role names collide.
	 */
	private Map<Integer, String> getRoleDescMap(){
		Map<Integer, String> result = new HashMap<Integer, String>();
		
		for (RoleInfo info: roles){
			result.put(info.getId(), info.getDescription());
		}
		
		return result ;
	}

	/**
	 * Empty because this page registers no validators.
	 */
	@Override
	public void setValidationPanel(ValidationPanel panel) {
	}

	/**
	 * Saves the selection before moving on and never blocks navigation.
	 */
	@Override
	public boolean gotoNext() {
		readBackValue() ;
		return true;
	}
	
	/**
	 * @brief   Read back the value of the user choice
	 * 
	 */
	private void readBackValue(){
		rolesOnGroup = roleOnGroupConfigurator.getConfiguredIds();
	}

	/**
	 * Reads back here too, so rolesOnGroup reflects the latest choices whichever way the user
	 * leaves.
	 */
	@Override
	public boolean gotoPrevious() {
		readBackValue() ;
		return true;
	}

	/**
	 * Returns the field itself, so WizardNewGroupPerform's id rewrites change elements of this
	 * page's set.
	 */
	public Set<RoleAssignement> getRolesOnGroup(){
		return rolesOnGroup ;
	}

	@Override
	public Component getComponent() {
		return topLevel ;
	}

	@Override
	public String getHelpId() {
		return "Wizard.newGroup.pg2";
	}
}
