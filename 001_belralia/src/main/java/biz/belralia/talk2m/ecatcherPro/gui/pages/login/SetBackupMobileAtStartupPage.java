/*
 * Backup-mobile variant of the mobile entry page shown during two-step login. It keeps the base
 * page's form and adds a validator that rejects a number equal to the new primary mobile held in
 * the context's two-step param. login locks the form through the base class, builds a new param
 * from the context's param with the entered backup number, and asks the controller to send a
 * verification SMS. The callback unlocks the form and moves on to verification, back to the login
 * page, or to an error dialog.
 */
package biz.belralia.talk2m.ecatcherPro.gui.pages.login;

import biz.belralia.talk2m.client.xmlrpc.Commons.exceptions.InvalidCredentials;
import biz.belralia.talk2m.client.xmlrpc.Commons.exceptions.T2MExceptionFactory;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.TwoStepAuthenticationLoginParam;
import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.talk2m.ecatcherPro.business.IController;
import biz.belralia.talk2m.ecatcherPro.business.exception.ErrorManager;
import biz.belralia.talk2m.ecatcherPro.gui.MainApp;
import biz.belralia.utils.text.PhoneNumber;

import java.awt.Cursor;

import org.apache.commons.lang3.StringUtils;
import org.apache.xmlrpc.XmlRpcException;
import org.netbeans.validation.api.Problems;
import org.netbeans.validation.api.Validator;
import org.netbeans.validation.api.builtin.Validators;

/**
 * When logging in, ask for the backup mobile.
 */
public class SetBackupMobileAtStartupPage extends SetMobileAtStartupPage
{
	public static final String PAGE_NAME="LOGIN_ENTER_BACKUP_MOBILE_PAGE";

	/**
	 * Passes when there is no context or no primary number to compare with; it fails only when
	 * PhoneNumber.equals matches the entry to the primary.
	 */
	public class BackupMobileDifferentThanPrimaryValidator implements Validator<String>
	{

		@SuppressWarnings("rawtypes")
		@Override
		public boolean validate(Problems problems, String compName, String model)
		{
			if (context == null) // that should never happen ...
				return true;
			
			// The primary number is read from the param in the context, which holds the number the
			// user entered on the primary page.
			String primary = context.getTwoStepParam().getNewMobile();
			if (StringUtils.isBlank(primary))
				return true;
			
			if (PhoneNumber.equals(model, primary))
			{
		        problems.add(Messages.getString("UserDetailModify.Error.SameMobileNumbers")); //$NON-NLS-1$
		        return false;
			}
			return true;
		}
		
	}

	
	public SetBackupMobileAtStartupPage(MainApp mainApp)
	{
		super(mainApp,
				Messages.getString("TwoFactorAuthenticationForm.EnterMobileBackup.Information"),
				Messages.getString("TwoFactorAuthenticationForm.EnterMobileBackup.label"));
	}

	@Override
	public String getHelpId()
	{
		return "SetBackupMobileAtStartup";
	}

	@Override
	public String getPageName()
	{
		return PAGE_NAME;
	}
	
	@Override
	protected void login()
	{
		// The base login disables the action, locks the field and shows a wait cursor; the
		// callback below undoes all three.
		super.login();

		IController controller = mainApp.getController();
		String newMobile = getMobileEdit().getText().trim();
		// A new param object is built from the XML-RPC form of the context's param; only the
		// backup fields are then changed on it.
		TwoStepAuthenticationLoginParam twoStepParam =
				new TwoStepAuthenticationLoginParam(context.getTwoStepParam().toXmlRpcObj());
		twoStepParam.setNewMobileBackup(newMobile);
		twoStepParam.setNewMobileBackupVerificationCode(null);
		controller.sendTwoFactorAuthenticationSms(context.getCredentials(), twoStepParam,
				(info,exception) ->
				{
					mainApp.setCursor(Cursor.getDefaultCursor());
					loginAction.setEnabled(true);
					getMobileEdit().setEditable(true);
					if (info != null)
					{
						// false marks this as the backup number; the primary page passes true.
						controller.verifyNewMobileAtLogin(false, context.getCredentials(),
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

	@Override
	protected Validator<String> getMobileValidator()
	{
		Validator<String> mobileValidator = super.getMobileValidator();

		Validator<String> additionalValidator = new BackupMobileDifferentThanPrimaryValidator();

		// The entry must pass the base checks (non-empty, mobile format) as well as the difference
		// from the primary number.
		return Validators.merge(true, new Validator[] { mobileValidator, additionalValidator });
	}
	
}
