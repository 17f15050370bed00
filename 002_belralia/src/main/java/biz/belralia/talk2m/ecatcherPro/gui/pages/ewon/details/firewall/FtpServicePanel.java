/*
 * Edits the control port of an FTP service; a label shows it, and the "customize" link swaps that
 * label for a text field. getPorts expands the entered port into three entries: the entered one,
 * the TCP port just below it, and that lower port with its two bytes swapped. setPorts shows only
 * the first entry it is given, or 21 when the list is empty.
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

public class FtpServicePanel extends JPanel implements PortCustomizer {
// attributes ===================================================================

    private JLabel portLb = new JLabel(Messages.getString("ServiceEditor.port") + ":");
    private JLabel port = new JLabel();
    private JTextField portEdit = new JTextField(5);
    private JActionLinkLabel customize = new JActionLinkLabel(Messages.getString("ServiceEditor.customize"));

// constructors =================================================================

    /**
     * Creates a new instance of <CODE>FtpServicePanel</CODE>.
     */
    public FtpServicePanel(PredefinedService service) {
        setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
        add(portLb);
        add(Box.createHorizontalStrut(2));
        add(port);
        add(portEdit);
        add(Box.createHorizontalStrut(5));
        add(customize);
        add(Box.createHorizontalGlue());
        // Label and field both start from the service's port text; the field stays hidden until
        // the link is clicked.
        port.setText(service.getPorts().toString());
        portEdit.setText(service.getPorts().toString());
        portEdit.setVisible(false);

        customize.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                port.setVisible(false);
                portEdit.setVisible(true);
                customize.setVisible(false);
            }
        });

        portEdit.setName(Messages.getString("ServiceEditor.port"));
        // Checked for port syntax, since the field is decoded as a range in getPorts.
        getValidationGroup().add(portEdit, new Validator[]{
                ValidatorFactory.getPortSyntaxValidator()});
    }

        /* (non-Javadoc)
     * @see biz.belralia.talk2m.ecatcherPro.gui.pages.ewon.details.firewall.PortCustomizer#getPorts()
     */
    public Ports getPorts() {

        Ports ports = new Ports();

        // Only the start of the decoded range feeds the extra entries.
        Port baseport = Port.decodeRange(portEdit.getText().trim());
        ports.add(baseport);
        // E.g. a base of 21 adds TCP 20.
        ports.add(new Port(Port.Protocol.TCP, baseport.getStart() - 1, null));

        // Also open the data port with its two low bytes swapped
        int base = (short) (baseport.getStart() - 1);
        // The short cast keeps the low 16 bits; for 20 = 0x0014 the bytes swap to 0x1400 = 5120,
        // which is added as a TCP port.
        int bugedBase = ((base & 0xFF) << 8) + ((base & 0xFF00) >> 8);
        ports.add(new Port(Port.Protocol.TCP, bugedBase, null));

        return ports;
    }

    /**
     * Field initializers run before the constructor body, so the constructor can already use this
     * group.
     */
    private ValidationPanel validationPanel = new ValidationPanel();

    /**
     * @return The validation group associated with the panel to allow check of its components.
     */
    public ValidationGroup getValidationGroup() {
        return validationPanel.getValidationGroup();
    }

    public void setPorts(Ports ports) {
        // Only the first entry is displayed, so the two derived ports from getPorts are not shown
        // back.
        if (ports.size() > 0) {
            port.setText(ports.get(0).toString());
            portEdit.setText(ports.get(0).toString());
        } else {
            port.setText("21");
            portEdit.setText("21");
        }
    }

    public void setM2WebPortAndProtocol(Integer port, String protocol) {

    }

    public Integer getM2WebPort() {
        return null;
    }

    public String getM2WebProtocol() {
        return null;
    }

    public void setExistingPorts(Collection<Ports> existingPorts) {
        getValidationGroup().add(portEdit, new Validator[]{
                new ExistingPortsValidator(existingPorts)});
    }
}
