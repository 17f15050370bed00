/*
 * Drives the self-service wizard that turns on two-step authentication for one user. It builds the
 * page sequence, keeps references to the pages whose input later pages need, and hands that input
 * out through the mobile-verification interface. Pages run in this order: confirm, send primary
 * code, enter primary code, verify primary mobile, enter backup mobile, send backup code, enter
 * backup code, perform, done. Later pages read mobiles, codes and error texts back through the
 * getters here, so those getters work only after addPages has created the pages they read from.
 */
package biz.belralia.talk2m.ecatcherPro.gui.wizard.enableTwoStepAuth.self;

import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.talk2m.ecatcherPro.business.IController;
import biz.belralia.talk2m.ecatcherPro.business.exception.DisplayableException;
import biz.belralia.talk2m.ecatcherPro.business.exception.EcatcherFatalException;
import biz.belralia.talk2m.ecatcherPro.gui.wizard.IWizardPage;
import biz.belralia.talk2m.ecatcherPro.gui.wizard.WizardController;
import biz.belralia.talk2m.ecatcherPro.model.UserData;

import org.apache.log4j.Logger;

public class WizardEnableTwoStepAuthenticationThisUserController extends WizardController implements
        IMobileVerificationWizard {
    /**
     * Only the id is kept; getUserInfo fetches the user record from the model again on every call.
     */
    private final int userId;
    private final IController controller;
    private WizardEnableTwoStepAuthenticationConfirm confirmPage;
    private WizardEnableTwoStepAuthenticationEnterVerificationCode enterPrimaryVerificationPage;
    private WizardEnableTwoStepAuthenticationEnterMobile enterBackupMobilePage;
    private WizardEnableTwoStepAuthenticationEnterVerificationCode enterBackupVerificationPage;
    private static final Logger logger = Logger.getLogger(WizardEnableTwoStepAuthenticationThisUserController.class);
    private WizardEnableTwoStepAuthenticationVerifyMobile verifyPrimaryMobilePage;
    private WizardEnableTwoStepAuthenticationPerform verifyBackupMobilePage;

    public WizardEnableTwoStepAuthenticationThisUserController(IController controller, UserData userInfo)
            throws EcatcherFatalException, DisplayableException {
        super();
        this.controller = controller;
        this.userId = userInfo.getId();
    }

    @Override
    public void addPages() {
        // The page fields are assigned before each page is added, so the getters below can reach
        // those same instances later in the run.
        confirmPage = new WizardEnableTwoStepAuthenticationConfirm(this);
        addPage(confirmPage);
        // The send and code-entry page classes are each used twice, with true for the primary
        // number and false for the backup. The two entry pages differ only by that flag and by the
        // titles set on them.
        addPage(new WizardEnableTwoStepAuthenticationSendVerificationCode(controller, this, true));
        enterPrimaryVerificationPage = new WizardEnableTwoStepAuthenticationEnterVerificationCode(this, true);
        enterPrimaryVerificationPage.setTitle(Messages.getString("WizardEnableTwoFactorAuthentication.VerifyMobile.Title.Main"));
        addPage(enterPrimaryVerificationPage);
        verifyPrimaryMobilePage = new WizardEnableTwoStepAuthenticationVerifyMobile(controller, this, true);
        addPage(verifyPrimaryMobilePage);
        enterBackupMobilePage = new WizardEnableTwoStepAuthenticationEnterMobile(this, true);
        addPage(enterBackupMobilePage);
        addPage(new WizardEnableTwoStepAuthenticationSendVerificationCode(controller, this, false));
        enterBackupVerificationPage = new WizardEnableTwoStepAuthenticationEnterVerificationCode(this, false);
        enterBackupVerificationPage.setTitle(Messages.getString("WizardEnableTwoFactorAuthentication.VerifyMobile.Title.Backup"));
        addPage(enterBackupVerificationPage);
        verifyBackupMobilePage = new WizardEnableTwoStepAuthenticationPerform(controller, this);
        addPage(verifyBackupMobilePage);
        addPage(new WizardEnableTwoStepAuthenticationDone(this));
    }

    /**
     * Back navigation skips the intermediate pages. From entering the primary code or the backup
     * mobile, Back returns to the confirm page. From entering the backup code, it returns to the
     * backup mobile page. Every other page uses the base class order.
     */
    @Override
    public IWizardPage getPreviousPage(IWizardPage page) {
        if (page == enterPrimaryVerificationPage) {
            return confirmPage;
        }
        if (page == enterBackupMobilePage) {
            return confirmPage;
        }

        if (page == enterBackupVerificationPage) {
            return enterBackupMobilePage;
        }
        return super.getPreviousPage(page);
    }

    @Override
    public String getTitle() {
        return Messages.getString("WizardEnableTwoFactorAuthentication.Title");
    }

    @Override
    public String getPerfomActionName() {
        return Messages.getString("WizardEnableTwoFactorAuthentication.Enable");
    }

    /**
     * The primary number is read from the confirm page, not from a separate entry page. The backup
     * number comes from the page where the user types it.
     */
    @Override
    public String getPrimaryMobile() {
        return confirmPage.getMobile();
    }

    @Override
    public String getBackupMobile() {
        return enterBackupMobilePage.getMobile();
    }

    @Override
    public String getPrimaryVerificationCode() {
        return enterPrimaryVerificationPage.getVerificationCode();
    }

    @Override
    public String getBackupVerificationCode() {
        return enterBackupVerificationPage.getVerificationCode();
    }

    /**
     * Checked model exceptions are logged and rethrown as a RuntimeException that carries only the
     * message, not the original exception as cause, so callers need no throws clause.
     */
    public UserData getUserInfo() {
        try {
            return controller.getModel().getUserModel().getUserInfo(this.userId);
        } catch (EcatcherFatalException | DisplayableException e) {
            logger.error("Unexpected exception while retrieving an existing user :" + e.getMessage(), e);
            throw new RuntimeException(e.getMessage());
        }
    }

    /**
     * The error texts come from the two pages that run verification: the primary verify page and,
     * for the backup, the final perform page.
     */
    @Override
    public String getPrimaryVerificationErrorMessage() {
        return verifyPrimaryMobilePage.getVerificationErrorMessage();
    }

    @Override
    public String getBackupVerificationErrorMessage() {
        return verifyBackupMobilePage.getVerificationErrorMessage();
    }
}
