/*
 * Opens the reserved-connection editor when its action fires, passing the contract's
 * concurrent-connection limit as the highest count the user may pick. Afterwards it asks the
 * controller to show the account page again.
 */
package biz.belralia.talk2m.ecatcherPro.gui.pages.account;

import biz.belralia.talk2m.ecatcherPro.business.IController;
import biz.belralia.talk2m.ecatcherPro.gui.utils.OkCancelAbstractDialog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class ReservedConnectionEditAction implements ActionListener {
	private IController controller;
	private int contractMacConcurrentConnection;

	public ReservedConnectionEditAction(IController controller, int contractMacConcurrentConnection) {
		super();
		this.controller = controller;
		this.contractMacConcurrentConnection = contractMacConcurrentConnection;
	}

	public void actionPerformed(ActionEvent e) {

		OkCancelAbstractDialog diag = new ReservedConnectionEditor(controller.getMainFrame(), controller.getModel(), contractMacConcurrentConnection);
		// The editor is created modal, so this call blocks until the dialog closes; only then does
		// the account page redraw with any saved change.
		diag.setVisible(true);
		controller.viewAccountPage();

	}
}
