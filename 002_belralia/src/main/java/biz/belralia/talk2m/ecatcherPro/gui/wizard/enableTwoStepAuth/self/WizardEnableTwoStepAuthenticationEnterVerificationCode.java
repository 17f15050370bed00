/*
 * Wizard page where the user types the SMS code sent to either the primary or the backup mobile.
 * The isPrimary flag decides the page name, the source of the error message, the info text and
 * where the resend link leads. Widgets are created lazily by their getters; getComponent assembles
 * them on a panel whose layout constructor also creates the error label. When the page is shown,
 * setValidationPanel displays any pending verification error or clears the field, registers the
 * code validator, fills in the phone number and refreshes the Next button. Edits to the field also
 * refresh the Next button, and the resend link jumps to the matching send-SMS page.
 */
package biz.belralia.talk2m.ecatcherPro.gui.wizard.enableTwoStepAuth.self;

import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.talk2m.ecatcherPro.gui.utils.JUrlLabel;
import biz.belralia.talk2m.ecatcherPro.gui.validation.ValidationUtils;
import biz.belralia.talk2m.ecatcherPro.gui.validation.ValidatorFactory;
import biz.belralia.talk2m.ecatcherPro.gui.wizard.WizardPage;
import biz.belralia.utils.gui.GBC;

import java.awt.Color;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.LayoutManager;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import org.apache.log4j.Logger;
import org.netbeans.validation.api.Validator;
import org.netbeans.validation.api.ui.ValidationPanel;

public class WizardEnableTwoStepAuthenticationEnterVerificationCode extends WizardPage {
    private static final Logger logger = Logger.getLogger(WizardEnableTwoStepAuthenticationConfirm.class);

    public static final String PAGE_NAME_PRIMARY = "verificationCodePrimary";
    public static final String PAGE_NAME_BACKUP = "verificationCodeBackup";

    private JLabel errorLabel;
    private JUrlLabel smsNotReceivedLink;
    private JTextField smsCodeEdit;
    private JLabel smsCodeLabel;
    private JLabel smsCodeInfoLabel;
    private JLabel smsCodeTitleLabel;

    private JPanel contentPanel;
    private IMobileVerificationWizard wizardController;
    /**
     * Fixed at construction, so each instance serves only one of the two phones.
     */
    private final boolean isPrimary;
    /**
     * Must be set through setTitle before getComponent runs, because the title label copies it
     * only once, when the label is created.
     */
    private String title;

    public WizardEnableTwoStepAuthenticationEnterVerificationCode(final IMobileVerificationWizard wizardController, boolean isPrimary) {
        // An empty name is passed up; getPageName is overridden to return the real name based on
        // isPrimary.
        super("", "");

        this.wizardController = wizardController;
        this.isPrimary = isPrimary;
    }

    @Override
    public String getPageName() {
        if(isPrimary) {
            return PAGE_NAME_PRIMARY;
        }
        else {
            return PAGE_NAME_BACKUP;
        }
    }

    @Override
    public boolean gotoNext() {
        return true;
    }

    @Override
    public boolean gotoPrevious() {
        return true;
    }

    @Override
    public Component getComponent() {
        // Built once and reused on later calls. The layout is created first, so its constructor
        // registers constraints for the same lazily created widgets that are added next.
        if (contentPanel == null) {
            contentPanel = new JPanel(new EnterVerificationCodeLayout());

            contentPanel.add(getSmsCodeTitleLabel());
            contentPanel.add(getSmsCodeInfoLabel());
            contentPanel.add(getSmsCodeLabel());
            contentPanel.add(getSmsCodeEdit());
            contentPanel.add(getSmsNotReceivedLink());
        }
        return contentPanel;
    }

    /**
     * Starts with three spaces so the label keeps a line height before any message appears. The
     * layout constructor is the first caller.
     */
    private JLabel getErrorLabel() {
        if (errorLabel == null) {
            errorLabel = new JLabel("   ");
            errorLabel.setForeground(Color.red);
        }
        return errorLabel;

    }

    @Override
    public void setValidationPanel(ValidationPanel panel) {
        // Requires getComponent to have run first, because errorLabel and smsCodeEdit are only
        // created through their getters during that call.
        String errorMessage;

        if (isPrimary) {
            errorMessage = wizardController.getPrimaryVerificationErrorMessage();
        }
        else {
            errorMessage = wizardController.getBackupVerificationErrorMessage();
        }

        // A pending error keeps the typed code so the user can correct it; with no error, the
        // field and the message are cleared for a fresh entry.
        if (errorMessage != null) {
            errorLabel.setText(errorMessage);
        }
        else {// initialize text fields
            smsCodeEdit.setText("");
            errorLabel.setText("");
        }

        panel.getValidationGroup().add(smsCodeEdit, ValidatorFactory.getTwoStepValidationCodeValidator());

        // The info text is rebuilt on every visit because the label was created with a placeholder
        // number, and the phone number may have changed since then.
        final String formatedMessage;

        if (isPrimary) {
            formatedMessage = Messages.getFormatedMessage("WizardEnableTwoFactorAuthentication.VerifyMobile.Info.Main", getPhoneNumber());
        }
        else {
            formatedMessage = Messages.getFormatedMessage("WizardEnableTwoFactorAuthentication.VerifyMobile.Info.Backup", getPhoneNumber());
        }

        ValidationUtils.setComponentName(smsCodeLabel, smsCodeEdit);

        smsCodeInfoLabel.setText(formatedMessage);

        smsCodeEdit.requestFocus();
        // Reports the Next-button state once on entry, in addition to the updates fired by edits
        // to the field.
        enableNextButton();
    }

    /**
     * Reads the same controller getters as the send-SMS page, so the number shown is the one the
     * code was sent to.
     */
    protected String getPhoneNumber() {
        if(isPrimary) {
            return wizardController.getPrimaryMobile();
        }
        else {
            return wizardController.getBackupMobile();
        }
    }


    @Override
    public String getHelpId() {
        return "Wizard.EnableTwoFactorAuthentication.enterCode";
    }

    public String getVerificationCode() {
        return smsCodeEdit.getText();
    }

    /**
     * Grid: the title and info span two columns in rows 1 and 2, row 3 holds the label and the
     * code field, row 4 puts the resend link under the field, and row 5 has the error label across
     * two columns. Calling the getters here creates the widgets if they do not exist yet.
     */
    public class EnterVerificationCodeLayout extends GridBagLayout implements LayoutManager {
        public EnterVerificationCodeLayout() {
            setConstraints(getSmsCodeTitleLabel(),
                    new GBC(0, 1).setAnchor(GridBagConstraints.LINE_START).setInsets(5, 0, 10, 10).setSpan(2, 1));
            setConstraints(getSmsCodeInfoLabel(),
                    new GBC(0, 2).setAnchor(GridBagConstraints.LINE_START).setInsets(5, 0, 10, 10).setSpan(2, 1));
            setConstraints(getSmsCodeLabel(),
                    new GBC(0, 3).setInsets(5, 0, 5, 10).setAnchor(GridBagConstraints.LINE_START));
            setConstraints(getSmsCodeEdit(), new GBC(1, 3).setFill(GridBagConstraints.NONE)
                    .setAnchor(GridBagConstraints.LINE_START));
            setConstraints(getSmsNotReceivedLink(),
                    new GBC(1, 4).setAnchor(GridBagConstraints.LINE_START).setInsets(0, 0, 5, 0));
            setConstraints(getErrorLabel(),
                    new GBC(0, 5).setAnchor(GridBagConstraints.LINE_START).setInsets(5, 0, 5, 10).setSpan(2, 1));
        }
    }

    private JLabel getSmsCodeTitleLabel() {
        if (smsCodeTitleLabel == null) {
            smsCodeTitleLabel = new JLabel();
            smsCodeTitleLabel.setText(title);
        }
        return smsCodeTitleLabel;
    }
    private JLabel getSmsCodeInfoLabel() {
        if (smsCodeInfoLabel == null) {
            smsCodeInfoLabel = new JLabel();
            // Placeholder number, replaced by the real one in setValidationPanel.
            smsCodeInfoLabel
                    .setText(Messages.getFormatedMessage("WizardEnableTwoFactorAuthentication.VerifyMobile.Info.Backup", "XXXXXXXXXX"));
        }
        return smsCodeInfoLabel;
    }

    private JLabel getSmsCodeLabel() {
        if (smsCodeLabel == null) {
            smsCodeLabel = new JLabel();
            smsCodeLabel.setText(Messages.getString("WizardEnableTwoFactorAuthentication.VerifyMobile.Label"));
            // Kept out of the focus order so tabbing goes straight to the field.
            smsCodeLabel.setFocusable(false);
        }
        return smsCodeLabel;
    }

    private JTextField getSmsCodeEdit() {
        if (smsCodeEdit == null) {
            smsCodeEdit = new JTextField(10);
            // Any change to the document, whether an insert, a removal or an attribute change,
            // recalculates whether Next is enabled.
            smsCodeEdit.getDocument().addDocumentListener(new DocumentListener() {

                @Override
                public void removeUpdate(DocumentEvent e) {
                    enableNextButton();
                }

                @Override
                public void insertUpdate(DocumentEvent e) {
                    enableNextButton();
                }

                @Override
                public void changedUpdate(DocumentEvent e) {
                    enableNextButton();
                }
            });
        }
        return smsCodeEdit;
    }

    private void enableNextButton() {
        // Passes this page's isNextActionEnabled result to the wizard dialog.
        wizardController.getWizardDialog().onValidationChanged(isNextActionEnabled());
    }

    @Override
    public boolean isNextActionEnabled() {
        return super.isNextActionEnabled() && getSmsCodeEdit().getText().length() >= 0;
    }

    private JUrlLabel getSmsNotReceivedLink() {
        if (smsNotReceivedLink == null) {
            // A click calls performAction, which is routed to resendSMS.
            smsNotReceivedLink = new JUrlLabel() {

                @Override
                protected void performAction() {
                    resendSMS();
                }
            };
            smsNotReceivedLink.setText(Messages.getString("WizardEnableTwoFactorAuthentication.VerifyMobile.SmsNotReceivedLink"));
            smsNotReceivedLink.setHorizontalAlignment(SwingConstants.TRAILING);
            // Kept out of the focus order so it does not take focus from the code field.
            smsNotReceivedLink.setFocusable(false);
        }
        return smsNotReceivedLink;
    }

    /**
     * Navigates to the send-SMS page for the same phone, where a new code is sent.
     */
    private void resendSMS() {
        if (isPrimary) {
            wizardController.gotoPage(WizardEnableTwoStepAuthenticationSendVerificationCode.PAGE_NAME_PRIMARY);
        }
        else {
            wizardController.gotoPage(WizardEnableTwoStepAuthenticationSendVerificationCode.PAGE_NAME_BACKUP);
        }
    }

    /**
     * Call this before getComponent; later calls do not change a title label that already exists.
     */
    public void setTitle(String title) {
        this.title = title;
    }
}
