/*
 * Shows the progress of a connection being started, with a cloud icon, a status line, a progress
 * bar and a cancel button. startAndShow sets the initial status text, enables the cancel button,
 * wires it to the given worker and then runs the worker. As a property change listener, the panel
 * updates its status text from events named "message" and its progress bar from events named
 * "percent". The caller must register it with whatever fires those events; nothing in this class
 * does so.
 */
package biz.belralia.talk2m.ecatcherPro.gui.pages.ewon.activeConnection;

import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Icons;
import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.talk2m.ecatcherPro.gui.utils.ImageLoader;
import biz.belralia.talk2m.ecatcherPro.gui.workers.StartConnectionWorker;
import biz.belralia.utils.gui.GBC;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;

public class CnxPanel extends JPanel implements PropertyChangeListener {
	private JLabel icon = new JLabel();
	private JLabel statusLabel;
	private JPanel cancelTunnelButtonPanel;
	private JButton cancelButton;
	private JProgressBar progressBar;


	public CnxPanel() {
		icon.setIcon(ImageLoader.getIconImage(Icons.getFile("cloud")));
		statusLabel = new JLabel();

		cancelTunnelButtonPanel = new JPanel();
		cancelTunnelButtonPanel.setOpaque(false);
		cancelButton = new JButton(Messages.getString("CommonText.Cancel"));
		cancelTunnelButtonPanel.add(cancelButton);

		progressBar = new JProgressBar();
		add(progressBar);
		add(statusLabel);
		add(icon);
		add(cancelTunnelButtonPanel);
		// The layout's constructor assigns constraints to icon, statusLabel, progressBar and
		// cancelTunnelButtonPanel, so all four must already exist when the layout is created here.
		setLayout(new VnpStatusLayout());
	}


	/**
	 * Places the icon in column 0 and the cancel panel in column 2, each spanning both rows. The
	 * status label sits in row 0 and the progress bar in row 1 of column 1, the only column with
	 * horizontal weight, so it takes any extra width.
	 */
	class VnpStatusLayout extends GridBagLayout {

		public VnpStatusLayout() {
			setConstraints(icon, new GBC(0, 0).setSpan(1, 2).setAnchor(GridBagConstraints.LINE_START).setInsets(2, 2, 2, 40));
			setConstraints(statusLabel, new GBC(1, 0).setWeight(1, 0).setFill(GridBagConstraints.BOTH).setWeight(1, 0));
			setConstraints(progressBar, new GBC(1, 1).setWeight(1, 0).setFill(GridBagConstraints.HORIZONTAL).setInsets(5, 0, 5, 0));
			setConstraints(cancelTunnelButtonPanel, new GBC(2, 0).setSpan(1, 2).setAnchor(GridBagConstraints.LAST_LINE_END)
					.setInsets(2, 40, 2, 2));
		}
	}


	/**
	 * Starts the connection worker and lets the cancel button cancel it.
	 *
	 * @param workerToStart the connection worker to execute
	 */
	public void startAndShow(final StartConnectionWorker workerToStart) {
		statusLabel.setText(Messages.getString("CnxPanel.StatusLabel"));
		cancelButton.setEnabled(true);
		cancelButton.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				
				// Passing true lets SwingWorker interrupt the running background thread. The
				// button is then disabled so the worker cannot be cancelled twice.
				workerToStart.cancel(true);
				cancelButton.setEnabled(false);
				statusLabel.setText(Messages.getString("connection.status.canceling"));
				
			}
		});

		// The listener is attached before the worker starts, so cancel works from the first moment
		// the worker runs.
		workerToStart.execute();
	}


	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		// The new value is cast to String. validate() is needed because the new text may change
		// the label's preferred size and the grid must be laid out again.
		if ("message".equals(evt.getPropertyName())) {
			String message = (String) evt.getNewValue();
			statusLabel.setText(message);
			validate();

		}
		if ("percent".equals(evt.getPropertyName())) {
			// Unboxing expects an Integer, so a null or non-Integer value throws. A JProgressBar's
			// default range is 0 to 100, so a value such as 42 fills 42% of the bar.
			int percent = (Integer) evt.getNewValue();
			progressBar.setValue(percent);
		}
	}
}
