/*
 * Shows a localized FTP warning at the top of the panel, coloured with the look and feel's warning
 * foreground while enabled and its disabled colour otherwise.
 */
package biz.belralia.talk2m.ecatcherPro.gui.pages.ewon.details.firewall;

import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;

import java.awt.BorderLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.UIManager;

public class FtpWarningPanel extends JPanel {

    private JLabel label = new JLabel(Messages.getString("LanDevicesEditor.ftpWarning"));

    public FtpWarningPanel() {
        super(new BorderLayout(0, 0));
        label.setForeground(UIManager.getColor("Label.warning.foreground"));
        add(label, BorderLayout.NORTH);
    }

    @Override
    public void setEnabled(boolean enabled) {
        // The colour is set on every call, so re-enabling restores the warning colour.
        if (enabled) {
            label.setForeground(UIManager.getColor("Label.warning.foreground"));
        } else {
            label.setForeground(UIManager.getColor("Label.disabled"));
        }

        super.setEnabled(enabled);
    }
}
