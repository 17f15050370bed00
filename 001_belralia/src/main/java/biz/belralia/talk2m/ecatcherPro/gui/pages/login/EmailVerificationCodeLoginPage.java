/*
 * Shows an info label, a code field and Login and Cancel buttons, each built lazily by its getter.
 * setContext loads a new context, or keeps the old one when given null, and then unlocks the
 * field. Each edit of the field re-evaluates whether Login is enabled. Enter in the field and the
 * Login button both go through one action instance into login(). login() locks the field, sends
 * the context's credentials with the trimmed code to the controller, and passes the result to the
 * context's listener.
 */
package biz.belralia.talk2m.ecatcherPro.gui.pages.login;

import biz.belralia.talk2m.client.xmlrpc.Commons.types.TwoStepAuthenticationLoginParam;
import biz.belralia.talk2m.ecatcherPro.Localization.CustomLookAndFeel;
import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.talk2m.ecatcherPro.business.IController;
import biz.belralia.talk2m.ecatcherPro.gui.MainApp;
import biz.belralia.talk2m.ecatcherPro.gui.validation.ValidationUtils;
import biz.belralia.talk2m.ecatcherPro.gui.validation.ValidatorFactory;
import biz.belralia.talk2m.ecatcherPro.model.Credentials;
import biz.belralia.utils.gui.GBC;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import org.netbeans.validation.api.Validator;

/**
 * Page where the user types the code received by email to finish the login; the email
 * counterpart of {@link TwoStepAuthenticationSMSLoginPage}.
 */
public class EmailVerificationCodeLoginPage extends LoginSubpage {

	/**
	 * Returned by getPageName to identify this page.
	 */
	public final static String PAGE_NAME = "LOGIN_EMAIL_CODE_PAGE";

	public class LoginAction extends AbstractAction {

		public LoginAction() {
			super(Messages.getString("LoginForm.Login"));
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			// Enter in the code field reaches this method even while the action is disabled.
			if (isEnabled()) {
				login();
			}
		}
	}

	public class CancelAction extends AbstractAction {

		public CancelAction() {
			super(Messages.getString("CommonText.Cancel"));
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			// Leaves the code step through the controller's doLogin(false) without sending the
			// typed code.
			mainApp.getController().doLogin(false);
		}
	}

	/**
	 * This single instance is both the field's action listener and the Login button's action, so
	 * disabling it disables both.
	 */
	private Action loginAction = new LoginAction();

	private JPanel loginContentPanel;

	private JLabel codeInfoLabel;

	private JLabel codeLabel;

	private JTextField codeEdit;

	private JPanel buttonPanel;

	/**
	 * login() reads this without a null check, so setContext must have been given a non-null
	 * context before the first login.
	 */
	private EmailVerificationCodeLoginContext context = null;

	public EmailVerificationCodeLoginPage(MainApp mainApp) {
		super(mainApp);
	}

	@Override
	public String getPageName() {
		return PAGE_NAME;
	}

	/**
	 * A null context (a wrong code was typed) keeps the previous context; the field is made
	 * editable again either way.
	 */
	@Override
	public void setContext(Object context) {
		if (context != null) {
			this.context = (EmailVerificationCodeLoginContext) context;
			// A new context clears any code typed for the previous one. A null context keeps the
			// typed text.
			getCodeEdit().setText("");
		}
		// Undoes the lock login() puts on the field. The action is then recomputed from the text
		// already in the field.
		getCodeEdit().setEditable(true);
		enableLoginButton();
	}

	@Override
	public Component getLoginContentPanel() {
		// Built on the first call only, so the validator is added to the validation group once
		// however often the panel is requested.
		if (loginContentPanel == null) {
			loginContentPanel = new JPanel(new GridBagLayout());
			loginContentPanel.setOpaque(false);
			loginContentPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
			loginContentPanel.add(getCodeInfoLabel(), new GBC(0, 1).setInsets(5, 0, 5, 10).setAnchor(GridBagConstraints.LINE_START).setSpan(3, 1));
			loginContentPanel.add(getCodeLabel(), new GBC(0, 2).setInsets(15, 35, 5, 5).setAnchor(GridBagConstraints.LINE_END));
			loginContentPanel.add(getCodeEdit(), new GBC(1, 2).setInsets(15, 5, 5, 5).setAnchor(GridBagConstraints.LINE_START).setSpan(2, 1));
			loginContentPanel.add(getValidationPanel(), new GBC(0, 3).setFill(GridBagConstraints.VERTICAL).setAnchor(GridBagConstraints.LINE_START).setSpan(3, 1));
			loginContentPanel.add(getButtonPanel(), new GBC(0, 4).setSpan(3, 1).setAnchor(GridBagConstraints.LINE_END));
			ValidationUtils.setComponentName(getCodeLabel(), getCodeEdit());
			// Problems this validator reports reach enableLoginButton through
			// getValidationPanel().getProblem().
			getValidationPanel().getValidationGroup().add(getCodeEdit(), new Validator[]{ValidatorFactory.getTwoStepValidationCodeValidator()});
		}
		return loginContentPanel;
	}

	private JLabel getCodeInfoLabel() {
		if (codeInfoLabel == null) {
			codeInfoLabel = new JLabel(Messages.getString("TwoFactorAuthenticationForm.Email.Information"));
			CustomLookAndFeel.setLargeClass(codeInfoLabel);
		}
		return codeInfoLabel;
	}

	private JLabel getCodeLabel() {
		if (codeLabel == null) {
			codeLabel = new JLabel(Messages.getString("TwoFactorAuthenticationForm.Email.Code.Label"));
			codeLabel.setFocusable(false);
		}
		return codeLabel;
	}

	private JTextField getCodeEdit() {
		if (codeEdit == null) {
			codeEdit = new JTextField(10);
			codeEdit.addActionListener(loginAction);
			// Insert, remove and attribute changes all recompute the Login action, so it follows
			// every keystroke.
			codeEdit.getDocument().addDocumentListener(new DocumentListener() {
				@Override
				public void removeUpdate(DocumentEvent e) {
					enableLoginButton();
				}

				@Override
				public void insertUpdate(DocumentEvent e) {
					enableLoginButton();
				}

				@Override
				public void changedUpdate(DocumentEvent e) {
					enableLoginButton();
				}
			});
		}
		return codeEdit;
	}

	private JPanel getButtonPanel() {
		if (buttonPanel == null) {
			buttonPanel = new JPanel(new FlowLayout());
			buttonPanel.add(new JButton(loginAction));
			buttonPanel.add(new JButton(new CancelAction()));
		}
		return buttonPanel;
	}

	/**
	 * Same rule as the SMS code page: at least 4 characters and no fatal validation problem.
	 */
	@Override
	protected void enableLoginButton() {
		// Example: " 12 3 " trims to "12 3", which is 4 characters, so Login is enabled unless the
		// panel reports a fatal problem. "123" stays disabled. A non-fatal problem does not block
		// it.
		loginAction.setEnabled(
				getCodeEdit().getText().trim().length() >= 4
				&& (getValidationPanel().getProblem() == null || !getValidationPanel().getProblem().isFatal()));
	}

	protected void login() {
		// Blocks a second submission while the request is running.
		loginAction.setEnabled(false);
		getCodeEdit().setEditable(false);
		// On success this method never resets the wait cursor. Only the failure branch below
		// restores it.
		mainApp.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		final IController controller = mainApp.getController();
		// The code goes on a new Credentials object, so each retry starts again from the context's
		// credentials.
		final Credentials credentials = new Credentials(context.getCredentials());
		// Trimmed the same way as the length check in enableLoginButton, so the checked text and
		// the sent text match.
		credentials.setVerificationCode(getCodeEdit().getText().trim());
		final TwoStepAuthenticationLoginParam twoStepAuthenticationLoginParam = new TwoStepAuthenticationLoginParam();
		twoStepAuthenticationLoginParam.setIsTwoStepAutorized(true);
		// The first callback ignores its result. All handling is in the second one.
		controller.login(credentials,
				twoStepAuthenticationLoginParam,
				(result, exception) -> {
				},
				(result, exception) -> {
					// on success the context listener (the login page's) completes the login
					context.getCompleteLoginDoneListener().done(result, null);
					// On failure the field stays read-only and Login stays disabled until
					// setContext runs again. Only the cursor, the status line and the focus are
					// reset here.
					if (!result) {
						mainApp.setCursor(Cursor.getDefaultCursor());
						controller.updateStatus(0, "");
						getCodeEdit().requestFocus();
					}
				},
				context.getReloginAction());
	}

	@Override
	public String getHelpId() {
		return "TwoFactorAuthenticationLoginWindow";
	}
}
