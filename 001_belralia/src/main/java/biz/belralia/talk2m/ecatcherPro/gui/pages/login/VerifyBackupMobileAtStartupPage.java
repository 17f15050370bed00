/*
 * Verifies a new backup mobile number during startup login by reusing the inherited verification
 * page and replacing its behaviour for resend, code submission, info text and cancel. Each action
 * builds a new TwoStepAuthenticationLoginParam from the context's param via toXmlRpcObj and
 * changes only that copy before calling the controller. Results go back through the context's done
 * listener and relogin action. Remember-me is turned off for this page.
 */
package biz.belralia.talk2m.ecatcherPro.gui.pages.login;

import biz.belralia.talk2m.client.xmlrpc.Commons.exceptions.InvalidCredentials;
import biz.belralia.talk2m.client.xmlrpc.Commons.exceptions.T2MExceptionFactory;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.TwoStepAuthenticationLoginParam;
import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.talk2m.ecatcherPro.business.IController;
import biz.belralia.talk2m.ecatcherPro.business.exception.ErrorManager;
import biz.belralia.talk2m.ecatcherPro.gui.MainApp;
import biz.belralia.talk2m.ecatcherPro.gui.workers.EmptyDoneListener;
import biz.belralia.talk2m.ecatcherPro.model.Credentials;

import java.awt.Cursor;

import org.apache.xmlrpc.XmlRpcException;

public class VerifyBackupMobileAtStartupPage extends VerifyMobileAtStartupPage {

	public static final String PAGE_NAME = "VERIFY_MOBILE_BACKUP_AT_STARTUP_PAGE";

	
	public VerifyBackupMobileAtStartupPage(MainApp mainApp) {
		super(mainApp);
	}
	
	@Override
	public String getPageName() {
		return PAGE_NAME;
	}

	@Override
	protected boolean isAuthorizedClientAllowed() {
		return false;
	}

	@Override
	protected void resendSMS() {

		final IController controller = mainApp.getController();
		mainApp.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		final TwoStepAuthenticationLoginParam twoStepParam = new TwoStepAuthenticationLoginParam(context.getTwoStepParam().toXmlRpcObj());
		// The resend request carries no verification code, even if the context's param already
		// holds one.
		twoStepParam.setNewMobileBackupVerificationCode(null);
		controller.sendTwoFactorAuthenticationSms(context.getCredentials(),
				twoStepParam,
				(info, exception2) -> {
					// The cursor is reset for every outcome before the branch is chosen. Success
					// shows a confirmation. An XmlRpcException that T2MExceptionFactory maps to
					// InvalidCredentials shows its message and returns to the login page. Any
					// other exception goes to ErrorManager.display, and when neither an info nor
					// an exception arrives, a generic send-failed message is shown.
					mainApp.setCursor(Cursor.getDefaultCursor());
					if (info != null) {
						ErrorManager.showMessageDialog(getLoginContentPanel(), Messages.getString("TwoFactorAuthenticationForm.VerifyMobile.SmsResend.Success"));
					} else if (exception2 != null && exception2 instanceof XmlRpcException
							&& (Object) T2MExceptionFactory.createInstance((XmlRpcException) exception2) instanceof InvalidCredentials) {
						ErrorManager.showErrorDialog(getLoginContentPanel(), exception2.getMessage());
						controller.viewLoginPage(true);
					} else if (exception2 != null) {
						ErrorManager.display(getLoginContentPanel(), exception2);
					} else {
						ErrorManager.showErrorDialog(getLoginContentPanel(), Messages.getString("TwoFactorAuthenticationForm.Error.SendFailed"));
					}
				});
	}

	@Override
	protected void login() {
		
		loginAction.setEnabled(false);
		getSmsCodeEdit().setEditable(false);
		mainApp.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		final IController controller = mainApp.getController();
		final Credentials credentials = new Credentials(context.getCredentials());
		final TwoStepAuthenticationLoginParam twoStepAuthenticationLoginInfo = new TwoStepAuthenticationLoginParam(context.getTwoStepParam().toXmlRpcObj());
		// The typed code is put on the param as the new backup number's verification code, as
		// typed and without trimming.
		twoStepAuthenticationLoginInfo.setNewMobileBackupVerificationCode(getSmsCodeEdit().getText());
		controller.login(credentials, 
				twoStepAuthenticationLoginInfo, 
				new EmptyDoneListener<>(), 
				(result, exception) -> {
					// Unlike the SMS page, the controls are unlocked before the listener runs, so
					// they are usable again even after a successful result.
					enableLoginButton();
					mainApp.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
					getSmsCodeEdit().setEditable(true);
					context.getCompleteLoginDoneListener().done(result, null);
					if (!result) {
						mainApp.setCursor(Cursor.getDefaultCursor());
						controller.updateStatus(0, "");
						getSmsCodeEdit().requestFocus();
					}
				},
				context.getReloginAction());
		
	}

	@Override
	protected String getInfoLabelText() {
		// Shows the new backup number stored in the context's param.
		return Messages.getFormatedMessage("TwoFactorAuthenticationForm.VerifyMobile.Information", context.getTwoStepParam().getNewMobileBackup());
	}

	@Override
	protected void cancel() {
		final IController controller = mainApp.getController();
		final TwoStepAuthenticationLoginParam twoStepParam = new TwoStepAuthenticationLoginParam(context.getTwoStepParam().toXmlRpcObj());
		// Clears both the new number and its code on the copy, then asks the controller to start
		// the backup-number step again with the same credentials and callbacks.
		twoStepParam.setNewMobileBackup(null);
		twoStepParam.setNewMobileBackupVerificationCode(null);
		controller.mobileBackupMustBeSet(context.getCredentials(),
				twoStepParam,
				context.getReloginAction(),
				context.getCompleteLoginDoneListener());
	}

}
