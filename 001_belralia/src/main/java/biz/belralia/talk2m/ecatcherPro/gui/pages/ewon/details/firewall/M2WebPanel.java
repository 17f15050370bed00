package biz.belralia.talk2m.ecatcherPro.gui.pages.ewon.details.firewall;

import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.talk2m.ecatcherPro.gui.validation.DesactivableValidator;
import biz.belralia.talk2m.ecatcherPro.gui.validation.ValidatorFactory;
import biz.belralia.talk2m.ecatcherPro.model.LanDeviceData;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.netbeans.validation.api.ui.ValidationGroup;

/**
 * M2Web settings of a service or LAN device: whether it is visible in M2Web, and with which
 * protocol and port. Which parts are shown and enabled is given by an {@link M2WebOption}.
 */
public class M2WebPanel extends JPanel {

	/**
	 * What the panel shows and the values it starts with.
	 */
	public static class M2WebOption {
		public boolean checkVisible;
		public boolean checkSelected;
		public boolean checkEnabled;
		public boolean portVisible;
		public boolean protocolVisible;
		/** Stored protocol value ("http", "https"...) to select, or null for the first one. */
		public String protocolDefaultValue;
		/** Port to show in the port field, or null to leave it empty. */
		public Integer portDefaultValue;
	}

	private JCheckBox visibleInM2Web = new JCheckBox(Messages.getString("LanDevicesEditor.visibleM2Web"));
	private JLabel protocolLb = new JLabel(Messages.getString("LanDevicesEditor.m2webProtocol") + ":");
	private JComboBox<M2WebProtocol> protocolCb = new JComboBox<M2WebProtocol>(new DefaultComboBoxModel<M2WebProtocol>(M2WebProtocol.values()));
	private JLabel portLb = new JLabel(Messages.getString("LanDevicesEditor.m2webPort") + ":");
	private JTextField portEdit = new JTextField(5);

	private M2WebOption option = new M2WebOption();

	/** The group checking the port field, validated again when what is shown changes; null before {@link #setValidation}. */
	private ValidationGroup group;

	public M2WebPanel() {
		// Keeps the port field its width when the dialog lays out at minimum sizes.
		portEdit.setMinimumSize(portEdit.getPreferredSize());
		setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
		add(visibleInM2Web);
		add(Box.createHorizontalStrut(10));
		add(protocolLb);
		add(Box.createHorizontalStrut(5));
		add(protocolCb);
		add(Box.createHorizontalStrut(10));
		add(portLb);
		add(Box.createHorizontalStrut(5));
		add(portEdit);
		add(Box.createHorizontalGlue());

		// Protocol and port can only be changed while the service is visible in M2Web.
		visibleInM2Web.addItemListener(e -> updateEnabled());
		// Starts from empty options: every flag is false and there are no defaults. The check box
		// and fields are hidden and HTTP is selected. group is still null, so nothing is validated
		// yet.
		setFields(null, option);
	}

	/**
	 * Applies the options. Defaults missing from the options are taken from the LAN device when
	 * one is given.
	 */
	public void setFields(LanDeviceData lanDeviceData, M2WebOption option) {
		this.option = option;
		// Option defaults win. The LAN device only fills in what the options leave null.
		String protocol = option.protocolDefaultValue;
		Integer port = option.portDefaultValue;
		if (lanDeviceData != null) {
			if (protocol == null) {
				protocol = lanDeviceData.getM2webProtocol();
			}
			if (port == null) {
				port = lanDeviceData.getM2webPort();
			}
		}

		visibleInM2Web.setVisible(option.checkVisible);
		visibleInM2Web.setSelected(option.checkSelected);
		visibleInM2Web.setEnabled(option.checkEnabled);

		protocolLb.setVisible(option.protocolVisible);
		protocolCb.setVisible(option.protocolVisible);
		M2WebProtocol selectedProtocol = M2WebProtocol.fromLanDeviceProtocol(protocol);
		// A null or unknown stored protocol falls back to HTTP, so the combo always has a
		// selection.
		protocolCb.setSelectedItem(selectedProtocol != null ? selectedProtocol : M2WebProtocol.HTTP);

		portLb.setVisible(option.portVisible);
		portEdit.setVisible(option.portVisible);
		// Zero or negative ports show as an empty field. For example, a stored port of 0 leaves
		// the field blank.
		portEdit.setText(port != null && port > 0 ? port.toString() : "");

		updateEnabled();
		revalidate();
	}

	private void updateEnabled() {
		// A disabled check box locks protocol and port even when it is checked.
		boolean editable = visibleInM2Web.isEnabled() && visibleInM2Web.isSelected();
		protocolCb.setEnabled(editable);
		portEdit.setEnabled(editable);
		// Whether the port is checked follows what is shown and checked.
		if (group != null) {
			group.validateAll();
		}
	}

	/**
	 * True when the M2Web check box is shown, enabled and checked.
	 */
	public boolean isM2WebVisible() {
		// A hidden, disabled or unchecked box counts as not visible, whatever its selected state.
		return option.checkVisible && visibleInM2Web.isEnabled() && visibleInM2Web.isSelected();
	}

	/**
	 * The chosen protocol when the protocol choice is shown, otherwise the default protocol of the
	 * options. Null when the service is not visible in M2Web.
	 */
	public String getM2WebProtocol() {
		if (!isM2WebVisible()) {
			return null;
		}
		if (option.protocolVisible) {
			// The cast holds because the combo only holds M2WebProtocol constants and setFields
			// always selects one.
			return ((M2WebProtocol) protocolCb.getSelectedItem()).getLanDeviceProtocol();
		}
		// May be null when the options give no default protocol.
		return option.protocolDefaultValue;
	}

	/**
	 * The port entered when the port field is shown. Null when the field is hidden, empty or not a
	 * number, or when the service is not visible in M2Web.
	 */
	public Integer getM2WebPort() {
		if (!isM2WebVisible() || !option.portVisible) {
			return null;
		}
		try {
			// Empty text throws and so gives null. Any int is returned as parsed. For example,
			// "70000" gives 70000; only the validator added in setValidation judges the range.
			return Integer.parseInt(portEdit.getText().trim());
		} catch (NumberFormatException e) {
			return null;
		}
	}

	/**
	 * Applies new options to what is shown and enabled, keeping the protocol and port entered.
	 */
	public void enableM2WebVisibility(M2WebOption option) {
		// The check box state is still reset from the options; only the protocol and port values
		// are kept.
		this.option = option;
		visibleInM2Web.setVisible(option.checkVisible);
		visibleInM2Web.setSelected(option.checkSelected);
		visibleInM2Web.setEnabled(option.checkEnabled);
		protocolLb.setVisible(option.protocolVisible);
		protocolCb.setVisible(option.protocolVisible);
		portLb.setVisible(option.portVisible);
		portEdit.setVisible(option.portVisible);
		updateEnabled();
		revalidate();
	}

	public boolean isHTTPSelected() {
		return isProtocolSelected(M2WebProtocol.HTTP);
	}

	public boolean isHTTPSSelected() {
		return isProtocolSelected(M2WebProtocol.HTTPS);
	}

	public boolean isVNCSelected() {
		return isProtocolSelected(M2WebProtocol.VNC);
	}

	public boolean isRDPSelected() {
		return isProtocolSelected(M2WebProtocol.RDP);
	}

	/**
	 * True when the protocol choice is shown, the service is visible in M2Web and the protocol is
	 * the chosen one.
	 */
	private boolean isProtocolSelected(M2WebProtocol protocol) {
		// Identity comparison is enough since the combo holds the enum constants themselves.
		return isM2WebVisible() && option.protocolVisible && protocol == protocolCb.getSelectedItem();
	}

	/**
	 * Adds the check of the port field to the group; the port is checked only while it is shown and
	 * the service is visible in M2Web.
	 */
	public void setValidation(ValidationGroup group) {
		this.group = group;
		// The name labels the field in validation messages.
		portEdit.setName(Messages.getString("LanDevicesEditor.m2webPort"));
		group.add(portEdit, new DesactivableValidator<String>(ValidatorFactory.getPortValidator(),
				() -> isM2WebVisible() && option.portVisible));
	}
}
