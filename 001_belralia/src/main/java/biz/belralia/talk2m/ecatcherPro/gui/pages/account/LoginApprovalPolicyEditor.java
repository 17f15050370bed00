/*
 * Dialog that edits the account's default login approval and device-authorisation expiry, starting
 * from the PasswordPolicyInfo passed to the constructor. buildCenterPanel creates the radio
 * buttons, installs the layout and preselects every control from that info. On OK, save copies the
 * password rules from info unchanged, takes the two-step settings from the controls and sends the
 * resulting PasswordPolicyParam to the security model. If saving throws, the error goes to
 * ErrorManager and the dialog stays open.
 */
package biz.belralia.talk2m.ecatcherPro.gui.pages.account;

import biz.belralia.talk2m.client.xmlrpc.Commons.types.PasswordPolicyInfo;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.PasswordPolicyParam;
import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.talk2m.ecatcherPro.business.IController;
import biz.belralia.talk2m.ecatcherPro.business.exception.DisplayableException;
import biz.belralia.talk2m.ecatcherPro.business.exception.EcatcherFatalException;
import biz.belralia.talk2m.ecatcherPro.business.exception.ErrorManager;
import biz.belralia.talk2m.ecatcherPro.gui.utils.JSpinnerInTextCheckbox;
import biz.belralia.talk2m.ecatcherPro.gui.utils.OkCancelAbstractDialog;
import biz.belralia.utils.gui.GBC;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.LayoutManager;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.SpinnerNumberModel;

import org.apache.commons.lang3.BooleanUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class LoginApprovalPolicyEditor extends OkCancelAbstractDialog {

	private static final Logger logger = LogManager.getLogger(LoginApprovalPolicyEditor.class);
	
	/**
	 * The label and the three radio buttons stay null until buildCenterPanel creates them, so
	 * nothing may read them earlier.
	 */
	private javax.swing.JLabel loginApprovalLabel;
	
	private javax.swing.JRadioButton loginApprovalNoneRadio;
    private javax.swing.JRadioButton loginApprovalEmailRadio;
    private javax.swing.JRadioButton loginApprovalSmsRadio;
	private JCheckBox twoStepAuthenticationDeviceAuthorisationAllowed = new JCheckBox(Messages.getString("AccountDetail.twoFactorAuthentication.deviceAuthorization.allowed"));
	private JSpinnerInTextCheckbox twoStepAuthenticationDeviceAuthorisationExpires = new JSpinnerInTextCheckbox(Messages.getString("AccountDetail.twoFactorAuthentication.deviceAuthorization.expiresEdit"));
	private IController controler;
	/**
	 * Policy as loaded, kept so that save can resend its password rules unchanged and this dialog
	 * changes only the two-step settings.
	 */
	private PasswordPolicyInfo info;

	public LoginApprovalPolicyEditor(IController controller, PasswordPolicyInfo info) {
		super(controller.getMainFrame(), Messages.getString("AccountDetail.twoFactorAuthentication.titleEdit"), true);
		this.controler = controller;
		this.info = info;
	}

	@Override
	protected void onOK() {
		// dispose is reached only when save completes, so a failed update leaves the dialog open
		// with the user's choices intact.
		try {
			save();
			dispose();
		} catch (EcatcherFatalException | DisplayableException e) {
				ErrorManager.handle(logger, e);
		}
	}

	private void save() throws EcatcherFatalException, DisplayableException {
		PasswordPolicyParam param = new PasswordPolicyParam();
		param.setMinCharacter(info.getMinCharacter());
		param.setAtLeastOneLetter(info.getAtLeastOneLetter());
		param.setAtLeastOneDigit(info.getAtLeastOneDigit());
		param.setAtLeastOneSpecialChar(info.getAtLeastOneSpecialChar());
		param.setAtLeastOneNonLetter(info.getAtLeastOneNonLetter());
		param.setExpiration(info.getExpiration());
		param.setPasswordHistory(info.getPasswordHistory());
		// The expiry field encodes three states: 0 means device authorisation is off, -1 means it
		// is allowed with no expiry, and a positive number is the expiry in days. For example,
		// allowed plus expiry checked with the spinner at 60 sends 60.
		if (twoStepAuthenticationDeviceAuthorisationAllowed.isSelected()) {
			if (twoStepAuthenticationDeviceAuthorisationExpires.isSelected()) {
				// The cast relies on the SpinnerNumberModel that buildCenterPanel installs, which
				// holds Integer values.
				param.setTwoStepAuthorizedClientsExpirationDays((Integer) twoStepAuthenticationDeviceAuthorisationExpires.getValue());
			} else {
				param.setTwoStepAuthorizedClientsExpirationDays(-1);
			}
		} else {
			param.setTwoStepAuthorizedClientsExpirationDays(0);
		}
		// SMS maps to the two-step flag and email to the email flag; selecting None sends both as
		// false.
		param.setTwoStepAuthorizedActivatedByDefault(loginApprovalSmsRadio.isSelected());

		param.setAuthentificationViaEmailByDefault(loginApprovalEmailRadio.isSelected());
		controler.getModel().getSecurityModel().updatePasswordPolicy(param);
	}
	
	/**
	 * The constructor reads the component fields, so it must run after buildCenterPanel has
	 * created them. It places everything in column 0, one row per component, with the radios
	 * indented 30 px.
	 */
	public class LoginApprovalPolicyEditorLayout extends GridBagLayout implements LayoutManager {

		public LoginApprovalPolicyEditorLayout() {
			int row = 0;

			setConstraints(loginApprovalLabel, new GBC(0, row++)
					.setAnchor(GridBagConstraints.LINE_START)
					.setInsets(0, 0, 10, 5));
			setConstraints(loginApprovalNoneRadio, new GBC(0, row++).setAnchor(GridBagConstraints.LINE_START).setInsets(0, 30, 5, 5));
			setConstraints(loginApprovalEmailRadio, new GBC(0, row++).setAnchor(GridBagConstraints.LINE_START).setInsets(0, 30, 5, 5));
			setConstraints(loginApprovalSmsRadio, new GBC(0, row++).setAnchor(GridBagConstraints.LINE_START).setInsets(0, 30, 5, 5));
			
			setConstraints(twoStepAuthenticationDeviceAuthorisationAllowed, new GBC(0, row++)
					.setAnchor(GridBagConstraints.LINE_START)
					.setFill(GridBagConstraints.NONE)
					.setInsets(20, 0, 5, 0));

			setConstraints(twoStepAuthenticationDeviceAuthorisationExpires, new GBC(0, row++)
					.setAnchor(GridBagConstraints.LINE_START)
					.setFill(GridBagConstraints.NONE)
					.setInsets(0, 0, 5, 0));
		}
	}
	
	@Override
	protected void buildCenterPanel(JPanel centerPanel) {
		centerPanel.setBorder(BorderFactory.createEmptyBorder(15, 20, 10, 20));

		loginApprovalLabel = new JLabel(Messages.getString("AccountDetail.twoFactorAuthentication.LoginApproval.Title"));
		loginApprovalNoneRadio = new javax.swing.JRadioButton(Messages.getString("wizardNewUser.LoginApproval.None"));
        loginApprovalEmailRadio = new javax.swing.JRadioButton(Messages.getString("wizardNewUser.LoginApproval.Email"));
        loginApprovalSmsRadio = new javax.swing.JRadioButton(Messages.getString("wizardNewUser.LoginApproval.SMS"));
        		
		final ButtonGroup group = new ButtonGroup();
		group.add(loginApprovalNoneRadio);
		group.add(loginApprovalEmailRadio);
		group.add(loginApprovalSmsRadio);
		
		centerPanel.add(loginApprovalLabel);
		centerPanel.add(loginApprovalNoneRadio);
        centerPanel.add(loginApprovalEmailRadio);
        centerPanel.add(loginApprovalSmsRadio);
		// The order of adding does not matter, because the constraints set by the layout decide
		// each position.
		centerPanel.add(twoStepAuthenticationDeviceAuthorisationExpires);
		centerPanel.add(twoStepAuthenticationDeviceAuthorisationAllowed);
		
		centerPanel.setLayout(new LoginApprovalPolicyEditorLayout());

		Integer twoStepAuthorizedClientsExpirationDays = info.getTwoStepAuthorizedClientsExpirationDays();
		// This reverses the encoding used in save: null or 0 leaves authorisation unchecked, and
		// -1 or any positive day count checks it.
		if (twoStepAuthorizedClientsExpirationDays != null && twoStepAuthorizedClientsExpirationDays != 0) {
			twoStepAuthenticationDeviceAuthorisationAllowed.setSelected(true);
		} else {
			twoStepAuthenticationDeviceAuthorisationAllowed.setSelected(false);
		}

		// The initial state is set here, and the listener keeps the expiry control enabled only
		// while authorisation is allowed.
		twoStepAuthenticationDeviceAuthorisationExpires.setEnabled(twoStepAuthenticationDeviceAuthorisationAllowed.isSelected());
		twoStepAuthenticationDeviceAuthorisationAllowed.getModel().addActionListener(e ->
				twoStepAuthenticationDeviceAuthorisationExpires.setEnabled(twoStepAuthenticationDeviceAuthorisationAllowed.isSelected()));

		// Only a positive day count preselects the expiry and seeds the spinner; -1, 0 or null
		// give an unchecked expiry with a default of 30. The range is 1 to 999 in steps of 30, and
		// SpinnerNumberModel throws if the initial value lies outside it.
		if (twoStepAuthorizedClientsExpirationDays != null && twoStepAuthorizedClientsExpirationDays > 0) {
			twoStepAuthenticationDeviceAuthorisationExpires.setModel(new SpinnerNumberModel(twoStepAuthorizedClientsExpirationDays.intValue(), 1, 999, 30));
			twoStepAuthenticationDeviceAuthorisationExpires.setSelected(true);
		} else {
			twoStepAuthenticationDeviceAuthorisationExpires.setModel(new SpinnerNumberModel(30, 1, 999, 30));
			twoStepAuthenticationDeviceAuthorisationExpires.setSelected(false);
		}

        // The radios share a ButtonGroup, so if both flags are true, selecting email last leaves
        // only email selected. None is selected only when neither flag is set.
        loginApprovalSmsRadio.setSelected(BooleanUtils.isTrue(info.getTwoStepAuthorizedActivatedByDefault()));
        loginApprovalEmailRadio.setSelected(BooleanUtils.isTrue(info.getAuthentificationViaEmailByDefault()));
        loginApprovalNoneRadio.setSelected(!loginApprovalSmsRadio.isSelected() && !loginApprovalEmailRadio.isSelected());
       
	}

	@Override
	protected String getHelpId() {
		return "AccountDetail.editTwoStepAuthPolicy.Pro";
	}
}
