/*
 * Stacks the password policy description above the login approval description, both built from the
 * same policy info. The model, the controller and the user-status flag go only to the lower panel.
 * The panel is transparent, so the parent's background shows through.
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
	private LoginApprovalMethodDescriptionPanel twoStepAuthDesc;

	public SecurityDescriptionPanel(IController controller, PasswordPolicyInfo info, IModel model, boolean displayUserStatus) {
		
		passwordDesc = new PasswordDescriptionPanel(info);
		add(passwordDesc);
		twoStepAuthDesc = new LoginApprovalMethodDescriptionPanel(info, model, displayUserStatus, controller);
		add(twoStepAuthDesc);
		setLayout(new SecurityDescriptionLayout());
		setOpaque(false);		
	}
	
	/**
	 * The password panel is placed in grid row 1 and the approval panel in row 2. Both fill
	 * horizontally with horizontal weight 1.0, so they share the panel's full width and start at
	 * the line start.
	 */
	public class SecurityDescriptionLayout extends GridBagLayout implements LayoutManager {
		public SecurityDescriptionLayout(){
			setConstraints(passwordDesc, new GBC(0, 1).setFill(GridBagConstraints.HORIZONTAL).setWeight(1.0, 0.0).setAnchor(GridBagConstraints.LINE_START).setWeight(1.0, 0.0));
			setConstraints(twoStepAuthDesc, new GBC(0, 2).setFill(GridBagConstraints.HORIZONTAL).setWeight(1.0, 0.0).setAnchor(GridBagConstraints.LINE_START).setWeight(1.0, 0.0));
		}
	}
}
