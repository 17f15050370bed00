/*
 * Page for typing the code received by SMS, used twice in the wizard: once for the primary number
 * and once for the backup number, as isPrimary decides. Its controls are created lazily through
 * getters. The layout's constructor calls those same getters, so building the panel in
 * getComponent creates every control at once. setValidationPanel then fills in the target number,
 * shows or clears the error reported by the controller, and attaches the code validator. Every
 * edit of the code field reports the next-button state to the dialog again.
 */
package biz.belralia.talk2m.ecatcherPro.gui.wizard.modifyLoginApprovalMethod;

import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.talk2m.ecatcherPro.gui.utils.JUrlLabel;
import biz.belralia.talk2m.ecatcherPro.gui.validation.ValidationUtils;
import biz.belralia.talk2m.ecatcherPro.gui.validation.ValidatorFactory;
import biz.belralia.talk2m.ecatcherPro.gui.wizard.IWizardValidatedDialog;
import biz.belralia.talk2m.ecatcherPro.gui.wizard.IWizardValidatedPage;
import biz.belralia.utils.gui.GBC;
import biz.belralia.utils.gui.wizard.WizardPage;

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

import org.netbeans.validation.api.ui.ValidationPanel;

/**
 * As part of this wizard page we need to enter the verification code as it is received by SMS.
 */
@SuppressWarnings("serial")
public class WizardModifyApprovalMethodEnterVerificationCode extends WizardPage implements IWizardValidatedPage {
	
	public static final String PAGE_NAME_PRIMARY = "verificationCodePrimary";
	public static final String PAGE_NAME_BACKUP = "verificationCodeBackup";
	
	private JLabel errorLabel;
	private JUrlLabel smsNotReceivedLink;
	private JTextField smsCodeEdit;
	private JLabel smsCodeLabel;
	private JLabel smsCodeInfoLabel;
	private JLabel smsCodeTitleLabel;
	private JPanel contentPanel;
	/**
	 * Typed as the interface, so any wizard that supplies numbers, codes and error messages can
	 * host this page.
	 */
	private IMobileVerificationWizard wizardController;
	private final boolean isPrimary;
	private String title;
	
	public WizardModifyApprovalMethodEnterVerificationCode(
			IMobileVerificationWizard wizardController,
			boolean isPrimary) {
		// The base name is empty; getPageName returns the primary or backup name instead, so the
		// two instances carry distinct names.
		super("", ""); //$NON-NLS-1$ //$NON-NLS-2$
		this.wizardController = wizardController;
		this.isPrimary = isPrimary;
	}
	
	@Override
	public String getPageName() {
		if (isPrimary) {
			return PAGE_NAME_PRIMARY;
		} else {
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
		if (contentPanel == null) {
			contentPanel = new JPanel(new EnterVerificationCodeLayout());
			contentPanel.add(getSmsCodeTitleLabel());
			contentPanel.add(getSmsCodeInfoLabel());
			contentPanel.add(getSmsCodeLabel());
			contentPanel.add(getSmsCodeEdit());
			contentPanel.add(getSmsNotReceivedLink());
			contentPanel.add(getErrorLabel());
		}
		return contentPanel;
	}
	
	private JLabel getErrorLabel() {
		if (errorLabel == null) {
			errorLabel = new JLabel("   ");
			errorLabel.setForeground(Color.red);
		}
		return errorLabel;
	}
	
	
	/**
	 * Must run after getComponent, because it uses the label and field members directly and they
	 * stay null until the panel is built. When the controller has an error message for this code,
	 * the message is shown and the typed code is kept for correction. When it returns null, both
	 * the field and the error label are cleared, so the visit starts with an empty entry.
	 */
	@Override
	public void setValidationPanel(ValidationPanel panel) {
		String errorMessage;
		if (isPrimary) {
			errorMessage = wizardController.getPrimaryVerificationErrorMessage();
		} else {
			errorMessage = wizardController.getBackupVerificationErrorMessage();
		}
		if (errorMessage != null) {
			errorLabel.setText(errorMessage);
		} else {
			smsCodeEdit.setText("");
			errorLabel.setText("");
		}
		panel.getValidationGroup().add(smsCodeEdit, ValidatorFactory.getTwoStepValidationCodeValidator());
		
		// Example: the primary instance formats the Info.Main text with getPrimaryMobile(), and
		// the backup instance formats Info.Backup with getBackupMobile(); either replaces the text
		// set when the label was created.
		String formatedMessage;
		if (isPrimary) {
			formatedMessage = Messages.getFormatedMessage("WizardEnableTwoFactorAuthentication.VerifyMobile.Info.Main", getPhoneNumber());
		} else {
			formatedMessage = Messages.getFormatedMessage("WizardEnableTwoFactorAuthentication.VerifyMobile.Info.Backup", getPhoneNumber());
		}
		ValidationUtils.setComponentName(smsCodeLabel, smsCodeEdit);
		
		smsCodeInfoLabel.setText(formatedMessage);
		
		smsCodeEdit.requestFocus();
		
		// Called here so the dialog learns the enablement state even if the field is never edited.
		enableNextButton();
	}

	protected String getPhoneNumber() {
		if (isPrimary) {
			return wizardController.getPrimaryMobile();
		} else {
			return wizardController.getBackupMobile();
		}
	}

	@Override
	public String getHelpId() {
		return "Wizard.EnableTwoFactorAuthentication.enterCode"; //$NON-NLS-1$
	}

	public String getVerificationCode() {
		return smsCodeEdit.getText();
	}
	
	/**
	 * Reads title only at creation, so setTitle must be called before the first getComponent; the
	 * controller calls it right after constructing each instance.
	 */
	private JLabel getSmsCodeTitleLabel() {
		if (smsCodeTitleLabel == null) {
			smsCodeTitleLabel = new JLabel();
			smsCodeTitleLabel.setText(title);
		}
		return smsCodeTitleLabel ;
	}
	
	private JLabel getSmsCodeInfoLabel() {
		if (smsCodeInfoLabel == null) {
			smsCodeInfoLabel = new JLabel();
			smsCodeInfoLabel.setText(Messages.getFormatedMessage("WizardEnableTwoFactorAuthentication.VerifyMobile.Info.Backup", "XXXXXXXXXX"));
		}
		return smsCodeInfoLabel ;
	}
	
	private JLabel getSmsCodeLabel() {
		if (smsCodeLabel == null) {
			smsCodeLabel = new JLabel();
			smsCodeLabel.setText(Messages.getString("WizardEnableTwoFactorAuthentication.VerifyMobile.Label"));
			smsCodeLabel.setFocusable(false);
		}
		return smsCodeLabel ;
	}

	private JTextField getSmsCodeEdit() {
		if (smsCodeEdit == null) {
			smsCodeEdit = new JTextField(10);
			// All three document callbacks funnel into enableNextButton, so inserting text,
			// removing text and attribute changes each re-evaluate the next action.
			smsCodeEdit.getDocument().addDocumentListener(new DocumentListener() {

				@Override
				public void removeUpdate(final DocumentEvent e) {
					enableNextButton();
				}

				@Override
				public void insertUpdate(final DocumentEvent e) {
					enableNextButton();
				}

				@Override
				public void changedUpdate(final DocumentEvent e) {
					enableNextButton();
				}
			});
		}
		return smsCodeEdit ;
	}
	
	/**
	 * Dialogs that do not implement IWizardValidatedDialog are not notified at all.
	 */
	private void enableNextButton() {
		if (wizardController.getWizardDialog() instanceof IWizardValidatedDialog) {
			((IWizardValidatedDialog)wizardController.getWizardDialog()).onValidationChanged(isNextActionEnabled());
		}
	}
	
	@Override
	public boolean isNextActionEnabled() {
		return super.isNextActionEnabled() && getSmsCodeEdit().getText().length() >= 0;
	}
	
	private JUrlLabel getSmsNotReceivedLink() {
		if (smsNotReceivedLink == null) {
			smsNotReceivedLink = new JUrlLabel() {
				@Override
				protected void performAction() {
					resendSMS();
				}
			};
			smsNotReceivedLink.setText(Messages.getString("WizardEnableTwoFactorAuthentication.VerifyMobile.SmsNotReceivedLink"));
			smsNotReceivedLink.setHorizontalAlignment(SwingConstants.TRAILING);
			smsNotReceivedLink.setFocusable(false);
		}
		return smsNotReceivedLink;
	}

	/**
	 * Jumps to a page by name; these strings must match the names the send-code pages are
	 * registered under in the wizard.
	 */
	private void resendSMS() {
		if (isPrimary) {
			wizardController.gotoPage("sendSmsPrimary");
		} else {
			wizardController.gotoPage("sendSmsBackup");
		}
	}
	
	/**
	 * Declared as an inner class so it can call the lazy getters. Row 0 is unused; the title, info
	 * text, code row, resend link and error label fill rows 1 to 5 across two columns.
	 */
	public class EnterVerificationCodeLayout extends GridBagLayout implements LayoutManager {
		public EnterVerificationCodeLayout() {
			setConstraints(getSmsCodeTitleLabel(), new GBC(0, 1).setAnchor(GridBagConstraints.LINE_START).setInsets(5, 0, 10, 10).setSpan(2, 1));
			setConstraints(getSmsCodeInfoLabel(), new GBC(0, 2).setAnchor(GridBagConstraints.LINE_START).setInsets(5, 0, 10, 10).setSpan(2, 1));
			setConstraints(getSmsCodeLabel(), new GBC(0, 3).setInsets(5, 0, 5, 10).setAnchor(GridBagConstraints.LINE_START));
			setConstraints(getSmsCodeEdit(), new GBC(1, 3).setFill(GridBagConstraints.NONE).setAnchor(GridBagConstraints.LINE_START));
			setConstraints(getSmsNotReceivedLink(), new GBC(1, 4).setAnchor(GridBagConstraints.LINE_START).setInsets(0, 0, 5, 0));
			setConstraints(getErrorLabel(), new GBC(0, 5).setAnchor(GridBagConstraints.LINE_START).setInsets(5, 0, 5, 10).setSpan(2, 1));
		}
	}

	/**
	 * Only stores the value; it has no effect once the title label has been created.
	 */
	public void setTitle(String title) {
		this.title = title;
		
	}
	
}
