/*
 * Variant of the forced password change page with its own page name. It inherits all form and
 * login behaviour and returns the same explanation key and help id as the expired-password page.
 */
package biz.belralia.talk2m.ecatcherPro.gui.pages.password;

import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.talk2m.ecatcherPro.gui.MainApp;

public class ChangePasswordFirstLoginPage extends ChangePasswordAtLoginPage
{
	public static final String PAGE_NAME="LOGIN_CHANGE_PASSWORD_PAGE";

	public ChangePasswordFirstLoginPage(MainApp mainApp)
	{
		super(mainApp);
	}

	@Override
	public String getHelpId()
	{
		return "Password.MustBeChanged";
	}

	@Override
	public String getPageName()
	{
		return PAGE_NAME;
	}

	@Override
	protected String getExplanationText()
	{
		return Messages.getString("password.expired.expl");
	}
}
