/*
 * Creates the account at the end of the new-account wizard. performOperation fetches the first two
 * wizard pages by name, copies their values into a FreePlusAccountParam and passes it to the
 * account model's createFreePlusAccount. On success it records a NewAccountInfo with the user
 * name, password, account name and e-mail. On failure it logs the error and records a
 * NewAccountInfo that carries the error message. In both cases setNewAccountInfo also stores the
 * result on the WizardNewAccountController.
 */
package biz.belralia.talk2m.ecatcherPro.gui.wizard.newAccount;

import biz.belralia.talk2m.client.xmlrpc.Commons.types.FreePlusAccountParam;
import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.talk2m.ecatcherPro.model.IModel;
import biz.belralia.utils.gui.wizard.IWizardController;
import biz.belralia.utils.gui.wizard.PerformingWizardPage;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class WizardNewAccountPerform extends PerformingWizardPage {

	private static final Logger logger = LogManager.getLogger(WizardNewAccountPerform.class);

	private NewAccountInfo newAccountInfo = null;
	private final IModel model;

	public static final String PAGE_NAME = "NewAccountPagePerform";

	public WizardNewAccountPerform(IModel model, IWizardController wizardController) {
		super(wizardController, PAGE_NAME, Messages.getString("WizardNewAccount.title"));

		setDescription(Messages.getString("WizardNewAccount.WaitCreating"));
		this.model = model;
	}

	/**
	 * Returns true when creation succeeds and false when it fails; exceptions from
	 * createFreePlusAccount are caught rather than thrown.
	 */
	@Override
	protected boolean performOperation() throws Exception {

		// The first page is looked up by its literal name and the second by its constant; each
		// cast needs those names to map to pages of exactly these types.
		WizardNewAccount1 page1 = (WizardNewAccount1) wizardController.getPage("NewAccountPage1");
		WizardNewAccount2 page2 = (WizardNewAccount2) wizardController.getPage(WizardNewAccount2.PAGE_NAME);

		FreePlusAccountParam param = new FreePlusAccountParam();

		param.setIndustrySector(page2.getIndustrySector());
		param.setCompanyProfile(page2.getCompanyProfile());
		param.setAddress(page2.getCompanyAdress());
		param.setCity(page2.getCompanyCity());
		param.setCompany(page2.getCompanyName());
		param.setCountryCode(page2.getCompanyCountry());
		// The state is sent only when non-empty, that is, only when the state row was visible on
		// the second page.
		if (page2.getState() != null && !page2.getState().isEmpty())
			param.setState(page2.getState());
		param.setEMail(page1.getEmail());
		param.setLanguage(page2.getLanguage());
		param.setName(page1.getAccountName());
		param.setPassword(page1.getPassword());
		param.setPostcode(page2.getCompanyPostCode());
		param.setUserName(page1.getUserName());
		param.setFirstName(page1.getFirstName());
		param.setLastName(page1.getLastName());
		// The VAT number is always copied, even when its field is hidden, so any text typed
		// earlier for an EU country is still sent.
		param.setVATNumber(page2.getVATNumber());

		try {
			model.getAccountModel().createFreePlusAccount(param);
			setNewAccountInfo(new NewAccountInfo(
					page1.getUserName(),
					page1.getPassword(),
					page1.getAccountName(),
					page1.getEmail()));
			return true;
		} catch (Exception e) {
			// Reports the wrapped cause's message when there is one; otherwise it reports the
			// exception's own message. The full exception is logged in both cases.
			Throwable cause = e.getCause();
			if (cause == null)
				cause = e;
			logger.error("cannot create account : ", e);
			setNewAccountInfo(new NewAccountInfo(cause.getMessage()));
			return false;
		}
	}

	public NewAccountInfo getNewAccountInfo() {
		return newAccountInfo;
	}

	/**
	 * Casts the controller to WizardNewAccountController so that this page's copy and the
	 * controller's copy of the result stay the same.
	 */
	private void setNewAccountInfo(NewAccountInfo newAccountInfo) {
		this.newAccountInfo = newAccountInfo;
		((WizardNewAccountController)wizardController).setNewAccountInfo(newAccountInfo);
	}

	@Override
	public String getHelpId() {
		return "Wizard.NewAccount.Perform";
	}

	
}
