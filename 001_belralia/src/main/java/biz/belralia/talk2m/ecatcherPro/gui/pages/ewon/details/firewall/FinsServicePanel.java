/*
 * Edits a service that uses one port number for both TCP and UDP, shown as a plain label until the
 * customize link swaps in a text field. setPorts reduces a Ports value to that single number,
 * falling back to 9600 when it is not a TCP/UDP pair on the same port. getPorts turns the typed
 * number back into that pair. The field is checked by a port validator and, once setExistingPorts
 * is called, by an ExistingPortsValidator built from the given ports.
 */
package biz.belralia.talk2m.ecatcherPro.gui.pages.ewon.details.firewall;

import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.talk2m.ecatcherPro.gui.validation.ValidatorFactory;
import biz.belralia.utils.gui.JActionLinkLabel;
import biz.belralia.utils.t2m.devicefiltering.portSyntax.Port;
import biz.belralia.utils.t2m.devicefiltering.portSyntax.Ports;

import java.util.Collection;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.netbeans.validation.api.ui.ValidationGroup;
import org.netbeans.validation.api.ui.ValidationPanel;

public class FinsServicePanel extends JPanel implements PortCustomizer{
    private JLabel portLb = new JLabel(Messages.getString("ServiceEditor.port.tcpudp") + ":");
    private JLabel port = new JLabel(); 
    private JTextField portEdit = new JTextField(5);
    private JActionLinkLabel customize = new JActionLinkLabel(Messages.getString("ServiceEditor.customize"));
    
    public FinsServicePanel(PredefinedService service) {
        BoxLayout layout = new BoxLayout(this, BoxLayout.X_AXIS);
        this.setLayout(layout);
        add(portLb);
        add(Box.createHorizontalStrut(2));
        add(port);
        add(portEdit);
        add(Box.createHorizontalStrut(5));
        add(customize);
        add(Box.createHorizontalGlue());
        
        // The service's port string is decoded and normalized, so the label and the field start
        // with the pair's number or 9600.
        setPorts(Ports.decodePorts(service.getPorts()));
        
        portEdit.setVisible(false);
        // A one-way switch: the link hides itself and the label, leaving only the field visible,
        // and nothing switches back.
        customize.addActionListener(e->{
            port.setVisible(false);
            portEdit.setVisible(true);
            customize.setVisible(false);
        });
        
        portEdit.setName(Messages.getString("ServiceEditor.port"));
        
        getValidationGroup().add(portEdit, ValidatorFactory.getPortValidator());
    }

    private Ports getFinsPort(String port) {
        // Example: "502" becomes "T502,U502", a TCP and a UDP port 502. The text is not checked
        // here; the field's validators cover it.
        return Ports.decodePorts("T"+port+",U"+port);
    }
    
    private boolean isFins(Ports ports) {
        // exactly two ports expected
        if( ports.size()!=2 )
            return false;
        // two ports with identical protocol
        if( ports.get(0).getProtocol().equals(ports.get(1).getProtocol()) )
            return false;
        // two ports with different port id
        if( !ports.get(0).getStart().equals(ports.get(1).getStart()) )
            return false;
        return true;
    }


    private String getFinsPort(Ports ports) {
        if( !isFins(ports) ) {
            // Replaces the contents of the given Ports in place, so the caller's object ends up
            // holding TCP 9600 and UDP 9600.
            ports.clear();
            ports.add(new Port(biz.belralia.utils.t2m.devicefiltering.portSyntax.Port.Protocol.TCP, 9600, null));
            ports.add(new Port(biz.belralia.utils.t2m.devicefiltering.portSyntax.Port.Protocol.UDP, 9600, null));
        }
        // Example: T502,U502 passes isFins and yields "502", while a single T80 fails the size
        // check and yields "9600".
        return ports.get(0).getStart().toString();
    }

    @Override
    public Ports getPorts() {
        // Surrounding spaces are trimmed before the number is used.
        return getFinsPort(portEdit.getText().trim());
    }

	@Override
	public void setPorts(Ports ports) {
		final String portStr = getFinsPort(ports);
        port.setText(portStr);
        portEdit.setText(portStr);
	}

    private ValidationPanel validationPanel = new ValidationPanel();
    @Override
    public ValidationGroup getValidationGroup() {
        return validationPanel.getValidationGroup();
    }
    
   @Override
    public void setM2WebPortAndProtocol(Integer port, String protocol) {
        // do nothing
    }
    @Override
    public Integer getM2WebPort() {
        return null;
    }
    @Override
    public String getM2WebProtocol() {
        return null;
    }

    @Override
    public void setExistingPorts(Collection<Ports> existingPorts) {
        // Adds to the validator set up in the constructor; each further call adds another
        // validator instead of replacing the previous one.
        getValidationGroup().add(portEdit, new ExistingPortsValidator(existingPorts));
        
    }

}
