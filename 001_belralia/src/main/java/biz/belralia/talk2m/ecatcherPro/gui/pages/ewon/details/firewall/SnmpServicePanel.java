/*
 * Shows a predefined SNMP service's ports as read-only label text and offers no M2Web option, so
 * setM2WebPortAndProtocol does nothing.
 */
package biz.belralia.talk2m.ecatcherPro.gui.pages.ewon.details.firewall;

import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.utils.t2m.devicefiltering.portSyntax.Ports;

import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class SnmpServicePanel extends JPanel implements PortViewer{
    private JLabel portLb = new JLabel(Messages.getString("ServiceEditor.port"));
    private JLabel port = new JLabel();

    public SnmpServicePanel(PredefinedService service) {
        setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
        add(portLb);
        add(port);
        // Starts from the service's own ports value rendered as text.
        port.setText(service.getPorts().toString());
    }

    /**
     * Replaces the initial text with the given Ports rendered through toString.
     */
    public void setPorts(Ports ports) {
        port.setText(ports.toString());
    }

    public void setM2WebPortAndProtocol(Integer port, String protocol) {// no
                                                                    // m2web
                                                                    // for SNMP
    }
}
