/*
 * Builds the third new-group wizard page, where the user assigns pool-applicable roles on device
 * pools. The constructor keeps only the pools on which the current user holds DeviceAdministrator
 * permission, plus the roles the role model accepts for pools. createControl then feeds name-to-id
 * and id-to-description maps from these into a PoolRoleConfigurator. Leaving the page in either
 * direction copies the configurator's selections into rolesOnPool, which WizardNewGroupPerform
 * passes to addRolesOnPool for the new group.
 */
package biz.belralia.talk2m.ecatcherPro.gui.wizard.newGroup;

import biz.belralia.talk2m.client.xmlrpc.Commons.types.DevicePoolInfo;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.GroupInfo;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.RoleAssignement;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.RoleInfo;
import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.talk2m.ecatcherPro.business.exception.DisplayableException;
import biz.belralia.talk2m.ecatcherPro.business.exception.EcatcherFatalException;
import biz.belralia.talk2m.ecatcherPro.business.exception.ErrorManager;
import biz.belralia.talk2m.ecatcherPro.gui.base.PoolRoleConfigurator;
import biz.belralia.talk2m.ecatcherPro.gui.help.HelpFactory;
import biz.belralia.talk2m.ecatcherPro.gui.wizard.WizardPage;
import biz.belralia.talk2m.ecatcherPro.model.GroupData;
import biz.belralia.talk2m.ecatcherPro.model.IModel;
import biz.belralia.talk2m.ecatcherPro.model.RoleData;
import biz.belralia.talk2m.ecatcherPro.model.RolePermission;
import biz.belralia.talk2m.ecatcherPro.model.UserData;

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

import org.apache.log4j.Logger;
import org.netbeans.validation.api.ui.ValidationPanel;

public class WizardNewGroupPoolRole extends WizardPage {	
	static private final Logger logger = Logger.getLogger(WizardNewGroupPoolRole.class);

	static public final String PAGE_NAME ="GroupRoleOnPoolPage" ;
	
	private PoolRoleConfigurator roleOnPoolConfigurator ;
	private JPanel topLevel ; 
	private Set<GroupInfo> groups = new HashSet<GroupInfo>() ;
	private Set<DevicePoolInfo> pools = new HashSet<DevicePoolInfo>() ;
	private Set<RoleInfo> roles = new HashSet<RoleInfo>() ;
	/**
	 * Empty until the page is first left; each read-back replaces it.
	 */
	private Set<RoleAssignement> rolesOnPool = new HashSet<RoleAssignement>();
	private Frame mainApp ;


	public WizardNewGroupPoolRole(IModel model, Frame mainApp) throws EcatcherFatalException, DisplayableException {
		super(PAGE_NAME, Messages.getString("CommonText.NewGroup")) ;
		this.mainApp = mainApp;		
		// Nothing to check on this page

		Iterator<GroupData> groupIt = model.getGroupModel().getGroupIterator() ;
		while (groupIt.hasNext()){
			groups.add(groupIt.next()) ;
		}
		int userId = model.getUserModel().getCurrentUser() ;
		// Looked up once so every pool below is checked against the current user.
		UserData userInfo = model.getUserModel().getUserInfo(userId) ;

		Iterator<DevicePoolInfo> poolIt = model.getPoolModel().getIterator() ;
		while(poolIt.hasNext()){
			DevicePoolInfo poolInfo = poolIt.next() ;
			// Pools where the user lacks DeviceAdministrator permission never appear in the
			// configurator.
			if(model.getGroupModel().hasUserPoolPermission(userInfo, poolInfo, RolePermission.DeviceAdministrator)){
				pools.add(poolInfo) ;
			}
		}

		Iterator<RoleData> roleIt = model.getRoleModel().getIterator() ;
		while(roleIt.hasNext()){
			RoleInfo info = roleIt.next() ;
			// Roles the role model rejects for pools are dropped.
			if (model.getRoleModel().isAppliableOnPool(info))
			roles.add(info) ;
		}

		// Runs last because the maps it builds come from pools and roles.
		createControl() ;		
	}
	
	/**
	 * @brief   Create the complete wizard panel to be displayed
	 * 
	 */
	private void createControl(){
    	// An exception while building the panel is passed to ErrorManager.handle and not rethrown,
    	// so the constructor still completes. Any field not yet assigned at the failing step stays
    	// null.
    	try{
    	    
    		topLevel = new JPanel() ;
    		topLevel.setFocusable(false) ;
    		BorderLayout topLevelLayout = new BorderLayout() ;
    		topLevel.setLayout(topLevelLayout) ;

    		JLabel desc = new JLabel( 
    				Messages.getString("WizardNewGroup3.3") );

    		topLevel.add(desc, BorderLayout.NORTH) ;
    		roleOnPoolConfigurator = new PoolRoleConfigurator() ;	
    		roleOnPoolConfigurator.setMainFrame(mainApp) ;
    		roleOnPoolConfigurator.setTitle(Messages.getString("WizardNewGroup2.3")) ;
    		roleOnPoolConfigurator.setRoleMap(getRoleMap()) ;
    		roleOnPoolConfigurator.setDescriptionMap(getRoleDescMap()) ;
    		roleOnPoolConfigurator.setPoolorGroupMap(getPoolMap()) ;		

    		topLevel.add(roleOnPoolConfigurator, BorderLayout.CENTER) ;
        	        	
    		HelpFactory.getHelp().enableHelpKey(roleOnPoolConfigurator, "GroupDetail.roleOnPool");
    		// rolesOnPool is empty at construction, so nothing starts preselected.
    		roleOnPoolConfigurator.addAllConfiguredIds(rolesOnPool);
    		topLevel.requestFocus();
       	
     	}catch(Exception e){
    		ErrorManager.handle(logger, e);
    	}
    }

	
	/**
	 * Keys by pool name, so pools sharing a name collapse to one entry, and the surviving id
	 * depends on HashSet order.
	 */
	private Map<String, Integer> getPoolMap(){
		Map<String, Integer> result = new HashMap<String, Integer>();
		
		for (DevicePoolInfo info: pools){
			result.put(info.getName(), info.getId());
		}
		
		return result ;
	}


	/**
	 * Duplicate role names collapse the same way here; getRoleDescMap is keyed by id and keeps
	 * every description.
	 */
	private Map<String, Integer> getRoleMap(){
		Map<String, Integer> result = new HashMap<String, Integer>();
		
		for (RoleInfo info: roles){
			result.put(info.getName(), info.getId());
		}
		
		return result ;
	}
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
	 * Reads back the selection and always allows moving forward.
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
		rolesOnPool = roleOnPoolConfigurator.getConfiguredIds();
	}

	/**
	 * Reads back on going back too, so rolesOnPool holds the latest choice either way.
	 */
	@Override
	public boolean gotoPrevious() {
		readBackValue() ;
		return true;
	}

	/**
	 * Returns the field itself, not a copy.
	 */
	public Set<RoleAssignement> getRolesOnPool(){
		return rolesOnPool ;
	}

	@Override
	public Component getComponent() {
		return topLevel ;
	}

	@Override
	public String getHelpId() {
		return "Wizard.newGroup.pg3";
	}
}
