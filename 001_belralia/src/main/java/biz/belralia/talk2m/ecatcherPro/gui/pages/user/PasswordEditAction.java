/*
 * Opens the password dialog for one user when an action fires, passing the controller's main frame
 * and user model. After the dialog returns, it refreshes that user's detail view only if OK was
 * confirmed.
 */
package biz.belralia.talk2m.ecatcherPro.gui.pages.user;

import biz.belralia.talk2m.client.xmlrpc.Commons.types.AccountPublicInfo;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.PasswordPolicyInfo;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.UserInfo;
import biz.belralia.talk2m.ecatcherPro.business.IController;
import biz.belralia.talk2m.ecatcherPro.gui.utils.OkCancelAbstractDialog;
import biz.belralia.talk2m.ecatcherPro.model.UserData;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/***
 * Edit password
 * 
 */
public class PasswordEditAction implements ActionListener
{

	private final IController controller;
	/**
	 * Holds the UserData passed in, used both by the dialog and for the id of the view to refresh.
	 */
	private final UserInfo info;
	private final AccountPublicInfo accountInfo;
	private final PasswordPolicyInfo policy;

	/**
	 * accountInfo and policy are only forwarded to the dialog.
	 */
	public PasswordEditAction(IController controller, UserData userInfo, AccountPublicInfo accountInfo, PasswordPolicyInfo policy)
	{
		this.controller = controller;
		this.policy = policy;
		this.info = userInfo;
		this.accountInfo = accountInfo;
	}

	public void actionPerformed(ActionEvent e)
	{
		// A new dialog is built on every action, so no field values carry over between openings.
		OkCancelAbstractDialog diag = new PasswordEdit(controller.getMainFrame(), info, accountInfo, controller.getModel().getUserModel(), policy);
		diag.setVisible(true);
		// isOK is read right after setVisible returns, which relies on setVisible returning only
		// once the dialog is closed. A cancel leaves the view unchanged.
		if (diag.isOK()) controller.viewUserDetail(info.getId());
	}


}
