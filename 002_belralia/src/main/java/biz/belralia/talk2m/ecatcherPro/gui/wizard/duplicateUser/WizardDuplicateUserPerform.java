/*
 * Last step of the duplicate-user wizard. It reads the source user index, the new password and the
 * new user name from the wizard controller and passes them to the application controller in one
 * call.
 */
package biz.belralia.talk2m.ecatcherPro.gui.wizard.duplicateUser;

import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.talk2m.ecatcherPro.business.IController;
import biz.belralia.talk2m.ecatcherPro.gui.wizard.PerformingWizardPage;

public class WizardDuplicateUserPerform extends PerformingWizardPage {
    public static final String PAGE_NAME = "PERFORM_PAGE";

    private final IController controller;
    private final WizardDuplicatedUserController wizardController;

    /**
     * Constructor
     *
     * @param controller The application controller
     * @param wizardController The wizard controller
     */
    public WizardDuplicateUserPerform(IController controller, WizardDuplicatedUserController wizardController) {
        // The page title uses the same localized text that the wizard controller returns as the
        // wizard title.
        super(wizardController, PAGE_NAME, Messages.getString("CommonText.Duplicate.User"));
        this.controller = controller;
        this.wizardController = wizardController;
	setDescription(Messages.getString("UserListPanel.DuplicateUser.Perform.Description"));
    }

    protected boolean performOperation() throws Exception {
        // The arguments go in the order user index, password, user name. The two strings come from
        // the name-and-password page, as read back when the user last left that page. Any
        // exception passes out of performOperation, so true is returned only when duplication
        // completes without throwing.
        controller.duplicateUser(wizardController.getSelectedUser(), wizardController.getPassword(), wizardController.getUsername());
        return true;
    }

    /**
     * {@inheritDoc}
     */
    public String getHelpId() {
        return "Wizard.DuplicateUser.Perform";
    }
}
