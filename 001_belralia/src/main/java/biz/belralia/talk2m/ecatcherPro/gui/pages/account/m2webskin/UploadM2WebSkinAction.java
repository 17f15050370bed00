/*
 * Lets the user pick a skin file, checks its size, encodes its content as Base64 and sends it on a
 * background worker as the new preview skin. A warning confirmation is shown first only if a
 * preview already exists. The chosen file's folder is stored in a static field, so later file
 * dialogs from any instance open there. Read errors show an error dialog and no worker is started.
 */
package biz.belralia.talk2m.ecatcherPro.gui.pages.account.m2webskin;

import biz.belralia.talk2m.client.xmlrpc.Commons.types.AccountPublicInfo;
import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.talk2m.ecatcherPro.business.IController;
import biz.belralia.talk2m.ecatcherPro.business.exception.DisplayableException;
import biz.belralia.talk2m.ecatcherPro.business.exception.EcatcherFatalException;
import biz.belralia.talk2m.ecatcherPro.business.exception.ErrorManager;
import biz.belralia.talk2m.ecatcherPro.gui.workers.DoneListener;
import biz.belralia.talk2m.ecatcherPro.model.IModel;

import java.awt.Container;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

import javax.swing.AbstractAction;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

import org.apache.commons.codec.binary.Base64InputStream;
import org.apache.commons.io.IOUtils;

/**
 * Action which performs the task to open a file browser dialog in order to
 * select a file to upload as the new preview skin.
 *
 */
public class UploadM2WebSkinAction extends AbstractAction {

	private Container parent;
	private IController controller;
	private DoneListener<IModel> doneListener;
	/**
	 * Shared by every instance and set after each approved selection, even when the file is then
	 * rejected.
	 */
	static File defaultFolder = null;
	private AccountPublicInfo accountInfo;

	public UploadM2WebSkinAction(Container parent, IController controller,
			AccountPublicInfo accountInfo, DoneListener<IModel> doneListener) {
		super(
				Messages.getString("AccountDetail.m2webSkin.manage.preview.action.upload")); //$NON-NLS-1$
		this.parent = parent;
		this.controller = controller;
		this.accountInfo = accountInfo;
		this.doneListener = doneListener;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// show warning message in case the user will overwrite an existing
		// preview
		if (accountInfo.getM2WebSkinPreview() != null) {
			int dialogResult = JOptionPane.showConfirmDialog(parent,
					Messages.getString("AccountDetail.m2webSkin.upload.confirm"), //$NON-NLS-1$
					Messages.getString("CommonText.Confirm"), //$NON-NLS-1$
					JOptionPane.OK_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE);
			if (dialogResult != JOptionPane.OK_OPTION) {
				return;
			}
		}

		JFileChooser fc = new JFileChooser();
		fc.setFileFilter(new SkinFileFilter());
		fc.setFileSelectionMode(JFileChooser.FILES_ONLY);
		fc.setMultiSelectionEnabled(false);
		// Only the skin filter is offered, so the user cannot switch to "All files".
		fc.setAcceptAllFileFilterUsed(false);
		if (defaultFolder != null) {
			fc.setCurrentDirectory(defaultFolder);
		}

		// Wait for file selection.
		int returnVal = fc.showOpenDialog(parent);

		if (returnVal == JFileChooser.APPROVE_OPTION) {
			// The file has been selected.
			File file = fc.getSelectedFile();
			defaultFolder = file.getParentFile();

			// Check file size.
			if (!file.isDirectory() && file.length() > 1024 * 1024 * 10) {
				ErrorManager.showErrorDialog(parent, Messages
						.getString("AccountDetail.m2webSkin.upload.error.size")); //$NON-NLS-1$
				return;
			}

			// The whole file is encoded on the calling thread before the worker starts; only the
			// model call runs in the worker.
			try {
				String base64 = convertToBase64(file);

				UploadM2WebSkinWorker worker = new UploadM2WebSkinWorker(
						controller, base64);
				if (doneListener != null) {
					worker.addDoneListener(doneListener);
				}
				worker.execute();
			} catch (IOException e1) {
				ErrorManager
						.showErrorDialog(
								parent,
								Messages.getFormatedMessage(
										"AccountDetail.m2webSkin.fileNotReadable", //$NON-NLS-1$
										file.getPath()));
			}
		}
	}

	/**
	 * Returns a string representing an base64 encoded stream.
	 * @param file file to convert
	 * @return base64 encoded content
	 */
	private String convertToBase64(File file) throws FileNotFoundException,
			IOException {
		// The try-with-resources closes the file stream even if encoding fails; the Base64 stream
		// wraps it and reads through it.
		try (FileInputStream inputStream = new FileInputStream(file);) {
			// The true flag makes the stream encode the bytes it reads into Base64 text, not
			// decode them.
			Base64InputStream base64InputStream = new Base64InputStream(
					inputStream, true);

			return IOUtils.toString(base64InputStream);
		}
	}

	/**
	 * Carries the already encoded content into the background task and uses the outer action's
	 * parent container.
	 */
	public class UploadM2WebSkinWorker extends M2WebSkinEditorWorker {

		private String base64String;

		public UploadM2WebSkinWorker(IController controller, String base64String) {
			super(controller, UploadM2WebSkinAction.this.parent);
			this.base64String = base64String;
		}

		@Override
		protected void perform(IModel model) throws EcatcherFatalException,
				DisplayableException {
			// Sends the encoded text to the account model as the new preview skin; checked
			// exceptions propagate to the base worker.
			model.getAccountModel().uploadM2WebSkin(base64String);
		}
	}
}
