/*
 * Controller for the new-pool wizard. addPages registers the form page and the performing page,
 * both built on the main application's model. The performing page reports the created pool's id
 * back through setPoolId, and callers read it with getPoolCreated.
 */
package biz.belralia.talk2m.ecatcherPro.gui.wizard.newPool;

import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.talk2m.ecatcherPro.business.exception.ErrorManager;
import biz.belralia.talk2m.ecatcherPro.gui.MainApp;
import biz.belralia.talk2m.ecatcherPro.gui.wizard.WizardController;

import org.apache.log4j.Logger;

public class WizardNewPoolController extends WizardController {

	private static final Logger logger = Logger.getLogger(WizardNewPoolController.class);
	// reference to the main app object to get the data from
	private MainApp mainApp;

	/**
	 * Holds 0 until the performing page stores the id returned by the pool model.
	 */
	private int poolId;

	/**
	 * Constructor
	 * 
	 * @param mainApp
	 *            the reference to this main App necessary to read user data
	 */
	public WizardNewPoolController(MainApp mainApp) {
		this.mainApp = mainApp;
	}

	@Override
	public void addPages() {
		try {
			// WizardNewPool1 throws when no group grants the user admin right. The exception goes
			// to ErrorManager, and the performing page is then not added.
			super.addPage(new WizardNewPool1(mainApp.getModel()));
			super.addPage(new WizardnewPoolPerform(mainApp.getModel(), this));
		} catch (Exception e) {
			ErrorManager.handle(mainApp.getController(), logger, e);
		}
	}

	@Override
	public String getPerfomActionName() {
		return Messages.getString("CommonText.Create");
	}

	@Override
	public String getTitle() {
		return Messages.getString("PoolListPanel.NewPool");
	}

	public int getPoolCreated() {
		return poolId;
	}

	public void setPoolId(int addPool) {
		this.poolId = addPool;
	}

}
