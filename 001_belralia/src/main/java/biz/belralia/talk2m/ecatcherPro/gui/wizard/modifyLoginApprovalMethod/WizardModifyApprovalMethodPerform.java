/*
 * Applies the approval method chosen in the wizard to the user's stored parameters and saves them
 * through the user model. When users set up SMS for their own account, the backup mobile and its
 * code are first checked through the controller. If that check fails, the message is kept in
 * verificationErrorMessage and nothing is saved. gotoNext reads that field after performOperation
 * has run, shows the message and sends the wizard back to the backup code page instead of
 * advancing.
 */
package biz.belralia.talk2m.ecatcherPro.gui.wizard.modifyLoginApprovalMethod;

import biz.belralia.talk2m.client.xmlrpc.Commons.types.UserParam;
import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.talk2m.ecatcherPro.business.IController;
import biz.belralia.talk2m.ecatcherPro.business.exception.DisplayableException;
import biz.belralia.talk2m.ecatcherPro.model.UserData;
import biz.belralia.utils.gui.wizard.PerformingWizardPage;

import javax.swing.JOptionPane;

public class WizardModifyApprovalMethodPerform extends PerformingWizardPage {

	/**
	 * The perform page panel name
	 */
	public static final String PAGE_NAME = "PERFORM_PAGE";

	/** The current controller */
	private final IController controller;

	/** The current wizard controller */
	private final WizardModifyApprovalMethodController wizardController;

	/** The verification error display to the user */
	private String verificationErrorMessage;

	public WizardModifyApprovalMethodPerform(IController controller, WizardModifyApprovalMethodController wizardController) {
		super(wizardController, PAGE_NAME, Messages.getString("WizardEnableTwoFactorAuthentication.Title"));
		this.controller = controller;
		this.wizardController = wizardController;
		setDescription(Messages.getString("WizardEnableTwoFactorAuthentication.Perform.Description"));
	}

	@Override
	protected boolean performOperation() throws Exception {
		// Cleared first so that an error from an earlier failed attempt does not send a later
		// successful run back to the code page.
		verificationErrorMessage = null;
		UserData userInfo = wizardController.getUserInfo();
		UserParam newParams = userInfo.toParam();
		// Both flags compare the same enum value, so at most one is true; any other method leaves
		// both false and clears both login options below.
		boolean isSms = wizardController.getApprovalMethod() == WizardModifyApprovalMethodController.ApprovalMethod.SMS;
		boolean isMail = wizardController.getApprovalMethod() == WizardModifyApprovalMethodController.ApprovalMethod.EMAIL;
		if(isSms) {
			if(wizardController.isSelf()) {
				try {
					// The third argument is the isPrimary flag that the verify page also passes,
					// so false targets the backup number.
					controller.verifyAndModifyUserMobilePhone(wizardController.getBackupMobile(), wizardController.getBackupVerificationCode(), false);
				} catch (DisplayableException e) {
					// Returning before updateUserInfo leaves the stored user untouched; gotoNext
					// shows this message.
					verificationErrorMessage = e.getLocalizedMessage();
					return false;
				}
			} else {
				if(wizardController.getPrimaryMobile() != null)
						newParams.setMobilePhone(wizardController.getPrimaryMobile());
				if(wizardController.getBackupMobile() != null)
					newParams.setMobilePhoneBackup(wizardController.getBackupMobile());	
			}
		}
		newParams.setTwoStepAuthentication(isSms);
		newParams.setAuthentificationViaEmail(isMail);
		// Both mobiles are overwritten only for SMS, so another method keeps the stored numbers.
		if(isSms) {
			newParams.setMobilePhone(wizardController.getPrimaryMobile());
			newParams.setMobilePhoneBackup(wizardController.getBackupMobile());
		}
		// Saves the whole parameter set under the id of the user the wizard edits.
		controller.getModel().getUserModel().updateUserInfo(userInfo.getId(), newParams);
		return true;
	}

	@Override
	public String getHelpId() {
		return "Wizard.EnableTwoFactorAuthentication.Perform";
	}

	public String getVerificationErrorMessage() {
		return null;
	}

	@Override
	public boolean gotoNext() {
		if (verificationErrorMessage != null) {
			JOptionPane.showMessageDialog(getComponent(), verificationErrorMessage, getDisplayName(), JOptionPane.ERROR_MESSAGE);
			// Must match the name under which the backup verification code page is registered.
			wizardController.gotoPage("verificationCodeBackup");
			return false;
		}
		return super.gotoNext();
	}
}
