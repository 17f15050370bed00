/*
 * Builds a password section that shows a policy-type label above a SecurityDescriptionPanel, with
 * a single modify button wired to the given listener. The label text is chosen by the security
 * model from the policy info: the strong caption, else the standard caption for a weak policy,
 * else empty. The button is enabled only when PermissionManager allows the current user to modify
 * the account, checked once here.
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

import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.LayoutManager;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.UIManager;

public class PasswordPolicySection extends BasicSectionPane implements
		SectionPane {
	private SecurityDescriptionPanel securityDesc;
	private JButton modify = new JButton(Messages.getString("CommonText.Modify"));
	private JLabel policyType = new JLabel();

	public PasswordPolicySection(IController controller,
			PasswordPolicyInfo info, ActionListener editPasswordPolicyListener,
			IModel model, boolean isAdmin) {
		super(false, Messages.getString("AccountDetail.password.title"));

		this.securityDesc = new SecurityDescriptionPanel(controller, info,
				model, isAdmin);
		// The font comes from an optional UI default; when UIManager has no value under this key,
		// the label keeps the look-and-feel font.
		Font font = UIManager.getFont("Label.modified.font");
		if (font != null) {
			this.policyType.setFont(font);
		}
		// Strong is tested before weak, so a policy matching both gets the strong caption; a
		// policy matching neither leaves the label empty.
		if (controller.getModel().getSecurityModel().isStrongPolicy(info)) {
			this.policyType.setText(Messages
					.getString("AccountDetail.password.Strong")
					+ ":");
		} else if (controller.getModel().getSecurityModel()
				.isWeakPolicy(info)) {
			this.policyType.setText(Messages
					.getString("CommonText.Standard")
					+ ":");
		} else {
			this.policyType.setText("");
		}

		add(this.policyType);
		add(this.securityDesc);
		this.addButton(modify);

		// The layout constructor reads policyType and securityDesc, so it has to run after both
		// are set.
		setLayout(new PasswordPolicySectionLayout());
		modify.addActionListener(editPasswordPolicyListener);

		PermissionManager pm = PermissionManager.instance(controller.getModel());
		this.modify.setEnabled(pm.isAccountModificationAllowed(controller
				.getCurrentUser()));
	}

	public class PasswordPolicySectionLayout extends GridBagLayout implements LayoutManager {
		public PasswordPolicySectionLayout() {
			// The label takes row 1 at its natural size, top-left in its cell.
			setConstraints(policyType, 
					new GBC(0, 1).setFill(GBC.NONE).setAnchor(GBC.FIRST_LINE_START));
			
			// Row 2 stretches the description across the width, with a 10-pixel top gap and a
			// 15-pixel left indent so it sits beneath and inside the caption.
			setConstraints(
					securityDesc,
					new GBC(0, 2).setFill(GBC.HORIZONTAL).setWeight(1, 0).setAnchor(GridBagConstraints.LINE_START).setWeight(1, 0).setInsets(10, 15, 0, 0));

		}
	}
}
