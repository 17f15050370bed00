package biz.belralia.talk2m.ecatcherPro.gui.wizard.modifyLoginApprovalMethod;

import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.talk2m.ecatcherPro.business.IController;
import biz.belralia.talk2m.ecatcherPro.business.exception.DisplayableException;
import biz.belralia.talk2m.ecatcherPro.model.impl.User;
import biz.belralia.utils.gui.wizard.PerformingWizardPage;

import javax.swing.JOptionPane;

/**
 * Wizard page to verify the choice of mobile number
 */
public class WizardModifyApprovalMethodVerifyMobile extends PerformingWizardPage {

	/** The page name for the primary mobile */
	public static final String PAGE_NAME_PRIMARY = "sendCodePrimary";
	/** The page name for the backup mobile */
	public static final String PAGE_NAME_BACKUP = "sendCodeBackup";

	/** The current controller */
	private final IController controller;

	/** The current wizard controller */
	private final IMobileVerificationWizard wizardController;

	/** true if the SMS was sent to the primary phone number */
	private final boolean isPrimary;
	/** The verification error display to the user */
	private String verificationErrorMessage = null;

	/**
	 * @param controller
	 * @param wizardController
	 * @param isPrimary
	 *            true if it's for the primary mobile, false for the backup mobile
	 */
	public WizardModifyApprovalMethodVerifyMobile(IController controller, IMobileVerificationWizard wizardController, boolean isPrimary) {
		super(wizardController, isPrimary?PAGE_NAME_PRIMARY:PAGE_NAME_BACKUP, Messages.getString("WizardEnableTwoFactorAuthentication.VerifyMobile.Title"));
		this.controller = controller;
		this.wizardController = wizardController;
		this.isPrimary = isPrimary;
	}

	@Override
	public String getHelpId() {
		return "Wizard.EnableTwoFactorAuthentication.confirm";
	}

	protected boolean performOperation() throws Exception {
		// Reset on each attempt so a previous wrong code does not keep redirecting after a correct
		// one.
		verificationErrorMessage = null;
		String mobilePhone = getPhoneNumber();
		try {
			String verificationCode;
			if (isPrimary) {
				verificationCode = wizardController.getPrimaryVerificationCode();
			} else {
				verificationCode = wizardController.getBackupVerificationCode();
			}
			// The isPrimary flag tells the controller which mobile slot the verified number goes
			// into.
			controller.verifyAndModifyUserMobilePhone(mobilePhone, verificationCode, isPrimary);
			return true;
		} catch (User.InvalidSmsVerificationCode e) {
			verificationErrorMessage = e.getLocalizedMessage();
			// Once no attempts remain the exception propagates and the operation fails; otherwise
			// the user may retry with a new code.
			if (e.getRemainingAttempts() == 0)
				throw e;
			else {
				return false;
			}
		} catch (DisplayableException e) {
			verificationErrorMessage = e.getLocalizedMessage();
			// Other displayable errors are shown in gotoNext and allow another attempt as well.
			return false;
		}
	}

	protected String getPhoneNumber() {
		String mobilePhone;
		if (isPrimary) {
			mobilePhone = wizardController.getPrimaryMobile();
		} else {
			mobilePhone = wizardController.getBackupMobile();
		}
		return mobilePhone;
	}

	@Override
	protected boolean canBePerformedAgain() {
		return true;
	}

	@Override
	public String getActionName() {
		// The action label contains the number being verified, taken from the wizard on each call.
		return Messages.getFormatedMessage("WizardEnableTwoFactorAuthentication.VerifyMobile.Action", getPhoneNumber());
	}

	public String getVerificationErrorMessage() {
		return null;
	}

	@Override
	public boolean gotoNext() {
		if (verificationErrorMessage != null) {
			JOptionPane.showMessageDialog(getComponent(), verificationErrorMessage, getDisplayName(), JOptionPane.ERROR_MESSAGE);
			// Returns to the code entry page that matches the mobile that failed.
			if (isPrimary) {
				wizardController.gotoPage("verificationCodePrimary");
			} else {
				wizardController.gotoPage("verificationCodeBackup");
			}
			return false;
		} else {
			return super.gotoNext();
		}
	}

}
