/*
 * Third wizard step: it sends the change request for the template held by the wizard controller to
 * the contract model. A rejected request is reported through the error manager.
 */
package biz.belralia.talk2m.ecatcherPro.gui.wizard.changeContract;

import biz.belralia.talk2m.client.xmlrpc.Commons.types.ReturnCode;
import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.talk2m.ecatcherPro.business.IController;
import biz.belralia.talk2m.ecatcherPro.business.exception.ErrorManager;
import biz.belralia.talk2m.ecatcherPro.gui.wizard.PerformingWizardPage;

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

    @Override
    protected boolean performOperation() throws Exception {
        // Uses the template id from the shared selection; any exception thrown by this call leaves
        // performOperation and goes to its caller.
        ReturnCode returnCode = controller.getModel().getContractModel().changeContract(wizardController.getSelectedTemplate().getId());
        // A non-zero code carries the server message into the error display; the method still
        // returns true afterwards.
        if(returnCode.getCode().intValue()!=0){
            ErrorManager.display(new Exception(returnCode.getMessage()));
        }
        return true;
    }

    @Override
    public String getHelpId() {
        return "Wizard.ChangeContract.Perform";
    }
}
