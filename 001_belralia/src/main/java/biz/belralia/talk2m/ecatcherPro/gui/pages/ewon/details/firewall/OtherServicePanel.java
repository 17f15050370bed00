/*
 * Edits a service's ports as one text field in port syntax, filled from the service's ports and
 * read back by decoding the trimmed text. The field's validation group holds the syntax check, and
 * setExistingPorts adds a clash check against the other services' ports on the same field. M2Web
 * settings are ignored on set and reported as null.
 */
package biz.belralia.talk2m.ecatcherPro.gui.pages.ewon.details.firewall;

import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.talk2m.ecatcherPro.gui.validation.ValidatorFactory;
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
 * Port editor for the "other" service and for services without a dedicated panel: the ports are
 * typed in the port syntax (for example T8080,U161) and start with the service's ports. There is no
 * M2Web side.
 */
public class OtherServicePanel extends JPanel implements PortCustomizer {

	private JLabel portLb = new JLabel(Messages.getString("ServiceEditor.port") + ":");
	private JTextField portEdit = new JTextField(15);

	public OtherServicePanel(PredefinedService service) {
		setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
		add(portLb);
		add(Box.createHorizontalStrut(2));
		add(portEdit);
		add(Box.createHorizontalGlue());

		// A service without ports shows an empty field rather than the text "null".
		portEdit.setText(service.getPorts() == null ? "" : service.getPorts());

		portEdit.setName(Messages.getString("ServiceEditor.port"));
		getValidationGroup().add(portEdit, ValidatorFactory.getPortSyntaxValidator());
	}

	@Override
	public Ports getPorts() {
		return Ports.decodePorts(portEdit.getText().trim());
	}

	@Override
	public void setPorts(Ports ports) {
		portEdit.setText(ports.toString());
	}

	/**
	 * Field initializers run before the constructor body, so this panel already exists when the
	 * constructor registers the syntax validator.
	 */
	private ValidationPanel validationPanel = new ValidationPanel();

	@Override
	public ValidationGroup getValidationGroup() {
		return validationPanel.getValidationGroup();
	}

	@Override
	public void setM2WebPortAndProtocol(Integer port, String protocol) {
		// no M2Web settings here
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
		// The existing ports are checked in the same group as the syntax check.
		getValidationGroup().add(portEdit, new ExistingPortsValidator(existingPorts));
	}
}
