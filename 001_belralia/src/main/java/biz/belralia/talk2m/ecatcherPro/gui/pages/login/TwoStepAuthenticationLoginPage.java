/*
 * Shows the page where the user types the SMS code to finish a two-step login. setContext reads
 * the phone tail and the remember-computer permission from the context and resets the form. Every
 * edit to the code field re-runs enableLoginButton. login hands a new credentials object carrying
 * the code to the controller. Its completion listener reports the result to the context's
 * listener, then either completes the login or restores the form for another try. The "not
 * received" link and the cancel button also delegate to the controller.
 */
package biz.belralia.talk2m.ecatcherPro.gui.pages.login;

import biz.belralia.talk2m.client.xmlrpc.Commons.types.TwoStepAuthenticationLoginParam;
import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.talk2m.ecatcherPro.business.IController;
import biz.belralia.talk2m.ecatcherPro.gui.MainApp;
import biz.belralia.talk2m.ecatcherPro.gui.utils.JUrlLabel;
import biz.belralia.talk2m.ecatcherPro.gui.validation.ValidationUtils;
import biz.belralia.talk2m.ecatcherPro.gui.validation.ValidatorFactory;
import biz.belralia.talk2m.ecatcherPro.gui.workers.DoneListener;
import biz.belralia.talk2m.ecatcherPro.model.Credentials;
import biz.belralia.utils.gui.GBC;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.LayoutManager;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import org.apache.commons.lang3.BooleanUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.netbeans.validation.api.ui.ValidationGroup;

public class TwoStepAuthenticationLoginPage extends LoginSubpage 
{

	private static final Logger logger = LogManager.getLogger(TwoStepAuthenticationLoginPage.class);

	/**
	 * Runs from the login button and from Enter in the code field. The field calls the action
	 * directly as a listener even when it is disabled, so the isEnabled check is what stops a
	 * login while the code is invalid or one is already running.
	 */
	public class LoginAction extends AbstractAction 
	{

		public LoginAction() {
			super(Messages.getString("TwoFactorAuthenticationForm.Sms.Login"));
		}

		@Override
		public void actionPerformed(ActionEvent e) 
		{
			if (isEnabled())
			{
				login();
			}
		}

	}
	public class CancelAction extends AbstractAction 
	{

		public CancelAction() {
			super(Messages.getString("CommonText.Cancel"));
		}

		@Override
		public void actionPerformed(ActionEvent e) 
		{
		    // Leaves the SMS page by asking the controller to redo the login step; the meaning of
		    // the false flag lives in the controller.
		    IController controller = mainApp.getController();
		    controller.doLogin(false);
		}

	}

	public static final String PAGE_NAME = "LOGIN_SMS_CODE_PAGE";

	private Action loginAction = new LoginAction();

	private JButton cancelBtn;
	private JPanel buttonPanel;

	private JCheckBox rememberCb;

	private JTextField smsCodeEdit;

	private JLabel smsCodeLabel;
	private JLabel smsCodeInfoLabel;
	private JPanel loginContentPanel;
	private JUrlLabel smsNotReceivedLink;
	private JButton loginBtn;

	private TwoStepAuthenticationSMSLoginContext context = null;

	public TwoStepAuthenticationLoginPage(MainApp mainApp) 
	{
		super(mainApp);
	}

	@Override
	public String getPageName() 
	{
		return PAGE_NAME;
	}

	/**
	 * A null context keeps the previous context and field contents, but still makes the field
	 * editable and re-evaluates the login action.
	 */
	@Override
	public void setContext(Object context) 
	{
		if (context != null)
		{
			this.context = (TwoStepAuthenticationSMSLoginContext) context;

			String phoneNumberTail;
			// Shows the tail of whichever number the server reports as used: primary when the flag
			// is true, backup otherwise.
			if (this.context.getTwoStepAuthenticationInfo().getIsPrimaryPhoneNumberUsed())
				phoneNumberTail = this.context.getTwoStepAuthenticationInfo().getPrimaryPhoneNumberTail();
			else
				phoneNumberTail = this.context.getTwoStepAuthenticationInfo().getBackupPhoneNumberTail();

			// A null or empty tail does not stop the page; it is logged and the text "ERROR" is
			// shown in its place.
			if (phoneNumberTail == null || phoneNumberTail.isEmpty())
			{
				logger.error("User has no phone number");
				phoneNumberTail = "ERROR";
			}

			Boolean isAuthorizedClientsAllowed = this.context.getTwoStepAuthenticationInfo().getIsAuthorizedClientsAllowed();
			// BooleanUtils.isTrue treats a null permission as false, so the checkbox shows only on
			// an explicit true. It is also unchecked on every new context, so an old choice is
			// never carried over.
			getRememberCb().setVisible(BooleanUtils.isTrue(isAuthorizedClientsAllowed));
			getRememberCb().setSelected(false);

			getSmsCodeInfoLabel().setText(Messages.getFormatedMessage("TwoFactorAuthenticationForm.Sms.Information", phoneNumberTail));

			// move focus to "Enter authentication code" field
			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					smsCodeEdit.requestFocusInWindow();
				}
			});

			getSmsCodeEdit().setText("");
		}
		
		getSmsCodeEdit().setEditable(true);
		enableLoginButton();
	}

	@Override
	public Component getLoginContentPanel() 
	{
		// Built once. The layout's constructor calls the component getters, which creates every
		// component and its constraints before the add calls below run.
		if (loginContentPanel == null) 
		{
			loginContentPanel = new JPanel();
			loginContentPanel.setOpaque(false);
			GridBagLayout gridBagLayout = new LoginGridBagLayout();
			loginContentPanel.setLayout(gridBagLayout);
			loginContentPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

			loginContentPanel.add(getSmsCodeInfoLabel());
			loginContentPanel.add(getSmsCodeLabel());
			loginContentPanel.add(getSmsCodeEdit());
			loginContentPanel.add(getRememberCb());
			loginContentPanel.add(getButtonPanel());
			loginContentPanel.add(getSmsNotReceivedLink());
			loginContentPanel.add(getValidationPanel());

			ValidationUtils.setComponentName(getSmsCodeLabel(), getSmsCodeEdit());

			// Attaches the validator for the code field to the panel's validation group.
			// enableLoginButton reads that validation result as well.
			ValidationGroup group = getValidationPanel().getValidationGroup();

			group.add(getSmsCodeEdit(), ValidatorFactory.getTwoStepValidationCodeValidator());
		}

		return loginContentPanel;
	}

	/**
	 * Places each component by its stored constraints in a grid of columns 0 to 2 and rows 1 to 6.
	 * Row 2, for example, holds the code label in column 0 and the field across columns 1 and 2.
	 * Adding a component without constraints keeps the ones stored here, so the order of the add
	 * calls does not change placement.
	 */
	public class LoginGridBagLayout extends GridBagLayout implements LayoutManager 
	{

		public LoginGridBagLayout() 
		{

			setConstraints(getSmsCodeInfoLabel(), new GBC(0, 1).setInsets(5, 0, 5, 10).setAnchor(GridBagConstraints.LINE_START).setSpan(3, 1));
			setConstraints(getSmsCodeLabel(), new GBC(0, 2).setInsets(15, 35, 5, 5).setAnchor(GridBagConstraints.LINE_END));
			setConstraints(getSmsCodeEdit(), new GBC(1, 2).setInsets(15, 5, 5, 5).setAnchor(GridBagConstraints.LINE_START).setSpan(2, 1));
			setConstraints(getSmsNotReceivedLink(), new GBC(1, 3).setAnchor(GridBagConstraints.LINE_START).setInsets(0, 5, 5, 0).setSpan(2, 1));
			setConstraints(getRememberCb(), new GBC(0, 4).setAnchor(GridBagConstraints.LINE_START).setInsets(5, 0, 0, 0).setSpan(3, 1));
			setConstraints(getValidationPanel(), new GBC(0, 5).setFill(GridBagConstraints.VERTICAL).setAnchor(GridBagConstraints.LINE_START).setSpan(3, 1));
			setConstraints(getButtonPanel(), new GBC(0, 6).setSpan(3, 1).setAnchor(GridBagConstraints.LINE_END));
		}

	}

	private JLabel getSmsCodeInfoLabel() {
		if (smsCodeInfoLabel == null) {
			smsCodeInfoLabel = new JLabel();
			smsCodeInfoLabel.setFont(UIManager.getFont("information.label.font"));
			// Uses the placeholder "XXX" until setContext writes the real phone tail.
			getSmsCodeInfoLabel().setText( Messages.getFormatedMessage("TwoFactorAuthenticationForm.Sms.Information", "XXX"));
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


	private JTextField getSmsCodeEdit() 
	{
		if (smsCodeEdit == null) 
		{
			// Sized to 10 columns. The action listener makes Enter in this field trigger the
			// login.
			smsCodeEdit = new JTextField(10);
			smsCodeEdit.addActionListener(loginAction);

			// Every insert, removal or attribute change re-runs enableLoginButton, so the action's
			// enabled state follows the text as it is typed.
			smsCodeEdit.getDocument().addDocumentListener(new DocumentListener() 
			{

				@Override
				public void removeUpdate(DocumentEvent e) 
				{
					enableLoginButton();

				}

				@Override
				public void insertUpdate(DocumentEvent e) 
				{
					enableLoginButton();
				}

				@Override
				public void changedUpdate(DocumentEvent e) 
				{
					enableLoginButton();

				}
			});
		}

		return smsCodeEdit;
	}

	@Override
	protected void enableLoginButton() 
	{
		// Enables login only when the trimmed code has at least 4 characters and no fatal
		// validation problem exists. For example, " 1234 " trims to length 4 and passes; "123"
		// fails. Inner spaces count, so "12 3" has length 4.
		loginAction.setEnabled(getSmsCodeEdit().getText().trim().length() >= 4 &&
				(getValidationPanel().getProblem() ==null ||
				!getValidationPanel().getProblem().isFatal()));
	}


	private JCheckBox getRememberCb() 
	{
		if (rememberCb == null) 
		{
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

	private JButton getCancelBtn() 
	{
		if (cancelBtn == null) 
		{
			cancelBtn = new JButton(new CancelAction());
		}
		return cancelBtn;
	}

	public JPanel getButtonPanel() 
	{
		if (buttonPanel == null) 
		{
			buttonPanel = new JPanel(new FlowLayout());
			buttonPanel.add(getLoginBtn());
			buttonPanel.add(getCancelBtn());
		}
		return buttonPanel;
	}

	/**
	 * Locks the form first: disables the action, makes the field read-only and shows the wait
	 * cursor. This blocks a second submit while the request runs.
	 */
	protected void login() 
	{
		loginAction.setEnabled(false);
		getSmsCodeEdit().setEditable(false);
		mainApp.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		final IController controller = mainApp.getController();
		
		// The code is set on a new Credentials object built from the context's credentials, not on
		// the context's own object.
		Credentials credentials = new Credentials(context.getCredentials()); 
		credentials.setSmsCode(smsCodeEdit.getText().trim());
		
		TwoStepAuthenticationLoginParam twoStepAuthenticationLoginInfo = new TwoStepAuthenticationLoginParam();
		// Remember-this-computer is requested only when the checkbox is both visible, meaning the
		// server allows it, and selected.
		boolean rememberMe = rememberCb.isVisible() && rememberCb.getModel().isSelected();
		twoStepAuthenticationLoginInfo.setRememberThisComputer(rememberMe);
		twoStepAuthenticationLoginInfo.setIsTwoStepAutorized(true);

		// The first listener ignores its result. The second forwards the outcome to the context's
		// listener with a null exception, then completes the login on success. On failure it
		// restores the cursor, resets the status to 0 with empty text and returns focus to the
		// code field.
		controller.login(credentials, 
				twoStepAuthenticationLoginInfo,
				new DoneListener<Boolean>() 
				{
					@Override
					public void done(Boolean result, Exception ex) {
						// nothing to do here
					}
				}, new DoneListener<Boolean>() 
				{
					@Override
					public void done(final Boolean success, Exception ex) {
						context.getCompleteLoginDoneListener().done(success, null);
						if (success)
						{
							controller.loggedIn();
						}
						else
						{
							mainApp.setCursor(Cursor.getDefaultCursor());
							controller.updateStatus(0, "");
							getSmsCodeEdit().requestFocus();
						}
					}
				},
				context.getReloginAction());
	}

/**
 * The link asks the controller to offer resending the SMS, passing the whole context. It is not
 * focusable, so keyboard navigation skips it.
 */
private JUrlLabel getSmsNotReceivedLink() {
	if (smsNotReceivedLink == null) {
		smsNotReceivedLink = new JUrlLabel() {
				
				@Override
				protected void performAction() {
					IController controller = mainApp.getController();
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
	public String getHelpId() 
	{
		return "TwoFactorAuthenticationLoginWindow";
	}

}
