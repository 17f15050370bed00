/*
 * Abstract base for login pages that ask for a mobile number during two-step setup. Subclasses
 * pass the info and label texts to the constructor and override login, calling super.login first
 * to lock the form before sending their request. getLoginContentPanel lazily builds one panel
 * holding the info text, the mobile field, a phone description, the buttons and a validation
 * panel, and registers the field with the validator from getMobileValidator. A document listener
 * on the field calls enableLoginButton on each change, so the shared loginAction is enabled only
 * for non-blank text without a fatal validation problem. setContext stores a new context and
 * clears the field.
 */
package biz.belralia.talk2m.ecatcherPro.gui.pages.login;

import biz.belralia.talk2m.ecatcherPro.Localization.CustomLookAndFeel;
import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.talk2m.ecatcherPro.business.IController;
import biz.belralia.talk2m.ecatcherPro.gui.MainApp;
import biz.belralia.talk2m.ecatcherPro.gui.validation.EmptyStringIllegalValidator;
import biz.belralia.talk2m.ecatcherPro.gui.validation.ValidationUtils;
import biz.belralia.talk2m.ecatcherPro.gui.validation.ValidatorFactory;
import biz.belralia.talk2m.ecatcherPro.gui.wizard.newEwon.PhoneDescriptionLabel;
import biz.belralia.utils.gui.GBC;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.FlowLayout;
import java.awt.GridBagLayout;
import java.awt.LayoutManager;
import java.awt.event.ActionEvent;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import org.apache.commons.lang3.StringUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.netbeans.validation.api.Validator;
import org.netbeans.validation.api.builtin.Validators;
import org.netbeans.validation.api.ui.ValidationGroup;

/**
 * When logging in, ask for a mobile number.
 */
public abstract class SetMobileAtStartupPage extends LoginSubpage
{
	/**
	 * The action is also added as the field's action listener, and pressing Enter there calls
	 * actionPerformed even while the action is disabled, so the isEnabled check is what blocks a
	 * second login.
	 */
	@SuppressWarnings("serial")
	public class LoginAction extends AbstractAction
	{
		public LoginAction()
		{
			super(Messages.getString("TwoFactorAuthenticationForm.EnterMobile.Login"));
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


	
	/**
	 * Restarts the login through the controller instead of returning to a previous page.
	 */
	@SuppressWarnings("serial")
	public class CancelAction extends AbstractAction
	{
		public CancelAction()
		{
			super(Messages.getString("CommonText.Cancel")); //$NON-NLS-1$
		}

		@Override
		public void actionPerformed(ActionEvent e)
		{
			if(isEnabled())
			{
				IController controller = mainApp.getController();				
				controller.doLogin(false);
			}
		}
	}

	
	private static final Logger logger = LogManager.getLogger(SetMobileAtStartupPage.class);

	/**
	 * Shared by the login button and the field's Enter key, so its enabled state gates both.
	 */
	protected Action loginAction = new LoginAction();
	private JPanel buttonPanel;
	private JButton loginBtn;
	private JButton cancelBtn;
	private JTextField mobileEdit;
	private JLabel mobileLabel;
	private JLabel mobileDescLabel;
	private JLabel infoLabel;

	private JPanel loginContentPanel;
	
	/**
	 * Set by setContext and read by the subclasses' login and validators.
	 */
	protected TwoStepAuthenticationSMSLoginContext context = null;
	
	/**
	 * Fixed at construction and applied when the labels are first created.
	 */
	private final String mobileLabelText;
	private final String infoText;
	
	public SetMobileAtStartupPage(MainApp mainApp, String infoText, String mobileLabelText)
	{
		super(mainApp);
		this.infoText = infoText;
		this.mobileLabelText = mobileLabelText;
	}

	
	@Override
	public void setContext(Object context)
	{
		// A null context keeps the previous context and the field's text; only a new context
		// clears the field.
		if (context != null)
		{
			this.context = (TwoStepAuthenticationSMSLoginContext) context;
			getMobileEdit().setText("");
		}
		// Make the mobile field editable again and refresh the login button state
		getMobileEdit().setEditable(true);
		enableLoginButton();
	}

	@Override
	public Component getLoginContentPanel()
	{
		if (loginContentPanel == null)
		{
			loginContentPanel = new JPanel();
			loginContentPanel.setOpaque(false);

			loginContentPanel.setLayout(new LoginGridBagLayout());
			loginContentPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
			loginContentPanel.add(getInfoLabel());
			loginContentPanel.add(getMobileLabel());
			loginContentPanel.add(getMobileEdit());
			loginContentPanel.add(getMobileDescriptionLabel());
			loginContentPanel.add(getButtonPanel());
			loginContentPanel.add(getValidationPanel());
			
	        // Forwards focus to the field; mobileEdit is already created by the getMobileEdit
	        // calls above.
	        loginContentPanel.addFocusListener(new FocusAdapter()
	        {
	             @Override
	             public void focusGained(FocusEvent e)
	             {
	            	 mobileEdit.requestFocusInWindow();
	             }
	        });
	                
	        ValidationUtils.setComponentName(getMobileLabel(), getMobileEdit());

	        ValidationGroup group = getValidationPanel().getValidationGroup();
	        group.add(getMobileEdit(), getMobileValidator());
	        
		}
		return loginContentPanel;
	}


	protected Validator<String> getMobileValidator()
	{
		// Base rule: the entry must be non-empty and match the user mobile format from
		// ValidatorFactory.
		return Validators.merge(true, new Validator[] {
				new EmptyStringIllegalValidator(),
				ValidatorFactory.getUserMobileValidator() });
	}
	
	public class LoginGridBagLayout extends GridBagLayout implements LayoutManager 
	{
		/**
		 * Create the layout for the login content panel
		 */
		public LoginGridBagLayout()
		{
			super();
			// Rows 2 to 6: info text, then label and field side by side in row 3, the description
			// under the field, validation messages, and the buttons aligned to the line end, with
			// wide rows spanning 3 columns.
			setConstraints(getInfoLabel(), new GBC(0, 2).setAnchor(GBC.LINE_START).setInsets(5, 0, 5, 5).setSpan(3, 1));
			setConstraints(getMobileLabel(), new GBC(0, 3).setInsets(15, 15, 5, 10).setAnchor(GBC.LINE_END));
			setConstraints(getMobileEdit(), new GBC(1, 3).setInsets(15, 5, 5, 10).setAnchor(GBC.LINE_START));
			setConstraints(getMobileDescriptionLabel(), new GBC(1, 4).setInsets(0, 5, 5, 5).setAnchor(GBC.LINE_START));
			setConstraints(getValidationPanel(), new GBC(0, 5).setAnchor(GBC.LINE_START).setSpan(3, 1));
			
			setConstraints(getButtonPanel(), new GBC(0, 6) .setSpan(3, 1) . setAnchor(GBC.LINE_END));
		}
	}

	private JLabel getInfoLabel()
	{
		if (infoLabel == null)
		{
			infoLabel = new JLabel();
			CustomLookAndFeel.setLargeClass(infoLabel);
			infoLabel.setText(infoText);
		}
		return infoLabel;
	}

	private JLabel getMobileLabel()
	{
		if (mobileLabel == null)
		{
			mobileLabel = new JLabel();
			mobileLabel.setText(mobileLabelText);
			mobileLabel.setFocusable(false);
		}
		return mobileLabel;
	}

	private JLabel getMobileDescriptionLabel()
	{
		if (mobileDescLabel == null)
		{
			mobileDescLabel = new PhoneDescriptionLabel();
		}
		return mobileDescLabel;
	}

	protected JTextField getMobileEdit()
	{
		if (mobileEdit == null)
		{
			// 20 columns sets the field's preferred width.
			mobileEdit = new JTextField(20);
			// Client property read by look-and-feels that support placeholder text.
			mobileEdit.putClientProperty("JTextField.placeholderText", Messages.getString("CommonText.PhoneDescLabelDefaultText"));
			mobileEdit.addActionListener(loginAction);
			// Each insert, removal or attribute change re-evaluates the login button state.
			mobileEdit.getDocument().addDocumentListener(new DocumentListener() {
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
		return mobileEdit;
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
        // Locks the form while the request runs; the subclass callbacks re-enable the action and
        // the field.
        loginAction.setEnabled(false);
        getMobileEdit().setEditable(false);
		mainApp.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
	}
	
	@Override
	protected void enableLoginButton()
	{
		// Example: "   " disables the action; a valid number whose validation panel shows no
		// problem, or only a non-fatal one, enables it.
		loginAction.setEnabled(!StringUtils.isBlank(getMobileEdit().getText())
			&& ((getValidationPanel().getProblem() == null || !getValidationPanel().getProblem().isFatal())));
	}

}
