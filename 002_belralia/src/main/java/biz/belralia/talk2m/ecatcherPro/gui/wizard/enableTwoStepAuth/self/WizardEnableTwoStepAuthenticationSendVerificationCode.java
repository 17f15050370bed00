/*
 * Wizard step that asks the controller to send a two-step SMS code to the primary or backup
 * mobile, chosen by isPrimary at construction. The page name also follows isPrimary, and the
 * verification page uses that name to return here when the user asks for a resend.
 */
package biz.belralia.talk2m.ecatcherPro.gui.wizard.enableTwoStepAuth.self;

import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.talk2m.ecatcherPro.business.IController;
import biz.belralia.talk2m.ecatcherPro.gui.wizard.PerformingWizardPage;

public class WizardEnableTwoStepAuthenticationSendVerificationCode extends PerformingWizardPage {

    public static final String PAGE_NAME_PRIMARY = "sendSmsPrimary";
    public static final String PAGE_NAME_BACKUP = "sendSmsBackup";

    private final IController controller;
    private final IMobileVerificationWizard wizardController;
    private boolean isPrimary;

    public WizardEnableTwoStepAuthenticationSendVerificationCode(IController controller,
            final IMobileVerificationWizard wizardController, boolean isPrimary) {
        // The name passed up is always the primary one; getPageName overrides it based on
        // isPrimary.
        super(wizardController, PAGE_NAME_PRIMARY, Messages
                .getString("WizardEnableTwoFactorAuthentication.SendSms.Title"));
        this.controller = controller;
        this.wizardController = wizardController;
        this.isPrimary = isPrimary;
    }

    @Override
    public String getPageName() {
        if (isPrimary) {
            return PAGE_NAME_PRIMARY;
        }
        else {
            return PAGE_NAME_BACKUP;
        }
    }

    @Override
    public String getHelpId() {
        return "Wizard.EnableTwoFactorAuthentication.sendSMS";
    }

    @Override
    protected boolean performOperation() throws Exception {
        // The number is read when the step runs, so any change made on an earlier page is used.
        controller.sendTwoFactorAuthenticationSms(getPhoneNumber());
        return true;
    }

    protected String getPhoneNumber() {
        if (isPrimary){
            return wizardController.getPrimaryMobile();
        }
        else {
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
