/*
 * Logs the user out when a background error shows the session token is no longer valid. Only an
 * EcatcherFatalException whose cause is InvalidToken triggers it; every other throwable is
 * ignored. In that case it disposes the controller, closes the optional wait dialog, logs out and
 * shows a disconnection message.
 */
package biz.belralia.talk2m.ecatcherPro.business;

import biz.belralia.talk2m.client.xmlrpc.Commons.exceptions.InvalidToken;
import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.talk2m.ecatcherPro.business.exception.DisplayableException;
import biz.belralia.talk2m.ecatcherPro.business.exception.EcatcherFatalException;
import biz.belralia.talk2m.ecatcherPro.gui.workers.ExceptionListener;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * This listener logs the user out when the session is expired.
 * 
 *
 */
public class SessionExpiredExceptionListener implements ExceptionListener {

	private static final Logger	logger	= LogManager.getLogger(SessionExpiredExceptionListener.class);
	private Controller			controller;
	private JDialog				waitDialog;

	public SessionExpiredExceptionListener(Controller controller) {
		// With this constructor there is no wait dialog to close.
		this(controller, null);
	}

	public SessionExpiredExceptionListener(Controller controller, JDialog waitDialog) {
		this.controller = controller;
		this.waitDialog = waitDialog;
	}


	@Override
	public void exception(Throwable t) {
		if (t instanceof EcatcherFatalException) {
			if ((t.getCause() != null) && (t.getCause() instanceof InvalidToken)) {
				// Skipped while the controller reports itself disposed, so a later invalid-token
				// error does not repeat the logout or the message.
				if (!controller.isDisposed()) {
					try {
						// A failure while disposing is only logged; closing the dialog, logout and
						// the message still follow.
						controller.dispose(true);
					} catch (DisplayableException e) {
						logger.error("InvalidToken: " + "Error when disposing controller : " + t.getMessage());
					}

					if ((waitDialog != null) && waitDialog.isVisible()) {
						waitDialog.dispose();
					}

					controller.logout(true);

					JOptionPane.showMessageDialog(new JFrame(), Messages.getFormatedMessage("ForciblyDisconnected.Message"),
					        Messages.getString("ForciblyDisconnected.Message"), JOptionPane.INFORMATION_MESSAGE);

				}
			}
		}

	}
}
