/*
 * Stacks a password-policy description above a two-step-authentication description, both built
 * from the same policy info. The two-step panel is always constructed, but it is added only when
 * the security model says two-factor authentication is displayed. Its layout constraint is
 * registered either way. displayUserStatus goes only to the two-step panel.
 */
package biz.belralia.talk2m.ecatcherPro.gui.pages.account;

import biz.belralia.talk2m.client.xmlrpc.Commons.types.PasswordPolicyInfo;
import biz.belralia.talk2m.ecatcherPro.business.IController;
import biz.belralia.talk2m.ecatcherPro.model.IModel;
import biz.belralia.utils.gui.GBC;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.LayoutManager;

import javax.swing.JPanel;

public class SecurityDescriptionPanel extends JPanel {
	private PasswordDescriptionPanel passwordDesc;
	private TwoStepAuthenticationDescriptionPanel twoStepAuthDesc;
	
	public SecurityDescriptionPanel(IController controller, PasswordPolicyInfo info, IModel model, boolean displayUserStatus) {
		this.passwordDesc  = new PasswordDescriptionPanel(info);
		add(passwordDesc);
		
		this.twoStepAuthDesc = new TwoStepAuthenticationDescriptionPanel(info, model, displayUserStatus, controller);
		if (model.getSecurityModel().isTwoFactorAuthenticationDisplayed()) {
			add(twoStepAuthDesc);
		}
		
		// The layout constructor reads both description fields, so it must run after both are
		// assigned.
		setLayout(new SecurityDescriptionLayout());
	}
	
	public class SecurityDescriptionLayout extends GridBagLayout implements LayoutManager {
		public SecurityDescriptionLayout() {
			// Rows 1 and 2 of column 0, each stretched across the full width and aligned to the
			// leading edge.
			setConstraints(passwordDesc, new GBC(0, 1).setFill(GBC.HORIZONTAL).setWeight(1, 0).setAnchor(GridBagConstraints.LINE_START).setWeight(1, 0));
			setConstraints(twoStepAuthDesc, new GBC(0, 2).setFill(GBC.HORIZONTAL).setWeight(1, 0).setAnchor(GridBagConstraints.LINE_START).setWeight(1, 0));
		}
	}
}
