/*
 * Swing action that opens the key export dialog for the given registration key and, once
 * setVisible returns, reloads the account page through the controller only if the dialog reports a
 * successful export.
 */
package biz.belralia.talk2m.ecatcherPro.gui.pages.account;

import biz.belralia.talk2m.client.xmlrpc.Commons.types.AccountRegistrationKeyInfo;
import biz.belralia.talk2m.ecatcherPro.business.IController;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

@SuppressWarnings("serial")
public class EwonAutoRegistrationKeyExportAction extends AbstractAction {

	private IController controller;
	private AccountRegistrationKeyInfo accountRegistrationKeyInfo;

	public EwonAutoRegistrationKeyExportAction(IController controller, AccountRegistrationKeyInfo accountRegistrationKeyInfo) {
		this.controller = controller;
		this.accountRegistrationKeyInfo = accountRegistrationKeyInfo;
	}//end of EwonAutoRegistrationKeyExportAction(...)

	
	@Override
	public void actionPerformed(ActionEvent e) {
			EwonAutoRegistrationKeyExportDialog diag = new EwonAutoRegistrationKeyExportDialog(controller.getMainFrame(), accountRegistrationKeyInfo);
			diag.setVisible(true);
			// isOK is true only after the key file was written; cancelling or a failed write
			// leaves the page as it is.
			if( diag.isOK() )
			{
				controller.viewAccountPage();
			}
	
	}//end of actionPerformed(..)
	

}
