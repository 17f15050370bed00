/*
 * Fetches the preview or production M2Web skin as Base64 text on a worker, then lets the user save
 * it as a decoded zip file. actionPerformed starts the worker, and a done listener checks the
 * worker's base64 field. Only when that field was filled does onDownloadSucceeded open the save
 * chooser. The chosen folder is shared through UploadM2WebSkinAction's static defaultFolder, so
 * later uploads and downloads start in the last folder used. Write failures are logged and shown
 * in an error dialog.
 */
package biz.belralia.talk2m.ecatcherPro.gui.pages.account.m2webskin;

import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.talk2m.ecatcherPro.business.IController;
import biz.belralia.talk2m.ecatcherPro.business.exception.DisplayableException;
import biz.belralia.talk2m.ecatcherPro.business.exception.EcatcherFatalException;
import biz.belralia.talk2m.ecatcherPro.business.exception.ErrorManager;
import biz.belralia.talk2m.ecatcherPro.model.IModel;

import java.awt.Container;
import java.awt.event.ActionEvent;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import javax.swing.AbstractAction;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

import org.apache.commons.codec.binary.Base64OutputStream;
import org.apache.commons.io.FilenameUtils;
import org.apache.commons.io.IOUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

@SuppressWarnings("serial")
public class DownloadM2WebSkinAction extends AbstractAction {
	private final static Logger logger = LogManager.getLogger(DownloadM2WebSkinAction.class);
	/**
	 * True selects the preview skin and false the production skin for the download.
	 */
	private boolean preview;
	private Container parent;
	private IController controller;
	
	public  DownloadM2WebSkinAction(Container parent, IController controller, boolean preview) {
		this.parent = parent;
		this.controller = controller;
		this.preview=preview;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		DownloadM2WebSkinWorker worker = new DownloadM2WebSkinWorker(controller);
		// The save dialog opens only when base64 holds the content; after a failed download it is
		// still null.
		worker.addDoneListener((result, exception) -> {
			if (worker.base64 != null) {
				onDownloadSucceeded(worker.base64);
			}
		});
		worker.execute();
	}
	
	/**
	 * Runs from the worker's done listener with the Base64 content. It returns without writing
	 * when the user cancels the chooser or declines to overwrite an existing file.
	 */
	private void onDownloadSucceeded(String base64) {
		JFileChooser fc = new JFileChooser();
		fc.setFileFilter(new SkinFileFilter());
		fc.setFileSelectionMode(JFileChooser.FILES_ONLY);
		fc.setMultiSelectionEnabled(false);
		// Removing the all-files choice leaves SkinFileFilter as the only filter in the chooser.
		fc.setAcceptAllFileFilterUsed(false);
		if(UploadM2WebSkinAction.defaultFolder!=null) {
			fc.setCurrentDirectory(UploadM2WebSkinAction.defaultFolder);
		}
		int returnVal = fc.showSaveDialog(parent);
		if(returnVal != JFileChooser.APPROVE_OPTION) {
			return;
		}

		File file = fc.getSelectedFile();
		// Stored before the extension is added; the parent folder is the same either way.
		UploadM2WebSkinAction.defaultFolder = file.getParentFile();
		// The extension check ignores case: "skin" becomes "skin.zip", "skin.ZIP" is kept, and
		// "skin.tar" becomes "skin.tar.zip".
		if(!FilenameUtils.getExtension(file.getPath()).equalsIgnoreCase("zip")) {
			file=new File(file.getPath()+".zip");
		}
		// The overwrite check runs on the final name, after any .zip suffix is added.
		if(file.exists()) {
			int dialogResult = JOptionPane.showConfirmDialog (parent, Messages.getFormatedMessage("CommonText.Confirm.File.Overwrite",file.getName()), Messages.getString("CommonText.Confirm"),JOptionPane.OK_CANCEL_OPTION);
			 if(dialogResult != JOptionPane.OK_OPTION){
				 return;
			 }
		}
		
		Base64OutputStream outputStream = null;

		try {
			// the stream decodes the Base64 content while writing it to the file
			outputStream = new Base64OutputStream(new BufferedOutputStream(new FileOutputStream(file)), false);
			IOUtils.copy(new ByteArrayInputStream(base64.getBytes()), outputStream);
		}
		catch (IOException e) {
			logger.error("Error when saving skin file",e);
			ErrorManager.showErrorDialog(parent, Messages.getFormatedMessage("AccountDetail.m2webSkin.fileNotWritable", file.getPath()));
		}
		finally {
			// Closing flushes the buffer and the decoder's last bytes. A failure here is only
			// logged and gets no error dialog.
			if (outputStream != null) {
				try {
					outputStream.close();
				} catch (IOException e) {
					logger.error(e);
				}
			}

		}
		
	}
	
	
	/**
	 * An inner class, so its constructor can pass the action's parent to the base worker and
	 * perform can read the action's preview flag.
	 */
	public class DownloadM2WebSkinWorker extends M2WebSkinEditorWorker {
		/**
		 * Stays null until perform returns a value; the action's done listener reads this field
		 * directly to decide whether to offer the save dialog.
		 */
		private String base64=null;

		public DownloadM2WebSkinWorker(IController controller) {
			super(controller, parent);
		}

		@Override
		protected void perform(IModel model) throws EcatcherFatalException, DisplayableException {
			base64 = model.getAccountModel().downloadM2WebSkin(preview);
		}
	}

}
