/*
 * Edits the single port number that a FINS service shares between its TCP and UDP entries. A label
 * shows the current number, and the "customize" link swaps it for a text field. getPorts turns the
 * field's text back into a TCP/UDP pair with that number. When loading, any port list that is not
 * such a pair is replaced by TCP and UDP 9600.
 */
package biz.belralia.talk2m.ecatcherPro.gui.pages.ewon.details.firewall;

import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.talk2m.ecatcherPro.gui.validation.ValidatorFactory;
import biz.belralia.utils.gui.JActionLinkLabel;
import biz.belralia.utils.t2m.devicefiltering.portSyntax.Port;
import biz.belralia.utils.t2m.devicefiltering.portSyntax.Ports;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collection;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.netbeans.validation.api.Validator;
import org.netbeans.validation.api.ui.ValidationGroup;
import org.netbeans.validation.api.ui.ValidationPanel;

/**
 * The <CODE>FinsServicePanel</CODE> edits the TCP/UDP port of a FINS service.
 *
 */
public class FinsServicePanel extends JPanel implements PortCustomizer {

// attributes ===================================================================

    private JLabel portLb = new JLabel(Messages.getString("ServiceEditor.port.tcpudp") + ":");
    private JLabel port = new JLabel();
    private JTextField portEdit = new JTextField(5);
    private JActionLinkLabel customize = new JActionLinkLabel(Messages.getString("ServiceEditor.customize"));

// constructors =================================================================

    /**
     * Creates a new instance of <CODE>FinsServicePanel</CODE>.
     */
    public FinsServicePanel(PredefinedService service) {
        BoxLayout layout = new BoxLayout(this, BoxLayout.X_AXIS);
        setLayout(layout);
        add(portLb);
        add(Box.createHorizontalStrut(2));
        add(port);
        add(portEdit);
        add(Box.createHorizontalStrut(5));
        add(customize);
        add(Box.createHorizontalGlue());
        // Decodes the service's port text and loads it into both the label and the field; the
        // field stays hidden until the link is clicked.
        setPorts(Ports.decodePorts(service.getPorts()));
        portEdit.setVisible(false);

        customize.addActionListener(new ActionListener() {

            // One-way switch: nothing here brings the label back.
            public void actionPerformed(ActionEvent e) {
                port.setVisible(false);
                portEdit.setVisible(true);
                customize.setVisible(false);
            }
        });

        portEdit.setName(Messages.getString("ServiceEditor.port"));
        // Uses the group of validationPanel, whose initializer has already run because field
        // initializers run before any constructor body.
        getValidationGroup().add(portEdit, new Validator[]{
                ValidatorFactory.getPortValidator()});
    }

    /**
     * Builds the pair from text, e.g. "9600" gives "T9600,U9600", decoded to TCP 9600 and UDP
     * 9600.
     */
    private Ports getFinsPort(String port) {
        return Ports.decodePorts("T" + port + ",U" + port);
    }

    /**
     * Two entries with different protocols and equal start ports count as FINS; e.g. T9600,U9600
     * passes, T9600,T9601 fails on the protocol test.
     */
    private boolean isFins(Ports ports) {
        if (ports.size() != 2) {
            return false;
        }

        if (ports.get(0).getProtocol().equals(ports.get(1).getProtocol())) {
            return false;
        }

        if (!ports.get(0).getStart().equals(ports.get(1).getStart())) {
            return false;
        }

        return true;
    }

    private String getFinsPort(Ports ports) {
        if (!isFins(ports)) {
            // Overwrites the caller's Ports object in place with the default pair.
            ports.clear();
            ports.add(new Port(Port.Protocol.TCP, 9600, null));
            ports.add(new Port(Port.Protocol.UDP, 9600, null));
        }

        // Both entries share one start port, so the first entry's start is the number shown.
        return ports.get(0).getStart().toString();
    }

    /* (non-Javadoc)
     * @see biz.belralia.talk2m.ecatcherPro.gui.pages.ewon.details.firewall.PortCustomizer#getPorts()
     */
    public Ports getPorts() {
        // The trimmed text is checked by the port validator added in the constructor.
        return getFinsPort(portEdit.getText().trim());
    }

    /* (non-Javadoc)
     * @see biz.belralia.talk2m.ecatcherPro.gui.pages.ewon.details.firewall.PortCustomizer#setPorts(biz.belralia.utils.t2m.devicefiltering.portSyntax.Ports)
     */
    public void setPorts(Ports ports) {
        String portStr = getFinsPort(ports);
        port.setText(portStr);
        portEdit.setText(portStr);
    }

    private ValidationPanel validationPanel = new ValidationPanel();

    /**
     * @return The validation group associated with the panel to allow check of its components.
     */
    public ValidationGroup getValidationGroup() {
        return validationPanel.getValidationGroup();
    }

    public void setM2WebPortAndProtocol(Integer port, String protocol) {

    }

    /**
     * The panel keeps no M2Web port, so this and the protocol getter return null.
     */
    public Integer getM2WebPort() {
        return null;
    }

    public String getM2WebProtocol() {
        return null;
    }

    public void setExistingPorts(Collection<Ports> existingPorts) {
        // Each call adds one more validator to the field, and earlier ones stay.
        getValidationGroup().add(portEdit, new Validator[]{
                new ExistingPortsValidator(existingPorts)});
    }
}
