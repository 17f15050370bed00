/*
 * Shows a page at login where the user must replace their password, then logs in again with it.
 * setContext receives a ChangePasswordAtStartupContext holding the original credentials, a relogin
 * callback and a security model. It loads the password policy into a lazily built
 * ChangePasswordPanel and clears the fields. Every edit re-evaluates whether the login action is
 * enabled. Login changes the password, copies the credentials with the new password and passes
 * them to the callback. Subclasses supply only the explanation text, help id and page name.
 */
package biz.belralia.talk2m.ecatcherPro.gui.pages.password;

import biz.belralia.talk2m.client.xmlrpc.Commons.types.PasswordPolicyInfo;
import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.talk2m.ecatcherPro.business.IController;
import biz.belralia.talk2m.ecatcherPro.business.exception.DisplayableException;
import biz.belralia.talk2m.ecatcherPro.business.exception.EcatcherFatalException;
import biz.belralia.talk2m.ecatcherPro.business.exception.ErrorManager;
import biz.belralia.talk2m.ecatcherPro.gui.MainApp;
import biz.belralia.talk2m.ecatcherPro.gui.pages.login.LoginSubpage;
import biz.belralia.talk2m.ecatcherPro.model.Credentials;
import biz.belralia.talk2m.ecatcherPro.model.ISecurity;
import biz.belralia.utils.gui.GBC;

import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.LayoutManager;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public abstract class ChangePasswordAtLoginPage extends LoginSubpage
{
	private static final Logger logger = LogManager.getLogger(ChangePasswordAtLoginPage.class);

	/**
	 * Carries what the page needs from the earlier login. The outer class reads its private fields
	 * directly, and securityModel is read only by setContext to fetch the policy.
	 */
	public static class ChangePasswordAtStartupContext
	{
		private IController.ILoginAction reloginAction;
		private Credentials credentials;
		private ISecurity securityModel;
		
		public ChangePasswordAtStartupContext(Credentials credentials, IController.ILoginAction reloginAction,
				ISecurity securityModel)
		{
			this.credentials = credentials;
			this.reloginAction = reloginAction;
			this.securityModel=securityModel;
		}

		public IController.ILoginAction getReloginAction()
		{
			return reloginAction;
		}

		public void setReloginAction(IController.ILoginAction reloginAction)
		{
			this.reloginAction = reloginAction;
		}
		
		public Credentials getCredentials()
		{
			return credentials;
		}

		public void setCredentials(Credentials credentials)
		{
			this.credentials = credentials;
		}		
	}
	
	public class LoginAction extends AbstractAction
	{
		public LoginAction()
		{
			super(Messages.getString("LoginForm.Login"));
		}

		public void actionPerformed(ActionEvent e)
		{
			// This check matters because Enter in the confirm field calls actionPerformed
			// directly, which bypasses the button's disabled state.
			if (isEnabled()) login();
		}
	}


	public class CancelAction extends AbstractAction
	{
		public CancelAction()
		{
			super(Messages.getString("CommonText.Cancel"));
		}

		public void actionPerformed(ActionEvent e)
		{
			if (isEnabled())
			{
				// Cancelling changes no password; it hands control back to the controller's
				// doLogin with false.
				IController controller = mainApp.getController();
				controller.doLogin(false);
			}
		}
	}

	/**
	 * Shared by the login button and the confirm field's Enter key, so enabling or disabling it
	 * governs both.
	 */
	private Action loginAction = new LoginAction();
	private JPanel contentPanel;
	private ChangePasswordPanel changePasswordPanel;
	private JButton loginBtn;
	private JButton cancelBtn;
	private JPanel buttonPanel;
	/**
	 * Stays null until setContext receives a non-null context. login dereferences it, so a context
	 * must be set before the login action fires.
	 */
	private ChangePasswordAtStartupContext context=null;

	public ChangePasswordAtLoginPage(MainApp mainApp)
	{
		super(mainApp);
	}	

	public Component getLoginContentPanel()
	{
		if (contentPanel == null)
		{
			contentPanel = new JPanel();
			contentPanel.setOpaque(false);
			// The layout is created before the children are added, and its constructor builds the
			// change-password panel through the lazy getter. Add order does not matter because
			// each child's grid row is already registered.
			contentPanel.setLayout(new LoginGridBagLayout());
			contentPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
			contentPanel.add(getChangePasswordPanel());
			contentPanel.add(getButtonPanel());
			contentPanel.add(getValidationPanel());
		}
		return contentPanel;		
	}

	public class LoginGridBagLayout extends GridBagLayout implements LayoutManager
	{
		public LoginGridBagLayout()
		{
			// Rows 1 to 3 stack the form, the validation messages and the buttons. GridBagLayout
			// keeps these constraints and applies them when the components are later added without
			// constraints.
			setConstraints(getChangePasswordPanel(), new GBC(0, 1).setFill(GridBagConstraints.BOTH).setAnchor(GridBagConstraints.LINE_START));
			setConstraints(getValidationPanel(), new GBC(0, 2).setFill(GridBagConstraints.BOTH).setAnchor(GridBagConstraints.LINE_START));
			setConstraints(getButtonPanel(), new GBC(0, 3).setAnchor(GridBagConstraints.LINE_END));
		}
	}

	private JButton getLoginBtn()
	{
		if (loginBtn == null)
		{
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
	
	protected void login()
	{
		// Reads the field directly rather than through the getter, so getChangePasswordPanel must
		// already have run, as it does when the content panel is built.
		String currentPassword=changePasswordPanel.getCurrentPassword();
		String newPassword = changePasswordPanel.getNewPassword();
		String accountName=context.credentials.getAccountName();
		String userName=context.credentials.getUserName();
		try
		{
			mainApp.getModel().getSecurityModel().changePassword(currentPassword,newPassword,userName,accountName);
			// Copies the stored credentials instead of editing them, so the context keeps the old
			// password while the relogin uses the new one. This runs only if changePassword did
			// not throw.
			Credentials credentials=new Credentials(context.credentials);
			credentials.setPassword(newPassword);
			context.reloginAction.login(credentials);
		}
		catch(EcatcherFatalException | DisplayableException e)
		{
			// On failure no relogin happens, and the typed values stay in the fields.
			ErrorManager.handle(logger, e);
		}		
	}
	
	public ChangePasswordPanel getChangePasswordPanel()
	{
		if (changePasswordPanel == null)
		{
			changePasswordPanel = new ChangePasswordPanel(getValidationPanel().getValidationPanel(),getExplanationText());
			changePasswordPanel.addDocumentListener(new DocumentListener()
			{
				public void removeUpdate(DocumentEvent e)
				{
					enableLoginButton();
				}

				public void insertUpdate(DocumentEvent e)
				{
					enableLoginButton();
				}

				public void changedUpdate(DocumentEvent e)
				{
					enableLoginButton();
				}
			});
			changePasswordPanel.setActionListener(loginAction);
		}
		return changePasswordPanel;
	}	
	
	@Override
	protected void enableLoginButton()
	{
		// True only when the panel reports no fatal validation problem and all three fields hold
		// non-blank text.
		loginAction.setEnabled(getChangePasswordPanel().isOKButtonEnabled());
	}

	@Override
	public void setContext(Object context)
	{
		// A null context skips the policy load and the reset, but the enabled state is still
		// refreshed below.
		if(context!=null)
		{
			this.context= (ChangePasswordAtStartupContext) context;
			PasswordPolicyInfo passwordPolicy;
			try
			{
				// If fetching the policy fails, the model's default policy is used so the new
				// password can still be validated.
				passwordPolicy=this.context.securityModel.getPasswordPolicy();
			}
			catch(EcatcherFatalException | DisplayableException e)
			{
				// Fall back to the default policy
				passwordPolicy=this.context.securityModel.getDefaultPolicy();
			}			
			// Clears earlier entries before installing the policy, so a reused page never shows
			// passwords from a previous attempt.
			getChangePasswordPanel().reset();
			getChangePasswordPanel().setPasswordPolicy(passwordPolicy);
		}
		enableLoginButton();
	}
	
	protected abstract String getExplanationText();

	@Override
	public abstract String getHelpId();

	@Override
	public abstract String getPageName();
}
