/*
 * Drives a wizard that confirms one or two new mobile numbers for a user. addPages builds the page
 * sequence: an intro page, then, for each number that is non-null, a send-code page, a code-entry
 * page and a verify page, and finally the done page. The shared two-step-authentication pages read
 * the numbers and the entered codes back through the IMobileVerificationWizard methods here, which
 * is why the code-entry pages are kept in fields. getPreviousPage blocks going back from either
 * code-entry page.
 */
package biz.belralia.talk2m.ecatcherPro.gui.wizard.verifyMobiles;

import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.talk2m.ecatcherPro.business.IController;
import biz.belralia.talk2m.ecatcherPro.business.exception.DisplayableException;
import biz.belralia.talk2m.ecatcherPro.business.exception.EcatcherFatalException;
import biz.belralia.talk2m.ecatcherPro.gui.wizard.IWizardPage;
import biz.belralia.talk2m.ecatcherPro.gui.wizard.WizardController;
import biz.belralia.talk2m.ecatcherPro.gui.wizard.enableTwoStepAuth.self.IMobileVerificationWizard;
import biz.belralia.talk2m.ecatcherPro.gui.wizard.enableTwoStepAuth.self.WizardEnableTwoStepAuthenticationEnterVerificationCode;
import biz.belralia.talk2m.ecatcherPro.gui.wizard.enableTwoStepAuth.self.WizardEnableTwoStepAuthenticationSendVerificationCode;
import biz.belralia.talk2m.ecatcherPro.gui.wizard.enableTwoStepAuth.self.WizardEnableTwoStepAuthenticationVerifyMobile;
import biz.belralia.talk2m.ecatcherPro.model.UserData;

import org.apache.log4j.Logger;

/**
 * Wizard controller for confirming that a new mobile is owned by the user. 
 *
 */
public class WizardVerifyMobilesController extends WizardController implements IMobileVerificationWizard {

	/*
	 * Pages
	 */
	private WizardVerifyMobilesIntroPage introPage;
	/**
	 * The code-entry and verify page fields stay null when the matching number is null, because
	 * addPages creates them only inside that branch.
	 */
	private WizardEnableTwoStepAuthenticationEnterVerificationCode enterPrimaryVerificationPage;
	private WizardEnableTwoStepAuthenticationEnterVerificationCode enterBackupVerificationPage;
	private WizardEnableTwoStepAuthenticationVerifyMobile verifyPrimaryMobilePage;
	private WizardEnableTwoStepAuthenticationVerifyMobile verifyBackupMobilePage;
	
	/*
	 * User input
	 */
	private String newMobile;
	private String newMobileBackup;
	
	/*
	 * Data to interact with model
	 */
	private final int userId;
	private final IController controller;
	
	/**
	 * Constructor
	 * @throws DisplayableException 
	 * @throws EcatcherFatalException 
	 */
	public WizardVerifyMobilesController(IController controller, UserData user, String newMobile, String newMobileBackup) throws EcatcherFatalException, DisplayableException {
		this.controller           = controller;
		this.newMobile            = newMobile;
		this.newMobileBackup      = newMobileBackup;
		// Only the id is kept; getUserInfo and the done page look the user up again through the
		// controller.
		this.userId               = user.getId();
	}
	
	@Override
	public void addPages() {
		// first page
		introPage = new WizardVerifyMobilesIntroPage(this);
		addPage(introPage);
		// primary mobile ?
		if (newMobile != null) {
			// send code by sms to main mobile
			addPage(new WizardEnableTwoStepAuthenticationSendVerificationCode(controller, this, true));
			// enter verification code
			enterPrimaryVerificationPage = new WizardEnableTwoStepAuthenticationEnterVerificationCode(this, true);
			enterPrimaryVerificationPage.setTitle(Messages.getString("WizardVerifyMobiles.VerifyMobile.Title.Main"));
			addPage(enterPrimaryVerificationPage);
			// verify verification code
			verifyPrimaryMobilePage = new WizardEnableTwoStepAuthenticationVerifyMobile(controller, this, true);
			addPage(verifyPrimaryMobilePage);
		}
		// backup mobile ?
		if (newMobileBackup != null) {
			// send code by sms to backup mobile
			addPage(new WizardEnableTwoStepAuthenticationSendVerificationCode(controller, this, false));
			// enter verification code
			enterBackupVerificationPage = new WizardEnableTwoStepAuthenticationEnterVerificationCode(this, false);
			enterBackupVerificationPage.setTitle(Messages.getString("WizardVerifyMobiles.VerifyMobile.Title.Backup"));
			addPage(enterBackupVerificationPage);
			// verify verification code
			verifyBackupMobilePage = new WizardEnableTwoStepAuthenticationVerifyMobile(controller, this, false);
			addPage(verifyBackupMobilePage);
		}
		// done 
		addPage(new WizardVerifyMobilesDone(this, controller, userId));
	}

	@Override
	public String getTitle() {
		return Messages.getString("WizardVerifyMobiles.Title");
	}

	@Override
	public String getPerfomActionName() {
		return Messages.getString("WizardVerifyMobiles.Verify");
	}

	@Override
	public String getPrimaryMobile() {
		return newMobile;
	}

	@Override
	public String getBackupMobile() {
		return newMobileBackup;
	}

	@Override
	public String getPrimaryVerificationCode() {
		// Valid only once addPages has created the primary code-entry page, which happens only
		// when newMobile was non-null; getBackupVerificationCode follows the same rule for
		// newMobileBackup.
		return enterPrimaryVerificationPage.getVerificationCode();
	}

	@Override
	public String getBackupVerificationCode() {
		return enterBackupVerificationPage.getVerificationCode();
	}
	
	private static final Logger logger = Logger.getLogger(WizardVerifyMobilesController.class);
	/**
	 * Fetches fresh user data from the model on each call. Either checked failure is logged with
	 * its cause and rethrown as a RuntimeException carrying only the message.
	 */
	public UserData getUserInfo() {
		// read user info
		try {
			return controller.getModel().getUserModel().getUserInfo(userId);
		}
		catch (EcatcherFatalException | DisplayableException e) {
			// unexpected 
			logger.error("Unexpected exception while retrieving an existing user :" + e.getMessage(), e);
			throw new RuntimeException(e.getMessage());
		}
	}

	@Override
	public String getPrimaryVerificationErrorMessage() {
		// This wizard supplies no error text for either number.
		return null;
	}

	@Override
	public String getBackupVerificationErrorMessage() {
		return null;
	}

	@Override
	public IWizardPage getPreviousPage(IWizardPage page) {
		// don't goto previous from the code entry pages
		if (page == enterPrimaryVerificationPage) {
			return null;
		}
		if (page == enterBackupVerificationPage) {
			return null;
		}
		return super.getPreviousPage(page);
	}

}
