/*
 * Assembles the four pages of the new-user wizard and keeps the id of the user it creates. The
 * third page depends on the account type, which is read once at construction: type 1 gets the
 * group picker, and any other type gets the admin-or-user chooser. The perform page is added last
 * and receives this controller, so it can read earlier pages by name and report the created user's
 * id through setUserId.
 */
package biz.belralia.talk2m.ecatcherPro.gui.wizard.newUser;

import biz.belralia.talk2m.client.xmlrpc.Commons.types.PasswordPolicyInfo;
import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.talk2m.ecatcherPro.gui.MainApp;
import biz.belralia.talk2m.ecatcherPro.gui.wizard.WizardController;

import org.apache.log4j.Logger;

public class WizardNewUserController extends WizardController
{

	private final static Logger logger = Logger.getLogger(WizardNewUserController.class);

	private MainApp mainApp;

	private final boolean isPro;

	private int userId;

	private final PasswordPolicyInfo policy;

	public WizardNewUserController(MainApp mainApp, PasswordPolicyInfo policy)
	{
		this.mainApp = mainApp;
		this.policy = policy;
		// account type is fixed at construction
		isPro = mainApp.getController().getAccountType() == 1;
	}

	@Override
	public void addPages()
	{
		// The order of these calls is the page order. The perform page comes last because it reads
		// values from all earlier pages.
		super.addPage(new WizardNewUser1(policy, mainApp.getModel()));
		super.addPage(new WizardNewUser2(mainApp.getModel()));
		// Update depending on the account Type
		if (isPro) {
			super.addPage(new WizardNewUser3(mainApp.getModel()));
		} else {
			super.addPage(new WizardNewUser3Go(mainApp.getModel()));
		}
		super.addPage(new WizardNewUserPerform(mainApp.getModel(), this));
	}

	@Override
	public String getTitle()
	{
		return Messages.getString("UserListPanel.newUser"); //$NON-NLS-1$
	}

	/**
	 * This returns 0 until the perform page calls setUserId, and stays 0 if user creation fails.
	 */
	public int getUserCreated()
	{
		return userId;
	}

	public void setUserId(int addUser)
	{
		userId = addUser;
	}

	@Override
	public String getPerfomActionName()
	{
		return Messages.getString("CommonText.Create.Perform"); //$NON-NLS-1$
	}
}
