/*
 * Swing action that opens the skin editor dialog for the account it was built with, passing along
 * the parent frame and controller.
 */
package biz.belralia.talk2m.ecatcherPro.gui.pages.account.m2webskin;

import biz.belralia.talk2m.client.xmlrpc.Commons.types.AccountPublicInfo;
import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.talk2m.ecatcherPro.business.IController;

import java.awt.Frame;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Action to display the m2web skinning manager.
 *
 */
public class ManageM2WebSkinAction extends AbstractAction {

	private Frame parent;
	private IController controller;
	private AccountPublicInfo accountInfo;

	public ManageM2WebSkinAction(Frame parent, IController controller, AccountPublicInfo infoPublic) {
		super(Messages.getString("AccountDetail.m2webSkin.manage")); //$NON-NLS-1$
		this.parent = parent;
		this.controller = controller;
		this.accountInfo = infoPublic;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// A new editor is created on each click, so every opening starts from the account data
		// captured when this action was built.
		M2WebSkinEditor dialog = new M2WebSkinEditor(parent, controller, accountInfo);
		dialog.setVisible(true);
	}
}
