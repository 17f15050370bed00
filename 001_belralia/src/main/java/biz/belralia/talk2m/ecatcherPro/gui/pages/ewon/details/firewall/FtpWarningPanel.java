/*
 * Shows a localized warning line at the top of a panel. It uses the UI's warning color while
 * enabled and its disabled color otherwise.
 */
package biz.belralia.talk2m.ecatcherPro.gui.pages.ewon.details.firewall;

import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;

import java.awt.BorderLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.UIManager;

public class FtpWarningPanel extends JPanel {
    private JLabel label =  new JLabel(Messages.getString("LanDevicesEditor.ftpWarning"));
    public FtpWarningPanel() {
        super(new BorderLayout(0, 0));
        label.setForeground(UIManager.getColor("Label.warning.color"));
        add(label, BorderLayout.NORTH);
    }
    public void setEnabled(boolean enabled) {
        // Only the label's color changes; the label itself is not disabled, and the color is set
        // before the superclass call.
        if( enabled )
            label.setForeground(UIManager.getColor("Label.warning.color"));
        else
            label.setForeground(UIManager.getColor("Label.disabled.color"));
        super.setEnabled(enabled);
    }
}
