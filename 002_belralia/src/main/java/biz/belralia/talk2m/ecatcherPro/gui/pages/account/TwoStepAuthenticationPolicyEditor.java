/*
 * Dialog that edits only the two-step authentication part of a password policy. buildCenterPanel
 * fills three controls from the PasswordPolicyInfo passed to the constructor and keeps the expiry
 * control enabled only while device authorisation is ticked. On OK, save copies the other password
 * rules unchanged from that info, encodes the two-step choices into a PasswordPolicyParam and
 * sends it to the security model. The dialog closes only if that call succeeds.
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

import java.awt.GridBagLayout;
import java.awt.LayoutManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.SpinnerNumberModel;

import org.apache.commons.lang.BooleanUtils;
import org.apache.log4j.Logger;

public class TwoStepAuthenticationPolicyEditor extends OkCancelAbstractDialog {

	private static final Logger logger = Logger.getLogger(TwoStepAuthenticationPolicyEditor.class);

	private JCheckBox twoStepAuthenticationDeviceAuthorisationAllowed = new JCheckBox(
			Messages.getString("AccountDetail.twoFactorAuthentication.deviceAuthorization.allowed"));
	private JSpinnerInTextCheckbox twoStepAuthenticationDeviceAuthorisationExpires = new JSpinnerInTextCheckbox(
			Messages.getString("AccountDetail.twoFactorAuthentication.deviceAuthorization.expiresEdit"));

	private JCheckBox twoStepAuthenticationActivatedByDefault = new JCheckBox(Messages.getString("AccountDetail.twoFactorAuthentication.activatedByDefault"));

	/**
	 * Controller passed to the constructor; save reaches the security model through it.
	 */
	private IController controler;
	/**
	 * Policy as loaded; it supplies the starting control values and the password rules that save
	 * sends back unchanged.
	 */
	private PasswordPolicyInfo info;

	public TwoStepAuthenticationPolicyEditor(IController controller, PasswordPolicyInfo info) {
		super(controller.getMainFrame(), Messages.getString("AccountDetail.twoFactorAuthentication.titleEdit"), true);
		this.controler = controller;
		this.info = info;
	}

	@Override
	protected void onOK() {
		// dispose comes after save, so if updatePasswordPolicy throws, the error goes to
		// ErrorManager and the dialog stays open with the user's choices.
		try {
			save();
			dispose();
		} catch (EcatcherFatalException | DisplayableException e) {
			ErrorManager.handle(logger, e);
		}

	}

	private void save() throws EcatcherFatalException, DisplayableException {
		PasswordPolicyParam param = new PasswordPolicyParam();
		// Copying these from info means an update here leaves the password rules as they were;
		// only the two-step fields come from the controls.
		param.setMinCharacter(info.getMinCharacter());
		param.setAtLeastOneLetter(info.getAtLeastOneLetter());
		param.setAtLeastOneDigit(info.getAtLeastOneDigit());
		param.setAtLeastOneSpecialChar(info.getAtLeastOneSpecialChar());
		param.setAtLeastOneNonLetter(info.getAtLeastOneNonLetter());
		param.setExpiration(info.getExpiration());
		param.setPasswordHistory(info.getPasswordHistory());
		// This encoding is what the description panel reads back: unticked gives 0, ticked without
		// expiry gives -1 (never expires), and ticked with expiry gives the spinner's days, for
		// example 60.
		if (twoStepAuthenticationDeviceAuthorisationAllowed.isSelected()) {
			if (twoStepAuthenticationDeviceAuthorisationExpires.isSelected()) {
				Integer expires = (Integer) twoStepAuthenticationDeviceAuthorisationExpires.getValue();
				param.setTwoStepAuthorizedClientsExpirationDays(expires);
			} else {
				param.setTwoStepAuthorizedClientsExpirationDays(-1);
			}
		} else {
			param.setTwoStepAuthorizedClientsExpirationDays(0);
		}
		param.setTwoStepAuthorizedActivatedByDefault(twoStepAuthenticationActivatedByDefault.isSelected());

		controler.getModel().getSecurityModel().updatePasswordPolicy(param);
	}

	/**
	 * Stacks the three controls in one left-aligned column, default activation first, with a 2
	 * pixel gap below each; the add order in buildCenterPanel does not change this.
	 */
	public class EditPasswordPolicyProLayout extends GridBagLayout implements LayoutManager {

		public EditPasswordPolicyProLayout() {
			int row = 0;
			setConstraints(twoStepAuthenticationActivatedByDefault, new GBC(0, row++).setAnchor(GBC.LINE_START).setFill(GBC.NONE).setInsets(0, 0, 2, 0));
			setConstraints(twoStepAuthenticationDeviceAuthorisationAllowed, new GBC(0, row++).setAnchor(GBC.LINE_START).setFill(GBC.NONE).setInsets(0, 0, 2, 0));
			setConstraints(twoStepAuthenticationDeviceAuthorisationExpires, new GBC(0, row++).setAnchor(GBC.LINE_START).setFill(GBC.NONE).setInsets(0, 0, 2, 0));
		}
	}

	@Override
	protected void buildCenterPanel(JPanel centerPanel) {
		centerPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		centerPanel.add(twoStepAuthenticationDeviceAuthorisationExpires);
		centerPanel.add(twoStepAuthenticationDeviceAuthorisationAllowed);
		centerPanel.add(twoStepAuthenticationActivatedByDefault);
		centerPanel.setLayout(new EditPasswordPolicyProLayout());

		Integer twoStepAuthorizedClientsExpirationDays = info.getTwoStepAuthorizedClientsExpirationDays();
		// Any non-zero value ticks allowed, so both a positive day count and a negative
		// never-expires value count as allowed.
		if (twoStepAuthorizedClientsExpirationDays == null || twoStepAuthorizedClientsExpirationDays.intValue() == 0) {
			twoStepAuthenticationDeviceAuthorisationAllowed.setSelected(false);
		} else {
			twoStepAuthenticationDeviceAuthorisationAllowed.setSelected(true);
		}

		twoStepAuthenticationDeviceAuthorisationExpires.setEnabled(twoStepAuthenticationDeviceAuthorisationAllowed.isSelected());
		// The listener keeps the expiry control enabled only while allowed is ticked; the line
		// before sets the starting state, because the listener fires only on later clicks.
		twoStepAuthenticationDeviceAuthorisationAllowed.getModel().addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				twoStepAuthenticationDeviceAuthorisationExpires.setEnabled(twoStepAuthenticationDeviceAuthorisationAllowed.isSelected());
			}
		});

		// A stored positive count becomes the spinner value in a 1 to 999 range with a step of 30,
		// and SpinnerNumberModel throws IllegalArgumentException for a start value outside that
		// range. Otherwise the spinner starts unticked at 30; for example, a stored -1 leaves
		// expiry unticked at 30, and pressing OK without changes saves -1 again.
		if (twoStepAuthorizedClientsExpirationDays != null && twoStepAuthorizedClientsExpirationDays.intValue() > 0) {
			twoStepAuthenticationDeviceAuthorisationExpires.setModel(new SpinnerNumberModel(twoStepAuthorizedClientsExpirationDays.intValue(), 1, 999, 30));
			twoStepAuthenticationDeviceAuthorisationExpires.setSelected(true);
		} else {
			twoStepAuthenticationDeviceAuthorisationExpires.setModel(new SpinnerNumberModel(30, 1, 999, 30));
			twoStepAuthenticationDeviceAuthorisationExpires.setSelected(false);
		}

		// A null flag shows as unticked, and save then sends false.
		twoStepAuthenticationActivatedByDefault.setSelected(BooleanUtils.isTrue(info.getTwoStepAuthorizedActivatedByDefault()));

	}

	@Override
	protected String getHelpId() {
		return "AccountDetail.editTwoStepAuthPolicy.Pro";
	}

}
