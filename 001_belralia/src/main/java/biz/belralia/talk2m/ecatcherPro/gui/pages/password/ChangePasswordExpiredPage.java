/*
 * Variant of the forced password change page for an expired password. It supplies the localized
 * explanation text, the help id and a constant page name, and inherits all form and login
 * behaviour.
 */
package biz.belralia.talk2m.ecatcherPro.gui.pages.password;

import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.talk2m.ecatcherPro.gui.MainApp;

public class ChangePasswordExpiredPage extends ChangePasswordAtLoginPage
{
	public static final String PAGE_NAME="LOGIN_CHANGE_PASSWORD_EXPIRED_PAGE";
	
	public ChangePasswordExpiredPage(MainApp mainApp)
	{
		super(mainApp);
	}

	@Override
	protected String getExplanationText()
	{
		return Messages.getString("password.expired.expl");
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

}
