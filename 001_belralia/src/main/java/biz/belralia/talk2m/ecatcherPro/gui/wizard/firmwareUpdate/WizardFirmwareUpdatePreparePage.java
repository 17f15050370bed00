/*
 * Wizard page that fetches firmware update data for the devices held by the wizard controller.
 * performOperation asks the model for the data once and stores it. The getter then hands it to
 * later steps. Moving on is left to the base class.
 */
package biz.belralia.talk2m.ecatcherPro.gui.wizard.firmwareUpdate;

import biz.belralia.talk2m.ecatcherPro.business.IController;
import biz.belralia.talk2m.ecatcherPro.model.FirmwareUpdateQueryResultData;
import biz.belralia.utils.gui.wizard.PerformingWizardPage;

import lombok.Getter;

public class WizardFirmwareUpdatePreparePage extends PerformingWizardPage {

	public static final String PAGE_NAME = "PREPARE_PAGE";
	
	private final IController controller;
	private final WizardFirmwareUpdateController wizardController;
	/**
	 * Stays null until performOperation has finished.
	 */
	@Getter private FirmwareUpdateQueryResultData firmwareUpdateQueryResultData;

	public WizardFirmwareUpdatePreparePage(IController controller, WizardFirmwareUpdateController wizardController) {
		super(wizardController, PAGE_NAME, "");
		this.controller = controller;
		this.wizardController = wizardController;
		setDescription("");
	}

	@Override
	protected boolean performOperation() throws Exception {
		// The query covers every device the wizard controller returns at the time this runs.
		firmwareUpdateQueryResultData = controller.getModel().getEwonModel().getFirmwareUpdateData(wizardController.getDevices());
		return true;
	}

	@Override
	public String getHelpId() {
		return "Wizard.UpdateFirmware.Prepare";
	}

	@Override
	public boolean gotoNext() {
		return super.gotoNext();
	}
}
