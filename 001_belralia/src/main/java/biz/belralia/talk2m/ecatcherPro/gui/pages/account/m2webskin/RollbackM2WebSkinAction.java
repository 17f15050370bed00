/*
 * Swing action that asks for confirmation and then rolls back the account's skin on a background
 * worker. Unlike the publish and upload actions, it takes no account data, so the same
 * confirmation text is always shown. On OK it creates a worker that calls the account model's
 * rollback, attaches the optional done listener and starts it.
 */
package biz.belralia.talk2m.ecatcherPro.gui.pages.account.m2webskin;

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
 * Action which rolls back the m2web skin.
 *
 */
public class RollbackM2WebSkinAction extends AbstractAction {

	/**
	 * Optional; when null, the rollback runs without notifying anyone.
	 */
	private DoneListener<IModel> doneListener;
	private IController controller;
	private Container parent;

	public RollbackM2WebSkinAction(Container parent, IController controller,
			DoneListener<IModel> doneListener) {
		super(
				Messages.getString("AccountDetail.m2webSkin.manage.production.action.rollback")); //$NON-NLS-1$
		this.parent = parent;
		this.controller = controller;
		this.doneListener = doneListener;
	}

	@Override
	public void actionPerformed(ActionEvent e) {

		int dialogResult = JOptionPane.showConfirmDialog(parent,
				Messages.getString("AccountDetail.m2webSkin.rollback.confirm"), //$NON-NLS-1$
				Messages.getString("CommonText.Confirm"), JOptionPane.OK_CANCEL_OPTION); //$NON-NLS-1$

		// Any answer other than OK, including closing the dialog, leaves the skin unchanged.
		if (dialogResult == JOptionPane.OK_OPTION) {
			M2WebSkinEditorWorker worker = new RollbackM2WebSkinWorker(
					controller);
			if (doneListener != null) {
				worker.addDoneListener(doneListener);
			}
			worker.execute();
		}
	}

	/**
	 * Worker which performs the task to roll back the m2web skin.
	 *
	 */
	public class RollbackM2WebSkinWorker extends M2WebSkinEditorWorker {

		public RollbackM2WebSkinWorker(IController controller) {
			super(controller, RollbackM2WebSkinAction.this.parent);
		}

		@Override
		protected void perform(IModel model) throws EcatcherFatalException,
				DisplayableException {
			// Asks the account model to roll back the skin; checked exceptions propagate to the
			// base worker.
			model.getAccountModel().rollbackM2WebSkin();
		}
	}
}
