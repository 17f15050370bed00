/*
 * Shows a service's ports as read-only text, taken from the service at construction and replaced
 * by setPorts; M2Web settings are ignored.
 */
package biz.belralia.talk2m.ecatcherPro.gui.pages.ewon.details.firewall;

import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.utils.t2m.devicefiltering.portSyntax.Ports;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class FixedPortServicePanel extends JPanel implements PortViewer{
    private JLabel portLb = new JLabel(Messages.getString("ServiceEditor.port") + ":");
    private JLabel port = new JLabel(); 
    
    public FixedPortServicePanel(PredefinedService service) {
        BoxLayout layout = new BoxLayout(this, BoxLayout.X_AXIS);
        this.setLayout(layout);
        add(portLb);
        add(Box.createHorizontalStrut(2));
        add(port);
        add(Box.createHorizontalGlue());
        
        // The text is the Ports value's own toString, with no parsing or default applied.
        port.setText(service.getPorts().toString());
    }

	@Override
	public void setPorts(Ports ports) {
		this.port.setText(ports.toString());
	}

   @Override
    public void setM2WebPortAndProtocol(Integer port, String protocol) {
        // do nothing
    }

}
