/*
 * Final step of the new-pool wizard, which creates the pool on the model. performOperation gets
 * WizardNewPool1 by its page name through the wizard controller and reads the values that page
 * captured. It packs them into a DevicePoolParam and passes it, with the owner group id, to the
 * pool model. The returned id is handed to WizardNewPoolController.
 */
package biz.belralia.talk2m.ecatcherPro.gui.wizard.newPool;

import biz.belralia.talk2m.client.xmlrpc.Commons.types.DevicePoolParam;
import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.talk2m.ecatcherPro.business.exception.ErrorManager;
import biz.belralia.talk2m.ecatcherPro.gui.wizard.IWizardController;
import biz.belralia.talk2m.ecatcherPro.gui.wizard.PerformingWizardPage;
import biz.belralia.talk2m.ecatcherPro.model.IModel;

import org.apache.log4j.Logger;

public class WizardnewPoolPerform extends PerformingWizardPage {

	private static final Logger logger = Logger.getLogger(WizardnewPoolPerform.class);

	public static final String PAGE_NAME = "PoolNamePerformPage";

	// the model used to create the pool
	private final IModel model;

	public WizardnewPoolPerform(IModel model, IWizardController wizardController) {
		super(wizardController, PAGE_NAME, Messages.getString("WizardNewPool1.3"));
		this.model = model;
		// Text shown to the user while the pool is being created.
		this.setDescription(Messages.getString("WizardNewPool1.WaitCreating"));
	}

	@Override
	protected boolean performOperation() throws Exception {

		// Relies on the form page being registered under its PAGE_NAME and on gotoNext having
		// already copied its field values.
		WizardNewPool1 page1 = (WizardNewPool1) wizardController.getPage(WizardNewPool1.PAGE_NAME);

		DevicePoolParam param = new DevicePoolParam();
		param.setName(page1.getName());
		param.setDescription(page1.getDescription());
		// The new pool is created with no offline notification definition.
		param.setOfflineNotificationDefinition(null);
		int ownerGroupId = page1.getOwnerGroupId();

		// The cast requires the controller given to the constructor to be a
		// WizardNewPoolController, as it is when that controller adds this page.
		try {
			((WizardNewPoolController) wizardController)
					.setPoolId(model.getPoolModel().addPool(param, ownerGroupId));
		} catch (Exception e) {
			// A creation error is handed to ErrorManager and the stored pool id keeps its previous
			// value; the method still returns true.
			ErrorManager.handle(model.getController(), logger, e);
		}

		return true;
	}

	@Override
	public String getHelpId() {
		return "Wizard.newPool.Peform";
	}
}
