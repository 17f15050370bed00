/*
 * Drives a wizard that verifies a primary and/or a backup mobile number for one user. The
 * constructor stores the numbers and the user id. addPages then builds an intro page, a send,
 * enter-code and verify trio for each non-null number, and always a final done page. The pages
 * read the numbers and entered codes back through the IMobileVerificationWizard getters. Page flow
 * forbids going back from either code entry page.
 */
package biz.belralia.talk2m.ecatcherPro.gui.wizard.verifyMobiles;

import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.talk2m.ecatcherPro.business.IController;
import biz.belralia.talk2m.ecatcherPro.business.exception.DisplayableException;
import biz.belralia.talk2m.ecatcherPro.business.exception.EcatcherFatalException;
import biz.belralia.talk2m.ecatcherPro.gui.wizard.ECatcherWizardController;
import biz.belralia.talk2m.ecatcherPro.gui.wizard.modifyLoginApprovalMethod.IMobileVerificationWizard;
import biz.belralia.talk2m.ecatcherPro.gui.wizard.modifyLoginApprovalMethod.WizardModifyApprovalMethodEnterVerificationCode;
import biz.belralia.talk2m.ecatcherPro.gui.wizard.modifyLoginApprovalMethod.WizardModifyApprovalMethodSendVerificationCode;
import biz.belralia.talk2m.ecatcherPro.gui.wizard.modifyLoginApprovalMethod.WizardModifyApprovalMethodVerifyMobile;
import biz.belralia.talk2m.ecatcherPro.model.UserData;
import biz.belralia.utils.gui.wizard.IWizardPage;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class WizardVerifyMobilesController extends ECatcherWizardController implements IMobileVerificationWizard {
	private final int userId;
	private final IController controller;

	private static final Logger logger = LogManager.getLogger(WizardVerifyMobilesController.class);

	// Wizard pages
	private WizardVerifyMobilesIntroPage	introPage;

	private WizardModifyApprovalMethodEnterVerificationCode enterPrimaryVerificationPage;
	private WizardModifyApprovalMethodEnterVerificationCode enterBackupVerificationPage;

	private WizardModifyApprovalMethodVerifyMobile verifyPrimaryMobilePage;
	private WizardModifyApprovalMethodVerifyMobile verifyBackupMobilePage;

	/**
	 * A null number gets no verification pages at all.
	 */
	private String newMobile;
	private String newMobileBackup;

	public WizardVerifyMobilesController(IController controller, UserData userInfo, String newMobile, String newMobileBackup) throws EcatcherFatalException, DisplayableException {
		super();

		this.controller = controller;

		this.newMobile = newMobile;
		this.newMobileBackup = newMobileBackup;

		// Only the id is kept. getUserInfo fetches fresh user data from the model on each call.
		this.userId = userInfo.getId();
	}

	/**
	 * Add the wizard pages
	 */
	@Override
	public void addPages() {
		//
		// Intro page
		//

		introPage = new WizardVerifyMobilesIntroPage(this);
		addPage(introPage);

		//
		// Add the verify phone authentication pages
		//

		if ( newMobile != null ) {
			// The boolean passed to each page is true for the primary-number trio and false for
			// the backup trio.
			addPage( new WizardModifyApprovalMethodSendVerificationCode(controller, this, true) );

			enterPrimaryVerificationPage = new WizardModifyApprovalMethodEnterVerificationCode(this, true);
			// Each entry page gets its own title so the primary and backup steps can be told
			// apart.
			enterPrimaryVerificationPage.setTitle( Messages.getString("WizardVerifyMobiles.VerifyMobile.Title.Main") );
			addPage( enterPrimaryVerificationPage );

			verifyPrimaryMobilePage = new WizardModifyApprovalMethodVerifyMobile(controller, this, true);
			addPage( verifyPrimaryMobilePage );
		}

		if ( newMobileBackup != null ) {
			addPage( new WizardModifyApprovalMethodSendVerificationCode(controller, this, false) );

			enterBackupVerificationPage = new WizardModifyApprovalMethodEnterVerificationCode(this, false);
			enterBackupVerificationPage.setTitle( Messages.getString("WizardVerifyMobiles.VerifyMobile.Title.Backup") );
			addPage( enterBackupVerificationPage );

			verifyBackupMobilePage = new WizardModifyApprovalMethodVerifyMobile(controller, this, false);
			addPage( verifyBackupMobilePage );
		}

		// Added whatever the numbers are. With both numbers null, the wizard holds only the intro
		// and this page.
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


	////////////////////////////////////////////////////////////////////////////////////
	//
	//
	// IMobileVerificationWizard implementation
	//
	//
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
		// The entry page exists only after addPages has run with a non-null primary number.
		// Otherwise the field is null and this call throws a NullPointerException.
		return enterPrimaryVerificationPage.getVerificationCode();
	}

	@Override
	public String getBackupVerificationCode() {
		// Same precondition as the primary getter, for the backup number.
		return enterBackupVerificationPage.getVerificationCode();
	}

	/**
	 * Logs the full exception, then rethrows it unchecked, carrying only the original message.
	 */
	public UserData getUserInfo() {
		try {
			return controller.getModel().getUserModel().getUserInfo(userId);
		} catch (EcatcherFatalException | DisplayableException e) {
			logger.error("Unexpected exception while retrieving an existing user :" + e.getMessage(), e);
			throw new RuntimeException( e.getMessage() );
		}
	}

	@Override
	public String getPrimaryVerificationErrorMessage() {
		// Always null, so no primary verification error text is supplied.
		return null;
	}

	@Override
	public String getBackupVerificationErrorMessage() {
		return null;
	}


	////////////////////////////////////////////////////////////////////////////////////
	//
	//
	// Wizard page flow management
	//
	//


	// No previous page from the verification code entry pages
	@Override
	public IWizardPage getPreviousPage(IWizardPage page) {
		// Compared by identity. A null page field simply never matches a real page.
		if ( page == enterPrimaryVerificationPage ) {
			return null;
		}

		if ( page == enterBackupVerificationPage ) {
			return null;
		}

		return super.getPreviousPage(page);
	}
}
