/*
 * Shows the single TCP port of a predefined firewall service as a read-only label beside a
 * customize link. Clicking the link swaps the label for a text field so the port can be edited.
 * The constructor and setPorts write the same text into both the label and the field, so getPorts
 * can always decode the field even if it was never shown. Input in the field is checked by the
 * validation group, which the constructor fills with a port validator and setExistingPorts extends
 * with a check against ports already in use. The web-service port methods required by
 * PortCustomizer hold no state here.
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

import org.netbeans.validation.api.ui.ValidationGroup;
import org.netbeans.validation.api.ui.ValidationPanel;

public class TcpWithoutM2WebServicePanel extends JPanel implements PortCustomizer
{
	private JLabel portLb = new JLabel(Messages.getString("ServiceEditor.port") + ":");
	private JLabel port = new JLabel();
	private JTextField portEdit = new JTextField(5);

	private JActionLinkLabel customize = new JActionLinkLabel(Messages.getString("ServiceEditor.customize"));

	public TcpWithoutM2WebServicePanel(PredefinedService service)
	{
		BoxLayout layout = new BoxLayout(this, BoxLayout.X_AXIS);
		this.setLayout(layout);
		add(portLb);
		add(Box.createHorizontalStrut(2));
		add(port);
		add(portEdit);
		add(Box.createHorizontalStrut(5));
		add(customize);
		add(Box.createHorizontalGlue());

		port.setText(service.getPorts().toString());
		portEdit.setText(service.getPorts().toString());
		// The field stays hidden until the link is used, and the swap is one-way: nothing here
		// shows the label again.
		portEdit.setVisible(false);

		customize.addActionListener(new ActionListener()
			{

				public void actionPerformed(ActionEvent e)
				{
					port.setVisible(false);

					portEdit.setVisible(true);
					customize.setVisible(false);
				}
			}
		);
		portEdit.setName(Messages.getString("ServiceEditor.port"));
		getValidationGroup().add(portEdit, ValidatorFactory.getPortValidator());
	}

	public Ports getPorts()
	{
		// Trimmed so spaces typed around the port do not reach the decoder.
		return Ports.decodePorts(portEdit.getText().trim());
	}

	public void setPorts(Ports ports)
	{
		// The caller's Ports object is changed in place: anything other than a single TCP port,
		// two ports for example, is cleared and replaced by TCP port 23, which both the label and
		// the field then show.
		if (!Ports.isSingleTcp(ports))
		{
			//if there are too many ports or ports are wrong, reset ports to Constant TCP port 23
			ports.clear();
			ports.add(new Port(Port.Protocol.TCP, 23, null));
		}

		port.setText(ports.toString());
		portEdit.setText(ports.toString());
	}

	/**
	 * Field initializers run before the constructor body, so this panel already exists when the
	 * constructor registers the port validator, even though it is declared below.
	 */
	private ValidationPanel validationPanel = new ValidationPanel();

	public ValidationGroup getValidationGroup()
	{
		return validationPanel.getValidationGroup();
	}

	@Override
	public void setM2WebPortAndProtocol(Integer port, String protocol)
	{
		//Do nothing

	}

	@Override
	public Integer getM2WebPort()
	{
		return null;
	}

	@Override
	public String getM2WebProtocol()
	{
		return null;
	}

	@Override
	public void setExistingPorts(Collection<Ports> existingPorts)
	{
		getValidationGroup().add(portEdit, new ExistingPortsValidator(existingPorts));

	}
}
