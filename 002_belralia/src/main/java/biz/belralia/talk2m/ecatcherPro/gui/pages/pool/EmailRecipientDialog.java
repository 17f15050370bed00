/*
 * Modal dialog that asks for one email address; after OK closes it, the caller reads the result
 * through getEmailRecipient. The field is checked with the email validator only when it holds
 * text. OK is enabled only when the superclass allows it and the trimmed text is not empty. The OK
 * state is recomputed on every validation-panel change and on every edit to the field.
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
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import org.netbeans.validation.api.Problems;
import org.netbeans.validation.api.Validator;
import org.netbeans.validation.api.ui.ValidationGroup;
import org.netbeans.validation.api.ui.ValidationPanel;

public class EmailRecipientDialog extends OkCancelAbstractDialog {

	private JLabel emailLabel = new JLabel(Messages.getString("CommonText.Email"));
	private JTextField email = new JTextField(30);

	
	public EmailRecipientDialog(JDialog owner) {
		super(owner, Messages.getString("CommonText.Email"));
		setModal(true);
	}

	
	@Override
	protected void buildCenterPanel(JPanel centerPanel) {
		
		centerPanel.add(emailLabel);
		centerPanel.add(email);
		centerPanel.setBorder(BorderFactory.createEmptyBorder(5,5,5,5));
		setValidation();
	}

	@Override
	protected void onOK() {
		// OK only closes the dialog; the typed address stays in the field for getEmailRecipient to
		// read.
		dispose();
	}

	public EmailRecipient getEmailRecipient() {
		// Each call builds a new EmailRecipient from the field text as typed, without trimming.
		EmailRecipient emailRecipient = new EmailRecipient();
		emailRecipient.setEmail(email.getText());;
		return emailRecipient;
	}
	
	private void setValidation() {
		final ValidationPanel validationPanel = getValidationPanel();
		final ValidationGroup group = validationPanel.getValidationGroup();

		ValidationUtils.setComponentName(emailLabel, email);
		group.add(email, new Validator<String>() {
			@Override
			public boolean validate(Problems problems, String compName, String model) {
				// An empty field passes validation, so no problem is shown for it; the empty case
				// is handled by the OK button state. The check reads the field rather than the
				// model argument.
				if (email.getText().isEmpty()) {
					return true;
				}
				return ValidatorFactory.getEmailValidator().validate(problems, compName, model);
			}

		});
		// Listen to the change in the validation panel
		validationPanel.addChangeListener(new ChangeListener() {

			@Override
			public void stateChanged(ChangeEvent e) {
				enableOkButton();
			}
		});
		// Recomputes the OK state on every insert or removal, so that typing only spaces keeps OK
		// disabled.
		email.getDocument().addDocumentListener(new DocumentListener() {

			@Override
			public void removeUpdate(DocumentEvent e) {
				enableOkButton();
			}

			@Override
			public void insertUpdate(DocumentEvent e) {
				enableOkButton();
			}

			@Override
			public void changedUpdate(DocumentEvent e) {
				enableOkButton();
			}
		});
		// Don't forget to call this else it does not work
		validationPanel.addNotify();
	}
	/**
	 * Updates the OK button so that it stays disabled while the email field is empty.
	 */
	private void enableOkButton() {
		getActionButton().setEnabled(isOKButtonEnabled());
	}
	
	@Override
	protected boolean isOKButtonEnabled() {
		// A field holding "   " trims to empty and disables OK even when validation passes.
		return super.isOKButtonEnabled() && (! email.getText().trim().isEmpty());
	}
	
	@Override
	protected String getHelpId() {
		// Help key used for this dialog's help page.
		return "OfflineNotification.EmailRecipient";
	}

}
