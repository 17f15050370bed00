/*
 * Wizard page where the user picks a login approval method: none, e-mail or SMS. The three radio
 * buttons share one button group, so at most one is selected. The constructor preselects the one
 * that matches the user's current settings. getApprovalMethod maps the selection back to the
 * controller's enum. When the validation panel is attached and a feature switch is on, selecting
 * e-mail raises a warning through the validation group.
 */
package biz.belralia.talk2m.ecatcherPro.gui.wizard.modifyLoginApprovalMethod;

import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.talk2m.ecatcherPro.gui.validation.ValidationUtils;
import biz.belralia.talk2m.ecatcherPro.gui.validation.ValidatorFactory;
import biz.belralia.talk2m.ecatcherPro.gui.wizard.IWizardValidatedPage;
import biz.belralia.utils.gui.GBC;
import biz.belralia.utils.gui.wizard.WizardPage;

import java.awt.Component;
import java.awt.GridBagLayout;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextArea;

import org.apache.commons.lang3.BooleanUtils;
import org.netbeans.validation.api.ui.ValidationGroup;
import org.netbeans.validation.api.ui.ValidationPanel;

public class WizardModifyApprovalMethodChoose extends WizardPage implements IWizardValidatedPage {
	public static final String PAGE_NAME = "approvalMethod";
	private final WizardModifyApprovalMethodController wizardController;
	private JPanel topLevel;
	private JLabel header;
	private JRadioButton noneRadio;
	private JRadioButton emailRadio;
	private JRadioButton smsRadio;
	private JTextArea emailDescription;
	private JTextArea smsDescription;
	private ValidationGroup validationGroup;

	public WizardModifyApprovalMethodChoose(WizardModifyApprovalMethodController wizardController) {
		super(PAGE_NAME, "");
		this.wizardController = wizardController;
		// The controls must exist before the preselection below touches the radios.
		this.createControl();

		// SMS wins when two-step authentication is on, even if e-mail approval is also set.
		// BooleanUtils.isTrue treats a null e-mail flag as false, so it falls through to none.
		if (wizardController.getUserInfo().getTwoStepAuthentication()) {
			smsRadio.setSelected(true);
		} else if (BooleanUtils.isTrue(wizardController.getUserInfo().getAuthentificationViaEmail())) {
			emailRadio.setSelected(true);
		} else {
			noneRadio.setSelected(true);
		}
	}

	private void createControl() {
		this.topLevel = new JPanel();
		topLevel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));

		header = new JLabel(Messages.getString("WizardEnableTwoFactorAuthentication.SelectMethod.Header"));

		noneRadio = new JRadioButton(Messages.getString("WizardEnableTwoFactorAuthentication.SelectMethod.None"));

		emailRadio = new JRadioButton(Messages.getString("WizardEnableTwoFactorAuthentication.SelectMethod.Email"));
		smsRadio = new JRadioButton(Messages.getString("WizardEnableTwoFactorAuthentication.SelectMethod.SMS"));

		// Grouping makes selecting one radio deselect the others.
		ButtonGroup group = new ButtonGroup();
		group.add(noneRadio);
		group.add(emailRadio);
		group.add(smsRadio);

		// A read-only, transparent, borderless and unfocusable text area looks like a label but
		// wraps whole words to the width it is given.
		emailDescription = new JTextArea(Messages.getString("WizardEnableTwoFactorAuthentication.SelectMethod.Email.description"));
		emailDescription.setLineWrap(true);
		emailDescription.setWrapStyleWord(true);
		emailDescription.setEditable(false);
		emailDescription.setOpaque(false);
		emailDescription.setFocusable(false);
		emailDescription.setBorder(null);
		emailDescription.setAlignmentX(0.0f);

		smsDescription = new JTextArea(Messages.getString("WizardEnableTwoFactorAuthentication.SelectMethod.SMS.description"));
		smsDescription.setLineWrap(true);
		smsDescription.setWrapStyleWord(true);
		smsDescription.setEditable(false);
		smsDescription.setOpaque(false);
		smsDescription.setFocusable(false);
		smsDescription.setBorder(null);
		smsDescription.setAlignmentX(0.0f);

		topLevel.add(header);
		topLevel.add(noneRadio);
		topLevel.add(Box.createVerticalStrut(10));
		topLevel.add(emailRadio);
		topLevel.add(emailDescription);
		topLevel.add(Box.createVerticalStrut(10));
		topLevel.add(smsRadio);
		topLevel.add(smsDescription);

		// The components are added before the layout is installed because its constructor sets
		// constraints on these fields. Their positions come from those constraints, not from the
		// order of adding.
		topLevel.setLayout(new ApprovalMethodlLayout());
	}

	@Override
	public boolean gotoPrevious() {
		return false;
	}

	@Override
	public boolean gotoNext() {
		return true;
	}

	@Override
	public Component getComponent() {
		return this.topLevel;
	}

	@Override
	public String getHelpId() {
		return "Wizard.EnableTwoFactorAuthentication." + PAGE_NAME;
	}

	WizardModifyApprovalMethodController.ApprovalMethod getApprovalMethod() {
		if (noneRadio.isSelected()) {
			return WizardModifyApprovalMethodController.ApprovalMethod.NONE;
		} else if (emailRadio.isSelected()) {
			return WizardModifyApprovalMethodController.ApprovalMethod.EMAIL;
		} else if (smsRadio.isSelected()) {
			return WizardModifyApprovalMethodController.ApprovalMethod.SMS;
		} else {
			// Reached only if no radio is selected, which the constructor's preselection prevents
			// for a freshly built page; the result then defaults to NONE.
			return WizardModifyApprovalMethodController.ApprovalMethod.NONE;
		}
	}

	/**
	 * Set the panel used by this page
	 *
	 * @param panel
	 *            The validation panel used by this page
	 */
	@Override
	public void setValidationPanel(ValidationPanel panel) {
		// The group is kept so the warning validator can be attached. When the feature switch is
		// off, this page adds no validation at all.
		validationGroup = panel.getValidationGroup();
		
		if (wizardController.getController().getModel().getFeatureSwitches().isDisplayEmailLoginValidationNotSupportedOnMobileWarning()) {
			// Warns when the e-mail approval method is selected
			ValidationUtils.addValidationOnCheckBoxChange(validationGroup, emailRadio);
			// The validator receives an array of buttons, and only the e-mail radio is in it, so
			// the none and SMS choices are never checked here.
			AbstractButton[] emailRadioArray = new AbstractButton[] {emailRadio};
			validationGroup.add(emailRadioArray,
									new ValidatorFactory.WarningWhenButtonSelectedValidator(
										Messages.getString("UserSecurity.TwoFactorAuthentication.Email.MobileWarning.short")));
		}
	}
	
	
	/**
	 * Inner class so its constructor can reach the page's component fields; everything sits in
	 * column 0.
	 */
	private class ApprovalMethodlLayout extends GridBagLayout {

		public ApprovalMethodlLayout() {

			// Descriptions sit 30 pixels right of their radio and 10 below it; each radio starts
			// 15 pixels below the row above.
			final int descriptionIndent = 30;
			final int descriptionTopInset = 10;
			final int optionTopInset = 15;

			// row++ gives each component the next row: header 0, none 1, e-mail 2, its description
			// 3, SMS 4, its description 5.
			int row = 0;

			// Every row fills horizontally with weight 1 across and 0 down, so extra width widens
			// the descriptions for wrapping while extra height goes to no row.
			setConstraints(header, new GBC(0, row++)
				.setFill(GBC.HORIZONTAL)
				.setAnchor(GBC.WEST)
				.setWeight(1, 0)
				.setInsets(0, 0, 0, 0));

			setConstraints(noneRadio, new GBC(0, row++)
				.setFill(GBC.HORIZONTAL)
				.setAnchor(GBC.WEST)
				.setWeight(1, 0)
				.setInsets(optionTopInset, 0, 0, 0));

			setConstraints(emailRadio, new GBC(0, row++)
				.setFill(GBC.HORIZONTAL)
				.setAnchor(GBC.WEST)
				.setWeight(1, 0)
				.setInsets(optionTopInset, 0, 0, 0));

			setConstraints(emailDescription, new GBC(0, row++)
				.setFill(GBC.HORIZONTAL)
				.setAnchor(GBC.WEST)
				.setWeight(1, 0)
				.setInsets(descriptionTopInset, descriptionIndent, 0, 0));

			setConstraints(smsRadio, new GBC(0, row++)
				.setFill(GBC.HORIZONTAL)
				.setAnchor(GBC.WEST)
				.setWeight(1, 0)
				.setInsets(optionTopInset, 0, 0, 0));

			setConstraints(smsDescription, new GBC(0, row++)
				.setFill(GBC.HORIZONTAL)
				.setAnchor(GBC.WEST)
				.setWeight(1, 0)
				.setInsets(descriptionTopInset, descriptionIndent, 0, 0));


		}
	}
}
