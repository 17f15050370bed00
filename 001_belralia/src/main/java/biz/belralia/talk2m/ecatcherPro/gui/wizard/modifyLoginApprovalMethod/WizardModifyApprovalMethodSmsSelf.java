/*
 * Page where users turning on SMS approval for their own account must tick a checkbox and give a
 * mobile number. The checkbox enables the field and switches its validator on, and gotoNext
 * requires it to be ticked. getMobile returns the typed text only while the field is enabled. The
 * field is filled from the stored user data in setValidationPanel, not in the constructor, so the
 * prefill happens only once the wizard hands over its validation panel.
 */
package biz.belralia.talk2m.ecatcherPro.gui.wizard.modifyLoginApprovalMethod;

import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.talk2m.ecatcherPro.gui.validation.DesactivableValidator;
import biz.belralia.talk2m.ecatcherPro.gui.validation.EmptyStringIllegalValidator;
import biz.belralia.talk2m.ecatcherPro.gui.validation.ValidationUtils;
import biz.belralia.talk2m.ecatcherPro.gui.validation.ValidatorFactory;
import biz.belralia.talk2m.ecatcherPro.gui.wizard.IWizardValidatedPage;
import biz.belralia.talk2m.ecatcherPro.gui.wizard.newEwon.PhoneDescriptionLabel;
import biz.belralia.utils.gui.GBC;
import biz.belralia.utils.gui.wizard.WizardPage;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.LayoutManager;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.netbeans.validation.api.Validator;
import org.netbeans.validation.api.builtin.Validators;
import org.netbeans.validation.api.ui.ValidationGroup;
import org.netbeans.validation.api.ui.ValidationPanel;

public class WizardModifyApprovalMethodSmsSelf extends WizardPage implements IWizardValidatedPage {
	/**
	 * The page name
	 */
	public static final String PAGE_NAME = "smsSelf";

	private JPanel topLevel;
	private JLabel infoLabel = new JLabel(Messages.getString("WizardEnableTwoFactorAuthentication.Information.Text"));
	private JCheckBox enableCheckBox = new JCheckBox(Messages.getString("WizardEnableTwoFactorAuthentication.Checkbox"));
	private JLabel mobileLabel = new JLabel();
	private JTextField mobileEdit = new JTextField(20);
	private JLabel mobileDescLabel = new PhoneDescriptionLabel();
	/**
	 * Source of the user data read when the validation panel is set.
	 */
	private WizardModifyApprovalMethodController wizardController;

	/**
	 * Creates the wizard page
	 */
	public WizardModifyApprovalMethodSmsSelf(WizardModifyApprovalMethodController wizardController) {
		super(PAGE_NAME, "");
		this.wizardController = wizardController;
		createControl();
	}

	/**
	 * Creates the user interface control
	 */
	private void createControl() {

		// Creates the mobile zone
		mobileLabel.setText(Messages.getString("WizardEnableTwoFactorAuthentication.MandatoryMobile.Text"));
		mobileEdit.putClientProperty("JTextField.placeholderText", Messages.getString("CommonText.PhoneDescLabelDefaultText"));

		topLevel = new JPanel();
		topLevel.add(infoLabel);
		topLevel.add(enableCheckBox);
		topLevel.add(mobileLabel);
		topLevel.add(mobileEdit);
		topLevel.add(mobileDescLabel);
		ValidationUtils.setComponentName(mobileLabel, mobileEdit);
		topLevel.setLayout(new WizardLayout());
		// Syncs the field with the checkbox before any click; a new JCheckBox is unticked, so the
		// field starts disabled.
		enableMobileEdit();
		enableCheckBox.addActionListener(e -> enableMobileEdit());
	}

	private void enableMobileEdit() {
		mobileEdit.setEnabled(enableCheckBox.isSelected());
	}

	/**
	 * Uses three columns: the label is right-aligned in column 0 next to the field in column 1,
	 * with the phone description in column 2, and the first two rows span all three.
	 */
	public class WizardLayout extends GridBagLayout implements LayoutManager {
		public WizardLayout() {
			super();
			setConstraints(infoLabel, new GBC(0, 0).setAnchor(GridBagConstraints.LINE_START).setSpan(3, 1));
			setConstraints(enableCheckBox, new GBC(0, 1).setAnchor(GridBagConstraints.LINE_START).setSpan(3, 1).setInsets(15, 10, 0, 0));
			setConstraints(mobileLabel, new GBC(0, 2).setAnchor(GridBagConstraints.LINE_END).setFill(GridBagConstraints.NONE).setInsets(10, 30, 0, 0));
			setConstraints(mobileEdit, new GBC(1, 2).setAnchor(GridBagConstraints.LINE_START).setFill(GridBagConstraints.NONE).setInsets(10, 10, 0, 0));
			setConstraints(mobileDescLabel, new GBC(2, 2).setAnchor(GridBagConstraints.LINE_START).setFill(GridBagConstraints.NONE).setInsets(10, 10, 0, 0));
		}
	}

	@Override
	public Component getComponent() {
		return topLevel;
	}

	@Override
	public void setValidationPanel(ValidationPanel panel) {
		// Replaces whatever is in the field with the stored primary mobile each time the panel is
		// set.
		mobileEdit.setText(wizardController.getUserInfo().getMobilePhone());
		ValidationGroup group = panel.getValidationGroup();
		Validator<String> mobileValidator = Validators.merge(true,
				new EmptyStringIllegalValidator(),
				ValidatorFactory.getUserMobileValidator());
		// The number is required and checked as a mobile only while the checkbox is ticked.
		group.add(mobileEdit, new DesactivableValidator(mobileValidator, () -> enableCheckBox.isSelected()));

		// Reruns the checks when the checkbox changes, so the condition above takes effect at
		// once.
		ValidationUtils.addValidationOnCheckBoxChange(group, enableCheckBox);
		panel.addNotify();
	}

	@Override
	public String getHelpId() {
		return "Wizard.EnableTwoFactorAuthentication.confirm";
	}

	@Override
	public boolean gotoNext() {
		// Moving forward is refused with an error dialog until the checkbox is ticked, while going
		// back is always allowed.
		if(!enableCheckBox.isSelected()) {
			JOptionPane.showMessageDialog(enableCheckBox, 
					Messages.getString("WizardEnableTwoFactorAuthentication.Error.NotEnabled"),
					Messages.getString("WizardEnableTwoFactorAuthentication.Error.NotEnabled.Title"),
					JOptionPane.ERROR_MESSAGE);
			return false;
		}
		return true;
	}

	@Override
	public boolean gotoPrevious() {
		return true;
	}
	
	public String getMobile() {
		// Null, not an empty string, marks a disabled field; since gotoNext requires the tick,
		// after a forward move the field is enabled and its text is returned.
		if(mobileEdit.isEnabled()) return mobileEdit.getText();
		return null;
	}

}
