/*
 * Edits a service's base port, shown as a label until the customize link reveals a text field.
 * getPorts expands the typed port into three entries: the port itself, a TCP port one below it,
 * and that lower port with its two bytes swapped. setPorts shows only the first entry, or 21 when
 * there is none, so getPorts rebuilds the derived entries each time.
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

public class FtpServicePanel extends JPanel implements PortCustomizer{
    private JLabel portLb = new JLabel(Messages.getString("ServiceEditor.port") + ":");
    private JLabel port = new JLabel(); 
    private JTextField portEdit = new JTextField(5);
    private JActionLinkLabel customize = new JActionLinkLabel(Messages.getString("ServiceEditor.customize"));
    
    public FtpServicePanel(PredefinedService service) {
        setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
        add(portLb);
        add(Box.createHorizontalStrut(2));
        add(port);
        add(portEdit);
        add(Box.createHorizontalStrut(5));
        add(customize);
        add(Box.createHorizontalGlue());
        
        port.setText(service.getPorts().toString());
        // The label and the hidden field both start from the service's port text, so the field
        // already holds it when revealed.
        portEdit.setText(service.getPorts().toString());
        
        portEdit.setVisible(false);
        customize.addActionListener(e->{
            port.setVisible(false);
            portEdit.setVisible(true);
            customize.setVisible(false);
        });

        portEdit.setName(Messages.getString("ServiceEditor.port"));
        // The syntax validator guards the text that getPorts later hands to Port.decodeRange.
        getValidationGroup().add(portEdit, ValidatorFactory.getPortSyntaxValidator());
    }

    @Override
    public Ports getPorts() {
        Ports ports = new Ports();
        // Only the start of the decoded value is used to derive the extra ports.
        Port baseport = Port.decodeRange(portEdit.getText().trim());
        ports.add(baseport);
        ports.add(new Port(biz.belralia.utils.t2m.devicefiltering.portSyntax.Port.Protocol.TCP , baseport.getStart()-1, null));
        // same port with its two bytes swapped
        int base = (short)(baseport.getStart()-1);
        // Example: typed "21" gives 20 here, so (20 & 0xFF) << 8 = 5120 and (20 & 0xFF00) >> 8 =
        // 0, which adds TCP 5120. The masks keep the result within 0 to 65535 even when the short
        // cast makes base negative.
        int buggedBase = ((base & 0xFF) << 8) + ((base & 0xFF00) >> 8);
        ports.add(new Port(biz.belralia.utils.t2m.devicefiltering.portSyntax.Port.Protocol.TCP , buggedBase, null));
        return ports;
    }

    private ValidationPanel validationPanel = new ValidationPanel();
    @Override
    public ValidationGroup getValidationGroup() {
        return validationPanel.getValidationGroup();
    }

	@Override
	public void setPorts(Ports ports) {
		// Only the first entry is displayed; the TCP entries that getPorts adds are not shown.
		if( ports.size()>0 ) {
            port.setText(ports.get(0).toString());
            portEdit.setText(ports.get(0).toString());
        } else {
            // An empty Ports falls back to 21 for both the label and the field.
            port.setText("21");
            portEdit.setText("21");
        }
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
        getValidationGroup().add(portEdit, new ExistingPortsValidator(existingPorts));
    }

}
