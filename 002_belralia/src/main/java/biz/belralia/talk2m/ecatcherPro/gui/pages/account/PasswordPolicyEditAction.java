/*
 * Opens a password policy dialog when an action fires and then reloads the account page. The
 * controller's isPro flag picks the dialog: the full editor gets only the controller and the
 * policy, while the preset editor also gets the model and the admin flag.
 */
package biz.belralia.talk2m.ecatcherPro.gui.pages.account;

import biz.belralia.talk2m.client.xmlrpc.Commons.types.PasswordPolicyInfo;
import biz.belralia.talk2m.ecatcherPro.business.IController;
import biz.belralia.talk2m.ecatcherPro.gui.utils.OkCancelAbstractDialog;
import biz.belralia.talk2m.ecatcherPro.model.IModel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class PasswordPolicyEditAction implements ActionListener {
	private IController controller;
	private PasswordPolicyInfo info;
	private IModel model;
	private boolean isAdmin;

	public PasswordPolicyEditAction(IController controller, PasswordPolicyInfo info,IModel model, boolean isAdmin) {
		this.controller = controller;
		this.info = info;
		this.model = model;
		this.isAdmin = isAdmin;
	}
	public void actionPerformed(ActionEvent e) {
		OkCancelAbstractDialog diag = null;
		if(controller.isPro()){
			diag = new PasswordPolicyProEditor(controller,info);
		}else{
			diag = new PasswordPolicyEditor(controller,info,model,isAdmin);
		}
	   diag.setVisible(true);
	   // This runs once setVisible returns, whichever button closed the dialog.
	   controller.viewAccountPage();
	}


}
