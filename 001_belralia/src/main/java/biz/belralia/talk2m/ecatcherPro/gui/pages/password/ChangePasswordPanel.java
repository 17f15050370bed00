/*
 * Builds a password-change form on a grid: the current password, a new password with a strength
 * bar graph, and a confirmation field. The new and confirm fields are registered in the caller's
 * ValidationGroup. The new field goes through a delegating validator whose target
 * setPasswordPolicy swaps, and the confirm field is checked against the new field's value. Enter
 * moves focus from the current field to the new field to the confirm field, and Enter there
 * forwards to the listener given by setActionListener. Owners attach document listeners and ask
 * isOKButtonEnabled whether submitting is allowed.
 */
package biz.belralia.talk2m.ecatcherPro.gui.pages.password;

import biz.belralia.talk2m.client.xmlrpc.Commons.types.PasswordPolicyInfo;
import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.talk2m.ecatcherPro.gui.utils.JPasswordQualityBarGraph;
import biz.belralia.talk2m.ecatcherPro.gui.validation.DynamicallyDelegatedValidator;
import biz.belralia.talk2m.ecatcherPro.gui.validation.SameValueValidator;
import biz.belralia.talk2m.ecatcherPro.gui.validation.ValidatorFactory;
import biz.belralia.utils.gui.GBC;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.LayoutManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import org.netbeans.validation.api.Validator;
import org.netbeans.validation.api.ui.ValidationGroup;
import org.netbeans.validation.api.ui.ValidationPanel;
import org.netbeans.validation.api.ui.ValidationStrategy;

public class ChangePasswordPanel extends JPanel
{
	private JLabel explanation = new JLabel();

	private JPasswordQualityBarGraph bargraph = new JPasswordQualityBarGraph();

	private JPasswordField currentPasswordEdit = new JPasswordField(20);
	private JLabel currentPasswordLabel = new JLabel(Messages.getString("password.currentPassword") + " :");
	private JPasswordField passwordEdit = new JPasswordField(15);
	private JPasswordField confirmPasswordEdit = new JPasswordField(15);
	private JLabel confirmPassword = new JLabel(Messages.getString("UserDetailModify.ConfirmPassword"));
	private JLabel passwordLabel = new JLabel(Messages.getString("UserDetailModify.NewPassword"));

	private ValidationPanel validationPanel;
	/**
	 * Starts with no delegate; setPasswordPolicy installs the policy validator later. The group
	 * keeps referring to this same wrapper, so no re-registration is needed.
	 */
	private DynamicallyDelegatedValidator<String> passwordPolicyValidator = new DynamicallyDelegatedValidator<String>(null);
	/**
	 * May stay null, in which case Enter in the confirm field does nothing.
	 */
	private ActionListener actionListener;

	public ChangePasswordPanel(ValidationPanel validationPanel, String explanationText)
	{
		// The validation panel belongs to the caller. Validators are added to its group, and its
		// current problem feeds isOKButtonEnabled.
		this.validationPanel = validationPanel;

		setBorder(BorderFactory.createEmptyBorder(10, 20, 20, 20));

		// Explanation label.
		explanation.setFont(UIManager.getFont("information.label.font"));
		explanation.setText(explanationText);
		add(explanation);

		// Current user password.
		add(currentPasswordLabel);
		add(currentPasswordEdit);
		currentPasswordEdit.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				passwordEdit.requestFocusInWindow();
			}
		});		
		
		// Password
		passwordEdit.setName(Messages.getString("UserDetailModify.NewPassword"));
		passwordEdit.getDocument().addDocumentListener(new DocumentListener()
		{
			public void removeUpdate(DocumentEvent e)
			{
				updatePwdmeter();
			}

			public void insertUpdate(DocumentEvent e)
			{
				updatePwdmeter();
			}

			// Attribute changes do not alter the text, so the meter is refreshed only on inserts
			// and removals.
			public void changedUpdate(DocumentEvent e)
			{}
		});
		passwordEdit.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				confirmPasswordEdit.requestFocusInWindow();
			}
		});		
		add(passwordEdit);
		add(passwordLabel);

		// Confirmation
		confirmPasswordEdit.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				if (actionListener != null)
				{
					actionListener.actionPerformed(e);
				}
			}
		});
		add(confirmPasswordEdit);
		confirmPasswordEdit.setName(Messages.getString("UserDetailModify.ConfirmPassword"));
		add(confirmPassword);

		// bargraph will show the strength of the password
		add(bargraph);

		// The layout is set after every child is added; its constructor only records per-component
		// constraints.
		setLayout(new ChangePasswordLayout());
		setValidator();
	}

	private void setValidator()
	{
		ValidationGroup group = validationPanel.getValidationGroup();
		// Both validators are wrapped in allowEmpty, so empty fields raise no problem here.
		// Emptiness is checked by isOKButtonEnabled instead.
		group.add(passwordEdit,
				ValidationStrategy.DEFAULT,
				new Validator[] { passwordPolicyValidator });
		group.add(confirmPasswordEdit,
				ValidationStrategy.DEFAULT,
				new Validator[] { ValidatorFactory.allowEmpty(new SameValueValidator(passwordEdit))});
	}

	public void addDocumentListener(DocumentListener docListener)
	{
		// The same listener goes on all three documents, since the enabled state depends on every
		// field.
		currentPasswordEdit.getDocument().addDocumentListener(docListener);
		passwordEdit.getDocument().addDocumentListener(docListener);		
		confirmPasswordEdit.getDocument().addDocumentListener(docListener);
	}

	private void updatePwdmeter()
	{
		String password = new String(passwordEdit.getPassword());
		bargraph.update(password);
	}

	@Override
	public void doLayout()
	{
		// Pins the minimum size to the preferred size so a surrounding layout cannot squeeze the
		// form. It also fixes the explanation label to its preferred size before laying out.
		setMinimumSize(getPreferredSize());
		explanation.setMinimumSize(explanation.getPreferredSize());
		explanation.setMaximumSize(explanation.getPreferredSize());
		super.doLayout();
	}

	public class ChangePasswordLayout extends GridBagLayout implements LayoutManager
	{
		public ChangePasswordLayout()
		{
			setConstraints(explanation, new GBC(0, 0).setSpan(3, 1).setAnchor(GridBagConstraints.LINE_START).setInsets(0, 0, 20, 0));
			setConstraints(currentPasswordLabel, new GBC(0, 1).setAnchor(GridBagConstraints.LINE_START).setInsets(0, 0, 5, 5));
			setConstraints(currentPasswordEdit, new GBC(1, 1).setAnchor(GridBagConstraints.LINE_START).setInsets(0, 0, 10, 0).setSpan(3,1));			
			setConstraints(passwordLabel, new GBC(0, 2).setAnchor(GridBagConstraints.LINE_START).setInsets(0, 0, 5, 5));
			setConstraints(passwordEdit, new GBC(1, 2).setAnchor(GridBagConstraints.LINE_START).setInsets(0, 0, 5, 5));
			setConstraints(confirmPassword, new GBC(0, 3).setAnchor(GridBagConstraints.LINE_START).setInsets(0, 0, 5, 5));
			setConstraints(confirmPasswordEdit, new GBC(1, 3).setAnchor(GridBagConstraints.LINE_START).setInsets(0, 0, 5, 5));
			// The strength bar sits to the right of the new and confirm fields, spanning rows 2
			// and 3.
			setConstraints(bargraph, new GBC(2, 2).setAnchor(GridBagConstraints.LINE_START).setSpan(1, 2));
		}
	}

	public String getNewPassword()
	{
		return new String(passwordEdit.getPassword());
	}
	
	public String getCurrentPassword()
	{
		return new String(currentPasswordEdit.getPassword());
	}

	public boolean isOKButtonEnabled()
	{
		// A non-fatal problem such as a warning still allows submitting. A field holding only
		// spaces counts as empty, so entering "  " keeps the result false.
		return
			(validationPanel.getProblem() == null || !validationPanel.getProblem().isFatal()) &&
			!new String(currentPasswordEdit.getPassword()).trim().isEmpty() &&
			!new String(passwordEdit.getPassword()).trim().isEmpty() &&
			!new String(confirmPasswordEdit.getPassword()).trim().isEmpty();
	}
	
	public void reset()
	{
		currentPasswordEdit.setText("");
		passwordEdit.setText("");
		confirmPasswordEdit.setText("");
		// Focus is requested on a later event-queue turn, so it runs after the current event has
		// been processed.
		SwingUtilities.invokeLater(new Runnable()
		{
			public void run()
			{
				currentPasswordEdit.requestFocus();
				
			}
		});
	}
	
	public void setPasswordPolicy(PasswordPolicyInfo policy)
	{
		// allowEmpty keeps a blank new password from being reported as a policy breach before the
		// user has typed anything.
		passwordPolicyValidator.setValidator(ValidatorFactory.allowEmpty(ValidatorFactory
					.getPasswordValidator(policy)));
	}
	

	public void setActionListener(ActionListener actionListener)
	{
		this.actionListener = actionListener;
	}
}
