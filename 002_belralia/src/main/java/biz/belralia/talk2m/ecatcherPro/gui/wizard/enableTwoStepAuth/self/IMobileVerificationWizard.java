package biz.belralia.talk2m.ecatcherPro.gui.wizard.enableTwoStepAuth.self;

import biz.belralia.talk2m.ecatcherPro.gui.wizard.IWizardController;
import biz.belralia.talk2m.ecatcherPro.gui.wizard.WizardDialog;

/**
 * This is the interface shared by all wizard controllers associated with the
 * mobile verification wizard.
 *
 */
public interface IMobileVerificationWizard extends IWizardController {

    /**
     * Utility method to access the wizard dialog from within
     * wizard pages.
     * @return The wizard dialog
     */
    WizardDialog getWizardDialog();

    /**
     * Get the primary mobile phone number as provided from this user
     * @return A phone number 
     */
    String getPrimaryMobile();

    /**
     * Get the backup mobile phone number as provided from this user
     * @return A phone number 
     */
    String getBackupMobile();

    /**
     * This should be called only after a validation succeeded on the phone number.
     * @return The error message returned by Talk2m on primary phone number.
     */
    String getPrimaryVerificationErrorMessage();

    /**
     * This should be called only after a validation succeeded on the phone number.
     * @return The verification code found on response
     */
    String getPrimaryVerificationCode();

    /**
     * This should be called only after a validation succeeded on the phone number.
     * @return The verification code found on response
     */
    String getBackupVerificationCode();

    /**
     * This should be called only after a validation succeeded on the phone number.
     * @return The error message returned by Talk2m on secondary phone number.
     */
    String getBackupVerificationErrorMessage();


}
