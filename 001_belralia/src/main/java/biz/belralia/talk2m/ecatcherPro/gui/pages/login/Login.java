/*
 * Shows the login form, restores the remembered account and user names, and hands the typed
 * credentials to the controller. Every widget is created lazily by its getter and placed by the
 * inner GridBagLayout subclass. setContext re-enables the login button, reloads the saved names
 * and moves focus to the first empty field. Pressing Enter in a field either moves focus to the
 * next empty field or starts the login. doLogin passes two completion listeners to the controller:
 * the first saves or blanks the remembered names, and the second reports a finished login.
 */
package biz.belralia.talk2m.ecatcherPro.gui.pages.login;

import biz.belralia.talk2m.client.xmlrpc.Commons.types.TwoStepAuthenticationLoginParam;
import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.talk2m.ecatcherPro.business.IController;
import biz.belralia.talk2m.ecatcherPro.business.exception.ErrorManager;
import biz.belralia.talk2m.ecatcherPro.gui.MainApp;
import biz.belralia.talk2m.ecatcherPro.gui.utils.JUrlLabel;
import biz.belralia.talk2m.ecatcherPro.gui.wizard.newAccount.NewAccountInfo;
import biz.belralia.talk2m.ecatcherPro.gui.workers.DoneListener;
import biz.belralia.talk2m.ecatcherPro.model.Credentials;
import biz.belralia.talk2m.ecatcherPro.model.impl.Model;
import biz.belralia.utils.gui.GBC;
import biz.belralia.utils.gui.JActionLinkLabel;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.LayoutManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

import org.apache.commons.configuration2.Configuration;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * The Login Panel
 */
public class Login extends LoginSubpage {

	/**
	 * Used only to report failures while building the forgot-password address.
	 */
	private static final Logger logger = LogManager.getLogger(Login.class);
	/**
	 * Returned by getPageName as this page's unique id.
	 */
	public static final String PAGE_NAME = "LOGIN_PAGE";

	private JUrlLabel forgotPasswordLink;
	private JActionLinkLabel createAccountLink;
	private JButton loginBtn;
	private JCheckBox rememberCb;
	private JTextField accountEdit;
	private JPasswordField passwordEdit;
	private JLabel accountLabel;
	private JLabel passwordLabel;
	private JTextField userEdit;
	private JLabel userLabel;
	private JPanel loginContentPanel;
	private JActionLinkLabel settingLink;

	public Login(MainApp mainApp) {
		super(mainApp);
	}

	@Override
	public String getPageName() {
		return PAGE_NAME;
	}

	@Override
	public void setContext(Object context) {
		// doLogin disables the button and re-enables it only on failure, so a page shown again
		// after a successful login needs it enabled here.
		loginBtn.setEnabled(true);
		// Runs before the deferred focus request, so setFocus sees the restored names and skips
		// fields that are already filled.
		fillWithSettings();
		// invokeLater runs the focus request after the current event has been handled instead of
		// inside it.
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				setFocus();
			}
		});
	}

	protected void setFocus() {
		// Checks the fields in form order: account, then user, then password. When all three are
		// filled, focus goes to the login button.
		if (accountEdit.getText().isEmpty())
			accountEdit.requestFocusInWindow();
		else if (userEdit.getText().isEmpty())
			userEdit.requestFocus();
		else if (passwordEdit.getPassword().length == 0)
			passwordEdit.requestFocusInWindow();
		else
			loginBtn.requestFocusInWindow();
	}

	@Override
	public Component getLoginContentPanel() {
		// setContext and the field listeners use the widget fields directly, so this panel must be
		// built before any of them runs. The order of the add calls does not set the visual order;
		// the constraints in loginGridBagLayout do.
		if (loginContentPanel == null) {
			loginContentPanel = new JPanel();
			loginContentPanel.setOpaque(false);
			loginContentPanel.setLayout(new loginGridBagLayout());
			loginContentPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
			loginContentPanel.add(getUsernameLabel1());
			loginContentPanel.add(getUsernameEdit());
			loginContentPanel.add(getPasswordLabel());
			loginContentPanel.add(getAccountLabel());
			loginContentPanel.add(getPasswordEdit());
			loginContentPanel.add(getAccountEdit());
			loginContentPanel.add(getRememberCb());
			loginContentPanel.add(getSettingLink());
			loginContentPanel.add(getLoginBtn());
			loginContentPanel.add(getCreateAccountLink());
			loginContentPanel.add(getForgotPasswordLink());
		}
		return loginContentPanel;
	}

	/**
	 * Rows run from top to bottom: account, create-account link, user, password, forgot-password
	 * link, remember checkbox spanning both columns, then settings link and login button.
	 * Registering constraints in the constructor calls each getter, so the widgets are created
	 * here, before the add calls.
	 */
	public class loginGridBagLayout extends GridBagLayout implements LayoutManager {

		public loginGridBagLayout() {
			setConstraints(getAccountLabel(), new GBC(0, 0).setAnchor(GridBagConstraints.LINE_START).setInsets(5, 0, 5, 10));
			setConstraints(getAccountEdit(), new GBC(1, 0));

			setConstraints(getCreateAccountLink(), new GBC(1, 1).setAnchor(GridBagConstraints.LINE_END).setInsets(0, 0, 5, 0));

			setConstraints(getUsernameLabel1(), new GBC(0, 2).setAnchor(GridBagConstraints.LINE_START).setInsets(5, 0, 5, 10));
			setConstraints(getUsernameEdit(), new GBC(1, 2));

			setConstraints(getPasswordLabel(), new GBC(0, 3).setAnchor(GridBagConstraints.LINE_START).setInsets(5, 0, 5, 10));
			setConstraints(getPasswordEdit(), new GBC(1, 3));

			setConstraints(getForgotPasswordLink(), new GBC(1, 4).setAnchor(GridBagConstraints.LINE_END).setInsets(0, 0, 5, 0));

			setConstraints(getRememberCb(), new GBC(0, 5).setAnchor(GridBagConstraints.LINE_START).setInsets(5, 0, 0, 0).setSpan(2, 1));

			setConstraints(getSettingLink(), new GBC(0, 6).setAnchor(GridBagConstraints.LINE_START).setInsets(5, 0, 5, 0));
			setConstraints(getLoginBtn(), new GBC(1, 6).setAnchor(GridBagConstraints.LINE_END));
		}
	}

	private JLabel getUsernameLabel1() {
		if (userLabel == null) {
			userLabel = new JLabel();
			userLabel.setText(Messages.getString("CommonText.UserName.Label")); //$NON-NLS-1$
			userLabel.setFocusable(false);
		}
		return userLabel;
	}

	private JTextField getUsernameEdit() {
		if (userEdit == null) {
			userEdit = new JTextField(20);
			userEdit.addActionListener(new ActionListener() {

				@Override
				public void actionPerformed(ActionEvent e) {
					// Enter in the user field goes to the password if it is empty, otherwise to
					// the account if that is empty, and otherwise logs in. For example, with user
					// and password typed but the account blank, focus jumps to the account field.
					if (passwordEdit.getPassword().length == 0)
						passwordEdit.requestFocusInWindow();
					else if (accountEdit.getText().isEmpty())
						accountEdit.requestFocusInWindow();
					else
						login();
				}
			});
		}
		return userEdit;
	}

	private JLabel getPasswordLabel() {
		if (passwordLabel == null) {
			passwordLabel = new JLabel();
			passwordLabel.setText(Messages.getString("CommonText.Password.Label")); //$NON-NLS-1$
			passwordLabel.setFocusable(false);
		}
		return passwordLabel;
	}

	private JLabel getAccountLabel() {
		if (accountLabel == null) {
			accountLabel = new JLabel();
			accountLabel.setText(Messages.getString("LoginForm.Account")); //$NON-NLS-1$
			accountLabel.setFocusable(false);
		}
		return accountLabel;
	}

	private JPasswordField getPasswordEdit() {
		if (passwordEdit == null) {
			passwordEdit = new JPasswordField(20);
			passwordEdit.addActionListener(new ActionListener() {

				@Override
				public void actionPerformed(ActionEvent e) {
					// The user field is not checked here, so Enter with a blank user still logs in
					// once the account is filled.
					if (accountEdit.getText().isEmpty())
						accountEdit.requestFocusInWindow();
					else
						login();
				}
			});
		}
		return passwordEdit;
	}

	private JTextField getAccountEdit() {
		if (accountEdit == null) {
			accountEdit = new JTextField(20);
			accountEdit.addActionListener(new ActionListener() {

				@Override
				public void actionPerformed(ActionEvent e) {
					// Enter in the account field fills the form in order: user, then password,
					// then login.
					if (userEdit.getText().isEmpty())
						userEdit.requestFocusInWindow();
					else if (passwordEdit.getPassword().length == 0)
						passwordEdit.requestFocusInWindow();
					else
						login();
				}
			});
		}
		return accountEdit;
	}

	private JCheckBox getRememberCb() {
		if (rememberCb == null) {
			rememberCb = new JCheckBox();
			rememberCb.setText(Messages.getString("LoginForm.RememberMe")); //$NON-NLS-1$
			rememberCb.setOpaque(false);
		}
		return rememberCb;
	}

	private JButton getLoginBtn() {
		if (loginBtn == null) {
			loginBtn = new JButton();
			loginBtn.setText(Messages.getString("LoginForm.Login")); //$NON-NLS-1$
			loginBtn.addActionListener(new ActionListener() {

				@Override
				public void actionPerformed(ActionEvent e) {
					login();
				}
			});
		}
		return loginBtn;
	}

	/**
	 * Either obsolete key being present clears both and saves the config.
	 */
	private void fillWithSettings() {
		// Cleaning up the obsolete keys is saved at once, so the removal holds even if no login
		// follows.
		Configuration config = Model.getConfig();

		// remove obsolete auto-connect and stored password settings
		if (config.getProperty("login.connectAutomatically") != null
				|| config.getProperty("login.password") != null) {
			config.clearProperty("login.connectAutomatically");
			config.clearProperty("login.password");
			Model.saveConfig();
		}

		// Names are restored only when the flag is true; otherwise both fields are blanked, which
		// also clears anything left from before.
		boolean rememberMe = config.getBoolean("login.rememberMe");
		rememberCb.setSelected(rememberMe);
		if (rememberMe) {
			updateLoginInfo(config.getString("login.user"), config.getString("login.account"));
		} else {
			updateLoginInfo("", ""); //$NON-NLS-1$ //$NON-NLS-1$
		}
	}

	private void login() {
		// Account and user are trimmed but the password is kept exactly as typed; the fourth
		// Credentials argument is passed as null.
		String password = new String(passwordEdit.getPassword());
		Credentials credentials = new Credentials(accountEdit.getText().trim(), userEdit.getText().trim(), password,
				null);
		doLogin(credentials);
	}

	private JActionLinkLabel getSettingLink() {
		if (settingLink == null) {
			settingLink = new JActionLinkLabel();
			settingLink.setText(Messages.getString("LoginForm.settingsLink")); //$NON-NLS-1$
			settingLink.setHorizontalAlignment(SwingConstants.LEADING);
			settingLink.setVerticalAlignment(SwingConstants.TOP);
			settingLink.setVerticalTextPosition(SwingConstants.TOP);
			settingLink.setFocusable(false);
			settingLink.addActionListener(new ActionListener() {

				@Override
				public void actionPerformed(ActionEvent e) {
					// The settings view is handled entirely by the controller.
					mainApp.getController().viewLoginSettings();
				}
			});
		}
		return settingLink;
	}

	private JActionLinkLabel getCreateAccountLink() {
		if (createAccountLink == null) {
			createAccountLink = new JActionLinkLabel();
			createAccountLink.setText(Messages.getString("LoginForm.createAccountLink")); //$NON-NLS-1$
			createAccountLink.setHorizontalAlignment(SwingConstants.TRAILING);
			createAccountLink.setVerticalAlignment(SwingConstants.TOP);
			createAccountLink.setVerticalTextPosition(SwingConstants.TOP);
			createAccountLink.setFocusable(false);
			createAccountLink.addActionListener(new ActionListener() {

				@Override
				public void actionPerformed(ActionEvent e) {
					// A null result leaves the fields as they are; otherwise the new account's
					// user and account names are filled in, ready for login.
					NewAccountInfo info = mainApp.getController().newAccountWizard();
					if (info != null)
						updateLoginInfo(info.getUserName(), info.getAccountName());
				}
			});
		}
		return createAccountLink;
	}

	/**
	 * Shared by the settings restore, the new-account wizard and LoginAction; it sets text only
	 * and does not touch the password.
	 */
	protected void updateLoginInfo(String userName, String accountName) {
		userEdit.setText(userName);
		accountEdit.setText(accountName);
	}

	private JUrlLabel getForgotPasswordLink() {
		if (forgotPasswordLink == null) {
			// The address is rebuilt on every click from the current field contents. A failure
			// while building it is passed to ErrorManager, and the link is then not followed.
			forgotPasswordLink = new JUrlLabel() {
				@Override
				protected void performAction() {
					try {
						forgotPasswordLink.setUrl(buildForgotPasswordUrl());
						super.performAction();
					} catch (MalformedURLException | UnsupportedEncodingException e) {
						ErrorManager.handle(logger, e);
					}
				}
			};
			forgotPasswordLink.setText(Messages.getString("Login.ForgotPasswordLinkText")); //$NON-NLS-1$
			forgotPasswordLink.setHorizontalAlignment(SwingConstants.TRAILING);
			forgotPasswordLink.setFocusable(false);
		}
		return forgotPasswordLink;
	}

	private URL buildForgotPasswordUrl() throws MalformedURLException, UnsupportedEncodingException {
		// Both values are form-encoded as UTF-8. For example, account "My Acc" becomes "My+Acc"
		// and user "a&b" becomes "a%26b", so spaces or ampersands cannot break the query string.
		StringBuilder builder = new StringBuilder("https://"); //$NON-NLS-1$
		builder.append(Model.getServerName());
		builder.append("/resetRequest.php?account="); //$NON-NLS-1$
		builder.append(URLEncoder.encode(accountEdit.getText().trim(), "UTF-8")); //$NON-NLS-1$
		builder.append("&user="); //$NON-NLS-1$
		builder.append(URLEncoder.encode(userEdit.getText().trim(), "UTF-8")); //$NON-NLS-1$
		return new URL(builder.toString());
	}

	/**
	 * Handed to the controller with each login. When the controller calls it, the given names are
	 * written into the form and a new login starts with those credentials.
	 */
	public class LoginAction implements IController.ILoginAction {
		@Override
		public void login(final Credentials credentials) {
			updateLoginInfo(credentials.getUserName(), credentials.getAccountName());
			doLogin(credentials);
		}
	}

	/**
	 * A single instance is created with the page and reused for every doLogin call.
	 */
	private IController.ILoginAction loginAction = new LoginAction();

	public void doLogin(final Credentials credentials) {
		// Disabling the button keeps it from starting another login while this one is pending. The
		// button is enabled again only in the failure branch below or by setContext.
		loginBtn.setEnabled(false);
		mainApp.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

		final IController controller = mainApp.getController();
		TwoStepAuthenticationLoginParam twoStepAuthenticationLoginParam = new TwoStepAuthenticationLoginParam();
		// Both two-step options are set to true on every login.
		twoStepAuthenticationLoginParam.setIsTwoStepAutorized(true);
		twoStepAuthenticationLoginParam.setSendSmsToPrimaryPhone(true);
		controller.login(credentials, twoStepAuthenticationLoginParam, new DoneListener<Boolean>() {

			@Override
			public void done(Boolean result, Exception e) {
				// On success, the checkbox state is saved. When it is ticked, the user and account
				// text are stored as shown in the fields, untrimmed; otherwise both are stored as
				// empty. On failure, the button is enabled again and the status is reset with 0
				// and an empty text. The wait cursor is cleared in both cases.
				if (result) {
					boolean rememberMe = rememberCb.getModel().isSelected();
					Configuration config = Model.getConfig();
					config.setProperty("login.rememberMe", rememberCb.getModel().isSelected());
					if (rememberMe) {
						config.setProperty("login.user", userEdit.getText());
						config.setProperty("login.account", accountEdit.getText());
					} else {
						config.setProperty("login.user", ""); //$NON-NLS-1$
						config.setProperty("login.account", ""); //$NON-NLS-1$
					}
					Model.saveConfig();
				} else {
					loginBtn.setEnabled(true);
					controller.updateStatus(0, ""); //$NON-NLS-1$
				}
				mainApp.setCursor(Cursor.getDefaultCursor());
			}
		}, new DoneListener<Boolean>() {

			@Override
			public void done(Boolean result, Exception e) {
				// The second listener only reports a true result to the controller as a completed
				// login and ignores any other result.
				if (result) {
					controller.loggedIn();
				}
			}
		}, loginAction);
	}

	@Override
	public String getHelpId() {
		// Id of the online help topic for this page.
		return "LoginWindow";
	}

	@Override
	public void navigateOut() {
		// Clears the password whenever another page is shown, so it is blank when the user comes
		// back. getPasswordEdit creates the field if it does not exist yet.
		getPasswordEdit().setText(""); //$NON-NLS-1$
	}

}
