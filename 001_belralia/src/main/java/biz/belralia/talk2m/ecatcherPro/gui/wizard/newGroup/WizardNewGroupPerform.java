/*
 * Performing page of the new-group wizard: it creates the group on the model and then applies the
 * role choices made on the earlier pages. performOperation looks up the name, global-role,
 * group-role and pool-role pages from the wizard controller and creates the group from the name,
 * description and owner group. It then rewrites assignments marked with
 * WizardNewGroupGroupRole.NEW_GROUP_ID to the new group's id and submits the group, pool and
 * global assignments. Finally it records the new id on the WizardNewGroupController.
 */
package biz.belralia.talk2m.ecatcherPro.gui.wizard.newGroup;

import biz.belralia.talk2m.client.xmlrpc.Commons.types.NewGroupParam;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.RoleAssignement;
import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.talk2m.ecatcherPro.business.exception.ErrorManager;
import biz.belralia.talk2m.ecatcherPro.model.IModel;
import biz.belralia.utils.gui.wizard.IWizardController;
import biz.belralia.utils.gui.wizard.PerformingWizardPage;

import java.util.Collection;
import java.util.Set;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class WizardNewGroupPerform extends PerformingWizardPage {
    private static final Logger logger = LogManager.getLogger(WizardNewGroupPerform.class);

    public final static String PAGE_NAME = "NewGroupPagePerform";
    private IModel model;

    public WizardNewGroupPerform(IModel model, IWizardController wizardController) {
        super(wizardController, PAGE_NAME, Messages.getString("WizardNewGroup.Performing.Title"));
        setDescription(Messages.getString("WizardNewGroup.WaitCreating"));
        this.model = model;
    }

    protected boolean performOperation() throws Exception {
        // Page lookups, casts and reads of the first page happen before the try block. An unknown
        // page name or a page of another type therefore makes performOperation throw instead of
        // reaching ErrorManager.
        WizardNewGroup1 page1 = (WizardNewGroup1) wizardController.getPage("GroupNamePage");
        WizardNewGroupGlobalRole page2 = (WizardNewGroupGlobalRole) wizardController.getPage("GroupGloablRolePage");
        WizardNewGroupGroupRole page3 = (WizardNewGroupGroupRole) wizardController.getPage(WizardNewGroupGroupRole.PAGE_NAME);
        WizardNewGroupPoolRole page4 = (WizardNewGroupPoolRole) wizardController.getPage(WizardNewGroupPoolRole.PAGE_NAME);

        NewGroupParam param = new NewGroupParam();
        param.setName(page1.getName());
        param.setDescription(page1.getDescription());

        int ownerGroupId = page1.getOwnerGroupId();


        //create the group
        try {

            // The group must be created first, because every later call needs the id returned
            // here.
            final int newGroupId = model.getGroupModel().addGroup(param, ownerGroupId);

            //add assigned rights on group
            Collection<RoleAssignement> rolesOnGroup = page3.getRolesOnGroup();
            //update group values for role "on the new group"
            for (RoleAssignement ra : rolesOnGroup) {
                // setId changes the assignment objects inside the collection the group-role page
                // holds, not copies of them.
                if (ra.getId() == WizardNewGroupGroupRole.NEW_GROUP_ID) {
                    ra.setId(newGroupId);
                }
            }
            model.getRoleModel().addRolesOnGroup(newGroupId, rolesOnGroup);
            //add assigned rights on pool
            model.getRoleModel().addRolesOnPool(newGroupId, page4.getRolesOnPool());
            //add global rights
            Set<RoleAssignement> rolesOnAccount = page2.getRoleAssignement();
            //update group values for role "on the new group"
            for (RoleAssignement ra : rolesOnAccount) {
                if (ra.getId() == WizardNewGroupGroupRole.NEW_GROUP_ID) {
                    ra.setId(newGroupId);
                }
            }
            // Global assignments from the second page also go through addRolesOnGroup, keyed by
            // the new group id.
            model.getRoleModel().addRolesOnGroup(newGroupId, rolesOnAccount);
            //set the new group id in the controller
            ((WizardNewGroupController) wizardController).setNewGroupId(newGroupId);

        } catch (Exception e) {
            // Any failure from group creation onward lands here, and the steps after the failing
            // call are skipped. For example, if addGroup throws, no roles are added and no new
            // group id reaches the controller.
            ErrorManager.handle(model.getController(), logger, e);
        }
        // Returns true whether or not an exception was handled above.
        return true;
    }

    @Override
    public String getHelpId() {
        return "Wizard.newGroup.Perform";
    }
}
