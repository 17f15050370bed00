/*
 * Builds a wizard page that collects the new account's name, user name, first and last names,
 * e-mail (entered twice) and password (entered twice), then hands these values to later steps
 * through trimmed getters. The constructor reads the default password policy from the model and
 * then calls createControl, which adds every component and installs the inner grid layout last.
 * Typing in the account name enables the availability link only while the account-name validator
 * accepts the text. Both that link and gotoNext ask the account model whether the name is free.
 * setValidationPanel attaches the field validators, and each password edit refreshes the quality
 * bar graph.
 */
package biz.belralia.talk2m.ecatcherPro.gui.wizard.newAccount;

import biz.belralia.talk2m.client.xmlrpc.Commons.types.PasswordPolicyInfo;
import biz.belralia.talk2m.ecatcherPro.Localization.CustomLookAndFeel;
import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.talk2m.ecatcherPro.business.exception.ErrorManager;
import biz.belralia.talk2m.ecatcherPro.gui.utils.JPasswordQualityBarGraph;
import biz.belralia.talk2m.ecatcherPro.gui.validation.SameValueValidator;
import biz.belralia.talk2m.ecatcherPro.gui.validation.ValidationUtils;
import biz.belralia.talk2m.ecatcherPro.gui.validation.ValidatorFactory;
import biz.belralia.talk2m.ecatcherPro.gui.wizard.IWizardValidatedPage;
import biz.belralia.talk2m.ecatcherPro.gui.wizard.createSetupEwon.component.ShowablePasswordField;
import biz.belralia.talk2m.ecatcherPro.model.IModel;
import biz.belralia.utils.gui.GBC;
import biz.belralia.utils.gui.JActionLinkLabel;
import biz.belralia.utils.gui.wizard.WizardPage;

import java.awt.Component;
import java.awt.Font;
import java.awt.GridBagLayout;
import java.awt.LayoutManager;
import java.util.ArrayList;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.netbeans.validation.api.Problems;
import org.netbeans.validation.api.Validator;
import org.netbeans.validation.api.builtin.Validators;
import org.netbeans.validation.api.ui.ValidationGroup;
import org.netbeans.validation.api.ui.ValidationPanel;

public class WizardNewAccount1 extends WizardPage implements 
IWizardValidatedPage {

	/**
	 * Passed to ErrorManager.handle in both catch blocks so build and lookup failures are reported
	 * without throwing.
	 */
	private static final Logger logger = LogManager.getLogger(WizardNewAccount1.class);

	/** l'id de la page */
	public static final String PAGE_NAME = "NewAccountPage1";

	private JPanel topLevel;
	private JTextField accountNameEdit = new JTextField (10);
	private JTextField emailEdit = new JTextField (10);
	private JTextField emailEditConfirm = new JTextField (10);
	private JLabel emailLabel = new JLabel(Messages.getString("CommonText.Email.Label"));
	private JLabel emailLabelConfirm = new JLabel(Messages.getString("WizardNewAccount.confirmEmail"));
	private JLabel emailNotificationLabel = new JLabel(Messages.getString("WizardNewAccount.emailNotification"));
	private JPasswordField confirmPasswordEdit =  new ShowablePasswordField(20);
	private JPasswordField passwordEdit =  new ShowablePasswordField(20);
	private JLabel confirmPassword = new JLabel(Messages.getString("WizardNewAccount.confirmPassword"));
	private JLabel passwordLabel = new JLabel(Messages.getString("CommonText.Password.Label"));
	private JTextField userNameEdit = new JTextField (10);
	private JLabel userNameLabel = new JLabel(Messages.getString("CommonText.UserName.Label"));
	private JTextField firstNameEdit = new JTextField(10);
	private JLabel firstNameLabel = new JLabel(Messages.getString("CommonText.FirstName.Label"));
	private JTextField lastNameEdit = new JTextField(10);
	private JLabel lastNameLabel = new JLabel(Messages.getString("CommonText.LastName.Label"));
	private JLabel accountNameLabel = new JLabel(Messages.getString("CommonText.AccountName"));
	private JLabel title = new JLabel(Messages.getString("WizardNewAccount.title"));
	private JPasswordQualityBarGraph bargraph = new JPasswordQualityBarGraph();
	private JPanel filler = new JPanel();
	/**
	 * Created inside createControl after the account-name listener is registered; the listener
	 * only runs on later edits, by which time this label exists.
	 */
	private JActionLinkLabel checkLabel;

	private IModel model;
	/**
	 * Read once at construction and passed to the password validator in setValidationPanel, so
	 * later changes to the model's default policy do not reach this page.
	 */
	private final PasswordPolicyInfo policy;


	public WizardNewAccount1(IModel model) {
		super(PAGE_NAME, Messages.getString("WizardNewAccount.title"));
		this.model = model;
		// The policy is assigned before createControl so the final field is set whatever the UI
		// build does.
		policy = model.getSecurityModel().getDefaultPolicy();
		
		createControl();
	}


	private void createControl() {
		// Any exception while building is handed to ErrorManager and swallowed, so the constructor
		// still returns; topLevel may then be partly filled or lack its layout.
		try {
			topLevel = new JPanel();
			topLevel.setFocusable(false);
			
			topLevel.add(title);
			CustomLookAndFeel.setSubtitleClass(title);

			ValidationUtils.setComponentName(accountNameLabel, accountNameEdit);

			topLevel.add(accountNameEdit);

			// enable the availability link only while the account name is valid
			accountNameEdit.getDocument().addDocumentListener(new DocumentListener() {

				// Builds a fresh validator and Problems on each edit and keeps only the boolean
				// result; the problems collected here are discarded, while visible messages come
				// from the validation group.
				private void validate() {
					Validator<String> validator = ValidatorFactory.getAccountNameValidator();
					Problems problems = new Problems();
					checkLabel.setEnabled(validator.validate(problems, "internal comp", 
							accountNameEdit.getText()));
				}

				@Override
				public void insertUpdate(DocumentEvent e) {  validate();   }

				@Override
				public void changedUpdate(DocumentEvent e) {   validate();    }

				@Override
				public void removeUpdate(DocumentEvent e) {  validate();  }             	

			});			

			topLevel.add(accountNameLabel);
			accountNameLabel.setFont(UIManager.getDefaults().getFont("Label.font").deriveFont(Font.BOLD));
			
			topLevel.add(userNameEdit);
			topLevel.add(userNameLabel);

			ValidationUtils.setComponentName(userNameLabel, userNameEdit);
			userNameLabel.setFont(UIManager.getDefaults().getFont("Label.font").deriveFont(Font.BOLD));

			// Prefilled from the message bundle, so the user name field is not empty when the page
			// first appears.
			userNameEdit.setText(Messages.getString("WizardNewAccount1.DefaultUserNameEditText"));

			topLevel.add(firstNameEdit);
			topLevel.add(firstNameLabel);

			ValidationUtils.setComponentName(firstNameLabel, firstNameEdit);
			firstNameLabel.setFont(UIManager.getDefaults().getFont("Label.font").deriveFont(Font.BOLD));

			
			topLevel.add(lastNameEdit);
			topLevel.add(lastNameLabel);

			ValidationUtils.setComponentName(lastNameLabel, lastNameEdit);
			lastNameLabel.setFont(UIManager.getDefaults().getFont("Label.font").deriveFont(Font.BOLD));

			
			// Recomputes the strength meter on every insertion or removal, so the bar tracks the
			// password character by character.
			passwordEdit.getDocument().addDocumentListener(new DocumentListener() {

				@Override
				public void removeUpdate(DocumentEvent e) {
					updatePwdmeter();
				}

				@Override
				public void insertUpdate(DocumentEvent e) {
					updatePwdmeter();
				}

				// Left empty because attribute-only changes leave the text, and thus the meter,
				// unchanged.
				@Override
				public void changedUpdate(DocumentEvent e) {
				}               	

			});

			topLevel.add(passwordEdit);
			topLevel.add(passwordLabel);

			ValidationUtils.setComponentName(passwordLabel, passwordEdit);
			passwordLabel.setFont(UIManager.getDefaults().getFont("Label.font").deriveFont(Font.BOLD));
			
			topLevel.add(confirmPasswordEdit);
			topLevel.add(confirmPassword);

			ValidationUtils.setComponentName(confirmPassword, confirmPasswordEdit);
			confirmPassword.setFont(UIManager.getDefaults().getFont("Label.font").deriveFont(Font.BOLD));

			topLevel.add(bargraph);

			topLevel.add(emailEdit);
			topLevel.add(emailLabel);
			
			topLevel.add(emailEditConfirm);
			topLevel.add(emailLabelConfirm);
			
			topLevel.add(emailNotificationLabel);
			
			ValidationUtils.setComponentName(emailLabel, emailEdit);
			emailLabel.setFont(UIManager.getDefaults().getFont("Label.font").deriveFont(Font.BOLD));
			ValidationUtils.setComponentName(emailLabelConfirm, emailEditConfirm);
			emailLabelConfirm.setFont(UIManager.getDefaults().getFont("Label.font").deriveFont(Font.BOLD));
			
			// If the look and feel has no "notification.warning" colour, getColor returns null and
			// the label falls back to inheriting its parent's foreground.
			emailNotificationLabel.setForeground(UIManager.getColor("notification.warning"));
			emailNotificationLabel.setFont(UIManager.getDefaults().getFont("Label.font").deriveFont(Font.BOLD));

			checkLabel = new JActionLinkLabel(Messages.getString("WizardNewAccount.checkAvailability"));
			topLevel.add(checkLabel);
			// Disabled at start because the account name field is empty; the document listener
			// above enables it once the name validates.
			checkLabel.setEnabled(false);
			// Runs the lookup synchronously on the event thread; a lookup that throws counts as
			// unavailable, so the warning dialog also covers errors.
			checkLabel.addActionListener((e1 -> {
				if(checkAccountName()) {
					JOptionPane.showMessageDialog(topLevel, 
							Messages.getFormatedMessage("WizardNewAccount1.IsAvailable", accountNameEdit.getText().trim()),
							Messages.getString("WizardNewAccount.availabilityWindowsTitle"),
							JOptionPane.PLAIN_MESSAGE);	


				} else {
					JOptionPane.showMessageDialog(topLevel, 
							Messages.getFormatedMessage("WizardNewAccount1.IsNotAvailable", accountNameEdit.getText().trim()),
							Messages.getString("WizardNewAccount.availabilityWindowsTitle"),
							JOptionPane.WARNING_MESSAGE);
				}					
			}));

			topLevel.add(filler);


			// Set last because the layout's constructor registers constraints for every component,
			// including checkLabel, which must already exist.
			topLevel.setLayout(new WizardNewAccount1Layout());

		} catch (Exception e) {
			ErrorManager.handle(logger, e);
		}		

	}


	/**
	 * An inner class so its constructor can reach the page's components. Column 0 holds labels,
	 * columns 1 and 2 hold fields, and column 2 alone holds the availability link and the bar
	 * graph.
	 */
	public class WizardNewAccount1Layout extends GridBagLayout implements
	LayoutManager {

		public WizardNewAccount1Layout() {

			// Each group of setConstraints calls uses the current row and then advances it, so
			// inserting a field means adding one more row++ at that spot.
			int row = 0;

			setConstraints(title, new GBC(0, 0).setAnchor(GBC.LINE_START).setInsets(
					0, 0, 20, 0));

			row++;

			setConstraints(accountNameLabel, new GBC(0, row).setAnchor(GBC.LINE_START));
			setConstraints(accountNameEdit, new GBC(1, row).setFill(GBC.HORIZONTAL).setWeight(1.0, 0.0).setSpan(2, 1));

			row++;
			// The link has its own row beneath the account name field, right-aligned in column 2
			// so it sits under the field's right end.
			setConstraints(checkLabel, new GBC(2, row).setAnchor(GBC.EAST).setInsets(
					0, 0, 5, 0));

			row++;

			setConstraints(userNameLabel, new GBC(0, row).setAnchor(GBC.LINE_START));
			setConstraints(userNameEdit, new GBC(1, row).setFill(GBC.HORIZONTAL).setWeight(1.0, 0.0).setSpan(2, 1).setInsets(
					0, 0, 5, 0));

			row++;
			setConstraints(firstNameLabel, new GBC(0, row).setAnchor(GBC.LINE_START));
			setConstraints(firstNameEdit, new GBC(1, row).setFill(GBC.HORIZONTAL).setWeight(1.0, 0.0).setSpan(2, 1).setInsets(
					0, 0, 5, 0));

			row++;
			setConstraints(lastNameLabel, new GBC(0, row).setAnchor(GBC.LINE_START));
			setConstraints(lastNameEdit, new GBC(1, row).setFill(GBC.HORIZONTAL).setWeight(1.0, 0.0).setSpan(2, 1).setInsets(
					0, 0, 5, 0));

			row++;

			setConstraints(emailLabel, new GBC(0, row).setAnchor(GBC.LINE_START));
			setConstraints(emailEdit, new GBC(1, row).setFill(GBC.HORIZONTAL).setWeight(1.0, 0.0).setSpan(2, 1).setInsets(
					0, 0, 5, 0));
			
			row++;

			setConstraints(emailLabelConfirm, new GBC(0, row).setAnchor(GBC.LINE_START));
			setConstraints(emailEditConfirm, new GBC(1, row).setFill(GBC.HORIZONTAL).setWeight(1.0, 0.0).setSpan(2, 1).setInsets(
					0, 0, 3, 0));
			
			row++;
			// The notice spans all three columns without fill, and its bottom inset of 8 separates
			// the e-mail block from the password rows.
			setConstraints(emailNotificationLabel, new GBC(0, row).setAnchor(GBC.LINE_START).setWeight(1.0, 0.0).setSpan(3, 1).setInsets(
					0, 0, 8, 0).setFill(GBC.NONE).setAnchor(GBC.LINE_END));
			
			row++;

			setConstraints(passwordLabel, new GBC(0, row).setAnchor(GBC.LINE_START));
			// The password fields span only column 1, unlike the other fields, leaving column 2
			// free for the bar graph.
			setConstraints(passwordEdit,  new GBC(1, row).setFill(GBC.HORIZONTAL).setWeight(1.0, 0.0).setInsets(
			0, 0, 5, 0));
			// Spans two rows so the meter sits beside both the password and its confirmation.
			setConstraints(bargraph,  new GBC(2, row).setFill(GBC.NONE).setSpan(1, 2));
			row++;

			setConstraints(confirmPassword, new GBC(0, row).setAnchor(GBC.LINE_START));
			setConstraints(confirmPasswordEdit,  new GBC(1, row).setFill(GBC.HORIZONTAL).setWeight(1.0, 0.0).setInsets(
					0, 0, 5, 0));


			row++;

			// Takes all extra vertical and horizontal weight, which keeps the rows above packed at
			// the top of the page.
			setConstraints(filler, new GBC(0, row).setFill(GBC.BOTH).setWeight(1.0, 1.0));

		}

	}

	/**
	 * Copies the whole password into a String on each keystroke and hands it to the bar graph,
	 * which computes the displayed strength.
	 */
	private void updatePwdmeter() {
		String password = new String(passwordEdit.getPassword());
		bargraph.update(password);

	}

	/**
	 * Returns true only when the account model reports the trimmed name as available, so " plant1
	 * " is checked as "plant1". A thrown exception is reported through ErrorManager and then
	 * yields false, the same as a taken name.
	 */
	private boolean checkAccountName() {

		try {

			if(!model.getAccountModel().isAvailable(accountNameEdit.getText().trim())) {
				return false;
			}

			return true;

		} catch (Exception e) {
			ErrorManager.handle(logger, e);
		}

		return false;

	}

	public Component getComponent() {

		return topLevel;

	}

	/**
	 * Queries availability again even if the user already clicked the link, because the name may
	 * have changed since; a false result shows the warning and keeps the wizard on this page.
	 */
	public boolean gotoNext() {

		if(!checkAccountName()) {
			JOptionPane.showMessageDialog(topLevel, 
					Messages.getFormatedMessage("WizardNewAccount1.IsNotAvailable", accountNameEdit.getText().trim()),
					Messages.getString("WizardNewAccount.availabilityWindowsTitle"),
					JOptionPane.WARNING_MESSAGE);
			return false;
		}

		return true;
	}

	/**
	 * Going back is never blocked, and nothing on this page is reset.
	 */
	public boolean gotoPrevious() {

		return true;
	}

	/**
	 * Binds each field to its validator. Confirm e-mail must be a valid address and equal
	 * emailEdit, while confirm password is only compared with passwordEdit, since the policy
	 * applies to the first field. The user name validator receives an empty list.
	 */
	public void setValidationPanel(ValidationPanel panel) {

		ValidationGroup group = panel.getValidationGroup();

		group.add(accountNameEdit, ValidatorFactory.getAccountNameValidator());

		group.add(userNameEdit, ValidatorFactory.getUserNameValidator(new ArrayList<>()));
		group.add(firstNameEdit, ValidatorFactory.getContactNameValidator());
		group.add(lastNameEdit, ValidatorFactory.getContactNameValidator());
		
		group.add(emailEdit, ValidatorFactory.getEmailValidator());
		group.add(emailEditConfirm, Validators.merge(ValidatorFactory.getEmailValidator(), new SameValueValidator(emailEdit)));

		group.add(passwordEdit, ValidatorFactory.getPasswordValidator(policy));

		group.add(confirmPasswordEdit, new SameValueValidator(passwordEdit));

		panel.addNotify();                
	}

	public String getAccountName() {

		return accountNameEdit.getText().trim();
	}

	public String getUserName() {

		return userNameEdit.getText().trim();
	}

	public String getFirstName() {

		return firstNameEdit.getText().trim();
	}
	
	public String getLastName() {

		return lastNameEdit.getText().trim();
	}

	/**
	 * Unlike the other getters the password is not trimmed, so leading or trailing spaces stay
	 * part of it.
	 */
	public String getPassword() {

		return new String (passwordEdit.getPassword());
	}

	public String getEmail() {

		return emailEdit.getText().trim();
	}
	
	/**
	 * Fixed help key for this page, independent of PAGE_NAME.
	 */
	@Override
	public String getHelpId() {

		return "Wizard.NewAccount.pg1";
	}

}
