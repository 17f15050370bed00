/*
 * Wizard page, on the self SMS route, where the user types a backup mobile number. The constructor
 * builds the fields and the layout at once. setValidationPanel receives the wizard's validation
 * panel, pre-fills the current backup number and attaches validators for phone format, for
 * difference from the primary number and, when mandatory, for non-emptiness. The controller later
 * reads the entered value through getMobile.
 */
package biz.belralia.talk2m.ecatcherPro.gui.wizard.modifyLoginApprovalMethod;

import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.talk2m.ecatcherPro.gui.validation.EmptyStringIllegalValidator;
import biz.belralia.talk2m.ecatcherPro.gui.validation.ValidationUtils;
import biz.belralia.talk2m.ecatcherPro.gui.validation.ValidatorFactory;
import biz.belralia.talk2m.ecatcherPro.gui.wizard.IWizardValidatedPage;
import biz.belralia.talk2m.ecatcherPro.gui.wizard.newEwon.PhoneDescriptionLabel;
import biz.belralia.utils.gui.GBC;
import biz.belralia.utils.gui.wizard.WizardPage;
import biz.belralia.utils.text.PhoneNumber;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.LayoutManager;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.netbeans.validation.api.Problems;
import org.netbeans.validation.api.Validator;
import org.netbeans.validation.api.builtin.Validators;
import org.netbeans.validation.api.ui.ValidationGroup;
import org.netbeans.validation.api.ui.ValidationPanel;

@SuppressWarnings("serial")
public class WizardModifyApprovalMethodEnterMobile extends WizardPage implements IWizardValidatedPage {

	public static final String PAGE_NAME = "enterBackupPhone";  //$NON-NLS-1$

	private JPanel topLevel;

	/**
	 * Rejects a backup number equal to the user's stored primary number. It fetches the user
	 * through the controller on each validation, so it compares against the primary saved in the
	 * model rather than the number typed earlier in this wizard. The match uses
	 * PhoneNumber.equals, not plain string equality.
	 */
	public class BackupMobileDifferentThanPrimaryValidator implements Validator<String> {

		@Override
		public boolean validate(Problems problems, String compName, String model) {
			String primary = wizardController.getUserInfo().getMobilePhone();
			if (PhoneNumber.equals(model, primary)) {
				problems.add(Messages.getString("UserDetailModify.Error.SameMobileNumbers")); //$NON-NLS-1$
				return false;
			} else {
				return true;
			}
		}
		
	}

	/**
	 * Constraints are keyed by component. The component fields below are initialised before the
	 * constructor body runs createControl, so they already exist when this layout is built. Row 0
	 * holds the info text across three columns; row 2 holds the label, the field and the format
	 * hint.
	 */
	public class WizardLayout extends GridBagLayout implements LayoutManager {

		public WizardLayout() {
			// Mobile phone
			setConstraints(infoLabel, new GBC(0,0).setAnchor(GridBagConstraints.LINE_START).setSpan(3,1));

			setConstraints(mobileLabel, new GBC(0,2).setAnchor(GridBagConstraints.LINE_END).setInsets(20, 0, 0, 0));
			setConstraints(mobileEdit, new GBC(1,2).setAnchor(GridBagConstraints.LINE_START).setFill(GridBagConstraints.BOTH).setInsets(20, 10, 0, 0));
			setConstraints(mobileDescLabel, new GBC(2,2).setAnchor(GridBagConstraints.LINE_START).setInsets(20, 10, 0, 0));
			
		}

	}

	private JLabel infoLabel = new JLabel(Messages.getString("WizardEnableTwoFactorAuthentication.EnterBackup.Info")); //$NON-NLS-1$
	private JLabel mobileLabel = new JLabel(); 
	private JTextField mobileEdit = new JTextField(20);
	private JLabel mobileDescLabel = new PhoneDescriptionLabel();

	/**
	 * Decides both the label text and whether an empty field is rejected; the controller passes
	 * true.
	 */
	private final boolean isMobileNumberMandatory;

	private WizardModifyApprovalMethodController wizardController;

	public WizardModifyApprovalMethodEnterMobile(WizardModifyApprovalMethodController wizardController, boolean isMobileNumberMandatory) {
		super(PAGE_NAME, "");
		this.wizardController = wizardController;
		this.isMobileNumberMandatory = isMobileNumberMandatory;
		createControl();
	}

	private void createControl() {

		if (isMobileNumberMandatory) {
			mobileLabel.setText(Messages.getString("WizardEnableTwoFactorAuthentication.EnterBackup.Mandatory.Text")); //$NON-NLS-1$
		} else {
			mobileLabel.setText(Messages.getString("WizardEnableTwoFactorAuthentication.EnterBackup.Optional.Text")); //$NON-NLS-1$
		}
		
		mobileEdit.putClientProperty("JTextField.placeholderText", Messages.getString("CommonText.PhoneDescLabelDefaultText"));

		topLevel = new JPanel();
		topLevel.add(infoLabel);
		topLevel.add(mobileLabel);
		topLevel.add(mobileEdit);
		topLevel.add(mobileDescLabel);
		
		ValidationUtils.setComponentName(mobileLabel, mobileEdit);

		topLevel.setLayout(new WizardLayout());
	}

	@Override
	public Component getComponent() {

		return topLevel;
	}

	@Override
	public void setValidationPanel(ValidationPanel panel) {
		// Initialize value with current backup phone
		mobileEdit.setText(wizardController.getUserInfo().getMobilePhoneBackup());

		ValidationGroup group = panel.getValidationGroup();

		// Mobile phone must be a valid mobile phone
		Validator<String> mobileValidator = ValidatorFactory.getUserMobileValidator();
		
		// Mobile phone and Backup Mobile phone must be different
		mobileValidator = Validators.merge(true, mobileValidator, new BackupMobileDifferentThanPrimaryValidator());

		// The empty-string check is merged in front only when the number is mandatory; otherwise
		// an empty field is judged only by the format and difference validators.
		if (isMobileNumberMandatory) {
			mobileValidator = Validators.merge(true, new EmptyStringIllegalValidator(), mobileValidator);
		}
		group.add(mobileEdit, mobileValidator);

		mobileEdit.requestFocus();

		panel.addNotify();
	}

	@Override
	public String getHelpId() {
		return "Wizard.EnableTwoFactorAuthentication.confirm"; //$NON-NLS-1$
	}

	/**
	 * Navigation is not vetoed here; the checks on this page live in the validators attached in
	 * setValidationPanel.
	 */
	@Override
	public boolean gotoNext() {
		return true;
	}

	@Override
	public boolean gotoPrevious() {
		return true;
	}

	/**
	 * Returns the raw field text as typed, with no normalisation.
	 */
	public String getMobile() {
		return mobileEdit.getText();
	}
}
