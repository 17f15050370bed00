/*
 * Generates the iframe snippet for the preview or production M2Web skin on a worker and shows it
 * in a DisplayM2WebSkinIframeDialog owned by the given dialog. The optional done listener is
 * registered on the worker before it starts.
 */
package biz.belralia.talk2m.ecatcherPro.gui.pages.account.m2webskin;

import biz.belralia.talk2m.ecatcherPro.business.IController;
import biz.belralia.talk2m.ecatcherPro.business.exception.DisplayableException;
import biz.belralia.talk2m.ecatcherPro.business.exception.EcatcherFatalException;
import biz.belralia.talk2m.ecatcherPro.gui.workers.DoneListener;
import biz.belralia.talk2m.ecatcherPro.model.IModel;

import java.awt.Dialog;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

@SuppressWarnings("serial")
public class M2WebIframeAction extends AbstractAction {
	private Dialog parent;
	private IController controller;
	private DoneListener<IModel> doneListener;
	/**
	 * True selects the preview skin and false the production skin when the iframe is generated.
	 */
	private boolean isPreview;
	
	public  M2WebIframeAction(Dialog parent, IController controller, boolean isPreview, DoneListener<IModel> doneListener) {
		this.parent = parent;
		this.controller = controller;
		this.isPreview=isPreview;
		this.doneListener = doneListener;
	}
	

	@Override
	public void actionPerformed(ActionEvent e) {
		IframeM2WebSkinWorker worker = new IframeM2WebSkinWorker(controller);
		if (doneListener != null) {
			worker.addDoneListener(doneListener);
		}
		worker.execute();
	}
	
	/**
	 * An inner class, so it can pass the action's parent dialog to the base worker and read the
	 * action's isPreview flag.
	 */
	public class IframeM2WebSkinWorker extends M2WebSkinEditorWorker {
		public IframeM2WebSkinWorker(IController controller) {
			super(controller, parent);
		}

		@Override
		protected void perform(IModel model) throws EcatcherFatalException, DisplayableException {
			String iframe = model.getAccountModel().generateM2WebSkinIframe(isPreview);
			Dialog dlg = new DisplayM2WebSkinIframeDialog(parent, iframe);
			// The dialog is opened inside perform, only after generation returns; if
			// generateM2WebSkinIframe throws, no dialog is shown.
			dlg.setVisible(true);
		}
	}
}
