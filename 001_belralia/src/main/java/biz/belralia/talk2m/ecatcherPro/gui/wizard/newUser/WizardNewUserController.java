/*
 * Puts the new-user wizard's pages together and holds the shared results. The page order is
 * identity, password, custom fields, then group or type, then perform, then done. The perform page
 * stores the created user's id here through setUserId. The done page reads the name and the
 * invitation choice through this controller, from the page objects kept in fields by addPages.
 */
package biz.belralia.talk2m.ecatcherPro.gui.wizard.newUser;

import biz.belralia.talk2m.client.xmlrpc.Commons.types.PasswordPolicyInfo;
import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.talk2m.ecatcherPro.gui.MainApp;
import biz.belralia.talk2m.ecatcherPro.gui.wizard.ECatcherWizardController;

/**
 * userIdentityPage and passwordPage are set only in addPages, so the getters that read them need
 * addPages to have run first.
 */
public class WizardNewUserController extends ECatcherWizardController {
	private MainApp							mainApp;
	private final boolean					isPro;
	private int								userId;
	private final PasswordPolicyInfo		policy;
	private WizardNewUser1Identity			userIdentityPage;
	private WizardNewUser2Password			passwordPage;

	public WizardNewUserController(MainApp mainApp, PasswordPolicyInfo policy)
	{
		super();
		this.mainApp = mainApp;
		this.policy = policy;
		// account type 1 is the Pro level
		isPro = mainApp.getController().getAccountType() == 1;

	}

	@Override
	public void addPages()
	{
		userIdentityPage = new WizardNewUser1Identity(mainApp.getModel());
		super.addPage(userIdentityPage);
		passwordPage = new WizardNewUser2Password(this, mainApp.getModel(), policy);
		super.addPage(passwordPage);
		super.addPage(new WizardNewUser3CustomFields(mainApp.getModel()));
		// Only one of the two fourth pages is added. WizardNewUserPerform picks which one to read
		// from its own Pro check, so the two checks must agree or its lookup and cast fail.
		if (isPro)
		{
			super.addPage(new WizardNewUser4Group(mainApp.getModel()));
		}
		else
		{
			super.addPage(new WizardNewUser4Type(mainApp.getModel()));
		}
		super.addPage(new WizardNewUserPerform(mainApp.getModel(), this));
		super.addPage(new WizardNewUserDone(this));
	}

	@Override
	public String getTitle()
	{
		return Messages.getString("UserListPanel.newUser");
	}

	/**
	 * Returns 0 until the perform page has called setUserId.
	 */
	public int getUserCreated()
	{
		return userId;
	}

	public void setUserId(int addUser)
	{
		userId = addUser;
	}

	public String getUserEmail()
	{
		return userIdentityPage.getEmail();
	}

	public boolean isInviationselected()
	{
		return passwordPage.isInvitationSelected();
	}

	@Override
	public String getPerfomActionName()
	{
		return Messages.getString("CommonText.Create.Perform");
	}

	public Object getUserName()
	{
		return userIdentityPage.getUserName();
	}

}
