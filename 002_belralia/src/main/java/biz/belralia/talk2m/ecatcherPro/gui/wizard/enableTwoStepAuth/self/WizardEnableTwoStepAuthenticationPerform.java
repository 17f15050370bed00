/*
 * Final wizard step that submits the backup number and its SMS code to the controller and, if they
 * are accepted, turns on two-step authentication in the user's stored settings. performOperation
 * records a displayable verification failure instead of throwing it, and gotoNext then shows that
 * message and sends the user back to the backup code page.
 */
package biz.belralia.talk2m.ecatcherPro.gui.wizard.enableTwoStepAuth.self;

import biz.belralia.talk2m.client.xmlrpc.Commons.types.UserParam;
import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.talk2m.ecatcherPro.business.IController;
import biz.belralia.talk2m.ecatcherPro.business.exception.DisplayableException;
import biz.belralia.talk2m.ecatcherPro.gui.wizard.PerformingWizardPage;
import biz.belralia.talk2m.ecatcherPro.model.UserData;

import javax.swing.JOptionPane;

public class WizardEnableTwoStepAuthenticationPerform extends PerformingWizardPage {

    public static final String PAGE_NAME = "PERFORM_PAGE";

    private final IController controller;
    private final WizardEnableTwoStepAuthenticationThisUserController wizardController;
    /**
     * Null after a successful run; set only when verification raised a DisplayableException.
     */
    private String verificationErrorMessage;

    public WizardEnableTwoStepAuthenticationPerform(IController controller, WizardEnableTwoStepAuthenticationThisUserController wizardController) {
        super(wizardController, PAGE_NAME, Messages.getString("WizardEnableTwoFactorAuthentication.Perform.Title"));
        this.controller = controller;
        this.wizardController = wizardController;
        super.setDescription(Messages.getString("WizardEnableTwoFactorAuthentication.Perform.Description"));
    }

    @Override
    protected boolean performOperation() throws Exception {
        // Cleared first so that a failure from an earlier attempt does not trigger the error path
        // in gotoNext after a retry succeeds.
        verificationErrorMessage = null;

        try {
            controller.verifyAndModifyUserMobilePhone(wizardController.getBackupMobile(),
                    wizardController.getBackupVerificationCode(), false);
        }
        catch(DisplayableException e) {
            // Only DisplayableException is caught here, and other exceptions reach the caller. The
            // user settings are left unchanged on this path.
            verificationErrorMessage = e.getLocalizedMessage();
            return false;
        }


        final UserData userInfo = wizardController.getUserInfo();
        // Builds parameters from the current user data with only the two-step flag changed, then
        // stores them under the user's id.
        final UserParam newParams = userInfo.toParam();
        newParams.setTwoStepAuthentication(true);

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
        // If an error was raised when validating the backup number, go back to the verification
        // code page
        if(verificationErrorMessage != null) {
            // Returning false stops the normal advance, since navigation has already been
            // redirected to the backup code page.
            JOptionPane.showMessageDialog(getComponent(), verificationErrorMessage, getDisplayName(), JOptionPane.ERROR_MESSAGE);
            wizardController.gotoPage(WizardEnableTwoStepAuthenticationEnterVerificationCode.PAGE_NAME_BACKUP);

            return false;
        }

        return super.gotoNext();
    }
}
