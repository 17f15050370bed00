/*
 * Submits a mobile number and the code the user typed to the controller for verification, either
 * for the primary or the backup number depending on the constructor flag. performOperation records
 * any rejection text in a field. gotoNext reads that field: when it is set, it shows an error
 * dialog and sends the wizard back to the matching code entry page instead of advancing. The
 * number and code are fetched from the wizard when the operation runs, so the earlier pages must
 * already hold them.
 */
package biz.belralia.talk2m.ecatcherPro.gui.wizard.enableTwoStepAuth.self;

import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.talk2m.ecatcherPro.business.IController;
import biz.belralia.talk2m.ecatcherPro.business.exception.DisplayableException;
import biz.belralia.talk2m.ecatcherPro.gui.wizard.PerformingWizardPage;
import biz.belralia.talk2m.ecatcherPro.model.impl.User;

import javax.swing.JOptionPane;

public class WizardEnableTwoStepAuthenticationVerifyMobile extends PerformingWizardPage {
    public static final String PAGE_NAME_PRIMARY = "sendCodePrimary";
    public static final String PAGE_NAME_BACKUP = "sendCodeBackup";
    private final IController controller;
    private final IMobileVerificationWizard wizardController;
    private final boolean isPrimary;
    /**
     * Cleared at the start of each run. Non-null means the last attempt was rejected, and it
     * selects the retry path in gotoNext.
     */
    private String verificationErrorMessage = null;

    public WizardEnableTwoStepAuthenticationVerifyMobile(IController controller,
                                                         IMobileVerificationWizard wizardController, boolean isPrimary) {
        super(wizardController,
                isPrimary ? PAGE_NAME_PRIMARY : PAGE_NAME_BACKUP,
                Messages.getString("WizardEnableTwoFactorAuthentication.VerifyMobile.Title"));
        this.controller = controller;
        this.wizardController = wizardController;
        this.isPrimary = isPrimary;
    }

    @Override
    public String getHelpId() {
        return "Wizard.EnableTwoFactorAuthentication.confirm";
    }

    /**
     * There are four outcomes. Success returns true. A wrong code with attempts left stores the
     * message and returns false, for example with 2 remaining. A wrong code with 0 remaining
     * stores the message and rethrows, so the failure goes to the base class. Any other
     * DisplayableException stores its message and returns false.
     */
    @Override
    protected boolean performOperation() throws Exception {
        this.verificationErrorMessage = null;
        final String mobilePhone = getPhoneNumber();
        try {
            final String verificationCode;
            if (isPrimary) {
                verificationCode = this.wizardController.getPrimaryVerificationCode();
            } else {
                verificationCode = this.wizardController.getBackupVerificationCode();
            }
            controller.verifyAndModifyUserMobilePhone(mobilePhone, verificationCode, isPrimary);
            return true;
        } catch (final User.InvalidSmsVerificationCode e) {
            this.verificationErrorMessage = e.getLocalizedMessage();
            if (e.getRemainingAttempts() == 0) {
                throw e;
            } else {
                return false;
            }
        } catch (final DisplayableException e) {
            this.verificationErrorMessage = e.getLocalizedMessage();
            return false;
        }
    }

    /**
     * Shared by performOperation and getActionName, so the action label names the same number that
     * is verified.
     */
    protected String getPhoneNumber() {
        final String mobilePhone;
        if (isPrimary) {
            mobilePhone = this.wizardController.getPrimaryMobile();
        } else {
            mobilePhone = this.wizardController.getBackupMobile();
        }
        return mobilePhone;
    }

    /**
     * Reports to the base page that this operation may be run more than once, which the
     * send-back-and-retry flow in gotoNext depends on.
     */
    @Override
    protected boolean canBePerformedAgain() {
        return true;
    }

    @Override
    public String getActionName() {
        return Messages.getFormatedMessage("WizardEnableTwoFactorAuthentication.VerifyMobile.Action", getPhoneNumber());
    }

    public String getVerificationErrorMessage() {
        return null;
    }

    /**
     * Returning false stops the base class from advancing; the page switch is done by name through
     * gotoPage instead.
     */
    @Override
    public boolean gotoNext() {
        if (this.verificationErrorMessage != null) {
            JOptionPane.showMessageDialog(this.getComponent(), this.verificationErrorMessage, this.getDisplayName(),
                    JOptionPane.ERROR_MESSAGE);

            // Send the user back to the code entry page so the code can be typed again
            if (this.isPrimary) {
                this.wizardController.gotoPage("verificationCodePrimary");
            } else {
                this.wizardController.gotoPage("verificationCodeBackup");
            }
            return false;
        } else {
            return super.gotoNext();
        }
    }
}
