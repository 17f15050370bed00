/*
 * Asks the user to confirm deleting either the preview or the production M2Web skin, then runs the
 * deletion on a background worker. The flag given to the constructor picks both the confirmation
 * text and which skin the account model deletes. The optional done listener is registered on the
 * worker before it starts.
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

@SuppressWarnings("serial")
public class DeleteM2WebSkinAction extends AbstractAction {
	private Container parent;
	private IController controller;
	private DoneListener<IModel> doneListener;
	/**
	 * True selects the preview skin and false the production skin; the inner worker reads this
	 * same field when it deletes.
	 */
	private boolean isPreview;
	
	public  DeleteM2WebSkinAction(Container parent, IController controller, boolean isPreview, DoneListener<IModel> doneListener) {
		this.parent = parent;
		this.controller = controller;
		this.isPreview=isPreview;
		this.doneListener = doneListener;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		String msg;
		if(isPreview) {
			msg=Messages.getString("AccountDetail.m2webSkin.manage.preview.action.delete");
		}
		else {
			msg=Messages.getString("AccountDetail.m2webSkin.manage.production.action.delete");
		}
		// Only OK goes on; Cancel or closing the dialog gives a different result, so the skin is
		// left untouched.
		int dialogResult = JOptionPane.showConfirmDialog (parent, msg, Messages.getString("CommonText.Confirm.Delete"),JOptionPane.OK_CANCEL_OPTION);
		if(dialogResult == JOptionPane.OK_OPTION){
			DeleteM2WebSkinWorker worker = new DeleteM2WebSkinWorker(controller, isPreview);
			// The listener is optional; with null the worker runs without one.
			if (doneListener != null) {
				worker.addDoneListener(doneListener);
			}
			worker.execute();
		}
		
	}
	
	/**
	 * An inner class, so its constructor can hand the enclosing action's parent to the base worker
	 * and perform can read the action's isPreview field.
	 */
	public class DeleteM2WebSkinWorker extends M2WebSkinEditorWorker {
		public DeleteM2WebSkinWorker(IController controller, boolean isPreview) {
			super(controller, parent);
		}

		@Override
		protected void perform(IModel model) throws EcatcherFatalException, DisplayableException {
			model.getAccountModel().deleteM2WebSkin(isPreview);
		}
	}

}
