/*
 * Modal dialog that asks for one email address and wraps it in an EmailRecipient. A validation
 * group checks the text field, and the OK button's state is refreshed on every edit and on every
 * validation change. onOK only closes the dialog; the caller reads the address afterwards through
 * getEmailRecipient.
 */
package biz.belralia.talk2m.ecatcherPro.gui.pages.pool;

import biz.belralia.talk2m.client.xmlrpc.Commons.types.EmailRecipient;
import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.talk2m.ecatcherPro.gui.utils.OkCancelAbstractDialog;
import biz.belralia.talk2m.ecatcherPro.gui.validation.ValidationUtils;
import biz.belralia.talk2m.ecatcherPro.gui.validation.ValidatorFactory;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import org.netbeans.validation.api.Validator;
import org.netbeans.validation.api.ui.ValidationGroup;
import org.netbeans.validation.api.ui.ValidationPanel;

public class EmailRecipientDialog extends OkCancelAbstractDialog {

    private JLabel emailLabel = new JLabel(Messages.getString("CommonText.Email"));
    private JTextField email = new JTextField(30);

    public EmailRecipientDialog(JDialog owner) {
        super(owner, Messages.getString("CommonText.Email"));
        this.setModal(true);
    }

    @Override
    protected void buildCenterPanel(JPanel centerPanel) {
        centerPanel.add(emailLabel);
        centerPanel.add(email);
        centerPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        setValidation();
    }

    @Override
    protected void onOK() {
        // Nothing is stored here; the entered text stays in the field after disposal, so
        // getEmailRecipient can still read it.
        dispose();
    }

    public EmailRecipient getEmailRecipient()
    {
        // Each call builds a new recipient that holds the raw, untrimmed field text.
        EmailRecipient emailRecipient = new EmailRecipient();
        emailRecipient.setEmail(email.getText());

        return emailRecipient;
    }

    private void setValidation() {
        ValidationPanel validationPanel = getValidationPanel();
        ValidationGroup group = validationPanel.getValidationGroup();

        ValidationUtils.setComponentName(emailLabel, email);
        group.add(email
            , (Validator<String>) (problems, compName, model) -> {
                // An empty field passes this validator. The empty case is blocked instead by
                // isOKButtonEnabled, which keeps OK disabled.
                if (email.getText().isEmpty()) {
                    return true;
                }
                return ValidatorFactory.getEmailValidator().validate(problems, compName, model);
            });

        validationPanel.addChangeListener((ChangeEvent e) -> {
            enableOkButton();
        });

        // Document edits recompute the button directly, besides the validation panel's change
        // listener, so the button follows every keystroke.
        email.getDocument().addDocumentListener(new DocumentListener() {
            @Override
            public void removeUpdate(DocumentEvent arg0) {
                enableOkButton();
            }

            @Override
            public void insertUpdate(DocumentEvent arg0) {
                enableOkButton();
            }

            @Override
            public void changedUpdate(DocumentEvent arg0) {
                enableOkButton();
            }
        });

        validationPanel.addNotify();
    }

    private void enableOkButton() {
        getActionButton().setEnabled(isOKButtonEnabled());
    }

    @Override
    protected boolean isOKButtonEnabled() {
        // Whitespace-only text is not empty to the validator above, so the email validator still
        // runs on it; the trim here keeps OK disabled for it, as well as for an empty field.
        return super.isOKButtonEnabled()
            && !email.getText().trim().isEmpty();
    }

    @Override
    protected String getHelpId() {
        return "OfflineNotification.EmailRecipient";
    }
}
