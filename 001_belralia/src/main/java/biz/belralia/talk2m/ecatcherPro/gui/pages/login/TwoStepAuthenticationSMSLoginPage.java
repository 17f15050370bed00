/*
 * Shows the page where the user types the code sent by SMS to finish a two-step login. setContext
 * fills the page from a TwoStepAuthenticationSMSLoginContext: the phone number tail shown, whether
 * the remember-me box appears, and a cleared code field. Edits to the field and the validation
 * panel decide whether the login action is enabled; login() sends the credentials plus the trimmed
 * code to the controller and reports the result to the context's done listener. Cancel goes back
 * through controller.doLogin(false), and the "not received" link hands the context to the
 * controller's resend choice. Widgets are created lazily by their getters, so the layout and the
 * panel get the same instances.
 */
package biz.belralia.talk2m.ecatcherPro.gui.pages.login;

import biz.belralia.talk2m.client.xmlrpc.Commons.types.TwoStepAuthenticationLoginParam;
import biz.belralia.talk2m.ecatcherPro.Localization.CustomLookAndFeel;
import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.talk2m.ecatcherPro.business.IController;
import biz.belralia.talk2m.ecatcherPro.gui.MainApp;
import biz.belralia.talk2m.ecatcherPro.gui.utils.JUrlLabel;
import biz.belralia.talk2m.ecatcherPro.gui.validation.ValidationUtils;
import biz.belralia.talk2m.ecatcherPro.gui.validation.ValidatorFactory;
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
import org.netbeans.validation.api.Validator;
import org.netbeans.validation.api.ui.ValidationGroup;

public class TwoStepAuthenticationSMSLoginPage  extends LoginSubpage {

	/**
	 * Calls the lazy getters, so building this layout creates the widgets that
	 * getLoginContentPanel later adds, and the constraints apply to those same objects. Rows run
	 * from 1 to 6: info 1, code label and field 2, link 3, checkbox 4, validation 5, buttons 6.
	 */
	public class LoginGridBagLayout extends GridBagLayout implements LayoutManager {

		public LoginGridBagLayout() {

			// row 0 is left empty
			int i=1;
			setConstraints(getSmsCodeInfoLabel(), new GBC(0, i++).setInsets(5, 0, 5, 10).setAnchor(GridBagConstraints.LINE_START).setSpan(3, 1));
			// i is not incremented here, so the label and the field at the next line share row 2.
			setConstraints(getSmsCodeLabel(), new GBC(0, i).setInsets(15, 35, 5, 5).setAnchor(GridBagConstraints.LINE_END));
			setConstraints(getSmsCodeEdit(), new GBC(1, i++).setInsets(15, 5, 5, 5).setAnchor(GridBagConstraints.LINE_START).setSpan(2, 1));
			setConstraints(getSmsNotReceivedLink(), new GBC(1, i++).setAnchor(GridBagConstraints.LINE_START).setInsets(0, 5, 5, 0).setSpan(2, 1));
			setConstraints(getRememberCb(), new GBC(0, i++).setAnchor(GridBagConstraints.LINE_START).setInsets(5, 0, 0, 0).setSpan(3, 1));
			setConstraints(getValidationPanel(), new GBC(0, i++).setFill(GridBagConstraints.VERTICAL).setAnchor(GridBagConstraints.LINE_START).setSpan(3, 1));
			setConstraints(getButtonPanel(), new GBC(0, i++).setSpan(3, 1).setAnchor(GridBagConstraints.LINE_END));
		}
	}

	public class LoginAction extends AbstractAction {

		public LoginAction() {
			super(Messages.getString("TwoFactorAuthenticationForm.Sms.Login"));
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			// The text field calls this action directly on Enter, and that path skips the enabled
			// check. The guard stops a code that is too short, or a second submit while a login is
			// pending.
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
			final IController controller = mainApp.getController();
			controller.doLogin(false);
		}
	}

	private static final Logger logger = LogManager.getLogger(TwoStepAuthenticationSMSLoginPage.class);

	public final static String PAGE_NAME = "LOGIN_SMS_CODE_PAGE";

	private JUrlLabel smsNotReceivedLink;

	private JButton loginBtn;

	private Action loginAction = new LoginAction();

	private JButton cancelBtn;

	private JPanel buttonPanel;

	private JCheckBox rememberCb;

	private JTextField smsCodeEdit;

	private JLabel smsCodeLabel;

	private JLabel smsCodeInfoLabel;

	private JPanel loginContentPanel;

	// Context (for login)
	private TwoStepAuthenticationSMSLoginContext context = null;
	
	public TwoStepAuthenticationSMSLoginPage(MainApp mainApp) {
		super(mainApp);
	}

	@Override
	public String getPageName() {
		return PAGE_NAME;
	}

	@Override
	public void setContext(Object context) {
		// A null context keeps the previous context, info text and typed code, and only the two
		// steps after this block run.
		if (context != null) {
			this.context = (TwoStepAuthenticationSMSLoginContext) context;
			String phoneNumber;
			// The info label names whichever phone number the server says it used, the primary or
			// the backup one.
			if (this.context.getTwoStepAuthenticationInfo().getIsPrimaryPhoneNumberUsed()) {
				phoneNumber = this.context.getTwoStepAuthenticationInfo().getPrimaryPhoneNumberTail();
			} else {
				phoneNumber = this.context.getTwoStepAuthenticationInfo().getBackupPhoneNumberTail();
			}
			// A missing tail is logged and shown as the literal "ERROR" in the message, rather
			// than leaving the placeholder text.
			if (phoneNumber == null || phoneNumber.isEmpty()) {
				logger.error("User has no phone number");
				phoneNumber = "ERROR";
			}
			final Boolean isAuthorizedClientsAllowed = this.context.getTwoStepAuthenticationInfo().getIsAuthorizedClientsAllowed();
			// BooleanUtils.isTrue treats null as false, so the box shows only when the server
			// explicitly allows authorized clients. It is unticked for every new context, so an
			// earlier choice does not carry over.
			getRememberCb().setVisible(BooleanUtils.isTrue(isAuthorizedClientsAllowed));
			getRememberCb().setSelected(false);
			getSmsCodeInfoLabel().setText(Messages.getFormatedMessage("TwoFactorAuthenticationForm.Sms.Information", phoneNumber));
			getSmsCodeEdit().setText("");
		}
		// Runs for a null context too, undoing the lock that login() sets on the field and the
		// action.
		getSmsCodeEdit().setEditable(true);
		enableLoginButton();
	}

	@Override
	public Component getLoginContentPanel() {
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
			// The focus listener passes focus on to the code field. It can read the field directly
			// because getSmsCodeEdit() has already created it above.
			loginContentPanel.addFocusListener(new FocusAdapter() {
				@Override
				public void focusGained(FocusEvent e) {
					smsCodeEdit.requestFocusInWindow();
				}
			});
			ValidationUtils.setComponentName(getSmsCodeLabel(), getSmsCodeEdit());
			final ValidationGroup group = getValidationPanel().getValidationGroup();
			// Problems found by this validator appear through getValidationPanel().getProblem(),
			// which enableLoginButton checks.
			group.add(getSmsCodeEdit(), new Validator[]{ValidatorFactory.getTwoStepValidationCodeValidator()});

		}
		return loginContentPanel;
	}

	private JLabel getSmsCodeInfoLabel() {
		if (smsCodeInfoLabel == null) {
			smsCodeInfoLabel = new JLabel();
			CustomLookAndFeel.setLargeClass(smsCodeInfoLabel);
			// "XXX" is only a placeholder until setContext fills in the real phone tail. The
			// nested getter call returns the label just created, because the field is no longer
			// null.
			getSmsCodeInfoLabel().setText(Messages.getFormatedMessage("TwoFactorAuthenticationForm.Sms.Information", "XXX"));
		}
		return smsCodeInfoLabel;
	}

	private JLabel getSmsCodeLabel() {
		if (smsCodeLabel == null) {
			smsCodeLabel = new JLabel();
			smsCodeLabel.setText(
					Messages.getString("TwoFactorAuthenticationForm.Sms.Code.Label"));
			smsCodeLabel.setFocusable(false);
		}
		return smsCodeLabel;
	}

	private JTextField getSmsCodeEdit() {
		if (smsCodeEdit == null) {
			smsCodeEdit = new JTextField(10);
			// Pressing Enter fires loginAction; LoginAction's own isEnabled check decides whether
			// anything happens.
			smsCodeEdit.addActionListener(loginAction);
			// Every insert, removal or attribute change rechecks whether login may be enabled.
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

	@Override
	protected void enableLoginButton() {
		// Enabled only when the trimmed code has at least 4 characters and no fatal problem is
		// reported. For example " 12 " trims to length 2 and stays disabled, while "1234" with
		// only a non-fatal warning is enabled.
		loginAction.setEnabled(
				getSmsCodeEdit().getText().trim().length() >= 4
				&& (getValidationPanel().getProblem() == null || !getValidationPanel().getProblem().isFatal()));
	}

	private JCheckBox getRememberCb() {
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
		// Locks the action and the field while the request is pending; the failure branch of the
		// callback or a later setContext unlocks them.
		loginAction.setEnabled(false);
		getSmsCodeEdit().setEditable(false);
		mainApp.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		final IController controller = mainApp.getController();
		// The code goes onto a new Credentials object, not onto the one held by the context.
		final Credentials credentials = new Credentials(context.getCredentials());
		credentials.setVerificationCode(smsCodeEdit.getText().trim());
		final TwoStepAuthenticationLoginParam twoStepAuthenticationLoginInfo = new TwoStepAuthenticationLoginParam();
		// A hidden checkbox never sends true, even if it was ticked for an earlier context.
		boolean rememberMe = rememberCb.isVisible() && rememberCb.getModel().isSelected();
		twoStepAuthenticationLoginInfo.setRememberThisComputer(rememberMe); 
		twoStepAuthenticationLoginInfo.setIsTwoStepAutorized(true);
		// The first listener is empty; the second receives the Boolean result, and the context's
		// relogin action is passed through unchanged.
		controller.login(credentials, 
				twoStepAuthenticationLoginInfo, 
				(result, exception) -> {
				}, 
				(result, exception) -> {
					// The context listener is told the result before this page reacts. On success
					// it (the login page's) completes the login. On failure the cursor and status
					// are reset and focus returns to the code field.
					context.getCompleteLoginDoneListener().done(result, null);
					// On success nothing is reset here, so the wait cursor and the locked field
					// stay as login() left them.
					if (!result) {
						mainApp.setCursor(Cursor.getDefaultCursor());
						controller.updateStatus(0, "");
						getSmsCodeEdit().setEditable(true);
						enableLoginButton();
						getSmsCodeEdit().requestFocus();
					}
				},
				context.getReloginAction());

	}
	
	
	private JUrlLabel getSmsNotReceivedLink() {
		if (smsNotReceivedLink == null) {
			smsNotReceivedLink = new JUrlLabel() {
				@Override
				protected void performAction() {
					final IController controller = mainApp.getController();
					// The page passes its whole context, so the resend flow gets the same
					// credentials, two-step info and callbacks.
					controller.resendAuthenticationSmsChoice(context);
				}
			};
			smsNotReceivedLink.setText(Messages.getString("TwoFactorAuthenticationForm.Sms.SmsNotReceivedLink"));
			smsNotReceivedLink.setHorizontalAlignment(SwingConstants.TRAILING);
			smsNotReceivedLink.setFocusable(false);
		}
		return smsNotReceivedLink;
	}

	@Override
	public String getHelpId() {
		return "TwoFactorAuthenticationLoginWindow";
	}
	
}
