/*
 * Shows a modal dialog that collects a new password twice, plus a "change at next logon" flag, and
 * on OK sends them to the user model for the edited user's id. While building the centre panel it
 * lays out the widgets, adds a listener that refreshes the strength bar graph as the first field
 * changes, and registers validators: the policy check on the first field and an equality check on
 * the second. The dialog disposes itself only when setPassword succeeds; on failure the error is
 * reported and the dialog stays open with its input kept.
 */
package biz.belralia.talk2m.ecatcherPro.gui.pages.user;

import biz.belralia.talk2m.client.xmlrpc.Commons.types.AccountPublicInfo;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.PasswordPolicyInfo;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.UserInfo;
import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.talk2m.ecatcherPro.business.exception.DisplayableException;
import biz.belralia.talk2m.ecatcherPro.business.exception.EcatcherFatalException;
import biz.belralia.talk2m.ecatcherPro.business.exception.ErrorManager;
import biz.belralia.talk2m.ecatcherPro.gui.utils.ActionCancelAbstractDialog;
import biz.belralia.talk2m.ecatcherPro.gui.utils.JPasswordQualityBarGraph;
import biz.belralia.talk2m.ecatcherPro.gui.utils.OkCancelAbstractDialog;
import biz.belralia.talk2m.ecatcherPro.gui.utils.Utils;
import biz.belralia.talk2m.ecatcherPro.gui.validation.SameValueValidator;
import biz.belralia.talk2m.ecatcherPro.gui.validation.ValidatorFactory;
import biz.belralia.talk2m.ecatcherPro.gui.wizard.createSetupEwon.component.ShowablePasswordField;
import biz.belralia.talk2m.ecatcherPro.model.IUser;
import biz.belralia.utils.gui.GBC;

import java.awt.Frame;
import java.awt.GridBagLayout;
import java.awt.LayoutManager;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.netbeans.validation.api.ui.ValidationGroup;

/**
 * Dialog to change the password of a user
 * 
 */
public class PasswordEdit extends OkCancelAbstractDialog
{
   /**
    * Used only to report failures from setPassword in onOK.
    */
   private final static Logger logger = LogManager.getLogger(PasswordEdit.class);

	// widgets
	private JLabel newPassword = new JLabel(Messages.getString("WizardNewUser1.15") + ":");
	private JLabel confirmNewPassword = new JLabel(Messages.getString("WizardNewUser1.17") + ":");
	private JPasswordField passwordEdit = new ShowablePasswordField(20);
	private JPasswordField passwordRetype = new ShowablePasswordField(20);
	/**
	 * Starts unchecked; buildCenterPanel later enables it only when the user info allows password
	 * changes.
	 */
	private JCheckBox changeAtNextLogonCb = new JCheckBox(Messages.getString("WizardNewUser1.18"), false);
	private JPasswordQualityBarGraph bargraph = new JPasswordQualityBarGraph(); 
	/**
	 * Drives the validator on the first password field.
	 */
	private final PasswordPolicyInfo policy;
	/**
	 * Receives the new password in onOK.
	 */
	private final IUser userModel;
	/**
	 * Supplies the user id sent to setPassword and the canChangePassword flag that enables the
	 * checkbox.
	 */
	private final UserInfo info;

   /**
    * This class permits to edit a password
    */
   public PasswordEdit(Frame mainFrame, UserInfo info, AccountPublicInfo accountInfo, IUser userModel, PasswordPolicyInfo policy)
   {
      super(mainFrame, Messages.getString("CommonText.Password"), true);
      this.setName("changePasswordDialog");
      this.info = info;
      this.userModel = userModel;
      this.policy = policy;

      // Places validation messages above the buttons, so problems with either password field show
      // before OK is pressed.
      setButtonAndValidationLayout(ActionCancelAbstractDialog.ButtonLayout.VALIDATION_ABOVE);
   }

	@Override
	protected void onOK()
	{
		try
		{
			// The id is narrowed with intValue, and the char array becomes a String. If
			// setPassword throws, dispose is skipped.
			userModel.setPassword(info.getId().intValue(), new String(passwordEdit.getPassword()), changeAtNextLogonCb.isSelected());
			dispose();
		}
		catch (EcatcherFatalException | DisplayableException e)
		{
			// Reports the error and leaves the dialog open so the user can retry or cancel.
			ErrorManager.handle(logger, e);
		}
	}

	@Override
	protected void buildCenterPanel(JPanel centerPanel)
	{
		// Empty margin of 10 on top, left and right, with none at the bottom.
		centerPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 0, 10));

		centerPanel.add(newPassword);

		// Test names let UI tests find each widget regardless of the localized label text.
		Utils.setTestName(passwordEdit, "newPasswordText");
		centerPanel.add(passwordEdit);

		centerPanel.add(confirmNewPassword);

		Utils.setTestName(passwordRetype, "confirmPasswordText");
		centerPanel.add(passwordRetype);

		Utils.setTestName(changeAtNextLogonCb, "changeAtNextLogonCheck");
		centerPanel.add(changeAtNextLogonCb);

		Utils.setTestName(bargraph, "passwordBarGraph");
		centerPanel.add(bargraph);

		// EditPasswordLayout's constructor keys its constraints by these same field instances, so
		// it must use the components that were added above.
		centerPanel.setLayout(new EditPasswordLayout());

		//Dynamic password meter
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
			public void changedUpdate(DocumentEvent e) 
			{
			}
		});

		setValidator();

		// When the user cannot change the password, the checkbox stays disabled and unchecked, so
		// false is always sent.
		changeAtNextLogonCb.setEnabled(info.getCanChangePassword());

	}

	/**
	 * Column 0 holds the labels and column 1 the fields. Column 2 holds the bar graph, spanning
	 * rows 0 and 1. Row 2 holds the checkbox across columns 0 and 1. The fields and checkbox take
	 * horizontal weight 1.0, so they absorb extra width.
	 */
	public class EditPasswordLayout extends GridBagLayout implements LayoutManager
	{

		public EditPasswordLayout()
		{
			setConstraints(newPassword, new GBC(0,0).setAnchor(GBC.LINE_START).setInsets(0, 0, 5, 5));
			setConstraints(passwordEdit, new GBC(1,0).setAnchor(GBC.LINE_START).setFill(GBC.HORIZONTAL).setWeight(1.0,0.0).setInsets(0, 0, 5, 5));
			setConstraints(confirmNewPassword, new GBC(0,1).setAnchor(GBC.LINE_START).setInsets(0, 0, 5, 5));
			setConstraints(passwordRetype, new GBC(1,1).setAnchor(GBC.LINE_START).setFill(GBC.HORIZONTAL).setWeight(1.0,0.0).setInsets(0, 0, 5, 5));
			setConstraints(bargraph, new GBC(2,0).setAnchor(GBC.CENTER).setSpan(1, 2));
			setConstraints(changeAtNextLogonCb, new GBC(0,2).setSpan(2, 1).setAnchor(GBC.LINE_START).setFill(GBC.HORIZONTAL).setWeight(1.0,0.0).setInsets(0, 0, 5, 5));
		}
	}



	@Override
	public void pack()
	{
		super.pack();
		// Once packed, the preferred size becomes the minimum, so the user cannot shrink the
		// dialog below its laid-out size.
		setMinimumSize(getPreferredSize());
		
	}

	/**
	 * Set buttons validation depending on password policy
	 */
	private void setValidator()
	{
		ValidationGroup group = this.getValidationPanel().getValidationGroup();
		passwordEdit.setName(Messages.getString("WizardNewUser1.15"));
		passwordRetype.setName(Messages.getString("WizardNewUser1.17"));
		// The first field is checked against the password policy passed to the constructor.
		group.add(passwordEdit, ValidatorFactory.getPasswordValidator(policy));
		// The retype field is valid only when its text equals the first field's text.
		group.add(passwordRetype, new SameValueValidator(passwordEdit));
	}

	private void updatePwdmeter()
	{
		// The meter is recomputed from the whole current text on every insert or removal.
		String password = new String(passwordEdit.getPassword());

		bargraph.update(password);
	}

	@Override
	protected String getHelpId()
	{
		// Help topic key for this dialog.
		return "UserDetail.editPassword";
	}

}
