/*
 * Edits a proxy service's single port as a protocol plus a number, and shows an M2Web panel whose
 * checkbox follows the protocol. Validation runs through the group of an internal ValidationPanel.
 * The port field always gets a port validator. setExistingPorts adds a second validator that
 * rechecks the combined protocol and port against ports already in use whenever either field
 * changes. getPorts rebuilds a Ports object from the fields on each call, and that validator reads
 * it through getModelObject.
 */
package biz.belralia.talk2m.ecatcherPro.gui.pages.ewon.details.firewall;

import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.talk2m.ecatcherPro.gui.validation.ValidatorFactory;
import biz.belralia.utils.t2m.devicefiltering.portSyntax.Port;
import biz.belralia.utils.t2m.devicefiltering.portSyntax.Ports;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Arrays;
import java.util.Collection;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import org.netbeans.validation.api.Problems;
import org.netbeans.validation.api.ui.AbstractValidationListener;
import org.netbeans.validation.api.ui.ValidationGroup;
import org.netbeans.validation.api.ui.ValidationPanel;

public class ProxyServicePanel extends JPanel implements PortCustomizer{

    private JLabel portLb = new JLabel(Messages.getString("ServiceEditor.port") + ":");
    private JComboBox<Port.Protocol> portcb = new JComboBox<Port.Protocol>();
    private JTextField portEdit = new JTextField(5);

    public ProxyServicePanel(PredefinedService service) {
        JPanel portpanel = new JPanel();
        portpanel.setLayout(new BoxLayout(portpanel, BoxLayout.X_AXIS));
        // This X_AXIS layout is replaced by the Y_AXIS one below before any child is added to this
        // panel, so the port row ends up stacked above the M2Web panel.
        setLayout(new BoxLayout(this, BoxLayout.X_AXIS));

        portpanel.add(portLb);
        portpanel.add(Box.createHorizontalStrut(5));
        portpanel.add(portcb);
        portpanel.add(Box.createHorizontalStrut(5));
        portpanel.add(portEdit);
        portpanel.add(Box.createHorizontalGlue());
        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
        add(portpanel);

        // m2WebPanel is a field declared further down. It must be assigned here before the combo
        // listener and the initial setFields call use it.
        m2WebPanel = new M2WebPanel();
        add(m2WebPanel);

        // Only TCP and UDP are offered. TCP is listed first, so it starts selected and the initial
        // M2Web checkbox is enabled and checked.
        portcb.setModel(new DefaultComboBoxModel<Port.Protocol>(new Vector<Port.Protocol>(Arrays.asList(Port.Protocol.TCP, Port.Protocol.UDP))));
        // Each protocol change rebuilds the basic options, which resets the checkbox state.
        // Switching to UDP, for example, disables and unchecks it. These options carry no protocol
        // default value.
        portcb.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                    M2WebPanel.M2WebOption option = buildM2WebBasicOptions();
                    m2WebPanel.setFields(null, option);
            }
        });

        m2WebPanel.setFields(null, buildM2WebBasicOptions());

        portEdit.setName(Messages.getString("ServiceEditor.port"));
        getValidationGroup().add(portEdit, ValidatorFactory.getPortValidator());
    }

    /**
     * checkEnabled is true only for TCP, while checkSelected is true for anything other than UDP,
     * including no selection. So TCP gives enabled and checked, and UDP gives disabled and
     * unchecked.
     */
    private M2WebPanel.M2WebOption buildM2WebBasicOptions() {
        M2WebPanel.M2WebOption option = new M2WebPanel.M2WebOption();
        option.checkEnabled = Port.Protocol.TCP.equals(portcb.getSelectedItem());
        option.checkSelected = !Port.Protocol.UDP.equals(portcb.getSelectedItem());
        option.checkVisible = true;
        option.portVisible=false;
        option.protocolVisible = true;
        return option;
    }

    /**
     * Empty or non-numeric text becomes port -1 instead of throwing, so the existing-ports
     * validator still receives a Ports object built from the current protocol.
     */
    public Ports getPorts() {
        Ports ports = new Ports();
        int port;
        try {
            port = Integer.parseInt(portEdit.getText().trim());
        } catch (NumberFormatException e) {
            port = -1;
        }

        Port baseport = new Port((Port.Protocol) portcb.getSelectedItem(), port, null);
        ports.add(baseport);
        return ports;
    }

    private ValidationPanel validationPanel = new ValidationPanel();
    private M2WebPanel m2WebPanel;

    public ValidationGroup getValidationGroup() {
        return validationPanel.getValidationGroup();
    }

    /**
     * Only the first port is shown, so the given Ports must hold at least one entry.
     */
    public void setPorts(Ports ports) {
        portEdit.setText(ports.getFirst().getStart().toString());
        portcb.setSelectedItem(ports.getFirst().getProtocol());
    }

    /**
     * Overrides the protocol-based selection with the port value. A null or non-positive port,
     * such as 0, leaves the checkbox unchecked even for TCP.
     */
    public void setM2WebPortAndProtocol(Integer port, String protocol) {
        M2WebPanel.M2WebOption option = buildM2WebBasicOptions();
        option.checkSelected=(port!=null && port>0);
        option.protocolDefaultValue=protocol;
        m2WebPanel.setFields(null, option);
    }

    /**
     * Returns the edited port only while the M2Web part is visible. Unlike getPorts, non-numeric
     * text here throws NumberFormatException.
     */
    public Integer getM2WebPort() {
        if (m2WebPanel.isM2WebVisible())
            return Integer.parseInt(portEdit.getText().trim());
        return null;
    }

    public String getM2WebProtocol() {
        return m2WebPanel.getM2WebProtocol();
    }

    /**
     * Each call adds another validator and another pair of listeners, so calling it twice makes
     * every change validate twice.
     */
    public void setExistingPorts(Collection<Ports> existingPorts) {
        final ProxyPortProtocolValidator proxyPortProtocolValidator = new ProxyPortProtocolValidator(this, new ExistingPortsValidator(existingPorts));
        getValidationGroup().add(proxyPortProtocolValidator);
        portcb.addItemListener(new ItemListener() {

            @Override
            public void itemStateChanged(ItemEvent e) {
                proxyPortProtocolValidator.onDataChanged();
            }
        });
        portEdit.getDocument().addDocumentListener(new DocumentListener() {

            @Override
            public void removeUpdate(DocumentEvent e) {
                proxyPortProtocolValidator.onDataChanged();

            }

            @Override
            public void insertUpdate(DocumentEvent e) {
                proxyPortProtocolValidator.onDataChanged();
            }

            @Override
            public void changedUpdate(DocumentEvent e) {
                proxyPortProtocolValidator.onDataChanged();
            }
        });
    }

    /**
     * Checks the panel's combined Ports by handing its simple string form to
     * ExistingPortsValidator.
     */
    private class ProxyPortProtocolValidator extends AbstractValidationListener<ProxyServicePanel, Ports> {

        private final ExistingPortsValidator existingPortsValidator;

        public ProxyPortProtocolValidator(ProxyServicePanel proxyServicePanel, ExistingPortsValidator existingPortsValidator) {
            super(proxyServicePanel);
            this.existingPortsValidator = existingPortsValidator;
        }

        @Override
        protected Ports getModelObject(ProxyServicePanel p) {
            return p.getPorts();
        }

        @Override
        public boolean validate(Problems arg0, String arg1, Ports arg2) {
            return existingPortsValidator.validate(arg0, arg1, arg2.toSimpleString());
        }

        /**
         * Exposes validate so the combo and document listeners can trigger a recheck on every
         * edit.
         */
        protected void onDataChanged() {
            validate();
        }

    }

}
