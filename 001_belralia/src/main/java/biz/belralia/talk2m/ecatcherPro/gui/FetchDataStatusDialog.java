/*
 * Shows a modal wait dialog while a background fetch worker runs, but only once the visibility
 * timeout has passed. Each setVisible overload that takes a worker hooks the dialog to that
 * worker, starts the worker if it is still pending, and arms a Swing timer. If the timer fires
 * first, it shows the dialog, which then builds its content and blocks until disposed. If dispose
 * comes first, it sets the disposed flag and stops the timer, so the dialog never appears.
 */
package biz.belralia.talk2m.ecatcherPro.gui;

import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Icons;
import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.talk2m.ecatcherPro.gui.utils.ImageLoader;
import biz.belralia.talk2m.ecatcherPro.gui.workers.DoneListener;
import biz.belralia.talk2m.ecatcherPro.gui.workers.ExceptionListener;
import biz.belralia.talk2m.ecatcherPro.gui.workers.FetchDataWorker;
import biz.belralia.talk2m.ecatcherPro.gui.workers.FetchEwonAndPoolWorker;
import biz.belralia.talk2m.ecatcherPro.gui.workers.FetchUsersAndGroupWorker;
import biz.belralia.talk2m.ecatcherPro.model.IModel;

import java.awt.Cursor;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.SwingWorker;
import javax.swing.Timer;

/**
 * A FetchDataStatusDialog. The purpose of this class is to show the progression of the data fetching
 * and when all the data is retrieved, the dialog is closed.
 * 
 */
public class FetchDataStatusDialog extends JDialog implements PropertyChangeListener {

	/**
	 * Delay in milliseconds before the dialog shows; if dispose runs within 400 ms of the last
	 * start, the dialog never appears.
	 */
	private static int VISIBILITY_TIMEOUT = 400; // Default visibility timeout before displaying

	private JLabel icon;
	private JLabel statusLabel;
	/**
	 * Keeps the latest status text, so a message that arrives before the label exists is still
	 * shown by initGUI.
	 */
	private String message = Messages.getString("wait.gettingData");
	private Timer visibilityTimer = new Timer(VISIBILITY_TIMEOUT, new ActionListener() {

		@Override
		public void actionPerformed(ActionEvent e) {
			// The timer is stopped before the modal dialog is shown so it is shown only once;
			// after dispose it stops itself instead of reopening the dialog.
			if (!disposed) {
				visibilityTimer.stop();
				FetchDataStatusDialog.this.setVisible(true);
			} else {
				visibilityTimer.stop();
			}
		}
	});
	/**
	 * Set by dispose and by window closing, and cleared by startVisibilityTimeout; the timer reads
	 * it to decide whether to show the dialog.
	 */
	private boolean disposed = false;

	public FetchDataStatusDialog(Frame parent) {
		// The true argument makes the dialog modal, so showing it from the timer blocks that timer
		// event until the dialog is disposed.
		super(parent, true);
	}

	private void initGUI() {
		try {
			// The close button does not dispose the dialog; the window listener below only marks
			// it disposed and stops the timer.
			setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
			FlowLayout thisLayout = new FlowLayout();
			thisLayout.setAlignment(FlowLayout.LEFT);
			thisLayout.setVgap(25);
			thisLayout.setHgap(25);
			getContentPane().setLayout(thisLayout);
			{
				setTitle(Messages.getString("FetchDataStatusDialog.Title"));
			}

			{
				icon = new JLabel();
				icon.setIcon(ImageLoader.getIconImage(Icons.getFile("wait")));
				getContentPane().add(icon);
			}

			{
				statusLabel = new JLabel();
				getContentPane().add(statusLabel);
				statusLabel.setText(message);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		addWindowListener(new WindowAdapter() {

			@Override
			public void windowClosing(WindowEvent e) {
				disposed = true;
				visibilityTimer.stop();
			}

		});
	}

	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		// Only "message" events are used; other worker properties, such as progress, are ignored.
		if ("message".equals(evt.getPropertyName())) {
			String message = (String) evt.getNewValue();
			this.message = message;
			// statusLabel is null until the dialog is first shown, so until then the text waits in
			// the message field.
			if (statusLabel != null) {
				statusLabel.setText(message);
			}
		}
	}

	@Override
	public void setVisible(boolean b) {
		if (b) {
			// Content is built only when the dialog is shown, so a fetch that ends before the
			// timeout never creates the widgets.
			initGUI();
			pack();
			setLocationRelativeTo(getOwner());
		}
		super.setVisible(b);
	}

	public void setVisible(boolean b, final FetchUsersAndGroupWorker fetchUser) {
		// The done callback removes this listener again, so the worker stops updating a disposed
		// dialog.
		fetchUser.addPropertyChangeListener(this);
		fetchUser.addDoneListener(new DoneListener<IModel>() {

			@Override
			public void done(IModel result, Exception exception) {
				dispose();
				fetchUser.removePropertyChangeListener(FetchDataStatusDialog.this);
			}
		});
		// A worker that is already running or finished is not executed again; the dialog only
		// attaches to it.
		if (fetchUser.getState() == SwingWorker.StateValue.PENDING) {
			fetchUser.execute();
		}
		setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		startVisibilityTimeout();
	}

	public void setVisible(boolean b, FetchEwonAndPoolWorker fetcheWON) {
		// No property listener is added here, so the default waiting message stays; the dialog
		// closes on either completion or an exception.
		fetcheWON.addDoneListener(new DoneListener<IModel>() {

			@Override
			public void done(IModel result, Exception exception) {
				dispose();
			}
		});
		fetcheWON.addExceptionListener(new ExceptionListener() {

			@Override
			public void exception(Throwable t) {
				dispose();
			}
		});
		if (fetcheWON.getState() == SwingWorker.StateValue.PENDING) {
			fetcheWON.execute();
		}
		startVisibilityTimeout();
	}

	public void setVisible(boolean b, FetchDataWorker fetcher) {
		// No done listener is attached here; instead the worker receives the dialog through
		// setDialog.
		fetcher.addPropertyChangeListener(this);
		fetcher.setDialog(this);

		if (fetcher.getState() == SwingWorker.StateValue.PENDING) {
			fetcher.execute();
		}
		startVisibilityTimeout();
	}

	/**
	 * Clearing disposed lets a dialog disposed by an earlier fetch be shown again; restart resets
	 * a running countdown to the full delay.
	 */
	private synchronized void startVisibilityTimeout() {
		disposed = false;
		if (visibilityTimer.isRunning()) {
			visibilityTimer.restart();
		} else {
			visibilityTimer.start();
		}
	}

	@Override
	public void dispose() {
		// Marking disposed and stopping the timer before disposing means a pending timeout cannot
		// reopen the dialog later.
		disposed = true;
		visibilityTimer.stop();
		super.dispose();
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

}
