/*
 * Drives the new-device wizard by registering its pages in order. It also holds the value passed
 * to setNewEwon, which getEwonCreated returns.
 */
package biz.belralia.talk2m.ecatcherPro.gui.wizard.newEwon;

import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.talk2m.ecatcherPro.gui.MainApp;
import biz.belralia.talk2m.ecatcherPro.gui.wizard.WizardController;

public class WizardNewEwonController extends WizardController {
	
	private MainApp mainApp;
	private final boolean isPro;
	/**
	 * Stays 0 until setNewEwon stores another value.
	 */
	private int newEwon=0;

	public WizardNewEwonController(MainApp mainApp) {
		this.mainApp = mainApp;
		// Account type 1 marks a pro account, which decides whether the pool page is included.
		isPro = mainApp.getController().getAccountType() == 1;
	}

	@Override
	public void addPages() {

		super.addPage(new WizardNewEwon1(mainApp.getModel()));
		super.addPage(new WizardNewEwon3(mainApp.getModel()));
		
		// The perform page is added last in both cases, so it follows the pool page when one is
		// present.
		if (isPro) {
			super.addPage(new WizardNewEwon4(mainApp.getModel()));
		}
		super.addPage(new WizardnewEwonPerform(mainApp.getModel(), this));
	}

	@Override
	public String getPerfomActionName() {
		return Messages.getString("CommonText.Create.Perform");
	}

	@Override
	public String getTitle() {
		return Messages.getString("EwonListPanel.NewDevice");
	}

	/**
	 * @return 0, no new ewon create, >0, uid of new ewon
	 */
	public int getEwonCreated() {
		return newEwon;
	}

	/**
	 * @param newEwon the newEwon to set
	 */
	public void setNewEwon(int newEwon) {
		this.newEwon = newEwon;
	}
	
}
