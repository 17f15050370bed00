package biz.belralia.talk2m.ecatcherPro.gui.pages.ewon.details.firewall;

import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.talk2m.ecatcherPro.gui.validation.DesactivableValidator;
import biz.belralia.talk2m.ecatcherPro.gui.validation.ValidatorFactory;
import biz.belralia.utils.t2m.devicefiltering.portSyntax.Ports;

import java.awt.FlowLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.netbeans.validation.api.ui.ValidationGroup;
import org.netbeans.validation.api.ui.ValidationPanel;

/**
 * Editor of a free list of ports written in the port syntax, for example T80,U161:162, used for
 * the custom ports of a LAN device.
 */
public class PortSyntaxEditPanel extends JPanel implements ICustomPortEditor {

	protected JTextField portSyntaxEdit = new JTextField(15);
	protected JLabel portLabel = new JLabel(Messages.getString("LanDevicesEditor.tcpUdpPort"));

	protected ValidationPanel validationPanel = new ValidationPanel();

	public PortSyntaxEditPanel() {
		super(new FlowLayout(FlowLayout.LEFT, 5, 0));
		add(portLabel);
		add(portSyntaxEdit);

		ValidationGroup group = validationPanel.getValidationGroup();
		// As in SimplePortEditPanel, the syntax is checked only while the field is enabled and the
		// panel is the card shown.
		DesactivableValidator<String> portSyntaxValidator = new DesactivableValidator<>(ValidatorFactory.getPortSyntaxValidator(),
				() -> portSyntaxEdit.isEnabled() && isVisible());

		portSyntaxEdit.setName(Messages.getString("LanDevicesEditor.table.deviceIpPortColumn"));
		group.add(portSyntaxEdit, portSyntaxValidator);
	}

	@Override
	public void setPort(Ports ports) {
		portSyntaxEdit.setText(ports.toString());
	}

	/**
	 * Text that does not follow the port syntax returns an empty Ports instead of throwing.
	 */
	@Override
	public Ports getPort() {
		try {
			return Ports.decodePorts(portSyntaxEdit.getText().trim());
		} catch (RuntimeException e) {
			// A fresh empty Ports, so a caller gets no ports rather than part of the text.
			return new Ports();
		}
	}

	@Override
	public void setEnabled(boolean enabled) {
		// JPanel.setEnabled does not reach the children, so the field is switched explicitly. The
		// syntax validator reads the field's own enabled state, not the panel's.
		portSyntaxEdit.setEnabled(enabled);
		super.setEnabled(enabled);
	}

	@Override
	public ValidationGroup getValidationGroup() {
		return validationPanel.getValidationGroup();
	}
}
