/*
 * Wizard step that applies the contract change. It reads the template id chosen on the template
 * page from the shared wizard controller and sends it to the contract model. A non-zero return
 * code is shown to the user with the message the model returned.
 */
package biz.belralia.talk2m.ecatcherPro.gui.wizard.changeContract;

import biz.belralia.talk2m.client.xmlrpc.Commons.types.ReturnCode;
import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.talk2m.ecatcherPro.business.IController;
import biz.belralia.talk2m.ecatcherPro.business.exception.ErrorManager;
import biz.belralia.utils.gui.wizard.PerformingWizardPage;

public class WizardChangeContractPerform extends PerformingWizardPage {

    public static final String PAGE_NAME = "PERFORM_PAGE";
    private final IController controller;
    private final WizardChangeContractController wizardController;

    public WizardChangeContractPerform(IController controller, WizardChangeContractController wizardController) {
        super(wizardController, PAGE_NAME, Messages.getString("ChangeContract.Perform.Title"));
        this.controller = controller;
        this.wizardController = wizardController;
        setDescription(Messages.getString("ChangeContract.Perform.Description"));
    }

    @Override protected boolean performOperation() throws Exception {
        // Reads the id at the moment the step runs, so the latest choice from the template page is
        // used.
        ReturnCode returnCode = controller.getModel().getContractModel().changeContract(wizardController.getSelectedTemplate().getId());
        // Zero means success; any other code is wrapped in an exception only so that ErrorManager
        // can display its message.
        if (returnCode.getCode().intValue() != 0) {
            ErrorManager.display(new Exception(returnCode.getMessage()));
        }
        // The page reports completion in both cases; failure is signalled only through the error
        // display above.
        return true;
    }

    @Override public String getHelpId() {
        return "Wizard.ChangeContract.Perform";
    }
}
