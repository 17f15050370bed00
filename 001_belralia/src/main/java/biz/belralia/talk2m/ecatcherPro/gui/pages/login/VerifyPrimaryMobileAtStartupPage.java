/*
 * Handles verification of a new primary mobile number at startup. The info text shows the new
 * number taken from the context's two-step parameters, and the remember option is never offered.
 * Resending asks the controller for a fresh SMS and reports the outcome in a dialog. Cancelling
 * hands the credentials, relogin action and completion listener to the controller's
 * mobileMustBeSet. login repeats the base flow, except that it reads the checkbox without checking
 * whether it is visible.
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

public class VerifyPrimaryMobileAtStartupPage extends VerifyMobileAtStartupPage {

	public final static String PAGE_NAME = "VERIFY_MOBILE_AT_STARTUP_PAGE";

	public VerifyPrimaryMobileAtStartupPage(MainApp mainApp) {
		super(mainApp);
	}

	@Override
	public String getPageName() {
		return PAGE_NAME;
	}

	@Override
	protected boolean isAuthorizedClientAllowed() {
		// Returning false makes setContext hide the remember checkbox on this page.
		return false;
	}

	@Override
	protected void resendSMS() {
		final IController controller = mainApp.getController();

		mainApp.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

		TwoStepAuthenticationLoginParam twoStepParam = new TwoStepAuthenticationLoginParam(context.getTwoStepParam()
				.toXmlRpcObj());
		// The request is built from the context's parameters, but with no verification code.
		twoStepParam.setNewMobileVerificationCode(null);
		controller.sendTwoFactorAuthenticationSms(context.getCredentials(), twoStepParam,
				(info, exception) -> {
					mainApp.setCursor(Cursor.getDefaultCursor());
					// Four outcomes: returned info means success. An XML-RPC error that maps to
					// InvalidCredentials shows its message and goes back to the login page. Any
					// other exception is displayed as is. No info and no exception gives a generic
					// send-failed error.
					if (info != null) {
						ErrorManager.showMessageDialog(getLoginContentPanel(),
								Messages.getString("TwoFactorAuthenticationForm.VerifyMobile.SmsResend.Success"));
					} else if (exception != null && exception instanceof XmlRpcException
							&& (Object) T2MExceptionFactory.createInstance((XmlRpcException) exception) instanceof InvalidCredentials) {
						ErrorManager.showErrorDialog(getLoginContentPanel(), exception.getMessage());
						controller.viewLoginPage(true);
					} else if (exception != null) {
						ErrorManager.display(getLoginContentPanel(), exception);
					} else {
						ErrorManager.showErrorDialog(getLoginContentPanel(),
								Messages.getString("TwoFactorAuthenticationForm.Error.SendFailed"));
					}
				});
	}

	@Override
	protected void login() {
		// disable button and field
		loginAction.setEnabled(false);
		getSmsCodeEdit().setEditable(false);
		mainApp.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

		final IController controller = mainApp.getController();

		Credentials credentials = new Credentials(context.getCredentials());
		TwoStepAuthenticationLoginParam twoStepAuthenticationLoginInfo = new TwoStepAuthenticationLoginParam(
				context.getTwoStepParam().toXmlRpcObj());

		// No visibility check here. The box is hidden on this page, so only a selection left from
		// before would be sent as true.
		boolean rememberMe = getRememberCb().getModel().isSelected();
		twoStepAuthenticationLoginInfo.setRememberThisComputer(rememberMe);
		twoStepAuthenticationLoginInfo.setNewMobileVerificationCode(getSmsCodeEdit().getText());
		controller.login(credentials, twoStepAuthenticationLoginInfo, new EmptyDoneListener<>(),
				(result, exception) -> {
					enableLoginButton();
					mainApp.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
					getSmsCodeEdit().setEditable(true);
					// As in the base class, the listener gets the result with a null exception,
					// and a failure clears the status and refocuses the field.
					context.getCompleteLoginDoneListener().done(result, null);
					if (!result) {
						// login failed
						mainApp.setCursor(Cursor.getDefaultCursor());
						controller.updateStatus(0, "");
						getSmsCodeEdit().requestFocus();
					}
				}, context.getReloginAction());
	}

	@Override
	protected String getInfoLabelText() {
		// The message is filled in with the new mobile number from the two-step parameters, so
		// setContext must have set the context first.
		return Messages.getFormatedMessage("TwoFactorAuthenticationForm.VerifyMobile.Information", context.getTwoStepParam()
				.getNewMobile());
	}

	@Override
	protected void cancel() {
		final IController controller = mainApp.getController();
		controller.mobileMustBeSet(context.getCredentials(), context.getReloginAction(),
				context.getCompleteLoginDoneListener());
	}
}
