package biz.belralia.talk2m.ecatcherPro.gui.wizard.modifyLoginApprovalMethod;

import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.talk2m.ecatcherPro.business.IController;
import biz.belralia.utils.gui.wizard.PerformingWizardPage;

/**
 * Page that sends an SMS code to the primary or backup mobile; one class is used for both, told
 * apart by isPrimary.
 */
public class WizardModifyApprovalMethodSendVerificationCode extends PerformingWizardPage {
	/** The page name for the primary mobile */
	public static final String PAGE_NAME_PRIMARY = "sendSmsPrimary";
	/** The page name for the backup mobile */
	public static final String PAGE_NAME_BACKUP = "sendSmsBackup";

	/** The current controller */
	private final IController controller;
	/** the page is linked to the primary or the backup mobile */
	private boolean isPrimary;

	/** The current wizard controller */
	private final IMobileVerificationWizard wizardController;

	/**
	 * 
	 * @param controller
	 * @param wizardController
	 * @param isPrimary
	 *            true if it's for the primary mobile, false for the backup mobile
	 */
	public WizardModifyApprovalMethodSendVerificationCode(IController controller,  IMobileVerificationWizard wizardController,
			boolean isPrimary) {
		// The super call always receives the primary name; getPageName below returns the real name
		// for the backup case.
		super(wizardController, PAGE_NAME_PRIMARY, Messages.getString("WizardEnableTwoFactorAuthentication.SendSms.Title"));
		this.controller = controller;
		this.wizardController = wizardController;
		this.isPrimary = isPrimary;
	}

	@Override
	public String getPageName() {
		if (isPrimary)
			return PAGE_NAME_PRIMARY;
		else
			return PAGE_NAME_BACKUP;
	}

	@Override
	public String getHelpId() {
		return "Wizard.EnableTwoFactorAuthentication.sendSMS";
	}

	@Override
	protected boolean performOperation() throws Exception {
		// The number comes from the wizard when the operation runs, so a later change to the
		// mobile field is used.
		controller.sendTwoFactorAuthenticationSms(getPhoneNumber());
		return true;
	}

	protected String getPhoneNumber() {
		if (isPrimary) {
			return wizardController.getPrimaryMobile();
		} else {
			return wizardController.getBackupMobile();
		}
	}

	@Override
	protected boolean canBePerformedAgain() {
		return true;
	}

	@Override
	public String getActionName() {
		return Messages.getString("WizardEnableTwoFactorAuthentication.SendSms.Action");
	}
}
