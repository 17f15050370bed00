/*
 * A dialog base that lets a user change their password through the shared ChangePasswordPanel. The
 * constructor fetches the policy from the security model and falls back to the default policy on
 * failure. buildCenterPanel hands that policy to the panel. OK calls changePassword and, if it
 * succeeds, records the new password and closes the dialog. Callers read getPassword afterward to
 * learn the result.
 */
package biz.belralia.talk2m.ecatcherPro.gui.pages.password;

import biz.belralia.talk2m.client.xmlrpc.Commons.types.PasswordPolicyInfo;
import biz.belralia.talk2m.ecatcherPro.business.exception.DisplayableException;
import biz.belralia.talk2m.ecatcherPro.business.exception.EcatcherFatalException;
import biz.belralia.talk2m.ecatcherPro.business.exception.ErrorManager;
import biz.belralia.talk2m.ecatcherPro.gui.utils.ActionCancelAbstractDialog;
import biz.belralia.talk2m.ecatcherPro.gui.utils.OkCancelAbstractDialog;
import biz.belralia.talk2m.ecatcherPro.model.ISecurity;

import java.awt.BorderLayout;
import java.awt.Frame;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JPanel;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public abstract class PasswordExpirationBase extends OkCancelAbstractDialog
{
	private final Logger logger = LogManager.getLogger(PasswordWillExpire.class);
	
	protected final ISecurity model;
	protected ChangePasswordPanel changePasswordPanel;
	protected PasswordPolicyInfo policy;
	private final String userName;
	private final String accountName;
	/**
	 * Stays null unless a change succeeded, so a null from getPassword means the dialog closed
	 * without changing the password.
	 */
	private String password;
	
	public PasswordExpirationBase(Frame owner, String title, boolean modal, ISecurity model, String userName,String accountName)
	{
		super(owner, title, modal);
		this.model=model;
		this.userName=userName;
		this.accountName=accountName;
		
		try
		{
			this.policy=model.getPasswordPolicy();
		}
		catch(EcatcherFatalException | DisplayableException e)
		{
			// Fall back to the default policy
			this.policy=model.getDefaultPolicy();
		}
		setButtonPanelPosition(BorderLayout.EAST);
		setButtonAndValidationLayout(ActionCancelAbstractDialog.ButtonLayout.VALIDATION_NONE);
	}
	
	@Override
	protected void onOK()
	{
		try
		{
			String newPassword=changePasswordPanel.getNewPassword();
			// dispose and the stored password are reached only if changePassword returns normally.
			// On an error the dialog stays open for another try.
			model.changePassword(changePasswordPanel.getCurrentPassword(), newPassword, userName,accountName);
			password=newPassword;
			dispose();
		}
		catch(EcatcherFatalException | DisplayableException e)
		{
			ErrorManager.handle(logger,e);
		}
	}
	
	@Override
	protected void buildButtonPanel(JPanel buttonPanel)
	{
		buttonPanel.setLayout(new BorderLayout());
		
		// Vertical layout panel of the buttons, positioned at right
		JPanel rightPanel = new JPanel();
		rightPanel.setLayout(new BoxLayout(rightPanel, BoxLayout.Y_AXIS));
		// Vertical glue, then Cancel, a 10-pixel gap and the action button, stacked top to bottom
		// and placed in the north slot.
		rightPanel.add(Box.createVerticalGlue());
		rightPanel.add(getCancelButton());
		rightPanel.add(Box.createVerticalStrut(10));
		rightPanel.add(getActionButton());
		rightPanel.setBorder(BorderFactory.createEmptyBorder(18, 0, 0, 10));
		
		// Add panel of the buttons
		buttonPanel.add(rightPanel, BorderLayout.NORTH);
	}

	
	@Override
	protected void buildCenterPanel(JPanel centerPanel)
	{
		centerPanel.setBorder(BorderFactory.createEmptyBorder(10, 20, 20, 20));
		centerPanel.setLayout(new BorderLayout());
		
		// The panel registers its validators in this dialog's validation panel, which is also
		// placed below the form.
		changePasswordPanel = new ChangePasswordPanel(getValidationPanel(),getExplainationText());
		changePasswordPanel.setPasswordPolicy(policy);
		changePasswordPanel.addDocumentListener(getEditorEmptyListener());
		centerPanel.add(changePasswordPanel,BorderLayout.CENTER);
		centerPanel.add(getValidationPanel(), BorderLayout.SOUTH);
	}	

	protected abstract String getExplainationText();
	
	@Override
	protected boolean isOKButtonEnabled()
	{
		// Both the dialog's own checks and the panel's must pass: no fatal validation problem and
		// three non-blank fields.
		return super.isOKButtonEnabled() && changePasswordPanel.isOKButtonEnabled();
	}
	
	public String getPassword()
	{
		return password;
	}
}
