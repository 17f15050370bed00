/*
 * Final page of the duplicate-user wizard. When the wizard runs its operation, this page asks the
 * shared wizard controller for the index of the source user and for the name and password typed on
 * the entry page. It then hands all three to the application controller, which creates the copy.
 */
package biz.belralia.talk2m.ecatcherPro.gui.wizard.duplicateUser;

import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.talk2m.ecatcherPro.business.IController;
import biz.belralia.utils.gui.wizard.PerformingWizardPage;

public class WizardDuplicateUserPerform extends PerformingWizardPage
{
    public static final String PAGE_NAME = "PERFORM_PAGE";
    private final IController controller;
    private final WizardDuplicatedUserController wizardController;

    public WizardDuplicateUserPerform(IController controller, WizardDuplicatedUserController wizardController)
    {
        super(wizardController, PAGE_NAME, Messages.getString("CommonText.Duplicate.User"));
        this.controller = controller;
        this.wizardController = wizardController;
        setDescription(Messages.getString("UserListPanel.DuplicateUser.Perform.Description"));
    }

    protected boolean performOperation() throws Exception
    {
        // The argument order is selected user, then password, then username. The name and password
        // are the values the entry page stored when the user left it, not the live field text.
        this.controller.duplicateUser(wizardController.getSelectedUser(), wizardController.getPassword(), wizardController.getUsername());
        return true;
    }

    @Override
    public String getHelpId()
    {
        return "Wizard.DuplicateUser.Perform";
    }
}
