/*
 * Drives a wizard that changes a user's login approval method to none, email or SMS, either for
 * the user running it or for another user, as the self flag decides. addPages builds the pages
 * once and keeps references to most of them, so getNextPage and getPreviousPage can skip steps by
 * comparing page identity. None or email jumps straight to the perform page. SMS for another user
 * goes through a single entry page. SMS for oneself goes through phone entry and code steps for a
 * primary and a backup number. Through IMobileVerificationWizard, the same controller hands the
 * shared pages the numbers, codes and error messages, each read from the page that holds it.
 */
package biz.belralia.talk2m.ecatcherPro.gui.wizard.modifyLoginApprovalMethod;

import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.talk2m.ecatcherPro.business.IController;
import biz.belralia.talk2m.ecatcherPro.business.exception.DisplayableException;
import biz.belralia.talk2m.ecatcherPro.business.exception.EcatcherFatalException;
import biz.belralia.talk2m.ecatcherPro.gui.wizard.ECatcherWizardController;
import biz.belralia.talk2m.ecatcherPro.model.UserData;
import biz.belralia.utils.gui.wizard.IWizardPage;

import lombok.Getter;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class WizardModifyApprovalMethodController extends ECatcherWizardController implements IMobileVerificationWizard {
	
	/**
	 * Choice read from the first page; it selects both the route through the wizard and the text
	 * shown on the done page.
	 */
	public enum ApprovalMethod {
		NONE, EMAIL, SMS;
	}
	
	private static final Logger logger = LogManager.getLogger(WizardModifyApprovalMethodController.class);

	/**
	 * User's unique identifier
	 */
	private final int userId;
	
	/**
	 * We are configuring Two Factor Authentication for ourselves or for another user
	 */
	@Getter
	private final boolean self;	// True if changing 2 FA for self
	
	@Getter
	private final IController controller;
	
	/**
	 * References are kept so navigation can compare pages by identity; the two send-code pages are
	 * added without a field because no override here routes to them directly.
	 */
	private WizardModifyApprovalMethodChoose approvalMethodPage;
	private WizardModifyApprovalMethodSMSOtherUser smsOtherPage;
	private WizardModifyApprovalMethodSmsSelf smsSelfPage;
	private WizardModifyApprovalMethodEnterVerificationCode enterPrimaryVerificationPage;
	private WizardModifyApprovalMethodEnterMobile enterBackupMobilePage;
	private WizardModifyApprovalMethodEnterVerificationCode enterBackupVerificationPage;
	private WizardModifyApprovalMethodVerifyMobile verifyPrimaryMobilePage;
	private WizardModifyApprovalMethodPerform performPage;
	private WizardModifyApprovalMethodDone donePage;
	
	/**
	 * Only the id is kept from userInfo; getUserInfo reloads the user from the model on every
	 * call, so pages always see the values currently stored in the model.
	 */
	public WizardModifyApprovalMethodController(IController controller, UserData userInfo, boolean isSelf) throws EcatcherFatalException, DisplayableException {
		this.controller = controller;
		this.userId = userInfo.getId();
		this.self = isSelf;
	}

	@Override
	public void addPages() {
		
		// Pages are added in the order of the self SMS route; the navigation overrides below
		// bypass the pages that the other routes do not use.
		approvalMethodPage = new WizardModifyApprovalMethodChoose(this);
		addPage(approvalMethodPage);
		
		smsOtherPage = new WizardModifyApprovalMethodSMSOtherUser(this);
		addPage(smsOtherPage);
		
		smsSelfPage = new WizardModifyApprovalMethodSmsSelf(this);
		addPage(smsSelfPage);
		
		addPage(new WizardModifyApprovalMethodSendVerificationCode(controller, this, true));
		
		// The boolean constructor argument marks primary (true) versus backup (false), so one
		// class serves both steps; the title is set before the page builds its component because
		// the code page reads its title only once, when its title label is created.
		enterPrimaryVerificationPage = new WizardModifyApprovalMethodEnterVerificationCode(this, true);
		enterPrimaryVerificationPage.setTitle(Messages.getString("WizardEnableTwoFactorAuthentication.VerifyMobile.Title.Main")); //$NON-NLS-1$
		addPage(enterPrimaryVerificationPage);
		
		verifyPrimaryMobilePage = new WizardModifyApprovalMethodVerifyMobile(controller, this, true);
		addPage(verifyPrimaryMobilePage);
		
		enterBackupMobilePage = new WizardModifyApprovalMethodEnterMobile(this, true);
		addPage(enterBackupMobilePage);

		addPage(new WizardModifyApprovalMethodSendVerificationCode(controller, this, false));
		
		enterBackupVerificationPage = new WizardModifyApprovalMethodEnterVerificationCode(this, false);
		enterBackupVerificationPage.setTitle(Messages.getString("WizardEnableTwoFactorAuthentication.VerifyMobile.Title.Backup")); //$NON-NLS-1$
		addPage(enterBackupVerificationPage);
		
		performPage = new WizardModifyApprovalMethodPerform(controller, this);
		addPage(performPage);
		
		donePage = new WizardModifyApprovalMethodDone(this);
		addPage(donePage);
	}

	@Override
	public String getTitle() {
		return Messages.getString("WizardEnableTwoFactorAuthentication.Title"); //$NON-NLS-1$
	}

	/**
	 * Routing by example: EMAIL or NONE returns performPage directly; SMS with self false returns
	 * smsOtherPage, whose next page is again performPage; SMS with self true returns smsSelfPage,
	 * and every later page defers to the base wizard.
	 */
	@Override
	public IWizardPage getNextPage(IWizardPage page) {
		
		if (page == approvalMethodPage) {
			switch (getApprovalMethod()) {
			case NONE:
			case EMAIL:
				return performPage;
			case SMS:
				if (self) {
					return smsSelfPage;
				} else {
					return smsOtherPage;
				}
			}
		} else if (page == smsOtherPage) {
			return performPage;
		}
		
		return super.getNextPage(page);
	}
	
	/**
	 * Going back from either code-entry page, or from the backup mobile page, skips the send-code
	 * page in between: the primary code page and the backup mobile page return to smsSelfPage, and
	 * the backup code page returns to the backup mobile page.
	 */
	@Override
	public IWizardPage getPreviousPage(IWizardPage page) {
		if (page == enterPrimaryVerificationPage) {
			return smsSelfPage;
		}
		
		if (page == enterBackupMobilePage) {
			return smsSelfPage;
		}
		
		if (page == enterBackupVerificationPage) {
			return enterBackupMobilePage;
		}
		
		if (page == smsSelfPage || page == smsOtherPage) {
			return approvalMethodPage;
		}
		
		return super.getPreviousPage(page);
	}

	@Override
	public String getPerfomActionName() {
		return Messages.getString("WizardEnableTwoFactorAuthentication.Modify"); //$NON-NLS-1$
	}

	/**
	 * For self, both numbers come from the self-service pages; for another user, both come from
	 * the single SMS page, through getMobile and getMobileBackup.
	 */
	@Override
	public String getPrimaryMobile() {
		if (self) {
			return smsSelfPage.getMobile();
		} else {
			return smsOtherPage.getMobile();
		}
	}

	@Override
	public String getBackupMobile() {
		if (self) {
			return enterBackupMobilePage.getMobile();
		} else {
			return smsOtherPage.getMobileBackup();
		}
	}

	/**
	 * The primary code's error message is read from the verify page, while the backup code's
	 * message is read from the perform page instead.
	 */
	@Override
	public String getPrimaryVerificationErrorMessage() {
		return verifyPrimaryMobilePage.getVerificationErrorMessage();
	}
	
	@Override
	public String getPrimaryVerificationCode() {
		return enterPrimaryVerificationPage.getVerificationCode();
	}

	@Override
	public String getBackupVerificationCode() {
		return enterBackupVerificationPage.getVerificationCode();
	}
	
	@Override
	public String getBackupVerificationErrorMessage() {
		return performPage.getVerificationErrorMessage();
	}
	
	/**
	 * Checked model exceptions are logged with their stack trace and then rethrown as unchecked,
	 * carrying only the message, so callers such as validators need no throws clause.
	 */
	public UserData getUserInfo() {
		try {
			return controller.getModel().getUserModel().getUserInfo(userId);
		} catch (EcatcherFatalException | DisplayableException e) {
			logger.error("Unexpected exception while retrieving an existing user :"+e.getMessage(), e); //$NON-NLS-1$
			throw new RuntimeException(e.getMessage());
		}
	}
	
	/**
	 * Delegates to the first page; calling it before addPages has run fails because
	 * approvalMethodPage is still null.
	 */
	public ApprovalMethod getApprovalMethod() {
		return approvalMethodPage.getApprovalMethod();
	}
	
}
