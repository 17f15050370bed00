/*
 * Builds a Swing wizard page that collects Wi-Fi settings (network name, passphrase, optional
 * manual IP addressing and an optional proxy) and copies them into a ConfigurationComCfgParams.
 * The constructor creates every component on one panel, positions them with the inner grid layout,
 * and then wires listeners so that the radio buttons and the advanced-settings toggle show or hide
 * groups of fields. Validators are attached later through setValidationPanel, and several are
 * switched on or off by lambdas that read the current radio and toggle state. fillConfiguration
 * copies the field values out only when the configuration is flagged as Wi-Fi.
 */
package biz.belralia.talk2m.ecatcherPro.gui.wizard.createSetupEwon;

import biz.belralia.talk2m.client.xmlrpc.Commons.types.ConfigurationComCfgParams;
import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.talk2m.ecatcherPro.business.exception.ErrorManager;
import biz.belralia.talk2m.ecatcherPro.gui.validation.DesactivableValidator;
import biz.belralia.talk2m.ecatcherPro.gui.validation.EmptyStringIllegalValidator;
import biz.belralia.talk2m.ecatcherPro.gui.validation.ValidationUtils;
import biz.belralia.talk2m.ecatcherPro.gui.validation.ValidatorFactory;
import biz.belralia.talk2m.ecatcherPro.gui.wizard.createSetupEwon.component.AdvancedSettingsButton;
import biz.belralia.talk2m.ecatcherPro.gui.wizard.createSetupEwon.component.ShowablePasswordField;
import biz.belralia.talk2m.ecatcherPro.gui.wizard.createSetupEwon.component.WizardTitleLabel;
import biz.belralia.utils.gui.GBC;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.LayoutManager;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.JToggleButton;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.netbeans.validation.api.ui.ValidationGroup;
import org.netbeans.validation.api.ui.ValidationPanel;

/**
 * Keeps every component in a field so that the layout, the visibility helpers, the validator
 * lambdas and fillConfiguration all work on the same instances.
 */
public class WizardCreateSetupEwonWirelessConnection extends WizardCreateSetupEwonPage implements
		WizardCreateSetupEwon {
	/**
	 * Used only by the error handler in createControl.
	 */
	private static final Logger logger = LogManager.getLogger(WizardCreateSetupEwonWirelessConnection.class);

	/**
	 * This class is in charge of the layout of the wireless connection panel
	 * 
	 */
	public class WizardWiredConnectionLayout extends GridBagLayout implements LayoutManager {
		/**
		 * Reads the outer page's component fields, so it must be constructed only after
		 * createControl has assigned every one of them. Column 0 holds right-aligned labels,
		 * column 1 holds the stretching text fields, and column 2 holds the optional markers.
		 */
		public WizardWiredConnectionLayout() {
			// Each visual line uses the current value and then advances it, so inserting a new
			// line needs one extra increment, and every later line shifts down by one.
			int row = 0;

			// Title
			setConstraints(wirelessTitle, new GBC(0, row).setAnchor(GridBagConstraints.LINE_START).setInsets(0, 0, 10, 10)
					.setSpan(3, 1));
			row++;
			// Network name
			setConstraints(networkNameLabel, new GBC(0, row).setAnchor(GridBagConstraints.LINE_END).setInsets(0, 0, 3, 10));
			// A horizontal weight of 1.0 with horizontal fill makes column 1 take up the extra
			// width, so the text fields widen with the page while the labels keep their preferred
			// size.
			setConstraints(networkNameText,
					new GBC(1, row).setAnchor(GridBagConstraints.LINE_START).setInsets(0, 0, 3, 10).setWeight(1.0, 0.0)
							.setFill(GridBagConstraints.HORIZONTAL));
			row++;
			// Passphrase
			setConstraints(passphraseLabel, new GBC(0, row).setAnchor(GridBagConstraints.LINE_END).setInsets(0, 0, 3, 10));
			setConstraints(passphraseText, new GBC(1, row).setAnchor(GridBagConstraints.LINE_START).setInsets(0, 0, 3, 10)
					.setWeight(1.0, 0.0).setFill(GridBagConstraints.HORIZONTAL));
			row++;
			// Advanced settings
			setConstraints(advancedSettingsButton, new GBC(0, row).setAnchor(GridBagConstraints.LINE_START).setInsets(0, 0, 3, 10));
			row++;
			// Wan IP
			setConstraints(
					wanIp,
					new GBC(0, row).setAnchor(GridBagConstraints.LINE_START).setInsets(0, 0, 3, 10)
							.setFill(GridBagConstraints.HORIZONTAL).setWeight(1.0, 0.0).setSpan(2, 1));
			row++;
			// Obtain auto
			setConstraints(
					obtainAuto,
					new GBC(0, row).setAnchor(GridBagConstraints.LINE_START).setInsets(0, 0, 3, 10)
							.setFill(GridBagConstraints.HORIZONTAL).setWeight(1.0, 0.0).setSpan(2, 1));
			row++;
			// Set manually
			setConstraints(
					setManually,
					new GBC(0, row).setAnchor(GridBagConstraints.LINE_START).setInsets(0, 0, 3, 10)
							.setFill(GridBagConstraints.HORIZONTAL).setWeight(1.0, 0.0).setSpan(2, 1));
			row++;
			// IP address (manually)
			setConstraints(ipAddressLabel, new GBC(0, row).setAnchor(GridBagConstraints.LINE_END).setInsets(0, 0, 3, 10));
			setConstraints(ipAddressText,
					new GBC(1, row).setAnchor(GridBagConstraints.LINE_START).setInsets(0, 0, 3, 10).setWeight(1.0, 0.0)
							.setFill(GridBagConstraints.HORIZONTAL));
			row++;
			// Subnets mask
			setConstraints(subnetsMaskLabel, new GBC(0, row).setAnchor(GridBagConstraints.LINE_END).setInsets(0, 0, 3, 10));
			setConstraints(subnetsMaskText,
					new GBC(1, row).setAnchor(GridBagConstraints.LINE_START).setInsets(0, 0, 3, 10).setWeight(1.0, 0.0)
							.setFill(GridBagConstraints.HORIZONTAL));
			row++;
			// Default gateway
			setConstraints(defaultGatewayLabel, new GBC(0, row).setAnchor(GridBagConstraints.LINE_END).setInsets(0, 0, 3, 10));
			setConstraints(defaultGatewayText,
					new GBC(1, row).setAnchor(GridBagConstraints.LINE_START).setInsets(0, 0, 3, 10).setWeight(1.0, 0.0)
							.setFill(GridBagConstraints.HORIZONTAL));
			setConstraints(defaultGatewayLabel, new GBC(0, row).setAnchor(GridBagConstraints.LINE_END).setInsets(0, 0, 3, 10));
			// The optional marker in column 2 has no weight, so it stays as wide as its text and
			// any extra width still goes to column 1.
			setConstraints(optionalGateway, new GBC(2, row).setFill(GridBagConstraints.HORIZONTAL));
			row++;
			// Primary DNS
			setConstraints(primaryDnsLabel, new GBC(0, row).setAnchor(GridBagConstraints.LINE_END).setInsets(0, 0, 3, 10));
			setConstraints(primaryDnsText,
					new GBC(1, row).setAnchor(GridBagConstraints.LINE_START).setInsets(0, 0, 3, 10).setWeight(1.0, 0.0)
							.setFill(GridBagConstraints.HORIZONTAL));
			row++;
			// Secondary DNS
			setConstraints(secondaryDnsLabel, new GBC(0, row).setAnchor(GridBagConstraints.LINE_END).setInsets(0, 0, 3, 10));
			setConstraints(secondaryDnsText,
					new GBC(1, row).setAnchor(GridBagConstraints.LINE_START).setInsets(0, 0, 3, 10).setWeight(1.0, 0.0)
							.setFill(GridBagConstraints.HORIZONTAL));
			setConstraints(optionalDNS2, new GBC(2, row).setFill(GridBagConstraints.HORIZONTAL));
			row++;
			// Proxy setup
			setConstraints(proxySetup, new GBC(0, row).setAnchor(GridBagConstraints.LINE_START).setInsets(30, 0, 3, 10)
					.setFill(GridBagConstraints.HORIZONTAL).setSpan(2, 1));
			row++;
			// Proxy note
			setConstraints(proxyBlank, new GBC(0, row).setAnchor(GridBagConstraints.LINE_END).setInsets(0, 30, 3, 10));
			row++;
			// Proxy server IP
			setConstraints(proxyServerIpLabel, new GBC(0, row).setAnchor(GridBagConstraints.LINE_END).setInsets(0, 0, 3, 10));
			setConstraints(proxyServerIpText,
					new GBC(1, row).setAnchor(GridBagConstraints.LINE_START).setInsets(0, 0, 3, 10).setWeight(1.0, 0.0)
							.setFill(GridBagConstraints.HORIZONTAL));
			row++;
			// Proxy server port
			setConstraints(proxyServerPortLabel, new GBC(0, row).setAnchor(GridBagConstraints.LINE_END).setInsets(0, 0, 3, 10));
			setConstraints(proxyServerPortText,
					new GBC(1, row).setAnchor(GridBagConstraints.LINE_START).setInsets(0, 0, 3, 10).setWeight(1.0, 0.0)
							.setFill(GridBagConstraints.HORIZONTAL));
			row++;
			// Proxy username
			setConstraints(usernameLabel, new GBC(0, row).setAnchor(GridBagConstraints.LINE_END).setInsets(0, 0, 3, 10));
			setConstraints(usernameText,
					new GBC(1, row).setAnchor(GridBagConstraints.LINE_START).setInsets(0, 0, 3, 10).setWeight(1.0, 0.0)
							.setFill(GridBagConstraints.HORIZONTAL));
			setConstraints(optionalUsername, new GBC(2, row).setFill(GridBagConstraints.HORIZONTAL));
			row++;
			// Proxy user password
			setConstraints(userPasswordLabel, new GBC(0, row).setAnchor(GridBagConstraints.LINE_END).setInsets(0, 0, 3, 10));
			setConstraints(userPasswordText,
					new GBC(1, row).setAnchor(GridBagConstraints.LINE_START).setInsets(0, 0, 3, 10).setWeight(1.0, 0.0)
							.setFill(GridBagConstraints.HORIZONTAL));
			setConstraints(optionalUserpassword, new GBC(2, row).setFill(GridBagConstraints.HORIZONTAL));
			row++;
			// Digital input
			setConstraints(digitalInput, new GBC(0, row).setAnchor(GridBagConstraints.LINE_START).setInsets(0, 0, 3, 10));
			row++;
			// Digital input details
			setConstraints(digitalInputDetails, new GBC(0, row).setAnchor(GridBagConstraints.LINE_START).setInsets(0, 0, 3, 10).setSpan(2,1));
			// The last row holds the empty filler panel. It is the only component with a vertical
			// weight and it fills both ways, so spare height goes to this row and the rows above
			// stay packed at the top.
			row++;
			// fill panel
			setConstraints(fillPanel, new GBC(0, row).setWeight(2.0, 2.0).setFill(GridBagConstraints.BOTH)
					.setSpan(3, 1));
		}
	}

	/**
	 * Passed to the parent constructor as this page's name.
	 */
	public static final String PAGE_NAME = "SetupWirelessConnection";

	// Define the controls of the wizard page
	// =================================================================================
	// Main panels
	private JPanel topLevel;
	/**
	 * An empty panel that only takes up leftover space; see the last row of the layout.
	 */
	private JPanel fillPanel;

	// Validation group
	private ValidationGroup validationGroup;

	// Wireless network group
	private WizardTitleLabel wirelessTitle;
	private JLabel networkNameLabel;
	private JTextField networkNameText;
	private JLabel passphraseLabel;
	private JTextField passphraseText;

	// Wan IP configuration group
	private JLabel wanIp;
	private JRadioButton obtainAuto;
	private JRadioButton setManually;
	/**
	 * Groups the two radio buttons so that selecting one clears the other; only one of automatic
	 * or manual can be selected at a time.
	 */
	private ButtonGroup buttonGroup;

	/**
	 * Its selected state is what shows or hides the advanced section, and
	 * isAdvancedSettingsVisible reads it for the listeners and the validators.
	 */
	private JToggleButton advancedSettingsButton;

	// Digital input group
	private JCheckBox digitalInput;
	/**
	 * Both digital-input components are hidden in createControl, and nothing in this class makes
	 * them visible again.
	 */
	private JLabel digitalInputDetails;

	// Manual address setup group
	private JLabel ipAddressLabel;
	private JTextField ipAddressText;
	private JLabel subnetsMaskLabel;
	private JTextField subnetsMaskText;
	private JLabel defaultGatewayLabel;
	private JTextField defaultGatewayText;
	private JLabel optionalGateway;
	private JLabel primaryDnsLabel;
	private JTextField primaryDnsText;
	private JLabel secondaryDnsLabel;
	private JTextField secondaryDnsText;
	private JLabel optionalDNS2;

	// Proxy group
	private JLabel proxySetup;
	private JLabel proxyBlank;
	private JLabel proxyServerIpLabel;
	private JTextField proxyServerIpText;
	private JLabel proxyServerPortLabel;
	private JTextField proxyServerPortText;
	private JLabel usernameLabel;
	private JTextField usernameText;
	private JLabel userPasswordLabel;
	private JTextField userPasswordText;
	private JLabel optionalUsername;
	private JLabel optionalUserpassword;

	/**
	 * createControl must run before assignActions, because the listeners are registered on the
	 * components that createControl creates.
	 */
	public WizardCreateSetupEwonWirelessConnection(WizardCreateSetupEwonController controller) {
		super(PAGE_NAME, Messages.getString("EwonEasySetupWirelessConnection.title"), controller);
		createControl();
		assignActions();
	}

	/**
	 * Clicking either radio button only shows or hides the manual address fields; the values typed
	 * into them are kept.
	 */
	private void assignActions() {
		obtainAuto.addActionListener(e -> setAddressSetupVisibility(false));
		setManually.addActionListener(e -> setAddressSetupVisibility(true));
		
		// Syncs the advanced section with the toggle. When the section is shown, the address
		// fields come back according to the radio selection. For example, if the user chose
		// manual, hid the section and then showed it again, the IP fields reappear because
		// setManually is still selected.
		advancedSettingsButton.addActionListener(e -> {
			setAdvancedSettingsVisibility(isAdvancedSettingsVisible());
			if(isAdvancedSettingsVisible()) {
				setAddressSetupVisibility(setManually.isSelected());
				// Moves focus to the proxy IP field each time the section is opened.
				proxyServerIpText.requestFocus();
			}
			else {
				// In this branch the toggle is unselected, so this passes false and the address
				// fields are hidden together with the rest of the advanced section.
				setAddressSetupVisibility(isAdvancedSettingsVisible());
			}
		});
	}

	/**
	 * Read fresh on every call, so the validator lambdas always see the toggle's current state
	 * rather than a copy.
	 */
	private boolean isAdvancedSettingsVisible() {
		return advancedSettingsButton.isSelected();
	}

	/**
	 * Called just after the page is shown. <BR>
	 */
	@Override
	public void onPageShow() {
		// The parent's page-show handling runs first.
		super.onPageShow();

		// Start on the network name field
		networkNameText.requestFocusInWindow();
				
		// Marks the Internet step as the active entry in the breadcrumb trail.
		getBreadCrumbTrail().setActive(getBreadCrumbTrail().getBreadCrumbInternet());
	}
	
	/**
	 * Set visibility on or off for IP address, Subnets mask,... components.
	 * 
	 * @param visibility
	 */
	protected void setAddressSetupVisibility(boolean visibility) {
		// Only visibility changes here. Neither the validators nor fillConfiguration look at
		// visibility; they decide from the radio selection and the toggle.
		ipAddressLabel.setVisible(visibility);
		ipAddressText.setVisible(visibility);
		subnetsMaskLabel.setVisible(visibility);
		subnetsMaskText.setVisible(visibility);
		defaultGatewayLabel.setVisible(visibility);
		defaultGatewayText.setVisible(visibility);
		optionalGateway.setVisible(visibility);
		primaryDnsLabel.setVisible(visibility);
		primaryDnsText.setVisible(visibility);
		secondaryDnsLabel.setVisible(visibility);
		secondaryDnsText.setVisible(visibility);
		optionalDNS2.setVisible(visibility);
	}

	/**
	 * Set visibility on or off for Advanced settings components.
	 * 
	 * @param visibility
	 */
	private void setAdvancedSettingsVisibility(boolean visibility) {
		// Covers the radio buttons and the proxy fields but not the manual address fields; callers
		// set those separately with setAddressSetupVisibility.
		obtainAuto.setVisible(visibility);
		setManually.setVisible(visibility);
		wanIp.setVisible(visibility);
		proxySetup.setVisible(visibility);
		proxyBlank.setVisible(visibility);
		proxyServerIpLabel.setVisible(visibility);
		proxyServerIpText.setVisible(visibility);
		proxyServerPortLabel.setVisible(visibility);
		proxyServerPortText.setVisible(visibility);
		usernameLabel.setVisible(visibility);
		usernameText.setVisible(visibility);
		userPasswordLabel.setVisible(visibility);
		userPasswordText.setVisible(visibility);
		optionalUsername.setVisible(visibility);
		optionalUserpassword.setVisible(visibility);
	}
	
	/**
	 * Set the text component for the page
	 */
	private void createControl() {
		// Any exception raised while building the page goes to ErrorManager with this class's
		// logger, and the constructor then carries on with whatever fields had been assigned.
		try {
			// -----------------------------------------------------------------
			// Create all the components of the panel
			// -----------------------------------------------------------------

			{
				// Main panel
				topLevel = new JPanel();
				// Non-focusable and transparent, so the wizard's own background shows through the
				// page.
				topLevel.setFocusable(false);
				topLevel.setOpaque(false);

				// Fill panel to fill the rest of the page at the bottom (allow
				// to expend the content)
				fillPanel = new JPanel();
				topLevel.add(fillPanel);

				// Title
				wirelessTitle = new WizardTitleLabel(Messages.getString("EwonEasySetupWirelessConnection.title"));
				topLevel.add(wirelessTitle);

				// A WizardTitleLabel is stored in a JLabel field, so the WAN IP heading looks like
				// the other section titles.
				wanIp = new WizardTitleLabel(Messages.getString("EwonEasySetupWiredConnection.wanIP")); //$NON-NLS-1$
				obtainAuto = new JRadioButton(Messages.getString("EwonEasySetupWiredConnection.obtainAuto")); //$NON-NLS-1$
				setManually = new JRadioButton(Messages.getString("EwonEasySetupWiredConnection.setManual")); //$NON-NLS-1$
				buttonGroup = new ButtonGroup();
				buttonGroup.add(obtainAuto);
				buttonGroup.add(setManually);
				obtainAuto.setOpaque(false);
				setManually.setOpaque(false);
				topLevel.add(wanIp);
				topLevel.add(obtainAuto);
				topLevel.add(setManually);

				// Stored as a JToggleButton, so each click flips its selected state, and that
				// state is what assignActions and the validators read.
				advancedSettingsButton = new AdvancedSettingsButton();
				advancedSettingsButton.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
				topLevel.add(advancedSettingsButton);

				// Network name
				networkNameLabel = new JLabel(Messages.getString("EwonEasySetupWirelessConnection.networkNameLabel"));
				topLevel.add(networkNameLabel);
				networkNameText = new JTextField();
				topLevel.add(networkNameText);
				passphraseLabel = new JLabel(Messages.getString("EwonEasySetupWirelessConnection.passphrase"));
				topLevel.add(passphraseLabel);
				// The passphrase field is held as a JTextField, so getText returns the passphrase
				// as a plain string for validation and for fillConfiguration.
				passphraseText = new ShowablePasswordField();
				topLevel.add(passphraseText);

				// IP address (manually)
				ipAddressLabel = new JLabel(Messages.getString("EwonEasySetupWiredConnection.ipAddressLabel")); //$NON-NLS-1$
				topLevel.add(ipAddressLabel);
				ipAddressText = new JTextField();
				topLevel.add(ipAddressText);
				// Subnets mask
				subnetsMaskLabel = new JLabel(Messages.getString("EwonEasySetupWiredConnection.subnetsMaskLabel")); //$NON-NLS-1$
				topLevel.add(subnetsMaskLabel);
				subnetsMaskText = new JTextField();
				topLevel.add(subnetsMaskText);
				// Default gateway
				defaultGatewayLabel = new JLabel(Messages.getString("EwonEasySetupWiredConnection.defaultGatewayLabel")); //$NON-NLS-1$
				topLevel.add(defaultGatewayLabel);
				defaultGatewayText = new JTextField();
				topLevel.add(defaultGatewayText);
				// optional
				optionalGateway = new JLabel(Messages.getString("EwonEasySetupWiredConnection.defaultGateway.optional")); //$NON-NLS-1$
				topLevel.add(optionalGateway);
				// Primary DNS
				primaryDnsLabel = new JLabel(Messages.getString("EwonEasySetupWiredConnection.primaryDnsLabel")); //$NON-NLS-1$
				topLevel.add(primaryDnsLabel);
				primaryDnsText = new JTextField();
				topLevel.add(primaryDnsText);
				// Secondary DNS
				secondaryDnsLabel = new JLabel(Messages.getString("EwonEasySetupWiredConnection.secondaryDnsLabel")); //$NON-NLS-1$
				topLevel.add(secondaryDnsLabel);
				secondaryDnsText = new JTextField();
				topLevel.add(secondaryDnsText);
				// optional
				optionalDNS2 = new JLabel(Messages.getString("EwonEasySetupCommon.optional")); //$NON-NLS-1$
				topLevel.add(optionalDNS2);
				proxySetup = new WizardTitleLabel(Messages.getString("EwonEasySetupWiredConnection.proxySetup")); //$NON-NLS-1$
				topLevel.add(proxySetup);
				proxyBlank = new JLabel(Messages.getString("EwonEasySetupWiredConnection.proxyLeaveBlank")); //$NON-NLS-1$
				topLevel.add(proxyBlank);
				proxyServerIpLabel = new JLabel(Messages.getString("EwonEasySetupWiredConnection.proxyServerIpLabel")); //$NON-NLS-1$
				topLevel.add(proxyServerIpLabel);
				proxyServerIpText = new JTextField();
				topLevel.add(proxyServerIpText);
				proxyServerPortLabel = new JLabel(Messages
						.getString("EwonEasySetupWiredConnection.proxyServerPortLabel")); //$NON-NLS-1$
				topLevel.add(proxyServerPortLabel);
				proxyServerPortText = new JTextField();
				topLevel.add(proxyServerPortText);
				usernameLabel = new JLabel(Messages.getString("EwonEasySetupWiredConnection.usernameLabel")); //$NON-NLS-1$
				topLevel.add(usernameLabel);
				usernameText = new JTextField();
				topLevel.add(usernameText);
				userPasswordLabel = new JLabel(Messages.getString("EwonEasySetupWiredConnection.userPasswordLabel")); //$NON-NLS-1$
				topLevel.add(userPasswordLabel);
				// Also a ShowablePasswordField, read with getText in the same way as the
				// passphrase.
				userPasswordText = new ShowablePasswordField();
				topLevel.add(userPasswordText);
				optionalUsername = new JLabel(Messages.getString("EwonEasySetupCommon.optional")); //$NON-NLS-1$
				topLevel.add(optionalUsername);
				optionalUserpassword = new JLabel(Messages.getString("EwonEasySetupCommon.optional")); //$NON-NLS-1$
				topLevel.add(optionalUserpassword);
				// Digital input
				digitalInput = new JCheckBox(Messages.getString("EwonEasySetupCommon.digitalInput")); //$NON-NLS-1$
				topLevel.add(digitalInput);
				//details
				digitalInputDetails = new JLabel(Messages.getString("EwonEasySetupCommon.digitalInputDetails")); //$NON-NLS-1$
				topLevel.add(digitalInputDetails);

				// Installed only after all the components are created, because the layout
				// constructor looks up every one of these fields.
				topLevel.setLayout(new WizardWiredConnectionLayout());

				// -----------------------------------------------------------------
				// Finish the component initialization
				// -----------------------------------------------------------------

				// Initialize radiobutton
				obtainAuto.setSelected(true);
				// Sets the opening state directly, without firing any listener: automatic
				// addressing is selected, and both the address fields and the advanced section are
				// hidden.
				setAddressSetupVisibility(false);
				setAdvancedSettingsVisibility(false);

				// Digital input is hidden
				digitalInput.setVisible(false);
				digitalInputDetails.setVisible(false);
			}

		} catch (Exception e) {
			// Something wrong occurs show the error dialog
			ErrorManager.handle(logger, e);
		}
	}

	// =================================================================================
	// CHANGE PAGE
	// =================================================================================

	/**
	 * Return TRUE if the wizard can proceed to the next page. <BR>
	 * The wizard should interrogate this page to ensure it is valid when the
	 * next button is clicked.
	 * 
	 * @return TRUE if the wizard can proceed to the next page, else FALSE.
	 */
	@Override
	public boolean gotoNext() {
		// Always allows moving forward; this method itself does not check any of the fields.
		return true;
	}

	/**
	 * 
	 * Return TRUE if the wizard can proceed to the previous page. <BR>
	 * The wizard should interrogate this page to ensure it is valid when the
	 * next button is clicked.
	 * 
	 * @return TRUE if the wizard can proceed to the previous page, else FALSE.
	 */
	@Override
	public boolean gotoPrevious() {
		// Always allows moving back, whatever the fields contain.
		return true;
	}

	// =================================================================================
	// WizardPage interface implementation
	// =================================================================================

	/**
	 * @return The component to add to the wizard ContentPanel, If null, the
	 *         panel content won't change
	 */
	@Override
	public Component getTopLevelComponent() {
		// The panel built in createControl, with every component on it.
		return topLevel;
	}

	@Override
	public void setValidationPanel(ValidationPanel val) {
		// Must be called after the constructor, because each validator registered here refers to a
		// component that createControl created.
		validationGroup = val.getValidationGroup();

		// We add the component to the group to be validated
		validationGroup.add(networkNameText, new EmptyStringIllegalValidator());
		// The network name and passphrase must both be non-empty, whatever the radio and toggle
		// states are.
		validationGroup.add(passphraseText, new EmptyStringIllegalValidator());

		// IP settings are only validated when set manually
		validationGroup.add(ipAddressText, new DesactivableValidator(ValidatorFactory.getWizardIpAddressValidator(),
				() -> //
				!obtainAuto.isSelected()));

		// The IP address above and the subnet mask here are checked only while automatic is not
		// selected. Because the two radio buttons are grouped, that means while manual is
		// selected.
		validationGroup.add(subnetsMaskText, new DesactivableValidator(ValidatorFactory.getWizardSubnetsMaskValidator(),
				() -> //
				!obtainAuto.isSelected()));

		// The gateway is checked only in manual mode and only while the proxy IP is empty. For
		// example, with manual selected and a proxy IP typed in, the gateway is not validated;
		// clearing the proxy IP makes it checked again.
		validationGroup.add(defaultGatewayText, new DesactivableValidator(
				ValidatorFactory.getWizardIpAddressValidator(), () -> {
					return !obtainAuto.isSelected() && proxyServerIpText.getText().isEmpty();
				}));

		validationGroup.add(primaryDnsText, new DesactivableValidator(ValidatorFactory.getWizardIpAddressValidator(),
				() -> //
				!obtainAuto.isSelected()));

		// Uses the validator that accepts an empty value, which matches the optional marker shown
		// beside the secondary DNS field.
		validationGroup.add(secondaryDnsText, new DesactivableValidator(
				ValidatorFactory.getWizardIpAddressMaybeEmptyValidator(), () -> //
				!obtainAuto.isSelected()));

		// The proxy IP may stay blank. It is validated only while the advanced toggle is selected.
		validationGroup.add(proxyServerIpText, new DesactivableValidator(
				ValidatorFactory.getWizardIpAddressMaybeEmptyValidator(), //
				() -> isAdvancedSettingsVisible()));

		// The port is checked only when the advanced section is open and a proxy IP has been
		// typed. With a blank proxy IP, the port content is ignored.
		validationGroup.add(proxyServerPortText,
				new DesactivableValidator(ValidatorFactory.getPortValidator(), () -> {
					boolean isProxyIpTextEmpty = proxyServerIpText.getText().isEmpty();
					boolean isAdvancedSettingsVisible = isAdvancedSettingsVisible();
	
					return isAdvancedSettingsVisible && !isProxyIpTextEmpty;
				}));

		ValidationUtils.addValidationOnCheckBoxChange(validationGroup, obtainAuto);
		ValidationUtils.addValidationOnCheckBoxChange(validationGroup, obtainAuto);
		// The toggle is registered so that the proxy validators, which depend on it, are rerun
		// when it changes.
		ValidationUtils.addValidationOnCheckBoxChange(validationGroup, advancedSettingsButton);
		val.addNotify();

	}

	@Override
	public String getHelpId() {
		// The help topic id returned for this page.
		return "Wizard.CreateSetupEwonWirelessConnection.done";
	}

	@Override
	public void fillConfiguration(ConfigurationComCfgParams configuration) {
		// We add information to the configuration only if wifi is enabled
		if (configuration.getIsWifi()) {

			// Network name and passphrase are copied as typed; validation, not this method, is
			// what keeps them non-empty.
			configuration.setWifiNetworkName(networkNameText.getText());
			configuration.setWifiPassphrase(passphraseText.getText());
			// The address fields are copied as typed only when "set manually" is selected; with
			// "obtain automatically" they are written empty, as when they were never filled. Proxy
			// fields are copied as typed, even when the advanced section is hidden. Nothing is
			// written unless the configuration is flagged as Wi-Fi.
			boolean manual = setManually.isSelected();
			configuration.setWifiIpAddress(manual ? ipAddressText.getText() : "");
			configuration.setWifiSubnetsMask(manual ? subnetsMaskText.getText() : "");
			configuration.setWifiDefaultGateway(manual ? defaultGatewayText.getText() : "");
			configuration.setWifiPrimaryDns(manual ? primaryDnsText.getText() : "");
			configuration.setWifiSecondaryDns(manual ? secondaryDnsText.getText() : "");
			// Proxy values are copied as typed. An empty proxy IP with a leftover port still
			// writes that port, because the port validator is off when the proxy IP is blank.
			configuration.setWifiProxyServerIp(proxyServerIpText.getText());
			configuration.setWifiProxyServerPort(proxyServerPortText.getText());
			configuration.setWifiUsername(usernameText.getText());
			configuration.setWifiPassword(userPasswordText.getText());
		}
	}

}
