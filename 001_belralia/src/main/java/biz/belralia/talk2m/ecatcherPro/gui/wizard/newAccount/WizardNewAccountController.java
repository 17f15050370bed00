package biz.belralia.talk2m.ecatcherPro.gui.wizard.newAccount;

import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.talk2m.ecatcherPro.gui.MainApp;
import biz.belralia.talk2m.ecatcherPro.gui.wizard.ECatcherWizardController;

/**
 * Controls the new-account wizard and holds the creation result so the final page can show it.
 */
public class WizardNewAccountController extends ECatcherWizardController {

	private MainApp mainApp;
	private NewAccountInfo newAccountInfo = null;

	public WizardNewAccountController(MainApp mainApp) {
		super();
		this.mainApp = mainApp;
	}

	@Override
	public void addPages() {

		// Page order matters: the perform page reads the first two pages, and the done page reads
		// the result it stores.
		super.addPage(new WizardNewAccount1(mainApp.getModel())); // Wizard page for the first part of the creation
											// page (account informations).
		super.addPage(new WizardNewAccount2(mainApp.getModel())); // Wizard page for the second part of the creation
											// page (Client informations).
		super.addPage(new WizardNewAccountPerform(mainApp.getModel(), this)); // Page that will perform the operation in this wizard.
		super.addPage(new WizzardNewAccountDone(this)); // Wizard page that tells the result of the operation

	}

	@Override
	public String getTitle() {
		return Messages.getString("AccountListPanel.NewAccount");
	}
	
	/**
	 * Null until the perform page has run.
	 */
	public NewAccountInfo getNewAccountInfo() {
		return newAccountInfo;
	}

	public void setNewAccountInfo(NewAccountInfo newAccountInfo) {
		this.newAccountInfo = newAccountInfo;
	}

	@Override
	public String getPerfomActionName() {
		return Messages.getString("CommonText.Create.Perform");
	}
	
}
