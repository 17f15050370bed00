/*
 * Page for choosing a primary mobile number during startup login; it reuses the base class form
 * and supplies its own texts. login builds a two-step parameter from the context's parameter, sets
 * the typed number as the new primary mobile, clears the verification and backup fields, and asks
 * the controller to send an SMS. When the server returns two-step information, the controller
 * moves on to verifying the new number with the context's credentials, relogin action and
 * listener. Otherwise an error dialog is shown; an invalid-credentials fault also sends the user
 * back to the login page.
 */
package biz.belralia.talk2m.ecatcherPro.gui.pages.login;

import biz.belralia.talk2m.client.xmlrpc.Commons.exceptions.InvalidCredentials;
import biz.belralia.talk2m.client.xmlrpc.Commons.exceptions.T2MExceptionFactory;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.TwoStepAuthenticationInfo;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.TwoStepAuthenticationLoginParam;
import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.talk2m.ecatcherPro.business.IController;
import biz.belralia.talk2m.ecatcherPro.business.exception.ErrorManager;
import biz.belralia.talk2m.ecatcherPro.gui.MainApp;
import biz.belralia.talk2m.ecatcherPro.gui.workers.DoneListener;

import java.awt.Cursor;

import org.apache.xmlrpc.XmlRpcException;

/**
 * Permits to choose and verify a primary mobile at startup.
 */
public class SetPrimaryMobileAtStartupPage extends SetMobileAtStartupPage 
{
	public static final String PAGE_NAME = "LOGIN_ENTER_MOBILE_PAGE"; 


	public SetPrimaryMobileAtStartupPage(MainApp mainApp)
	{
		super(mainApp, Messages.getString("TwoFactorAuthenticationForm.EnterMobile.Information"),
				Messages.getString("TwoFactorAuthenticationForm.EnterMobile.label"));
	}

	@Override
	public String getHelpId() {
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
		final IController controller = mainApp.getController();

		String newMobile = getMobileEdit().getText().trim();
		// The parameter object is built from the XML-RPC form of the context's parameter, so the
		// mobile fields set below go on this new object.
		TwoStepAuthenticationLoginParam twoStepParam = new TwoStepAuthenticationLoginParam(context.getTwoStepParam().toXmlRpcObj());
		twoStepParam.setNewMobile(newMobile);
		// Only the primary number is requested here; its verification code and all backup-number
		// fields are set to null.
		twoStepParam.setNewMobileVerificationCode(null);
		twoStepParam.setNewMobileBackup(null);
		twoStepParam.setNewMobileBackupVerificationCode(null);
						
		controller.sendTwoFactorAuthenticationSms(context.getCredentials(), twoStepParam, new DoneListener<TwoStepAuthenticationInfo>() {
			@Override
			public void done(TwoStepAuthenticationInfo result, Exception ex) {
				// Cursor, action and field are restored before any branch, so the form is usable
				// again whether the send succeeded or failed.
				mainApp.setCursor(Cursor.getDefaultCursor());						
				loginAction.setEnabled(true);
				getMobileEdit().setEditable(true);
				
				// A non-null result goes to verification even if an exception was also passed.
				if(result != null) {
					controller.verifyNewMobileAtLogin(true,context.getCredentials(), result, context.getReloginAction(), context.getCompleteLoginDoneListener(), twoStepParam);
				}
				else if (ex != null && ex instanceof XmlRpcException) {
					// XML-RPC faults are converted to the typed exception. Invalid credentials
					// show the server's message and return to the login page. Other faults, and
					// null or non-XML-RPC exceptions, show the generic send-failed message.
					Object t2mEx = T2MExceptionFactory.createInstance((XmlRpcException) ex);
					if (t2mEx instanceof InvalidCredentials) {
				ErrorManager.showErrorDialog(getLoginContentPanel(),ex.getMessage());
				controller.viewLoginPage(true);
				}
				else
					ErrorManager.showErrorDialog(getLoginContentPanel(), Messages.getString("TwoFactorAuthenticationForm.Error.SendFailed"));
			}
				else
					ErrorManager.showErrorDialog(getLoginContentPanel(), Messages.getString("TwoFactorAuthenticationForm.Error.SendFailed"));
		}
		});
	}
}
