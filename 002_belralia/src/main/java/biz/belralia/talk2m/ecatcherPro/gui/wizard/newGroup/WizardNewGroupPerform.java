/*
 * Creates the group from the first page's name, description and owner group. It then adds the role
 * assignments gathered on the group-role, pool-role and global-role pages to the new group.
 * Assignments aimed at NEW_GROUP_ID are rewritten to the real id before being sent, and that id is
 * finally handed to WizardNewGroupController.
 */
package biz.belralia.talk2m.ecatcherPro.gui.wizard.newGroup;

import biz.belralia.talk2m.client.xmlrpc.Commons.types.NewGroupParam;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.RoleAssignement;
import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.talk2m.ecatcherPro.business.exception.ErrorManager;
import biz.belralia.talk2m.ecatcherPro.gui.wizard.IWizardController;
import biz.belralia.talk2m.ecatcherPro.gui.wizard.PerformingWizardPage;
import biz.belralia.talk2m.ecatcherPro.model.IModel;

import java.util.Set;

import org.apache.log4j.Logger;

/**
 * @brief    New group wizard - Perform 
 * 
 * This panel perform the operation.
 * 
 */
public class WizardNewGroupPerform extends PerformingWizardPage {

	static private final Logger logger = Logger.getLogger(WizardNewGroupPerform.class);

	static public final String PAGE_NAME = "NewGroupPagePerform";

	/**
	 * Complete model 
	 */
	private IModel model ;
	
	
	public WizardNewGroupPerform(IModel model, IWizardController wizardController){
		super(wizardController, PAGE_NAME, 
				Messages.getString("WizardNewGroup.Performing.Title")) ;
		
		// Set the messages currently showing in the performing console
		setDescription(Messages.getString("WizardNewGroup.WaitCreating"));

		this.model = model ;
	}

	/**
	 * @see PerformingWizardPage
	 * 
	 */
	@Override
	protected boolean performOperation() throws Exception{
	
		// Retrieve all the previous pages
		WizardNewGroup1 page1 = (WizardNewGroup1)wizardController.getPage("GroupNamePage");
		// Pages are looked up by name and cast. These lines run outside the try, so a wrong page
		// type or a failure here propagates out of performOperation instead of reaching
		// ErrorManager.
		WizardNewGroupGlobalRole page2 = (WizardNewGroupGlobalRole)wizardController.getPage("GroupGloablRolePage");
		WizardNewGroupGroupRole page3 = (WizardNewGroupGroupRole)wizardController.getPage(WizardNewGroupGroupRole.PAGE_NAME);
		WizardNewGroupPoolRole page4 = (WizardNewGroupPoolRole)wizardController.getPage(WizardNewGroupPoolRole.PAGE_NAME);

		NewGroupParam param = new NewGroupParam() ;
		param.setName(page1.getName());
		param.setDescription(page1.getDescription());
		
		int ownerGroupId = page1.getOwnerGroupId() ;
		try {
			// Must come first, because every role call below needs the id this returns.
			int newGroupId = model.getGroupModel().addGroup(param, ownerGroupId) ;
		
			// Group Role
			Set<RoleAssignement> rolesOnGroup =page3.getRolesOnGroup() ;
			for (RoleAssignement ra:rolesOnGroup){
				// Example: if addGroup returned 57, an assignment with id 0 becomes 57, while
				// assignments to other groups keep their ids.
				if (ra.getId() == WizardNewGroupGroupRole.NEW_GROUP_ID){
					ra.setId(newGroupId); 
				}
			}
			
			model.getRoleModel().addRolesOnGroup(newGroupId, rolesOnGroup);
			// Pool role 
			model.getRoleModel().addRolesOnPool(newGroupId, page4.getRolesOnPool());
			
			// Global role on the new group
			Set<RoleAssignement> rolesOnAccount =page2.getRoleAssignement() ;
			for (RoleAssignement ra:rolesOnAccount){
				if (ra.getId() == WizardNewGroupGroupRole.NEW_GROUP_ID){
					ra.setId(newGroupId); 
				}
			}
			// Global role assignments also go through addRolesOnGroup under the new group id,
			// after the same id rewrite.
			model.getRoleModel().addRolesOnGroup(newGroupId, rolesOnAccount);

			((WizardNewGroupController)wizardController).setNewGroupId(newGroupId);
		
		} catch (Exception e) {
			// Any failure inside the try goes to ErrorManager, and the method still returns true
			// afterwards.
			ErrorManager.handle(model.getController(), logger, e);
		}
		
		return true ;
	}

	@Override
	public String getHelpId() {
		return "Wizard.newGroup.Perform";
	}


}
