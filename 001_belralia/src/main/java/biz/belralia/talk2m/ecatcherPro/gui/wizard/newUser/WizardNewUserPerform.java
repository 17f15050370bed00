/*
 * Creates the user at the wizard's performing step. performOperation reads the answers from the
 * identity, password, custom-field and group or type pages and copies them into a NewUserParam. It
 * then calls addUser and stores the returned id in the controller. When invitation was chosen, it
 * invites that id afterwards.
 */
package biz.belralia.talk2m.ecatcherPro.gui.wizard.newUser;

import biz.belralia.talk2m.client.xmlrpc.Commons.types.ListType;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.NewUserParam;
import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.talk2m.ecatcherPro.model.IModel;
import biz.belralia.utils.gui.wizard.IWizardController;
import biz.belralia.utils.gui.wizard.PerformingWizardPage;

public class WizardNewUserPerform extends PerformingWizardPage {
	public static final String	PAGE_NAME		= "UserNameParformPage";

	private final IModel		model;

	public WizardNewUserPerform(IModel model, IWizardController wizardController)
	{
		super(wizardController, PAGE_NAME, Messages.getString("WizardNewUser1.8"));
		this.model = model;
		setDescription(Messages.getString("WizardNewUser1.WaitCreating"));
	}

	protected boolean performOperation() throws Exception {

		// The string keys must equal the names these pages were added under, or the lookup and
		// cast will not find the right page.
		WizardNewUser1Identity page1 = (WizardNewUser1Identity) wizardController.getPage("UserNamePage");
		WizardNewUser2Password page2 = (WizardNewUser2Password) wizardController.getPage("UserPasswordPage");
		WizardNewUser3CustomFields page3 = (WizardNewUser3CustomFields) wizardController.getPage("CustomFieldNamePage");

		NewUserParam param = new NewUserParam();
		param.setUserName(page1.getUserName());
		param.setDescription(page1.getDescription());
		param.setMobilePhone(page2.getMobile());
		param.setMobilePhoneBackup(page2.getMobileBackup());
		param.setEmail(page1.getEmail());
		param.setFullName(page1.getFullName());

		// With an invitation, no password is sent and the user may always change it later.
		// Otherwise, the chosen password is sent and the password page's prevent-change option is
		// inverted.
		if (page2.isInvitationSelected())
		{
			param.setPassword(null);
			param.setCanChangePassword(true);
		}
		else
		{
			param.setPassword(page2.getPassword());
			param.setCanChangePassword(!page2.isPreventPasswordChange());
		}
		param.setCustomFieldValue(page3.getCustomFieldlist());


		param.setCanModifyParam(page1.isModifyParam());
		param.setPublicProfile(page1.isNamePublic());
		// Always false, whichever password path was taken.
		param.setChangePassOnNextLogin(false);

		param.setPasswordCanExpire(!page2.isNeverExpires());
		param.setTwoStepAuthentication(page2.isTwoStepAuthenticationActivated());
		param.setAuthentificationViaEmail(page2.isEmailAuthenticationActivated());

		// Picks the same fourth page the controller added. The Pro page gives the selected group
		// set, and the type page gives zero or one id.
		if (model.getController().isPro())
		{
			WizardNewUser4Group page4 = (WizardNewUser4Group) wizardController.getPage(WizardNewUser4Group.PAGE_NAME);
			ListType groupIds = new ListType(page4.getGroupList().toArray(new Integer[0]));
			param.setGroupIds(groupIds);
		}
		else
		{
			WizardNewUser4Type page4 = (WizardNewUser4Type) wizardController.getPage(WizardNewUser4Type.PAGE_NAME);
			ListType groupIds = new ListType(page4.getGroupList().toArray(new Integer[0]));
			param.setGroupIds(groupIds);
		}
		// If addUser throws, the exception leaves performOperation, so no id is stored and no
		// invitation is sent.
		int userId = model.getUserModel().addUser(param);
		((WizardNewUserController) wizardController).setUserId(userId);

		if (page2.isInvitationSelected())
		{
			// Runs after addUser because it needs the new user's id.
			model.getUserModel().invite(userId);
		}
		return true;
	}

	@Override
	public String getHelpId()
	{
		return "Wizard.newUser.Perform";
	}

}
