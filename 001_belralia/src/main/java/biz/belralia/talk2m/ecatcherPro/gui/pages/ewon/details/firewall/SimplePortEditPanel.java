/*
 * Edits a port number in a single text field and takes the protocol from the Ports last passed to
 * setPort. The port validator is active only while the field is enabled and the panel is visible,
 * so a hidden or disabled editor does not report port problems to the group. getPort needs setPort
 * to have run first, because it reads the protocol from the stored Ports.
 */
package biz.belralia.talk2m.ecatcherPro.gui.pages.ewon.details.firewall;

import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.talk2m.ecatcherPro.gui.validation.DesactivableValidator;
import biz.belralia.talk2m.ecatcherPro.gui.validation.ValidatorFactory;
import biz.belralia.utils.t2m.devicefiltering.portSyntax.Port;
import biz.belralia.utils.t2m.devicefiltering.portSyntax.Ports;

import java.awt.FlowLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.netbeans.validation.api.ui.ValidationGroup;
import org.netbeans.validation.api.ui.ValidationPanel;

public class SimplePortEditPanel extends JPanel implements ICustomPortEditor {

    protected JTextField integerPortEdit = new JTextField(5);
    protected JLabel portLabel = new JLabel(Messages.getString("LanDevicesEditor.tcpUdpPort"));

    private Ports ports;

    protected ValidationPanel validationPanel = new ValidationPanel();

    public SimplePortEditPanel() {
        super(new FlowLayout(FlowLayout.LEFT, 5, 0));
        add(portLabel);
        add(integerPortEdit);

        ValidationGroup group = validationPanel.getValidationGroup();
        // The enable check is evaluated on each validation, so later calls to setEnabled or
        // setVisible take effect without rebuilding the validator.
        DesactivableValidator<String> intPortValidator = new DesactivableValidator<>(ValidatorFactory.getPortValidator(), new DesactivableValidator.EnableCheck() {
            @Override
            public boolean isEnabled() {
                return integerPortEdit.isEnabled() && isVisible();
            }

        });

        integerPortEdit.setName(Messages.getString("LanDevicesEditor.table.deviceIpPortColumn"));
        group.add(integerPortEdit, intPortValidator);

    }

    @Override
    public void setPort(Ports ports) {
        this.ports = ports;
        integerPortEdit.setText(ports.getFirst().getStart().toString());
    }

    @Override
    public Ports getPort() {
        Ports returnedPorts = new Ports();
        if (integerPortEdit.getText() != null) {
            try {
                Integer value = Integer.parseInt(integerPortEdit.getText().trim());
                Port.Protocol proto = ports.getFirst().getProtocol();
                returnedPorts.add(new Port(proto, value, null));
            } catch (Exception e) {
            }
        }
        return returnedPorts;
    }

    /**
     * Disabling the field also switches off its validator through the enable check above.
     */
    @Override
    public void setEnabled(boolean enabled) {
        integerPortEdit.setEnabled(enabled);
        super.setEnabled(enabled);
    }

    @Override
    public ValidationGroup getValidationGroup() {
        return validationPanel.getValidationGroup();
    }


}
