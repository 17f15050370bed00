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

/**
 * Modbus TCP uses a single TCP port, 502 by default. Anything that does not fit that shape falls
 * back to 502. Modbus TCP has no M2Web side.
 */
public class ModbusTcpServicePanel extends JPanel implements PortCustomizer {
	private static final int MODBUS_TCP_PORT = 502;

	private JLabel portLb = new JLabel(Messages.getString("ServiceEditor.port") + ":");
	private JLabel port = new JLabel();
	private JTextField portEdit = new JTextField(5);
	private JActionLinkLabel customize = new JActionLinkLabel(Messages.getString("ServiceEditor.customize"));

	public ModbusTcpServicePanel(PredefinedService service) {
		setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
		add(portLb);
		add(Box.createHorizontalStrut(2));
		add(port);
		add(portEdit);
		add(Box.createHorizontalStrut(5));
		add(customize);
		add(Box.createHorizontalGlue());

		// setPorts may replace the decoded ports. A service stored with two ports, or with a UDP
		// port, shows TCP 502.
		setPorts(Ports.decodePorts(service.getPorts()));

		// The read-only label is shown first. The hidden edit field holds the same text, so
		// getPorts works without customizing.
		portEdit.setVisible(false);
		// Switches to edit mode for good.
		customize.addActionListener(e -> {
			port.setVisible(false);
			portEdit.setVisible(true);
			customize.setVisible(false);
		});

		portEdit.setName(Messages.getString("ServiceEditor.port"));
		getValidationGroup().add(portEdit, ValidatorFactory.getPortValidator());
	}

	@Override
	public Ports getPorts() {
		// Read from the edit field even while it is hidden. Before customizing, it holds the ports
		// from setPorts.
		return Ports.decodePorts(portEdit.getText().trim());
	}

	/**
	 * Anything other than one TCP port is replaced in place by TCP 502, so the caller's Ports
	 * object is changed too.
	 */
	@Override
	public void setPorts(Ports ports) {
		if (!Ports.isSingleTcp(ports)) {
			ports.clear();
			ports.add(new Port(Port.Protocol.TCP, MODBUS_TCP_PORT, null));
		}
		port.setText(ports.toString());
		portEdit.setText(ports.toString());
	}

	/**
	 * Field initializers run before the constructor body, so this panel exists when the
	 * constructor calls getValidationGroup. It is only used for its group and never added to this
	 * panel.
	 */
	private ValidationPanel validationPanel = new ValidationPanel();

	@Override
	public ValidationGroup getValidationGroup() {
		return validationPanel.getValidationGroup();
	}

	@Override
	public void setM2WebPortAndProtocol(Integer port, String protocol) {
		// no M2Web for Modbus TCP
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
		// Adds a second validator to the same field. Each call adds one more.
		getValidationGroup().add(portEdit, new ExistingPortsValidator(existingPorts));
	}
}
