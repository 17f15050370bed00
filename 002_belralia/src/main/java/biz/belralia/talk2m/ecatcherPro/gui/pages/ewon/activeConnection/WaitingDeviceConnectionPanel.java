/*
 * Card shown while waiting for a device to connect. It holds a bold orange message naming the
 * device, with a connection-lost icon, and a cancel button to its right. The constructor adds both
 * wrapper panels before installing WaitingDeviceLayout, whose constructor reads those fields to
 * set their grid constraints. setExpectingConnection fills in the message and swaps the button's
 * listener.
 */
package biz.belralia.talk2m.ecatcherPro.gui.pages.ewon.activeConnection;

import biz.belralia.talk2m.client.xmlrpc.Commons.types.DeviceInfo;
import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Icons;
import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.talk2m.ecatcherPro.gui.utils.ImageLoader;
import biz.belralia.utils.gui.GBC;

import java.awt.Color;
import java.awt.GridBagLayout;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class WaitingDeviceConnectionPanel extends JPanel {
    private JPanel cancelWaitingLabelPanel = new JPanel();
    private JPanel cancelWaitingButtonPanel;
    private JButton waitingDeviceCancel;
    private JLabel waitingDeviceLabel;

    public WaitingDeviceConnectionPanel() {
        cancelWaitingLabelPanel.setOpaque(false);
        cancelWaitingLabelPanel.add(getWaitingDeviceLabel());
        this.add(cancelWaitingLabelPanel);

        cancelWaitingButtonPanel = new JPanel();
        cancelWaitingButtonPanel.setOpaque(false);
        cancelWaitingButtonPanel.add(getWaitingDeviceCancel());
        this.add(cancelWaitingButtonPanel);
        // The layout is installed last because its constructor sets constraints on the two wrapper
        // panels, which must already be assigned at that point.
        this.setLayout(new WaitingDeviceLayout());

    }

    /**
     * The label panel in column 0 stretches horizontally and takes all spare width. The button
     * panel in column 1 sits at the bottom end, with a 40-pixel inset on one side.
     */
    class WaitingDeviceLayout extends GridBagLayout {

        public WaitingDeviceLayout() {
            super();
            this.setConstraints(
                    cancelWaitingLabelPanel,
                    new GBC(0, 0).setFill(GBC.HORIZONTAL).setWeight(1, 0)
                            .setAnchor(GBC.LINE_START));

            this.setConstraints(
                    cancelWaitingButtonPanel,
                    new GBC(1, 0).setAnchor(GBC.LAST_LINE_END).setInsets(2, 40, 2, 2));
        }
    }

    /**
     * Created only once; later calls return the same button, so listeners attached to it persist
     * between calls.
     */
    private JButton getWaitingDeviceCancel() {
        if (waitingDeviceCancel == null) {
            waitingDeviceCancel = new JButton(
                    Messages.getString("CommonText.Cancel"));
        }
        return waitingDeviceCancel;
    }

    /**
     * Created once with its icon and orange text colour; setExpectingConnection supplies the text.
     */
    private JLabel getWaitingDeviceLabel() {
        if (waitingDeviceLabel == null) {
            waitingDeviceLabel = new JLabel();

            waitingDeviceLabel.setIcon(ImageLoader
                    .getIconImage(Icons.getFile("connectionLost")));//$NON-NLS-1$
            waitingDeviceLabel.setForeground(new Color(255, 128, 0));
        }
        return waitingDeviceLabel;
    }

    public void setExpectingConnection(DeviceInfo ewonInfo,
            ActionListener cancelListener) {
        // The device name goes into the localized message, which is wrapped in HTML so that the
        // label renders it bold.
        getWaitingDeviceLabel().setText(
                "<HTML><B>"
                        + Messages.getFormatedMessage(
                                "WaitingDeviceConnectionMode.Message",
                                ewonInfo.getName()) + "</B></HTML>");
        JButton cancelbtn = getWaitingDeviceCancel();
        // All existing listeners are removed first, so repeated calls leave at most one cancel
        // listener, the latest one, instead of stacking them.
        for (ActionListener listener : cancelbtn.getActionListeners()) {
            cancelbtn.removeActionListener(listener);
        }
        cancelbtn.addActionListener(cancelListener);
    }
}
