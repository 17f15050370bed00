/*
 * Runs the Pro request submission as the work of a performing wizard page. It delegates entirely
 * to the contract model held by the controller's model.
 */
package biz.belralia.talk2m.ecatcherPro.gui.wizard.proRequest;

import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.talk2m.ecatcherPro.business.IController;
import biz.belralia.talk2m.ecatcherPro.gui.wizard.PerformingWizardPage;

public class WizardProRequestPerforming extends PerformingWizardPage {

	public static final String PAGE_NAME = "PRO_PERFORM_PAGE";
	private final IController controller;
	
	public WizardProRequestPerforming(IController controller, WizardProRequestController wizardController) {
		super(wizardController, PAGE_NAME, Messages.getString("ProRequest.Perform.Title"));
		this.controller = controller;
		setDescription(Messages.getString("ProRequest.Perform.Description"));
	}

	@Override
	protected boolean performOperation() throws Exception {
		
		//Submit the Pro request
		controller.getModel().getContractModel().submitProRequest();
		// Reaching here means the submission returned without throwing. Failures propagate as
		// exceptions to the base page instead of producing false.
		return true;
	}

	@Override
	public String getHelpId() {
		return "Wizard.ProRequest.Perform";
	}
	
}
