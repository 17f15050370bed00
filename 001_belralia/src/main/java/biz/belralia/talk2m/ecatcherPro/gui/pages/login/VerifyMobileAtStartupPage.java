/*
 * Shows the startup login step where the user enters an SMS verification code for two-step
 * authentication, and leaves the info text, resending the SMS and cancelling to subclasses.
 * setContext must first receive a TwoStepAuthenticationSMSLoginContext, because login,
 * isAuthorizedClientAllowed and subclass hooks read the context field. Getters create the panel
 * and widgets lazily, and LoginGridBagLayout places them. Each edit of the code field re-evaluates
 * the shared loginAction. login builds the request from the context plus the typed code, sends it
 * through the controller, and in the callback restores the field, cursor and button before passing
 * the result to the context's completion listener.
 */
package biz.belralia.talk2m.ecatcherPro.gui.pages.login;

import biz.belralia.talk2m.client.xmlrpc.Commons.types.TwoStepAuthenticationLoginParam;
import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.talk2m.ecatcherPro.business.IController;
import biz.belralia.talk2m.ecatcherPro.gui.MainApp;
import biz.belralia.talk2m.ecatcherPro.gui.utils.JUrlLabel;
import biz.belralia.talk2m.ecatcherPro.gui.validation.ValidationUtils;
import biz.belralia.talk2m.ecatcherPro.gui.validation.ValidatorFactory;
import biz.belralia.talk2m.ecatcherPro.gui.workers.EmptyDoneListener;
import biz.belralia.talk2m.ecatcherPro.model.Credentials;
import biz.belralia.utils.gui.GBC;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.LayoutManager;
import java.awt.event.ActionEvent;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import org.apache.commons.lang3.BooleanUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.netbeans.validation.api.ui.ValidationGroup;

public abstract class VerifyMobileAtStartupPage extends LoginSubpage {
	private static final Logger logger = LogManager.getLogger(VerifyMobileAtStartupPage.class);
	private JUrlLabel smsNotReceivedLink;
	private JButton loginBtn;
	/**
	 * Shared by the login button and by Enter in the code field, so enabling or disabling it gates
	 * both ways of logging in.
	 */
	protected Action loginAction = new LoginAction();
	private JButton cancelBtn;
	private JPanel buttonPanel;
	private JCheckBox rememberCb;
	private JTextField smsCodeEdit;
	private JLabel smsCodeLabel;
	private JLabel smsCodeInfoLabel;
	private JPanel loginContentPanel;
	/**
	 * Stays null until setContext gets a non-null argument; the methods that dereference it assume
	 * that has happened.
	 */
	protected TwoStepAuthenticationSMSLoginContext context = null;

	public class LoginAction extends AbstractAction {
		public LoginAction() {
			super(Messages.getString("TwoFactorAuthenticationForm.Sms.Login"));
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			// Enter in the text field reaches this method directly, even when the action is
			// disabled, so this check keeps Enter from logging in while the code is too short or a
			// request is running.
			if (isEnabled())
				login();
		}
	}

	public class CancelAction extends AbstractAction {
		public CancelAction() {
			super(Messages.getString("CommonText.Cancel"));
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			if (isEnabled())
				cancel();
		}

	}

	public VerifyMobileAtStartupPage(MainApp mainApp) {
		super(mainApp);
	}

	@Override
	public void setContext(Object context) {
		// A null argument keeps the previous context and text, and only re-enables the field and
		// re-evaluates the button below.
		if (context != null) {
			this.context = (TwoStepAuthenticationSMSLoginContext) context;
			getSmsCodeInfoLabel().setText(getInfoLabelText());
			getSmsCodeEdit().setText("");
			// The button reads Next instead of Login while a backup phone is still required.
			boolean hasNext = this.context.getTwoStepAuthenticationInfo().getIsBackupPhoneRequired();
			getLoginBtn().setText(
					hasNext ? Messages.getString("CommonText.Next") : Messages.getString("TwoFactorAuthenticationForm.Sms.Login"));
			// The remember checkbox is shown only when the server's two-step info allows
			// authorized clients.
			getRememberCb().setVisible(isAuthorizedClientAllowed());
		}
		getSmsCodeEdit().setEditable(true);
		enableLoginButton();
	}

	protected boolean isAuthorizedClientAllowed() {
		Boolean isAuthorizedClientsAllowed = context.getTwoStepAuthenticationInfo().getIsAuthorizedClientsAllowed();
		// isTrue maps a null flag to false, so a missing value hides the checkbox.
		return BooleanUtils.isTrue(isAuthorizedClientsAllowed);
	}

	protected abstract String getInfoLabelText();

	@Override
	public Component getLoginContentPanel() {
		// Built on the first call only; later calls return the same panel with its listeners and
		// validator already attached.
		if (loginContentPanel == null) {
			loginContentPanel = new JPanel();
			loginContentPanel.setOpaque(false);
			loginContentPanel.setLayout(new LoginGridBagLayout());
			loginContentPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
			loginContentPanel.add(getSmsCodeInfoLabel());
			loginContentPanel.add(getSmsCodeLabel());
			loginContentPanel.add(getSmsCodeEdit());
			loginContentPanel.add(getRememberCb());
			loginContentPanel.add(getButtonPanel());
			loginContentPanel.add(getSmsNotReceivedLink());
			loginContentPanel.add(getValidationPanel());

			// Focus that lands on the panel itself is passed on to the code field.
			loginContentPanel.addFocusListener(new FocusAdapter() {
				@Override
				public void focusGained(FocusEvent e) {
					getSmsCodeEdit().requestFocus();
				}
			});

			ValidationUtils.setComponentName(getSmsCodeLabel(), getSmsCodeEdit());

			// validate the SMS code
			ValidationGroup group = getValidationPanel().getValidationGroup();
			// The validator's problem is what enableLoginButton checks for fatality.
			group.add(getSmsCodeEdit(), ValidatorFactory.getTwoStepValidationCodeValidator());
		}

		return loginContentPanel;
	}

	/**
	 * Constraints are keyed on the same lazily created instances that getLoginContentPanel adds.
	 * Row 0 is left empty. Rows 1 to 6 hold, in order: the info text, the label and field, the
	 * resend link under the field, the checkbox, the validation panel, and the right-aligned
	 * buttons. The panel's add order does not affect placement.
	 */
	public class LoginGridBagLayout extends GridBagLayout implements LayoutManager {

		public LoginGridBagLayout() {
			setConstraints(
					getSmsCodeInfoLabel(),
					new GBC(0, 1).setAnchor(GridBagConstraints.LINE_START).setInsets(5, 0, 5, 10).setSpan(2, 1));
			setConstraints(getSmsCodeLabel(), new GBC(0, 2).setInsets(5, 0, 5, 10).setAnchor(GridBagConstraints.LINE_START));
			setConstraints(getSmsCodeEdit(), new GBC(1, 2).setFill(GridBagConstraints.NONE).setAnchor(GridBagConstraints.LINE_START));
			setConstraints(getSmsNotReceivedLink(), new GBC(1, 3).setAnchor(GridBagConstraints.LINE_START).setInsets(0, 0, 5, 0));
			setConstraints(getRememberCb(), new GBC(0, 4).setAnchor(GridBagConstraints.LINE_START).setInsets(5, 0, 0, 0).setSpan(2, 1));
			setConstraints(getValidationPanel(), new GBC(0, 5).setFill(GridBagConstraints.NONE).setSpan(2, 1));
			setConstraints(getButtonPanel(), new GBC(0, 6).setSpan(2, 1).setAnchor(GridBagConstraints.LINE_END));
		}
	}

	private JLabel getSmsCodeInfoLabel() {
		if (smsCodeInfoLabel == null) {
			smsCodeInfoLabel = new JLabel();
		}
		return smsCodeInfoLabel;
	}

	private JLabel getSmsCodeLabel() {
		if (smsCodeLabel == null) {
			smsCodeLabel = new JLabel();
			smsCodeLabel.setText(Messages.getString("TwoFactorAuthenticationForm.Sms.Code.Label"));
			smsCodeLabel.setFocusable(false);
		}
		return smsCodeLabel;
	}

	protected JTextField getSmsCodeEdit() {
		if (smsCodeEdit == null) {
			// The 10 sets the preferred width in columns; it does not limit how many characters
			// can be typed.
			smsCodeEdit = new JTextField(10);
			smsCodeEdit.addActionListener(loginAction);
			// Every insert, removal or attribute change re-runs enableLoginButton, so the button
			// follows the field as the user types.
			smsCodeEdit.getDocument().addDocumentListener(new DocumentListener() {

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
		return smsCodeEdit;
	}

	/**
	 * Example: "  12 " trims to "12", length 2, so the action stays disabled. "1234" with no
	 * problem, or only a non-fatal one, enables it.
	 */
	@Override
	protected void enableLoginButton() {
		// enabled once at least 4 characters are typed and no fatal validation problem remains
		loginAction.setEnabled(getSmsCodeEdit().getText().trim().length() >= 4
				&& (getValidationPanel().getProblem() == null || !getValidationPanel().getProblem().isFatal()));
	}

	protected JCheckBox getRememberCb() {
		if (rememberCb == null) {
			rememberCb = new JCheckBox();
			rememberCb.setText(Messages.getString("TwoFactorAuthenticationForm.Sms.RememberMe"));
			rememberCb.setOpaque(false);
		}
		return rememberCb;
	}

	private JButton getLoginBtn() {
		if (loginBtn == null) {
			loginBtn = new JButton(loginAction);
		}
		return loginBtn;
	}

	private JButton getCancelBtn() {
		if (cancelBtn == null) {
			cancelBtn = new JButton(new CancelAction());
		}
		return cancelBtn;
	}

	public JPanel getButtonPanel() {
		if (buttonPanel == null) {
			buttonPanel = new JPanel(new FlowLayout());
			buttonPanel.add(getLoginBtn());
			buttonPanel.add(getCancelBtn());
		}
		return buttonPanel;
	}

	protected void login() {
		// disable button and field
		loginAction.setEnabled(false);
		// Making the field read-only during the request keeps the submitted code from being edited
		// before the callback re-enables it.
		getSmsCodeEdit().setEditable(false);
		mainApp.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

		final IController controller = mainApp.getController();

		Credentials credentials = new Credentials(context.getCredentials());
		TwoStepAuthenticationLoginParam twoStepAuthenticationLoginInfo = new TwoStepAuthenticationLoginParam(
				context.getTwoStepParam().toXmlRpcObj());

		// The checkbox counts only while visible, so a box ticked under an earlier context but now
		// hidden does not ask to remember this computer.
		boolean rememberMe = getRememberCb().getModel().isSelected() && getRememberCb().isVisible();
		twoStepAuthenticationLoginInfo.setRememberThisComputer(rememberMe);
		twoStepAuthenticationLoginInfo.setNewMobileVerificationCode(getSmsCodeEdit().getText());
		controller.login(credentials, twoStepAuthenticationLoginInfo, new EmptyDoneListener<>(),
				(result, exception) -> {
					// The button state is re-derived from the field and validation rather than
					// forced on.
					enableLoginButton();
					mainApp.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
					getSmsCodeEdit().setEditable(true);
					// The completion listener gets the result on both success and failure, always
					// with a null exception.
					context.getCompleteLoginDoneListener().done(result, null);
					// On failure the status is cleared and focus returns to the code field for
					// another try.
					if (!result) {
						// login failed
						mainApp.setCursor(Cursor.getDefaultCursor());
						controller.updateStatus(0, "");
						getSmsCodeEdit().requestFocus();
					}
				}, context.getReloginAction());
	}

	private JUrlLabel getSmsNotReceivedLink() {
		if (smsNotReceivedLink == null) {
			// Clicking the link runs the subclass's resendSMS; setFocusable(false) keeps Tab from
			// stopping on it.
			smsNotReceivedLink = new JUrlLabel() {
				@Override
				protected void performAction() {
					resendSMS();
				}
			};
			smsNotReceivedLink.setText(Messages.getString("TwoFactorAuthenticationForm.VerifyMobile.SmsNotReceivedLink"));
			smsNotReceivedLink.setHorizontalAlignment(SwingConstants.TRAILING);
			smsNotReceivedLink.setFocusable(false);
		}
		return smsNotReceivedLink;
	}

	/**
	 * Subclass hook run from the "SMS not received" link.
	 */
	protected abstract void resendSMS();

	@Override
	public String getHelpId() {
		return "VerifyMobileAtStartupWindow";
	}

	/**
	 * Subclass hook run by the Cancel button when its action is enabled.
	 */
	protected abstract void cancel();
}
