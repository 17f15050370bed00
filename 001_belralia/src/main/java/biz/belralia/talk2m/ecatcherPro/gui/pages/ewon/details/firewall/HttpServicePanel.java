/*
 * Port panel for HTTP services. It shows the service's default ports as a label, which a customize
 * link swaps for an editable field, and a checkbox for exposing the service in M2Web. Its own
 * ValidationPanel's group checks the field with a port validator and, once setExistingPorts runs,
 * against ports already in use; GatewayEditor merges this group into its own.
 */
package biz.belralia.talk2m.ecatcherPro.gui.pages.ewon.details.firewall;

import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.talk2m.ecatcherPro.gui.validation.ValidatorFactory;
import biz.belralia.utils.gui.JActionLinkLabel;
import biz.belralia.utils.t2m.devicefiltering.portSyntax.Ports;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collection;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.netbeans.validation.api.ui.ValidationGroup;
import org.netbeans.validation.api.ui.ValidationPanel;

public class HttpServicePanel extends JPanel implements PortCustomizer {

	private JLabel portLb = new JLabel(Messages.getString("ServiceEditor.port") + ":"); //$NON-NLS-1$
	private JLabel port = new JLabel();
	private JTextField portEdit = new JTextField(5);

	private JActionLinkLabel customize = new JActionLinkLabel(
			Messages.getString("ServiceEditor.customize"));

	protected JCheckBox visibleInM2Web = new JCheckBox(Messages.getString("LanDevicesEditor.visibleM2Web")); //$NON-NLS-1$

	public HttpServicePanel(PredefinedService sevice) {
		JPanel portpanel = new JPanel();
		portpanel.setLayout(new BoxLayout(portpanel, BoxLayout.X_AXIS));
		portpanel.add(portLb);
		this.add(Box.createHorizontalStrut(2));
		portpanel.add(port);
		portpanel.add(portEdit);
		portpanel.add(Box.createHorizontalStrut(5));
		portpanel.add(customize);
		portpanel.add(Box.createHorizontalGlue());
		add(portpanel);
		add(visibleInM2Web);
		port.setText(sevice.getPorts().toString());
		// The hidden field holds the same text as the label, so getPorts returns the defaults when
		// the user never customizes.
		portEdit.setText(sevice.getPorts().toString());
		portEdit.setVisible(false);
		// New services are visible in M2Web by default; setM2WebPortAndProtocol overrides this for
		// a stored service.
		visibleInM2Web.setSelected(true);
		customize.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				// The link is one-way: once clicked, the field stays shown and the link hidden.
				port.setVisible(false);
				portEdit.setVisible(true);
				customize.setVisible(false);
			}

		});
		
		portEdit.setName(Messages.getString("ServiceEditor.port"));
		getValidationGroup().add(portEdit, ValidatorFactory.getPortValidator());
	}

	@Override
	public Ports getPorts() {
		// The field text, trimmed, is decoded even while the field is hidden.
		return Ports.decodePorts(portEdit.getText().trim());
	}

	@Override
	public void setPorts(Ports ports) {
		port.setText(ports.toString());
		portEdit.setText(ports.toString());
		
	}

	private ValidationPanel validationPanel = new ValidationPanel();

	@Override
	public ValidationGroup getValidationGroup() {
		return validationPanel.getValidationGroup();
	}

	@Override
	public void setM2WebPortAndProtocol(Integer port, String protocol) {
		// Only a positive port counts as visible; null or 0 clears the box.
		visibleInM2Web.setSelected(port!=null && port>0);
	}

	@Override
	public Integer getM2WebPort() {
		// The M2Web port is the trimmed field text parsed as one integer, for example "80" gives
		// 80.
		if (visibleInM2Web.isSelected())
			return Integer.parseInt(portEdit.getText().trim());
		return null;
	}
	
	@Override
	public String getM2WebProtocol() {
		// The protocol is http whenever the box is ticked, and null otherwise, like the port.
		if (visibleInM2Web.isSelected())
			return "http";
		return null;
	}

	@Override
	public void setExistingPorts(Collection<Ports> existingPorts) {
		// This adds a second validator to the same field, so ports used by other gateway services
		// fail validation alongside syntax errors.
		getValidationGroup().add(portEdit, new ExistingPortsValidator(existingPorts));
	}


}
