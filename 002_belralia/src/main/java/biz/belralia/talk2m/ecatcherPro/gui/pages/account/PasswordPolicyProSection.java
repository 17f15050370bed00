/*
 * Builds the password section of an account page: a SecurityDescriptionPanel plus one or two
 * modify buttons wired to listeners supplied by the caller. The two-step button is added only when
 * the security model says two-factor authentication is displayed, but its listener and enabled
 * state are set either way. Both buttons are enabled only when PermissionManager allows the
 * current user to modify the account. The inner layout positions only the description panel; the
 * buttons are placed through the base pane's addButton.
 */
package biz.belralia.talk2m.ecatcherPro.gui.pages.account;

import biz.belralia.talk2m.client.xmlrpc.Commons.types.PasswordPolicyInfo;
import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.talk2m.ecatcherPro.business.IController;
import biz.belralia.talk2m.ecatcherPro.business.PermissionManager;
import biz.belralia.talk2m.ecatcherPro.gui.base.BasicSectionPane;
import biz.belralia.talk2m.ecatcherPro.gui.pages.user.SectionPane;
import biz.belralia.talk2m.ecatcherPro.model.IModel;
import biz.belralia.utils.gui.GBC;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.LayoutManager;
import java.awt.event.ActionListener;

import javax.swing.JButton;

public class PasswordPolicyProSection extends BasicSectionPane implements
		SectionPane {
	private SecurityDescriptionPanel securityDesc;
	JButton modifyPasswordPolicy = new JButton(Messages
			.getString("AccountDetail.password.modify"));
	JButton modifyTwoStepAuthPolicy = new JButton(Messages
			.getString("AccountDetail.twoFactorAuth.modify"));

	public PasswordPolicyProSection(IController controller,
			PasswordPolicyInfo info, ActionListener editPasswordPolicyListener,
			ActionListener editTwoStepAuthPolicyListener, IModel model,
			boolean isAdmin) {
		super(false, Messages.getString("AccountDetail.password.title"));

		addButton(modifyPasswordPolicy);
		// The button stays a field in both cases, so it is built and configured even when it is
		// never shown.
		if (model.getSecurityModel().isTwoFactorAuthenticationDisplayed()) {
			addButton(modifyTwoStepAuthPolicy);
		}

		securityDesc = new SecurityDescriptionPanel(controller, info, model,
				isAdmin);
		add(securityDesc);

		setLayout(new PasswordPolicyProSectionLayout());
		modifyPasswordPolicy.addActionListener(editPasswordPolicyListener);
		modifyTwoStepAuthPolicy.addActionListener(editTwoStepAuthPolicyListener);

		// Permission is checked once, at construction; a change of rights is seen only when the
		// section is rebuilt.
		PermissionManager pm = PermissionManager.instance(controller.getModel());
		boolean accountModificationAllowed = pm
				.isAccountModificationAllowed(controller.getCurrentUser());

		this.modifyPasswordPolicy.setEnabled(accountModificationAllowed);
		this.modifyTwoStepAuthPolicy.setEnabled(accountModificationAllowed);
	}

	public class PasswordPolicyProSectionLayout extends GridBagLayout
			implements LayoutManager {
		/**
		 * Weight x of 1 with no fill gives the cell the spare width but keeps the description at
		 * its preferred width, pinned to the leading edge.
		 */
		public PasswordPolicyProSectionLayout() {
			setConstraints(
					securityDesc,
					new GBC(0, 1).setFill(GridBagConstraints.NONE)
							.setAnchor(GridBagConstraints.LINE_START)
							.setWeight(1, 0));

		}
	}
}
