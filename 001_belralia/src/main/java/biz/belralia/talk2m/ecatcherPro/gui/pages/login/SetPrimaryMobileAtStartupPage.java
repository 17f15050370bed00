/*
 * Primary-mobile variant of the mobile entry page shown during two-step login. login locks the
 * form through the base class, builds a new param from the context's param with the entered
 * primary number and all backup fields cleared, and asks the controller to send a verification
 * SMS. The callback unlocks the form and moves on to verification, back to the login page, or to
 * an error dialog.
 */
package biz.belralia.talk2m.ecatcherPro.gui.pages.login;

import biz.belralia.talk2m.client.xmlrpc.Commons.exceptions.InvalidCredentials;
import biz.belralia.talk2m.client.xmlrpc.Commons.exceptions.T2MExceptionFactory;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.TwoStepAuthenticationLoginParam;
import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.talk2m.ecatcherPro.business.IController;
import biz.belralia.talk2m.ecatcherPro.business.exception.ErrorManager;
import biz.belralia.talk2m.ecatcherPro.gui.MainApp;

import java.awt.Cursor;

import org.apache.xmlrpc.XmlRpcException;

/**
 * When logging in, ask for the primary mobile.
 */
public class SetPrimaryMobileAtStartupPage extends SetMobileAtStartupPage
{
	public static final String PAGE_NAME="LOGIN_ENTER_MOBILE_PAGE";

	public SetPrimaryMobileAtStartupPage(MainApp mainApp)
	{
		super(mainApp,
				Messages.getString("TwoFactorAuthenticationForm.EnterMobile.Information"),
				Messages.getString("TwoFactorAuthenticationForm.EnterMobile.label"));
	}

	@Override
	public String getHelpId()
	{
		return "SetMobileAtStartup";
	}

	@Override
	public String getPageName()
	{
		return PAGE_NAME;
	}
	
	@Override
	protected void login()
	{
		super.login();

		IController controller = mainApp.getController();
		String newMobile = getMobileEdit().getText().trim();
		TwoStepAuthenticationLoginParam twoStepParam =
				new TwoStepAuthenticationLoginParam(context.getTwoStepParam().toXmlRpcObj());
		// The primary number and its code are set while both backup fields are cleared, so a new
		// primary entry carries no backup data into the request.
		twoStepParam.setNewMobile(newMobile);
		twoStepParam.setNewMobileVerificationCode(null);
		twoStepParam.setNewMobileBackup(null);
		twoStepParam.setNewMobileBackupVerificationCode(null);
		
		controller.sendTwoFactorAuthenticationSms(context.getCredentials(), twoStepParam,
				(info,exception) ->
				{
					mainApp.setCursor(Cursor.getDefaultCursor());
					loginAction.setEnabled(true);
					getMobileEdit().setEditable(true);
					if (info != null)
					{
						// true marks this as the primary number; the backup page passes false.
						controller.verifyNewMobileAtLogin(true, context.getCredentials(),
								info.getTwoStepAuthenticationInfo(),
								context.getReloginAction(),
								context.getCompleteLoginDoneListener(), twoStepParam);
					}
					else if ((exception != null) && (exception instanceof XmlRpcException)
							&& (T2MExceptionFactory.createInstance((XmlRpcException) exception)
								instanceof InvalidCredentials))
					{
						ErrorManager.showErrorDialog(getLoginContentPanel(), exception.getMessage());
						controller.viewLoginPage(true);
					}
					else
					{
						// Covers every other outcome, including exceptions other than invalid
						// credentials, with a generic send-failed message.
						ErrorManager.showErrorDialog(getLoginContentPanel(), Messages.getString("TwoFactorAuthenticationForm.Error.SendFailed"));
					}
				});

	}

}
