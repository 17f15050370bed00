package biz.belralia.talk2m.ecatcherPro.gui.wizard.newEwon;

import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.talk2m.ecatcherPro.gui.MainApp;
import biz.belralia.talk2m.ecatcherPro.gui.wizard.ECatcherWizardController;

/**
 * Launch the device creation wizard (on three or four pages, regarding account
 * type).<br>
 * <br>
 * 1st page is {@link WizardNewEwon1}<br>
 *
 */
public class WizardNewEwonController extends ECatcherWizardController {

	private MainApp mainApp;

	/**
	 * Read once in the constructor. A later change of account type does not change the page list.
	 */
	private final boolean isPro;

	/**
	 * Stays 0 until setNewEwon is called.
	 */
	private int newEwon = 0;

	/**
	 * New device creation wizard launcher.
	 *
	 * @param mainApp
	 *            to find model and account (can't be null)
	 */
	public WizardNewEwonController(MainApp mainApp) {
		this.mainApp = mainApp;
		// account type 1 is the PRO account
		this.isPro = mainApp.getController().getAccountType() == 1;
	}

	@Override
	public void addPages() {
		// Insertion order is page order. WizardNewEwon4 is added only for the pro account type,
		// which gives three or four pages.
		super.addPage(new WizardNewEwon1(this.mainApp.getModel()));
		super.addPage(new WizardNewEwon3(this.mainApp.getModel()));
		if (this.isPro) {
			super.addPage(new WizardNewEwon4(this.mainApp.getModel()));
		}
		super.addPage(new WizardnewEwonPerform(this.mainApp.getModel(), this));
	}

	@Override
	public String getPerfomActionName() {
		return Messages.getString("CommonText.Create.Perform");
	}

	@Override
	public String getTitle() {
		return Messages.getString("EwonListPanel.NewDevice");
	}

	public int getEwonCreated() {
		return this.newEwon;
	}

	public void setNewEwon(int newEwon) {
		this.newEwon = newEwon;
	}
}
