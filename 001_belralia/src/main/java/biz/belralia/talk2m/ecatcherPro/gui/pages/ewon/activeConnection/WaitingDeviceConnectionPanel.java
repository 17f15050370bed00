/*
 * Shows a bold orange message with an icon beside a Cancel button while the application waits for
 * a device to connect. setExpectingConnection rewrites the message for a given device, or uses a
 * generic one when the device is null, and swaps in a new cancel handler. The layout puts the
 * message on the left, stretching to fill the width, and the button at the line end.
 */
package biz.belralia.talk2m.ecatcherPro.gui.pages.ewon.activeConnection;

import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Icons;
import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.talk2m.ecatcherPro.gui.utils.ImageLoader;
import biz.belralia.talk2m.ecatcherPro.model.DeviceData;
import biz.belralia.utils.gui.GBC;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class WaitingDeviceConnectionPanel extends JPanel {

	/**
	 * Created when the panel is constructed because WaitingDeviceLayout keys its constraints by
	 * this reference.
	 */
	private JPanel cancelWaitingLabelPanel = new JPanel();

	private JPanel cancelWaitingButtonPanel;

	private JButton waitingDeviceCancel;

	private JLabel waitingDeviceLabel;

	public WaitingDeviceConnectionPanel() {

		super();

		cancelWaitingLabelPanel.setOpaque(false);
		cancelWaitingLabelPanel.add(getWaitingDeviceLabel());
		add(cancelWaitingLabelPanel);

		cancelWaitingButtonPanel = new JPanel();
		cancelWaitingButtonPanel.setOpaque(false);
		cancelWaitingButtonPanel.add(getWaitingDeviceCancel());
		add(cancelWaitingButtonPanel);

		// The layout is installed last. Its constructor registers constraints against both child
		// panel references, so both fields must already be assigned.
		setLayout(new WaitingDeviceLayout());

	}

	class WaitingDeviceLayout extends GridBagLayout {

		public WaitingDeviceLayout() {
			super();
			// Only the label column has horizontal weight, so it takes all extra width; the button
			// keeps its size with a 40-pixel left gap.
			setConstraints(cancelWaitingLabelPanel, new GBC(0, 0).setFill(GridBagConstraints.HORIZONTAL).setWeight(1, 0).setAnchor(GridBagConstraints.LINE_START));
			setConstraints(cancelWaitingButtonPanel, new GBC(1, 0).setAnchor(GridBagConstraints.LAST_LINE_END).setInsets(2, 40, 2, 2));
		}

	}

	/**
	 * Getters create their component on first use and return the same instance afterwards.
	 */
	private JButton getWaitingDeviceCancel() {
		if (waitingDeviceCancel == null)
			waitingDeviceCancel = new JButton(Messages.getString("CommonText.Cancel")); //$NON-NLS-1$
		return waitingDeviceCancel;
	}

	private JLabel getWaitingDeviceLabel() {
		if (waitingDeviceLabel == null) {
			waitingDeviceLabel = new JLabel();
			waitingDeviceLabel.setIcon(ImageLoader.getIconImage(Icons.getFile("connectionLost"))); //$NON-NLS-1$
			waitingDeviceLabel.setForeground(new Color(255, 128, 0));
		}
		return waitingDeviceLabel;
	}

	public void setExpectingConnection(DeviceData ewonInfo, ActionListener cancelListener) {
		// The HTML wrapper renders the localized text in bold. A null device selects the generic
		// message, so no name lookup is attempted.
		if (ewonInfo != null)
			getWaitingDeviceLabel().setText("<HTML><B>" + Messages.getFormatedMessage("WaitingDeviceConnectionMode.Message", ewonInfo.getName()) + "</B></HTML>"); //$NON-NLS-2$ //$NON-NLS-1$
		else
			getWaitingDeviceLabel().setText("<HTML><B>" + Messages.getString("WaitingDeviceConnectionMode.MessageUnknownEwon") + "</B></HTML>"); //$NON-NLS-1$
		JButton cancelbtn = getWaitingDeviceCancel();
		// Every existing listener is removed first, so repeated calls do not pile up handlers;
		// only the latest cancelListener runs on click.
		for (ActionListener listener : cancelbtn.getActionListeners()) {
			cancelbtn.removeActionListener(listener);
		}
		cancelbtn.addActionListener(cancelListener);
	}
}
