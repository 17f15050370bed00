/*
 * Modal dialog for choosing how to connect (auto detect, UDP, TCP or proxy) and for entering proxy
 * server, port, user name and password. buildCenterPanel adds the controls, sets the layout,
 * registers validators and calls displayInfo. displayInfo selects the radio button from the stored
 * protocol and calls updateFields, which enables the proxy fields only while proxy is selected and
 * fills any empty field from the configuration. The server and port validators apply only while
 * proxy is selected. On OK, save writes the protocol and proxy values to the configuration passed
 * in and saves it through Model. Reading goes through Model.getConfig() instead.
 */
package biz.belralia.talk2m.ecatcherPro.gui.pages.settings;

import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.talk2m.ecatcherPro.business.IController;
import biz.belralia.talk2m.ecatcherPro.business.SymmetricCipher;
import biz.belralia.talk2m.ecatcherPro.gui.utils.ActionCancelAbstractDialog;
import biz.belralia.talk2m.ecatcherPro.gui.utils.OkCancelAbstractDialog;
import biz.belralia.talk2m.ecatcherPro.gui.validation.DesactivableValidator;
import biz.belralia.talk2m.ecatcherPro.gui.validation.ValidationUtils;
import biz.belralia.talk2m.ecatcherPro.gui.validation.ValidatorFactory;
import biz.belralia.talk2m.ecatcherPro.gui.wizard.createSetupEwon.component.ShowablePasswordField;
import biz.belralia.talk2m.ecatcherPro.model.impl.Model;
import biz.belralia.utils.gui.GBC;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

import org.apache.commons.configuration2.Configuration;
import org.apache.commons.lang3.StringUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.netbeans.validation.api.ui.ValidationGroup;

/**
 * Class to create the dialog to ask proxy settings.
 *
 */
public class ConnectionEditor extends OkCancelAbstractDialog {

	/**
	 * Put into the password field when a password is already stored; save treats a field still
	 * equal to this text as an unchanged password.
	 */
	private static final String PROXY_PASSWORD_PLACEHOLDER = " -09c347965500";

	private static final Logger logger = LogManager.getLogger(ConnectionEditor.class);

	private IController controller;

	private JRadioButton autoDetectRadioButton;
	private JRadioButton udpRadioButton;
	private JRadioButton tcpRadioButton;
	private JRadioButton proxyRadioButton;
	private JLabel proxyServer;
	private JTextField proxyServerField;

	private JLabel port;
	private JTextField portField;

	private JLabel userName;
	private JTextField userNameField;

	private JLabel password;
	private JPasswordField passwordField;

	private final Configuration config;


	/**
	 * Constructor
	 *
	 * @param owner {@link Frame}
	 * @param controller {@link IController}
	 */
	public ConnectionEditor(IController controller, Frame owner, Configuration config) {
		super(owner, Messages.getString("SettingsDetail.Settings"));
		autoDetectRadioButton = new JRadioButton(Messages.getString("SettingsModify.AutoDetect"));
		udpRadioButton = new JRadioButton(Messages.getString("SettingsModify.useUdp"));
		tcpRadioButton = new JRadioButton(Messages.getString("SettingsModify.useTcp"));
		proxyRadioButton = new JRadioButton(Messages.getString("SettingsModify.UseProxy"));
		proxyServer = new JLabel(Messages.getString("SettingsModify.ProxyServer"));
		proxyServerField = new JTextField(20);
		port = new JLabel(Messages.getString("CommonText.Port"));
		portField = new JTextField(20);
		userName = new JLabel(Messages.getString("CommonText.UserName.Label"));
		userNameField = new JTextField(20);
		password = new JLabel(Messages.getString("CommonText.Password.Label"));
		passwordField = new ShowablePasswordField(20);

		this.controller = controller;
		setModal(true);
		setName("ConnectionEditor");
		this.config = config;

		setButtonAndValidationLayout(ActionCancelAbstractDialog.ButtonLayout.VALIDATION_ABOVE);
	}

	@Override
	protected void onOK() {
		// Values are written before dispose, while the fields still hold the user's input.
		save();
		dispose();
	}

	private void save() {
		// Save proxy configuration
		if (udpRadioButton.isSelected()) {
			config.setProperty("connection.protocol", "udp");
		} else if (tcpRadioButton.isSelected()) {
			config.setProperty("connection.protocol", "tcp");
		} else if (proxyRadioButton.isSelected()) {
			config.setProperty("connection.protocol", "proxy");
		} else {
			// Reached when autoDetect is selected or no button is, so a missing choice is saved as
			// Auto Detect.
			config.setProperty("connection.protocol", "Auto Detect");
		}

		if (proxyRadioButton.isSelected()) {
			// Proxy is selected, store the entered proxy settings
			config.setProperty("connection.proxy.server_name", proxyServerField.getText().trim());
			config.setProperty("connection.proxy.user_name", userNameField.getText());

			// getPassword returns a char array, which is turned into a String so it can be
			// compared with the marker and encrypted.
			String newPassword = new String(passwordField.getPassword());

			// Example: a password is stored and the user leaves the field alone, so the field
			// equals the marker and the stored cipher text is kept. A cleared field is not the
			// marker, so an empty string is encrypted and stored.
			if (!PROXY_PASSWORD_PLACEHOLDER.equals(newPassword)) {
				logger.debug("Change proxy password property");
				try {
					config.setProperty("connection.proxy.password3", new SymmetricCipher().cipher(newPassword));
					Model.saveConfig();
				} catch (UnsupportedEncodingException | GeneralSecurityException e) {
					// On failure the earlier password3 value stays, and the port and the save
					// below still run.
					logger.error("Failed to encrypt the password", e);
				}
			} else {
				logger.debug("No change in proxy password");
			}

			// save port
			config.setProperty("connection.proxy.port", portField.getText());
		} else {
			logger.debug("Clear proxy password property");
			// Leaving proxy mode clears only the password; server, port and user name stay in the
			// configuration and reappear if proxy is chosen again.
			config.setProperty("connection.proxy.password3", "");
		}
		Model.saveConfig();

	}

	@Override
	protected void buildCenterPanel(final JPanel centerPanel) {
		centerPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 0, 10));

		// The group makes the four radio buttons exclusive, so exactly one protocol is selected
		// after displayInfo runs.
		ButtonGroup group = new ButtonGroup();
		autoDetectRadioButton.setOpaque(false); // Transparent
		udpRadioButton.setOpaque(false); // Transparent
		tcpRadioButton.setOpaque(false); // Transparent
		proxyRadioButton.setOpaque(false); // Transparent

		// Add the radiobutton on the panel
		centerPanel.add(autoDetectRadioButton);
		centerPanel.add(udpRadioButton);
		centerPanel.add(tcpRadioButton);
		centerPanel.add(proxyRadioButton);

		// Synchronization of the radiobutton
		group.add(autoDetectRadioButton);
		group.add(udpRadioButton);
		group.add(tcpRadioButton);
		group.add(proxyRadioButton);

		// Add the proxy Server information
		centerPanel.add(proxyServer);
		centerPanel.add(proxyServerField);
		centerPanel.add(port);
		centerPanel.add(portField);
		centerPanel.add(userName);
		centerPanel.add(userNameField);
		centerPanel.add(password);
		centerPanel.add(passwordField);

		// Assign grid-bag layout to panel
		centerPanel.setLayout(new ConnectionEditorGridBagLayout());

		// Set validation
		setValidator();
		// display modification
		displayInfo();
	}

	private void setValidator() {
		final ValidationGroup group = getValidationPanel().getValidationGroup();
		// The check runs at each validation, so the server and port validators stop reporting
		// errors as soon as proxy is deselected.
		DesactivableValidator.EnableCheck proxyEnabledCheck = () -> proxyRadioButton.isSelected();

		ValidationUtils.setComponentName(proxyServer, proxyServerField);
		DesactivableValidator<String> proxyNameValidator = new DesactivableValidator<>(
					ValidatorFactory.getProxyHostValidator(Messages.getString("SettingsModify.InvalidServerName")), proxyEnabledCheck);
		group.add(proxyServerField, proxyNameValidator);

		ValidationUtils.setComponentName(port, portField);
		DesactivableValidator<String> PortValidator = new DesactivableValidator<>(
				ValidatorFactory.getPortValidator(), proxyEnabledCheck);
		group.add(portField, PortValidator);
	}

	/** Grid-bag layout for modification connection window */
	private class ConnectionEditorGridBagLayout extends GridBagLayout {
		public ConnectionEditorGridBagLayout() {
			setConstraints(autoDetectRadioButton, new GBC(0, 0).setAnchor(GridBagConstraints.FIRST_LINE_START).setInsets(0, 0, 5, 0));
			setConstraints(udpRadioButton, new GBC(0, 1).setAnchor(GridBagConstraints.FIRST_LINE_START).setInsets(0, 0, 5, 0));
			setConstraints(tcpRadioButton, new GBC(0, 2).setAnchor(GridBagConstraints.FIRST_LINE_START).setInsets(0, 0, 5, 0));
			setConstraints(proxyRadioButton, new GBC(0, 3).setAnchor(GridBagConstraints.FIRST_LINE_START).setInsets(0, 0, 5, 0));

			// Preferred width of a bare radio button, used as the left inset of the proxy labels
			// so they sit indented under the radio button text.
			int btnWidth = new JRadioButton().getPreferredSize().width;

			setConstraints(proxyServer, new GBC(0, 4).setAnchor(GridBagConstraints.FIRST_LINE_START).setInsets(0, btnWidth, 5, 20));
			setConstraints(proxyServerField, new GBC(1, 4).setFill(GridBagConstraints.HORIZONTAL).setWeight(1, 0).setInsets(0, 0, 5, 0));
			setConstraints(port, new GBC(0, 5).setAnchor(GridBagConstraints.FIRST_LINE_START).setInsets(0, btnWidth, 5, 20));
			setConstraints(portField, new GBC(1, 5).setFill(GridBagConstraints.HORIZONTAL).setWeight(1,0).setInsets(0,0,5,0));
			setConstraints(userName, new GBC(0, 6).setAnchor(GridBagConstraints.FIRST_LINE_START).setInsets(0, btnWidth, 5, 20));
			setConstraints(userNameField, new GBC(1, 6).setFill(GridBagConstraints.HORIZONTAL).setWeight(1, 0).setInsets(0, 0, 5, 0));
			// The last row has no bottom inset, unlike the rows above.
			setConstraints(password, new GBC(0, 7).setAnchor(GridBagConstraints.FIRST_LINE_START).setInsets(0, btnWidth, 0, 20));
			setConstraints(passwordField, new GBC(1, 7).setFill(GridBagConstraints.HORIZONTAL).setWeight(1, 0).setInsets(0, 0, 0, 0));
		}
	}
	@Override
	public void pack() {
		// resize windows to have the correct window size
		super.pack();
		setMinimumSize(getPreferredSize());
	}

	/** Read the proxy configuration file settings and update the display */
	private void displayInfo() {
		// Values come from Model's configuration, not from the config field that save writes to.
		Configuration config = Model.getConfig();
		String protocol = config.getString("connection.protocol", "Auto Detect");

		// The listener is added before the selection below, so selecting proxy here fires
		// updateFields; it fires again on every select or deselect of the proxy button.
		proxyRadioButton.addItemListener(e -> updateFields());
		switch (protocol) {
			// default shares the Auto Detect branch, so an unknown protocol string selects auto
			// detect.
			default:
			case "Auto Detect":
				autoDetectRadioButton.setSelected(true);
				break;
			case "udp":
				udpRadioButton.setSelected(true);
				break;
			case "tcp":
				tcpRadioButton.setSelected(true);
				break;
			case "proxy":
				proxyRadioButton.setSelected(true);
				break;
		}

		// Called directly as well, because no item event fires when a non-proxy button is selected
		// at start.
		updateFields();

	}

	/**
	 *  Activate proxy fields
	 */
	protected void updateFields() {
		// Turns the fields on or off from the proxy button and fills any empty field from the
		// configuration.
		boolean useProxy = proxyRadioButton.isSelected();

		// Update validate state of the fields
		getValidationPanel().addNotify();

		proxyServer.setEnabled(useProxy);
		proxyServerField.setEnabled(useProxy);
		port.setEnabled(useProxy);
		portField.setEnabled(useProxy);
		userName.setEnabled(useProxy);
		userNameField.setEnabled(useProxy);
		password.setEnabled(useProxy);
		passwordField.setEnabled(useProxy);

		// Set values to proxy field
		Configuration config = Model.getConfig();
		String proxyServerName = config.getString("connection.proxy.server_name");
		String proxyPort = config.getString("connection.proxy.port");
		String proxyUserName = config.getString("connection.proxy.user_name");
		String proxyPassword3 = config.getString("connection.proxy.password3");

		// Set the fields before validator change content, will not erase previous content of text field
		if (proxyServerField.getText().isEmpty())
			proxyServerField.setText(proxyServerName == null ? "" : proxyServerName);

		if (portField.getText().isEmpty())
			portField.setText(proxyPort == null ? "8080" : proxyPort);

		if (userNameField.getText().isEmpty())
			userNameField.setText(proxyUserName == null ? "" : proxyUserName);

		// A stored password is shown as the marker and not as its cipher text; with no stored
		// password the field gets focus for input.
		if (passwordField.getPassword().length == 0) {
			if (!StringUtils.isEmpty(proxyPassword3)) {
				// set a placeholder password if one is already stored
				passwordField.setText(PROXY_PASSWORD_PLACEHOLDER);
			} else {
				passwordField.requestFocusInWindow();
			}
		}

		// Update validator state
		getValidationPanel().addNotify();
	}

	@Override
	protected String getHelpId() {
		// Help topic used by this dialog.
		return "SettingsWindow";
	}

}
