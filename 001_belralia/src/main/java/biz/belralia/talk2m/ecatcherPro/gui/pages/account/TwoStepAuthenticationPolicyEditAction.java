/*
 * Opens the login approval policy editor for the given policy info, and only when the controller
 * reports a Pro session; in other cases the click does nothing.
 */
package biz.belralia.talk2m.ecatcherPro.gui.pages.account;

import biz.belralia.talk2m.client.xmlrpc.Commons.types.PasswordPolicyInfo;
import biz.belralia.talk2m.ecatcherPro.business.IController;
import biz.belralia.talk2m.ecatcherPro.gui.utils.OkCancelAbstractDialog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class TwoStepAuthenticationPolicyEditAction implements ActionListener {

	private IController controller;
	private PasswordPolicyInfo info;

	public TwoStepAuthenticationPolicyEditAction(IController controller, PasswordPolicyInfo info) {
		super();
		this.controller = controller;
		this.info = info;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		if(controller.isPro()){
			OkCancelAbstractDialog diag = new LoginApprovalPolicyEditor(controller, info);
			diag.setVisible(true);			
			// The account page is reloaded only when the editor reports OK, so cancelling leaves
			// the current page as it is.
			if(diag.isOK()){
				controller.viewAccountPage();
			}
		}
	}
}
