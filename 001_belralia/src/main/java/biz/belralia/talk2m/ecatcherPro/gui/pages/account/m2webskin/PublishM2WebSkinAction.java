/*
 * Swing action that, once the user confirms, publishes the uploaded skin to production on a
 * background worker. It first picks a confirmation message based on whether a production skin
 * already exists. On OK it runs an inner worker that calls the account model's publish. An
 * optional done listener is attached so the caller can react when the work ends.
 */
package biz.belralia.talk2m.ecatcherPro.gui.pages.account.m2webskin;

import biz.belralia.talk2m.client.xmlrpc.Commons.types.AccountPublicInfo;
import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.talk2m.ecatcherPro.business.IController;
import biz.belralia.talk2m.ecatcherPro.business.exception.DisplayableException;
import biz.belralia.talk2m.ecatcherPro.business.exception.EcatcherFatalException;
import biz.belralia.talk2m.ecatcherPro.gui.workers.DoneListener;
import biz.belralia.talk2m.ecatcherPro.model.IModel;

import java.awt.Container;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;

/**
 * Action which publishes the uploaded m2web skin to the production.
 *
 */
public class PublishM2WebSkinAction extends AbstractAction {

	/**
	 * May be null; when it is, the worker runs with no listener attached.
	 */
	private DoneListener<IModel> doneListener;
	private IController controller;
	private Container parent;
	private AccountPublicInfo accountInfo;

	public PublishM2WebSkinAction(Container parent, IController controller,
			AccountPublicInfo accountInfo, DoneListener<IModel> doneListener) {
		super(
				Messages.getString("AccountDetail.m2webSkin.manage.preview.action.publish")); //$NON-NLS-1$
		this.parent = parent;
		this.controller = controller;
		this.accountInfo = accountInfo;
		this.doneListener = doneListener;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		String msg;
		// A different message warns the user when an existing production skin will be replaced.
		if (accountInfo.getM2WebSkinProduction() != null) {
			msg = Messages
					.getString("AccountDetail.m2webSkin.publish.confirm.withProduction"); //$NON-NLS-1$
		} else {
			msg = Messages.getString("AccountDetail.m2webSkin.publish.confirm"); //$NON-NLS-1$
		}

		int dialogResult = JOptionPane
				.showConfirmDialog(parent, msg,
						Messages.getString("CommonText.Confirm"), JOptionPane.OK_CANCEL_OPTION); //$NON-NLS-1$

		// Cancel or closing the dialog returns a value other than OK_OPTION, and nothing is run.
		if (dialogResult == JOptionPane.OK_OPTION) {
			M2WebSkinEditorWorker worker = new PublishM2WebSkinWorker(
					controller);
			// The listener is added before execute so it is in place for any completion signal the
			// worker sends.
			if (doneListener != null) {
				worker.addDoneListener(doneListener);
			}
			worker.execute();
		}

	}

	/**
	 * Worker which performs the task to publish the uploaded skin.
	 *
	 */
	public class PublishM2WebSkinWorker extends M2WebSkinEditorWorker {

		public PublishM2WebSkinWorker(IController controller) {
			super(controller, PublishM2WebSkinAction.this.parent);
		}

		@Override
		protected void perform(IModel model) throws EcatcherFatalException,
				DisplayableException {
			// Runs the publish request on the account model it is given; any exception it declares
			// propagates to the base worker.
			model.getAccountModel().publishM2WebSkin();
		}
	}
}
