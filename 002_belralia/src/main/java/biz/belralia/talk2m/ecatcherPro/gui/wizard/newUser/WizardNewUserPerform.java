/*
 * Runs the final step of the new-user wizard. It fetches the earlier pages from the controller by
 * page name and copies their values into a NewUserParam. It adds group ids from whichever third
 * page the account type produced, then creates the user through the user model. The returned id is
 * stored on WizardNewUserController, which the constructor argument must be for the final cast to
 * succeed.
 */
package biz.belralia.talk2m.ecatcherPro.gui.wizard.newUser;

import biz.belralia.talk2m.client.xmlrpc.Commons.types.ListType;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.NewUserParam;
import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.talk2m.ecatcherPro.business.exception.ErrorManager;
import biz.belralia.talk2m.ecatcherPro.gui.wizard.IWizardController;
import biz.belralia.talk2m.ecatcherPro.gui.wizard.PerformingWizardPage;
import biz.belralia.talk2m.ecatcherPro.model.IModel;

import org.apache.log4j.Logger;

public class WizardNewUserPerform extends PerformingWizardPage
{

	private final static Logger logger = Logger.getLogger(WizardNewUserPerform.class);

	public static final String PAGE_NAME = "UserNameParformPage"; //$NON-NLS-1$

	private final IModel model;

	public WizardNewUserPerform(IModel model, IWizardController wizardController)
	{
		super(wizardController, WizardNewUserPerform.PAGE_NAME, Messages.getString("WizardNewUser1.8")); //$NON-NLS-1$
		this.model = model;

		this.setDescription(Messages.getString("WizardNewUser1.WaitCreating")); //$NON-NLS-1$
	}

	@Override
	protected boolean performOperation() throws Exception
	{
		// The literal name must match the name WizardNewUser1 registers, or the lookup does not
		// find page 1.
		WizardNewUser1 page1 = (WizardNewUser1) wizardController.getPage("UserNamePage"); //$NON-NLS-1$
		WizardNewUser2 page2 = (WizardNewUser2) wizardController.getPage(WizardNewUser2.PAGE_NAME);

		NewUserParam param = new NewUserParam();

		param.setUserName(page1.getUserName());
		param.setDescription(page1.getDescription());
		param.setMobilePhone(page1.getMobile());
		param.setMobilePhoneBackup(page1.getMobileBackup());
		param.setEmail(page1.getEmail());
		param.setFullName(page1.getFullName());
		param.setPassword(page1.getPassword());
		// Custom field values are taken from page 2 here, not from the custom-fields page.
		param.setCustomFieldValue(page2.getCustomFieldlist());
		param.setCanChangePassword(page1.isChangePassword());
		param.setPublicProfile(page1.isNamePublic());
		param.setCanModifyParam(page1.isModifyParam());
		param.setChangePassOnNextLogin(page1.isChangeAtNextLogon());
		// The page stores "never expires", so the value is negated. A checked box sends
		// passwordCanExpire = false.
		param.setPasswordCanExpire(!page1.isNeverExpires());
		param.setTwoStepAuthentication(page1.isTwoStepAuthenticationActivated());

		ListType groupIds;
		// This test must agree with the account-type test that chose the third page in the
		// controller. Otherwise the lookup or cast below fails for the page that is absent.
		if (model.getController().isPro()) {
			WizardNewUser3 page3 = (WizardNewUser3) wizardController.getPage(WizardNewUser3.PAGE_NAME);
			// toArray with an empty array allocates a correctly sized Integer array. The order
			// follows the set's iteration order.
			groupIds = new ListType(page3.getGroupList().toArray(new Integer[] {}));
			param.setGroupIds(groupIds);
		} else {
			WizardNewUser3Go page3 = (WizardNewUser3Go) wizardController.getPage(WizardNewUser3Go.PAGE_NAME);
			// the selected user type is sent as the group of that type
			groupIds = new ListType(page3.getGroupList().toArray(new Integer[] {}));
			param.setGroupIds(groupIds);
		}

		try {
			((WizardNewUserController) wizardController).setUserId(model.getUserModel().addUser(param));

		} catch (Exception e) {
			// Creation failures are reported through ErrorManager instead of being thrown, and the
			// stored user id keeps its previous value.
			ErrorManager.handle(model.getController(), logger, e);
		}

		// This returns true even when addUser failed, because the failure has already been handled
		// above.
		return true;

	}

	@Override
	public String getHelpId()
	{
		return "Wizard.newUser.Perform"; //$NON-NLS-1$
	}

}
