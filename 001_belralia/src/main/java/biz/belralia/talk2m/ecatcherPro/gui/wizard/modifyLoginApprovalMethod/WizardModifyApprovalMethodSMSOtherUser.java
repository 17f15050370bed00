/*
 * Lets an administrator set up SMS approval for another user. Either the user enters a phone
 * later, or the administrator types the primary and backup mobiles now. The two fields start from
 * the user's stored numbers. The radio buttons decide whether the fields are enabled, whether
 * their validators apply, and what getMobile and getMobileBackup return. setValidationPanel must
 * be called with the wizard's validation panel for the checks to run, and the inner layout class
 * places every component on a two-column grid.
 */
package biz.belralia.talk2m.ecatcherPro.gui.wizard.modifyLoginApprovalMethod;

import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.talk2m.ecatcherPro.gui.validation.DesactivableValidator;
import biz.belralia.talk2m.ecatcherPro.gui.validation.DifferentValueValidator;
import biz.belralia.talk2m.ecatcherPro.gui.validation.EmptyStringIllegalValidator;
import biz.belralia.talk2m.ecatcherPro.gui.validation.ValidationUtils;
import biz.belralia.talk2m.ecatcherPro.gui.validation.ValidatorFactory;
import biz.belralia.talk2m.ecatcherPro.gui.wizard.IWizardValidatedPage;
import biz.belralia.talk2m.ecatcherPro.model.UserData;
import biz.belralia.utils.gui.GBC;
import biz.belralia.utils.gui.wizard.WizardPage;
import biz.belralia.utils.text.PhoneNumber;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.LayoutManager;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

import org.netbeans.validation.api.Validator;
import org.netbeans.validation.api.builtin.Validators;
import org.netbeans.validation.api.ui.ValidationGroup;
import org.netbeans.validation.api.ui.ValidationPanel;
import org.netbeans.validation.api.ui.ValidationStrategy;

public class WizardModifyApprovalMethodSMSOtherUser extends WizardPage implements IWizardValidatedPage {
	/**
	 * The page name
	 */
	public static final String PAGE_NAME = "SMSOtherUser";

	/** The controller used to manage the wizard */
	private final WizardModifyApprovalMethodController wizardController;

	/** The user information gathered on the wizard */
	private final UserData userInfo;
	/**
	 * Root panel returned by getComponent; it is built once in createControl.
	 */
	private JPanel topLevel;
	private JLabel infoLabel = new JLabel(Messages.getString("EnableTwoFactorAuthenticationDialog.Information.Text"));
	private JRadioButton userEntersPhoneRadioButton = new JRadioButton(Messages.getString("EnableTwoFactorAuthenticationDialog.NoMobile.Checkbox"));
	private JRadioButton adminEntersPhoneRadioButton = new JRadioButton(Messages.getString("EnableTwoFactorAuthenticationDialog.Mobile.Checkbox"));
	private JLabel mobileLabel = new JLabel(Messages.getString("EnableTwoFactorAuthenticationDialog.Mobile.Label"));
	private JTextField mobileEdit = new JTextField(20);
	private JLabel mobileBackupLabel = new JLabel(Messages.getString("EnableTwoFactorAuthenticationDialog.MobileBackup.Label"));
	private JTextField mobileBackupEdit = new JTextField(20);

	public WizardModifyApprovalMethodSMSOtherUser(WizardModifyApprovalMethodController wizardController) {
		super(PAGE_NAME, ""); //$NON-NLS-1$
		this.wizardController = wizardController;
		// Taken once here, so the fields show the user data as it was when the page was created.
		this.userInfo = wizardController.getUserInfo();
		createControl();
	}

	/**
	 * Creates the user interface control
	 */
	private void createControl() {
		topLevel = new JPanel();
		// Creates the admin mobile zone
		ButtonGroup buttonGroup = new ButtonGroup();
		buttonGroup.add(userEntersPhoneRadioButton);
		buttonGroup.add(adminEntersPhoneRadioButton);
		userEntersPhoneRadioButton.setOpaque(false);
		adminEntersPhoneRadioButton.setOpaque(false);
		
		mobileEdit.putClientProperty("JTextField.placeholderText", Messages.getString("CommonText.PhoneDescLabelDefaultText"));
		mobileBackupEdit.putClientProperty("JTextField.placeholderText", Messages.getString("CommonText.PhoneDescLabelDefaultText"));
			
		mobileEdit.setText(userInfo.getMobilePhone());
		mobileBackupEdit.setText(userInfo.getMobilePhoneBackup());
		// Preselects from the stored primary: an empty number selects the option where the user
		// enters the phone, and any other text selects the administrator option.
		userEntersPhoneRadioButton.setSelected(mobileEdit.getText().isEmpty());
		adminEntersPhoneRadioButton.setSelected(!mobileEdit.getText().isEmpty());
		
		topLevel.add(infoLabel);	
		topLevel.add(userEntersPhoneRadioButton);
		topLevel.add(adminEntersPhoneRadioButton);
		topLevel.add(mobileLabel);
		topLevel.add(mobileEdit);
		topLevel.add(mobileBackupLabel);
		topLevel.add(mobileBackupEdit);
		
		ValidationUtils.setComponentName(mobileLabel, mobileEdit);
		topLevel.setLayout(new EnableTwoStepAuthenticationLayout());
		
		// The listener runs on every state change of the button, and the direct call after it sets
		// the fields for the initial selection, which no event reports.
		userEntersPhoneRadioButton.addChangeListener(e-> enableMobileEdit());
		enableMobileEdit();
		topLevel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
	}

	@Override
	public boolean gotoNext() {
		// Always allows leaving the page; the field checks come only from the validation group.
		return true;
	}

	@Override
	public boolean gotoPrevious() {
		return true;
	}

	@Override
	public Component getComponent() {
		return topLevel;
	}

	@Override
	public String getHelpId() {
		return "Wizard.EnableTwoFactorAuthentication.confirm";
	}

	/**
	 * Rows 0 to 2 span both columns; rows 3 and 4 put a label in column 0 and a field in column 1,
	 * whose weight of 1 gives that column any extra width.
	 */
	public class EnableTwoStepAuthenticationLayout extends GridBagLayout implements LayoutManager {

		public EnableTwoStepAuthenticationLayout() {
			super();
			setConstraints(infoLabel, new GBC(0, 0).setAnchor(GridBagConstraints.LINE_START).setSpan(2, 1).setInsets(15, 15, 0, 15));
			setConstraints(userEntersPhoneRadioButton, new GBC(0, 1).setAnchor(GridBagConstraints.LINE_START).setSpan(2, 1).setInsets(15, 25, 0, 0));
			setConstraints(adminEntersPhoneRadioButton, new GBC(0, 2).setAnchor(GridBagConstraints.LINE_START).setSpan(2, 1).setInsets(5, 25, 0, 0));

			setConstraints(mobileLabel, new GBC(0, 3).setAnchor(GridBagConstraints.LINE_START).setFill(GridBagConstraints.NONE).setInsets(5, 45, 0, 0));
			setConstraints(mobileEdit, new GBC(1, 3).setAnchor(GridBagConstraints.LINE_START).setFill(GridBagConstraints.NONE).setWeight(1, 0).setInsets(5, 10, 0, 10));

			setConstraints(mobileBackupLabel, new GBC(0, 4).setAnchor(GridBagConstraints.LINE_START).setFill(GridBagConstraints.NONE).setInsets(5, 45, 0, 0));
			setConstraints(mobileBackupEdit, new GBC(1, 4).setAnchor(GridBagConstraints.LINE_START).setFill(GridBagConstraints.NONE).setWeight(1, 0).setInsets(5, 10, 10, 10));

		}
	}

	@Override
	public void setValidationPanel(ValidationPanel panel) {
		ValidationGroup group = panel.getValidationGroup();
		Validator<String> mobileValidator = Validators.merge(true,
				new EmptyStringIllegalValidator(),
				ValidatorFactory.getUserMobileValidator());
		// The primary must be non-empty and a valid mobile, but only while the administrator
		// option is selected.
		group.add(mobileEdit, new DesactivableValidator(mobileValidator, () -> !userEntersPhoneRadioButton.isSelected()));
		// The backup gets the mobile check under the same condition, without the non-empty rule.
		group.add(mobileBackupEdit, new DesactivableValidator(ValidatorFactory.getUserMobileValidator(), () -> !userEntersPhoneRadioButton.isSelected()));
		// The backup must differ from the primary under the PhoneNumber comparator; allowEmpty
		// lets an empty backup pass, and this check is not tied to the radio buttons.
		group.add(mobileBackupEdit, ValidationStrategy.DEFAULT, ValidatorFactory.allowEmpty(new DifferentValueValidator(mobileEdit,
				Messages.getString("UserDetailModify.Error.SameMobileNumbers"),
				PhoneNumber.getComparator())));
		
		// Reruns the group when either radio button changes, so the conditional checks above are
		// re-evaluated for the new option.
		ValidationUtils.addValidationOnCheckBoxChange(group, userEntersPhoneRadioButton);
		ValidationUtils.addValidationOnCheckBoxChange(group, adminEntersPhoneRadioButton);		
		

		panel.addNotify();

	}

	/**
	 * Enables or disable the mobile fields (backup and primary) according to the selected radio button
	 */
	private void enableMobileEdit() {

		// The fields are editable only while the administrator option is selected.
		boolean enabled = !userEntersPhoneRadioButton.isSelected();
		mobileEdit.setEnabled(enabled);
		mobileBackupEdit.setEnabled(enabled);
	}
	
	public String getMobile() {
		// With the user option selected, the typed text is ignored: a field holding any number
		// still yields an empty string rather than null.
		if(userEntersPhoneRadioButton.isSelected()) return "";
		return mobileEdit.getText();
	}
	
	public String getMobileBackup() {
		if(userEntersPhoneRadioButton.isSelected()) return "";
		return mobileBackupEdit.getText();
	}
}
