/*
 * The wizard step that sends the pro request. It takes the account data entered earlier from the
 * wizard controller, saves that data to the account, and then submits the request.
 */
package biz.belralia.talk2m.ecatcherPro.gui.wizard.proRequest;

import biz.belralia.talk2m.client.xmlrpc.Commons.types.AccountParam;
import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.talk2m.ecatcherPro.business.IController;
import biz.belralia.utils.gui.wizard.PerformingWizardPage;

public class WizardProRequestPerforming extends PerformingWizardPage {
    public final static String PAGE_NAME = "PRO_PERFORM_PAGE"; //$NON-NLS-1$
    private final IController controller;

    public WizardProRequestPerforming(final IController controller, WizardProRequestController wizardController) {
        super(wizardController, PAGE_NAME, Messages.getString("ProRequest.Perform.Title")); //$NON-NLS-1$
        this.controller = controller;
        setDescription(Messages.getString("ProRequest.Perform.Description")); //$NON-NLS-1$
    }

    /**
     * The account info is updated before the request is submitted. If either call throws, the
     * exception leaves this method, so a failed update means no submission. Returns true once both
     * calls succeed.
     */
    protected boolean performOperation() throws Exception {
        final WizardProRequestController wizardController = ((WizardProRequestController) getWizardController());
        final AccountParam accountParam = wizardController.getAccountParam();
        controller.getModel().getAccountModel().updateAccountInfo(accountParam);
        controller.getModel().getContractModel().submitProRequest();
        return true;
    }

    @Override
    public String getHelpId() {
        return "Wizard.ProRequest.Perform";
    }
}
