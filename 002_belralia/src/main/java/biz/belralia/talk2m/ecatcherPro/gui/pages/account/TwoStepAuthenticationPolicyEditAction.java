/*
 * Opens the two-step authentication policy editor for a given policy, then asks the controller to
 * show the account page again.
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
		this.controller = controller;
		this.info = info;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// Does nothing unless controller.isPro() is true; viewAccountPage is called once the
		// setVisible call has returned.
		if (controller.isPro()) {
			OkCancelAbstractDialog diag = new TwoStepAuthenticationPolicyEditor(controller, info);
			diag.setVisible(true);
			controller.viewAccountPage();
		}
	}
}
