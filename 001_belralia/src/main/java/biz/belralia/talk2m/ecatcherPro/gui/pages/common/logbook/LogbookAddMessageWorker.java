/*
 * Posts one logbook entry for a device, then tells the owning dialog to close. fetchData shows a
 * wait cursor on the parent dialog and sends the panel's text under the selected recipient's
 * category name. An XmlRpcException is reported in an error dialog. A finally block then restores
 * the cursor and calls messageAddedDispose, so the dialog closes after every attempt.
 */
package biz.belralia.talk2m.ecatcherPro.gui.pages.common.logbook;

import biz.belralia.talk2m.ecatcherPro.business.IController;
import biz.belralia.talk2m.ecatcherPro.business.exception.ErrorManager;
import biz.belralia.talk2m.ecatcherPro.gui.utils.AbstractDialog;
import biz.belralia.talk2m.ecatcherPro.gui.workers.AbstractFetchDataWorker;
import biz.belralia.talk2m.ecatcherPro.model.DeviceData;
import biz.belralia.talk2m.ecatcherPro.model.IModel;

import java.awt.Cursor;
import java.util.LinkedList;
import java.util.List;

import javax.swing.SwingUtilities;

import org.apache.xmlrpc.XmlRpcException;

public class LogbookAddMessageWorker extends AbstractFetchDataWorker {

	private LeaveAMessagePanel messagePanel;
	private LeaveAMessageDialog listener;
	private AbstractDialog parent;
    private DeviceData deviceInfo;

    public LogbookAddMessageWorker(IController controller, AbstractDialog parent, LeaveAMessageDialog listener, LeaveAMessagePanel messagePanel, DeviceData deviceInfo) {
		super(controller.getModel());
		this.parent = parent;
		this.listener = listener;
		this.messagePanel = messagePanel;
        this.deviceInfo = deviceInfo;
	}

    @Override
    protected void fetchData(IModel model) throws Exception {
        setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		
		try {
            List<String> categories = new LinkedList<>();

            // The category list always holds exactly one entry, the recipient's getName value.
            categories.add(messagePanel.getRecipient().getName());

			try {
                model.getEwonModel().addEwonLog(model.getToken(), deviceInfo.getId(), categories, messagePanel.getTxtMessage().getText());
			} catch (XmlRpcException e1) {
                // Only XmlRpcException is caught here; any other exception leaves fetchData after
                // the finally block has still closed the dialog.
                ErrorManager.showErrorDialog(parent, "Error while adding a message to " + categories.get(0));
			}
		} finally {
			setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
				// Runs on success and failure alike.
				listener.messageAddedDispose();
		}
	}

	/**
	 * Change the cursor of the dialog.
	 *
	 * @param cursor the cursor to set on the dialog
	 */
	private void setCursor(final Cursor cursor) {
		// invokeLater moves the cursor change onto the Swing event thread, whichever thread calls
		// this method.
		SwingUtilities.invokeLater(() -> parent.setCursor(cursor));
	}

}
