/*
 * Shows the setup page for one selected device: a USB section, an activation key section, a name
 * section and an SMS section, laid out in a scrollable grid. The constructor builds every
 * component once through lazy getters. setContext then stores the controller, the device id and
 * the just-created flag, and fills and enables the sections from the device data the controller's
 * model returns. Each section is enabled only when the device has a non-blank activation key. The
 * name section also needs a name the validator accepts. The SMS section also needs a non-blank
 * phone number and the GPRS_EDGE connection type. Warning panels appear when the name check or the
 * SMS check fails.
 */
package biz.belralia.talk2m.ecatcherPro.gui.pages.ewon;

import biz.belralia.talk2m.client.xmlrpc.Commons.types.ConnectionTypeEnum;
import biz.belralia.talk2m.ecatcherPro.Localization.CustomLookAndFeel;
import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Icons;
import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.talk2m.ecatcherPro.business.IController;
import biz.belralia.talk2m.ecatcherPro.business.exception.DisplayableException;
import biz.belralia.talk2m.ecatcherPro.business.exception.EcatcherFatalException;
import biz.belralia.talk2m.ecatcherPro.gui.base.MenuFrame;
import biz.belralia.talk2m.ecatcherPro.gui.utils.ImageLoader;
import biz.belralia.talk2m.ecatcherPro.gui.validation.EWONSupportedCharacter;
import biz.belralia.talk2m.ecatcherPro.model.DeviceData;
import biz.belralia.utils.gui.GBC;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridBagLayout;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.util.LinkedList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.UIManager;
import javax.swing.border.LineBorder;

import org.apache.commons.lang3.StringUtils;

/**
 * This is the page that allows configuring devices. It shows four sections:
 * 
 * 1) the setup of the ewon through USB,
 * 
 * 2) the activation key of the ewon,
 * 
 * 3) the name of the ewon,
 * 
 * 4) the setup of the ewon by SMS.
 * 
 * All sections are disabled when the ewon has no activation key. The name
 * section is also disabled, with a warning, when the name contains characters
 * the device does not support: the EWON characters are stricter than the
 * eCatcher ones so it is possible to use names that the devices cannot use.
 * The SMS section is disabled, with a warning, when the ewon has no phone
 * number or the wrong connection type.
 */
@SuppressWarnings("serial")
public class EwonSetupPage extends MenuFrame {

	/**
	 * The ewon setup page is constructed first and its context is set
	 * afterwards, so that all the field values can be set at once. This class
	 * encapsulates the context sent.
	 */

	public static class EwonSetupContext {
		/**
		 * the selected ewon
		 */
		public int selectedEwon;
		/**
		 * the device controller
		 */
		public IController controller;

		/**
		 * Constructor
		 * 
		 * @param selectedEwon
		 * @param controller
		 */
		public EwonSetupContext(int selectedEwon, IController controller) {
			// Delegates with justCreated false, so a context built this way always makes the back
			// button show the plain "Back" label.
			this(selectedEwon, controller, false);
		}

		/**
		 * Constructor
		 * 
		 * @param selectedEwon
		 * @param controller
		 * @param justCreated
		 *            indicates if the ewon was just created.
		 */
		public EwonSetupContext(int selectedEwon, IController controller, boolean justCreated) {
			// These assignments run after the field initializer of justCreated, so the value
			// passed in is the one that stays.
			this.justCreated = justCreated;
			this.controller = controller;
			this.selectedEwon = selectedEwon;
		}

		/**
		 * if true, the ewon has just been created
		 */
		public boolean justCreated = false;
	}

	/**
	 * The back button is different when the ewon has just been created.
	 * 
	 * 
	 */
	public static class BackAction extends AbstractAction {

		/**
		 * The page is kept so that the click handler reaches the page's current controller when it
		 * runs, not the controller at construction time.
		 */
		private final EwonSetupPage page;

		/**
		 * Constructor
		 * 
		 * @param page
		 *            the owner of the back button
		 */
		public BackAction(EwonSetupPage page) {
			// The button starts with the "Back" label, and setJustCreated may later replace it.
			super(Messages.getString("EwonSetup.Back"), ImageLoader.getIconImage(Icons.getFile("back"))); //$NON-NLS-1$

			this.page = page;
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			// The action is the same whether or not the device was just created; only the label
			// shown differs.
			this.page.controller.back();
		}

		/**
		 * Changes the name of the back button according to the given value
		 * 
		 * @param justCreated
		 */
		public void setJustCreated(boolean justCreated) {
			// Changing Action.NAME fires a property change, so any button built from this action
			// updates its text without being rebuilt.
			if (justCreated) {
				this.putValue(Action.NAME, Messages.getString("EwonSetup.returnToList")); //$NON-NLS-1$
			} else {
				this.putValue(Action.NAME, Messages.getString("EwonSetup.Back")); //$NON-NLS-1$
			}

		}

	}

	/**
	 * Checks whether the device name uses only characters the device supports; displaySetupInfo
	 * asks it twice for the same name.
	 */
	EWONSupportedCharacter ewonNamevalidator = new EWONSupportedCharacter();

	/**
	 * True when the device has a non-blank activation key; it gates every section of the page.
	 */
	private boolean allowedUser;

	private JPanel userNotAllowedPanel;

	/**
	 * Warning shown only when the user is allowed but the SMS conditions fail.
	 */
	private JPanel smsDisablePanel;

	/**
	 * True only when the phone number is non-blank and the connection type equals the GPRS_EDGE
	 * value.
	 */
	private boolean smsAllowed;

	public static void main(String[] args) throws EcatcherFatalException, DisplayableException {
		// Builds the page standalone inside a plain frame.
		EwonSetupPage content = new EwonSetupPage();
		// With a null controller, displaySetupInfo skips all filling, so the fields stay empty;
		// the true flag still turns the back label into "return to list".
		content.setContext(new EwonSetupContext(0, null, true));
		JFrame frame = new JFrame();
		frame.getContentPane().setLayout(new BorderLayout());
		frame.getContentPane().add(content, BorderLayout.CENTER);
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		frame.pack();
		frame.setVisible(true);
	}

	/**
	 * Page name
	 */
	public final static String PAGE_NAME = "EWONSETUP_PAGE"; //$NON-NLS-1$

	/**
	 * the back action
	 */
	private BackAction backAction;

	private JScrollPane jScrollPane1;

	private JButton nameCopyBtn;

	private JTextField nameTextField;

	private JLabel eWONNameLabel;

	private JLabel nameIcon;

	private JLabel nameLabel;

	private JButton activationKeyCopyBtn;

	private JTextField activationKeyTextField;

	private JLabel activationKeyLabel;

	private JTextPane keyExplaination;

	/**
	 * Holds the key section icon, not a button; it is only enabled or disabled.
	 */
	private JLabel keyButton;

	private JLabel keyLabel;

	private JLabel smsImage;

	private JLabel usbImage;

	private JLabel usbExplaination;

	private JLabel sep3Label;

	private JLabel sep2Label;

	private JLabel sep1Label;

	private JLabel sep4Label;

	private JTextPane smsExplaination;

	private JLabel smsTitleLabel;

	private JLabel titleLabel;

	/**
	 * The content panel inside the scroll pane; every section component is added to it and laid
	 * out by EwonSetupLayout.
	 */
	private JPanel jPanel1;

	/**
	 * Id of the selected ewon
	 */
	private int selectedEwon;

	/**
	 * The device controller, needed to take some actions
	 */
	private IController controller;

	/**
	 * filler taking the remaining vertical space of the page
	 */
	private JPanel vFiller;

	/**
	 * filler taking the remaining horizontal space of the page
	 */
	private JPanel hFiller;

	/**
	 * The button to execute the sms setting
	 */
	private JButton smsBtn;

	/**
	 * the usb setup button
	 */
	private JButton usbBtn;

	/**
	 * the title for the usb section
	 */
	private JLabel usbTitleLabel;

	/**
	 * indicates if the ewon has just been created.
	 */
	private boolean justCreated;

	/**
	 * the notifier that the ewon name is wrong
	 */
	private JPanel wrongCharacterPanel;

	/**
	 * Constructor
	 */

	public EwonSetupPage() {
		// The localized title goes to MenuFrame; displaySetupInfo later appends the device name
		// through addToTitle.
		super(Messages.getString("EwonSetup.DeviceSetup")); //$NON-NLS-1$

		// Builds the full component tree once; setContext only changes texts, visibility and
		// enabled states.
		initGUI();
	}

	@Override
	protected List<AbstractAction> getPageActions() {
		// setContext calls setJustCreated on this field, so this method must have run before any
		// context is set, or that call fails with a NullPointerException.
		backAction = new BackAction(this);
		List<AbstractAction> actions = new LinkedList<>();
		actions.add(backAction);
		return actions;
	}

	/**
	 * @return the page name
	 */
	@Override
	public String getPageName() {
		return PAGE_NAME;
	}

	/**
	 * Returns the context
	 */
	@Override
	public Object getContext() {
		// Built with the two-argument constructor, so the returned context carries justCreated as
		// false even when the page was opened for a new device.
		return new EwonSetupContext(selectedEwon, controller);
	}

	/**
	 * Sets the context
	 */
	@Override
	public void setContext(Object context) throws EcatcherFatalException, DisplayableException {
		// The casts throw ClassCastException if the object is not an EwonSetupContext.
		this.controller = ((EwonSetupContext) context).controller;
		this.selectedEwon = ((EwonSetupContext) context).selectedEwon;
		this.justCreated = ((EwonSetupContext) context).justCreated;

		// The label is updated before the fields are filled, so it changes even when the
		// controller is null and filling is skipped.
		this.backAction.setJustCreated(justCreated);
		displaySetupInfo(justCreated);
	}

	private void initGUI() {
		// Wraps the scroll pane in a grid-bag container so the pane fills all of the space
		// MenuFrame gives it.
		JPanel container = new JPanel();

		container.setOpaque(true);
		container.add(getJScrollPane1());

		// The layout is set after the scroll pane is added; ContainerLayout's constructor gets the
		// same cached scroll pane through getJScrollPane1 and attaches its constraints.
		container.setLayout(new ContainerLayout());
		add(container, BorderLayout.CENTER);
	}

	public class ContainerLayout extends GridBagLayout {
		public ContainerLayout() {
			// Fill BOTH with non-zero weights makes the scroll pane take all free space in both
			// directions.
			setConstraints(getJScrollPane1(), new GBC(0, 1).setFill(GBC.BOTH).setWeight(2, 2));
		}
	}

	/**
	 * displays the information of the current device
	 * 
	 * @param justCreated
	 *            indicates if the ewon has just been created
	 */
	private void displaySetupInfo(boolean justCreated) throws EcatcherFatalException, DisplayableException {

		// A null controller, as in main, leaves all fields, visibility and enabled states
		// untouched.
		if (controller != null) {

			// The feature switch chooses between two USB descriptions; this is the only place the
			// USB text is set.
			if (controller.getModel().getFeatureSwitches().isEwonSettingsDisplayedInUsbCommissioning()) {
				usbExplaination.setText(Messages.getString("EwonSetup.UsbDescription13.3")); //$NON-NLS-1$
			} else {
				usbExplaination.setText(Messages.getString("EwonSetup.UsbDescription")); //$NON-NLS-1$
			}
			
			// All the checks below read this one snapshot of the device data.
			DeviceData info = controller.getModel().getEwonModel().getEwonInfo(selectedEwon);
			addToTitle(info.getName());

			// Blank means null, empty or whitespace only. For example, a key of "   " makes
			// allowedUser false, which disables the key, USB, name and SMS sections.
			allowedUser = !StringUtils.isBlank(info.getActivationKey());

			// The "not allowed" warning and the title share row 0 of the grid, and these two calls
			// make only one of them visible at a time.
			getUserNotAllowedPanel().setVisible(!allowedUser);

			getTitleLabel().setVisible(allowedUser);

			// Integer.equals returns false for null or for a value that is not an Integer, so a
			// missing connection type disables SMS. Example: phone "+123", type GPRS_EDGE gives
			// true; the same phone with any other type gives false.
			smsAllowed = !StringUtils.isBlank(info.getPhoneNumber()) && Integer.valueOf(ConnectionTypeEnum.GPRS_EDGE).equals(info.getConnectionType());

			// SMS needs both conditions, so a device without an activation key never gets SMS
			// enabled.
			setRegistratinoBySmsEnabled(allowedUser && smsAllowed);
			// The SMS warning is hidden when the user is not allowed, so only the general warning
			// appears in that case.
			getSmsDisabledPanel().setVisible(allowedUser && !smsAllowed);

			activationKeyTextField.setText(info.getActivationKey());
			setRegistratinoByKeyEnabled(allowedUser);

			// The name section is enabled only when both the name is valid and the user is
			// allowed.
			boolean registrationByNameAllowed = ewonNamevalidator.isValid(info.getName()) && allowedUser;

			nameTextField.setText(info.getName());
			// Unlike the other warnings, this one depends only on the name: an invalid name shows
			// it even when the user is not allowed.
			getRegistrationByNameDisabledPanel().setVisible(!ewonNamevalidator.isValid(info.getName()));
			setRegistratinoByNameEnabled(registrationByNameAllowed);
		}
	}

	private JScrollPane getJScrollPane1() {
		if (jScrollPane1 == null) {
			// The empty border removes the scroll pane's frame, so only the inner panel's 10-pixel
			// padding stays around the content.
			jScrollPane1 = new JScrollPane();
			jScrollPane1.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
			jScrollPane1.setViewportView(getJPanel1());
		}
		return jScrollPane1;
	}

	private JPanel getJPanel1() {
		if (jPanel1 == null) {
			// Components are added before EwonSetupLayout is set, because that layout's
			// constructor attaches constraints to the very instances these getters cache.
			jPanel1 = new JPanel();

			jPanel1.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));

			// The order of these add calls does not set positions; the grid-bag constraints from
			// EwonSetupLayout place each component.
			jPanel1.add(getUserNotAllowedPanel());

			jPanel1.add(getTitleLabel());

			// add the usb section

			jPanel1.add(getUsbTitleLabel());

			jPanel1.add(getUsbImage());

			jPanel1.add(getUsbExplaination());

			jPanel1.add(getUsbButton());

			// add the sms section

			jPanel1.add(getSmsDisabledPanel());

			jPanel1.add(getSmsTitleLabel());

			jPanel1.add(getSmsImage());

			jPanel1.add(getSmsExplaination());

			jPanel1.add(getSmsButton());

			// Separators and key section

			jPanel1.add(getSep1());

			jPanel1.add(getSep2());

			jPanel1.add(getSep3());

			jPanel1.add(getKeyLabel());

			jPanel1.add(getKeyIcon());

			jPanel1.add(getKeyExplaination());

			// Add the activation key fields

			jPanel1.add(getActivationKeyLabel());

			jPanel1.add(getActivationKeyTextField());

			jPanel1.add(getActivationKeyCopyBtn());

			// Add the name section

			jPanel1.add(getRegistrationByNameDisabledPanel());

			jPanel1.add(getNameLabel());

			jPanel1.add(getNameIcon());

			jPanel1.add(getEWONNameLabel());

			jPanel1.add(getNameField());

			jPanel1.add(getNameCopyBtn());

			// Fillers

			jPanel1.add(getHFiller());
			jPanel1.add(getVFiller());

			// EwonSetupLayout is an inner class; its constructor calls the same lazy getters, so
			// it gets the components already added above.
			jPanel1.setLayout(new EwonSetupLayout());

		}
		return jPanel1;
	}

	private Component getHFiller() {
		if (hFiller == null) {
			// The fillers are not opaque, so the area they take shows the panel's own background.
			hFiller = new JPanel();
			hFiller.setOpaque(false);
		}
		return hFiller;
	}

	private Component getVFiller() {
		if (vFiller == null) {
			vFiller = new JPanel();
			vFiller.setOpaque(false);
		}
		return vFiller;
	}

	private JLabel getTitleLabel() {
		if (titleLabel == null) {
			titleLabel = new JLabel();
			CustomLookAndFeel.setSubtitleClass(titleLabel);
		}
		return titleLabel;
	}

	private JLabel getSmsTitleLabel() {
		if (smsTitleLabel == null) {
			smsTitleLabel = new JLabel();
			smsTitleLabel.setText(Messages.getString("EwonSetup.ConfigureSMS")); //$NON-NLS-1$
			CustomLookAndFeel.setLargeClass(smsTitleLabel);
		}
		return smsTitleLabel;
	}

	private JButton getSmsButton() {
		if (smsBtn == null) {
			smsBtn = new JButton(Messages.getString("EwonSetup.SendSMS"));//$NON-NLS-1$
			// controller and selectedEwon are read when the button is clicked, so the action uses
			// the values of the latest setContext.
			smsBtn.addActionListener(e -> controller.activateBySms(selectedEwon));
		}
		return smsBtn;
	}

	private JLabel getUsbTitleLabel() {
		if (usbTitleLabel == null) {
			usbTitleLabel = new JLabel();
			usbTitleLabel.setText(Messages.getString("EwonSetup.ConfigureUSB")); //$NON-NLS-1$
			CustomLookAndFeel.setLargeClass(usbTitleLabel);
		}
		return usbTitleLabel;
	}

	private JButton getUsbButton() {
		if (usbBtn == null) {
			usbBtn = new JButton(Messages.getString("EwonSetup.USBSetup"));//$NON-NLS-1$
			// Opens the USB setup wizard for the device id in effect at click time.
			usbBtn.addActionListener(e -> controller.createSetupEwonWizard(selectedEwon));
		}
		return usbBtn;
	}

	private JLabel getSmsImage() {
		if (smsImage == null) {
			smsImage = new JLabel();
			Icon smsicon = ImageLoader.getIconImage(Icons.getFile("configSms")); //$NON-NLS-1$
			smsImage.setIcon(smsicon);
		}
		return smsImage;
	}

	private JLabel getUsbImage() {
		if (usbImage == null) {
			usbImage = new JLabel();
			Icon usbIcon = ImageLoader.getIconImage(Icons.getFile("configUsbSd")); //$NON-NLS-1$
			usbImage.setIcon(usbIcon);
		}
		return usbImage;
	}

	private JTextPane getSmsExplaination() {
		if (smsExplaination == null) {
			smsExplaination = new JTextPane();
			smsExplaination.setText(Messages.getString("EwonSetup.SendSmsDescription")); //$NON-NLS-1$
			smsExplaination.setOpaque(false);
			// A read-only, non-opaque text pane lets the description wrap like a label while
			// showing the panel background.
			smsExplaination.setEditable(false);
		}
		return smsExplaination;
	}

	private JLabel getUsbExplaination() {
		if (usbExplaination == null) {
			usbExplaination = new JLabel();
			// The text is left empty here and set in displaySetupInfo from a feature switch.
			usbExplaination.setOpaque(false);
		}
		return usbExplaination;
	}

	private JLabel getSep1() {
		if (sep1Label == null) {
			sep1Label = new JLabel("");//$NON-NLS-1$
			// An empty label with a one-pixel line border from the "edit.separator" look-and-feel
			// color serves as a divider; its width comes from the horizontal fill in the layout.
			sep1Label.setBorder(new LineBorder(UIManager.getColor("edit.separator"), 1, false)); //$NON-NLS-1$
		}
		return sep1Label;
	}

	private JLabel getSep2() {
		if (sep2Label == null) {
			sep2Label = new JLabel();
			sep2Label.setBorder(new LineBorder(UIManager.getColor("edit.separator"), 1, false)); //$NON-NLS-1$
		}
		return sep2Label;
	}

	private JLabel getSep3() {
		if (sep3Label == null) {
			sep3Label = new JLabel();
			sep3Label.setBorder(new LineBorder(UIManager.getColor("edit.separator"), 1, false)); //$NON-NLS-1$
		}
		return sep3Label;
	}

	private JLabel getSep4() {
		if (sep4Label == null) {
			sep4Label = new JLabel("");//$NON-NLS-1$
			sep4Label.setBorder(new LineBorder(UIManager.getColor("edit.separator"), 1, false)); //$NON-NLS-1$
		}
		return sep4Label;
	}

	private JLabel getKeyLabel() {
		if (keyLabel == null) {
			keyLabel = new JLabel();
			keyLabel.setText(Messages.getString("EwonSetup.ConfigureActKey")); //$NON-NLS-1$
			CustomLookAndFeel.setLargeClass(keyLabel);
		}
		return keyLabel;
	}

	private JLabel getKeyIcon() {
		if (keyButton == null) {
			keyButton = new JLabel();
			keyButton.setIcon(ImageLoader.getIconImage(Icons.getFile("configKey"))); //$NON-NLS-1$

		}
		return keyButton;
	}

	private JTextPane getKeyExplaination() {
		if (keyExplaination == null) {
			keyExplaination = new JTextPane();
			keyExplaination.setText(Messages.getString("EwonSetup.ActKeyDesc")); //$NON-NLS-1$
			keyExplaination.setOpaque(false);
			keyExplaination.setEditable(false);
		}
		return keyExplaination;
	}

	private JLabel getActivationKeyLabel() {
		if (activationKeyLabel == null) {
			activationKeyLabel = new JLabel();
			activationKeyLabel.setText(Messages.getString("EwonSetup.ActivationKey")); //$NON-NLS-1$
			CustomLookAndFeel.setBoldClass(activationKeyLabel);
		}
		return activationKeyLabel;
	}

	private JTextField getActivationKeyTextField() {
		if (activationKeyTextField == null) {
			activationKeyTextField = new JTextField();
			// Read-only: the key is set from the device data and can only be copied.
			activationKeyTextField.setEditable(false);
		}
		return activationKeyTextField;
	}

	private JButton getActivationKeyCopyBtn() {
		if (activationKeyCopyBtn == null) {
			activationKeyCopyBtn = new JButton(Messages.getString("CommonText.CopyToClip")); //$NON-NLS-1$
			activationKeyCopyBtn.addActionListener(e -> {
				/*
				 * copy the activationkey to the clipboard
				 */
				Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
				// Copies the current text of the field; the StringSelection is passed as both the
				// contents and the clipboard owner.
				StringSelection data = new StringSelection(activationKeyTextField.getText());
				clipboard.setContents(data, data);
			});
		}
		return activationKeyCopyBtn;
	}

	private JLabel getNameLabel() {
		if (nameLabel == null) {
			nameLabel = new JLabel();
			nameLabel.setText(Messages.getString("EwonSetup.ConfigureName"));//$NON-NLS-1$
			CustomLookAndFeel.setLargeClass(nameLabel);
		}
		return nameLabel;
	}

	private JLabel getNameIcon() {
		if (nameIcon == null) {
			nameIcon = new JLabel();
			nameIcon.setIcon(ImageLoader.getIconImage(Icons.getFile("configName")));//$NON-NLS-1$
		}
		return nameIcon;
	}

	private JLabel getEWONNameLabel() {
		if (eWONNameLabel == null) {
			eWONNameLabel = new JLabel();
			eWONNameLabel.setText(Messages.getString("EwonSetup.DeviceName")); //$NON-NLS-1$
			CustomLookAndFeel.setBoldClass(eWONNameLabel);
		}
		return eWONNameLabel;
	}

	private JTextField getNameField() {
		if (nameTextField == null) {
			nameTextField = new JTextField();
			nameTextField.setEditable(false);
		}
		return nameTextField;
	}

	private JPanel getRegistrationByNameDisabledPanel() {
		if (wrongCharacterPanel == null) {
			// getWarningInfoPanel builds a new panel on each call, so caching here keeps the one
			// instance that the layout and visibility calls refer to.
			wrongCharacterPanel = getWarningInfoPanel(Messages.getString("EwonSetup.registrationByNameDisabled"));
		}
		return wrongCharacterPanel;
	}

	private JPanel getUserNotAllowedPanel() {
		if (userNotAllowedPanel == null) {
			userNotAllowedPanel = getWarningInfoPanel(Messages.getString("EwonSetup.userNotAllowed"));
		}
		return userNotAllowedPanel;
	}

	private JPanel getSmsDisabledPanel() {
		if (smsDisablePanel == null) {
			smsDisablePanel = getWarningInfoPanel(Messages.getString("EwonSetup.smsDisabled"));
		}
		return smsDisablePanel;
	}

	private JPanel getWarningInfoPanel(String text) {

		// A fresh panel on every call; each caller stores its own instance.
		JPanel warningPanel = new JPanel(new BorderLayout());

		warningPanel.setName("WarningPanel");
		
		JLabel message = new JLabel(text, ImageLoader.getIconImage(Icons.getFile("warninghint")), JLabel.LEADING); //$NON-NLS-1$

		warningPanel.add(message);

		// The tip background color comes from the UIManager defaults, and the label is made
		// non-opaque below so that color shows behind the text and icon.
		warningPanel.setBackground(UIManager.getColor("tip.background")); //$NON-NLS-1$

		message.setOpaque(false);
		warningPanel.setBorder(BorderFactory.createEmptyBorder(5, 10, 5, 10));

		return warningPanel;

	}

	private JButton getNameCopyBtn() {
		if (nameCopyBtn == null) {
			nameCopyBtn = new JButton(Messages.getString("CommonText.CopyToClip")); //$NON-NLS-1$
			nameCopyBtn.addActionListener((ActionEvent e) -> {
				Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
				StringSelection data = new StringSelection(nameTextField.getText());
				clipboard.setContents(data, data);
			});
		}
		return nameCopyBtn;
	}

	public class EwonSetupLayout extends GridBagLayout {
		public EwonSetupLayout() {

			// Rows are counted as components are placed; row 0 holds both the title and the "not
			// allowed" warning.
			int row = 0;
			// Column 4 holds every action button and copy button; columns 0 to 4 hold the content,
			// and column 5 is the horizontal filler.
			int buttonCollon = 4;

			// User not allowed warning, sharing the row of the title
			setConstraints(getUserNotAllowedPanel(), new GBC(0, row).setSpan(5, 1).setFill(GBC.HORIZONTAL).setInsets(0, 0, 10, 0));

			// Title
			setConstraints(getTitleLabel(), new GBC(0, row++).setSpan(5, 1).setAnchor(GBC.LINE_START).setInsets(0, 0, 10, 0));
			// The horizontal filler takes the spare width with weight 3 across rows 1 to 8, so the
			// content columns keep their natural widths instead of stretching.
			setConstraints(getHFiller(), new GBC(5, 1).setSpan(1, 8).setFill(GBC.HORIZONTAL).setWeight(3.0, 0));

			// Skips row 1, so the USB title lands on row 2.
			row++;

			// Usb title
			setConstraints(getUsbTitleLabel(), new GBC(0, row++).setAnchor(GBC.NORTHWEST).setInsets(3, 10, 0, 10));

			// Usb Box
			setConstraints(getUsbImage(), new GBC(0, row).setAnchor(GBC.CENTER).setInsets(10, 10, 0, 10));
			// The explanation spans columns 1 to 3, between the image in column 0 and the button
			// in column 4.
			setConstraints(getUsbExplaination(), new GBC(1, row).setAnchor(GBC.WEST).setSpan(3, 1));
			setConstraints(getUsbButton(), new GBC(buttonCollon, row).setAnchor(GBC.WEST).setInsets(0, 10, 0, 2).setFill(GBC.HORIZONTAL));

			// Moves to row 4 for the first separator.
			row++;

			// Separator
			setConstraints(getSep1(), new GBC(0, row++).setFill(GBC.HORIZONTAL).setSpan(5, 1).setInsets(5, 0, 10, 0));

			// Key Title
			setConstraints(getKeyLabel(), new GBC(0, row++).setAnchor(GBC.NORTHWEST).setInsets(4, 10, 0, 10));

			// Key Box
			setConstraints(getKeyExplaination(), new GBC(1, row).setSpan(3, 1).setAnchor(GBC.NORTHWEST));
			// The key icon spans rows 6 and 7, so it sits beside both the explanation and the key
			// field row.
			setConstraints(getKeyIcon(), new GBC(0, row).setAnchor(GBC.CENTER).setSpan(1, 2));

			row++;

			// The key label and the name label use the same cell settings in column 1, so the two
			// rows line up.
			setConstraints(getActivationKeyLabel(), new GBC(1, row).setInsets(0, 3, 0, 10));
			// The field stays in column 2 without a span, and column 3 stays empty on this row.
			setConstraints(getActivationKeyTextField(), new GBC(2, row).setFill(GBC.HORIZONTAL));
			setConstraints(getActivationKeyCopyBtn(), new GBC(buttonCollon, row++).setAnchor(GBC.LINE_END).setInsets(0, 10, 0, 2)
					.setFill(GBC.HORIZONTAL));

			// Separator
			setConstraints(getSep2(), new GBC(0, row++).setSpan(5, 1).setFill(GBC.HORIZONTAL).setInsets(5, 0, 10, 0));

			// Name title
			setConstraints(getNameLabel(), new GBC(0, row++).setAnchor(GBC.NORTHWEST).setInsets(4, 10, 0, 10));

			// Name field
			setConstraints(getNameIcon(), new GBC(0, row).setAnchor(GBC.CENTER));
			setConstraints(getEWONNameLabel(), new GBC(1, row).setAnchor(GBC.LINE_START).setInsets(0, 3, 0, 10));
			setConstraints(getNameField(), new GBC(2, row).setFill(GBC.HORIZONTAL));
			// The name copy button shares column 4 with the key copy button, so both copy buttons
			// line up.
			setConstraints(getNameCopyBtn(), new GBC(buttonCollon, row++).setAnchor(GBC.LINE_END).setInsets(0, 10, 0, 2).setFill(GBC.HORIZONTAL));

			// Invalid EWON characters warning
			setConstraints(getRegistrationByNameDisabledPanel(), new GBC(0, row++).setSpan(4, 1).setFill(GBC.HORIZONTAL).setInsets(4, 0, 0, 2));

			// Separator
			setConstraints(getSep3(), new GBC(0, row++).setSpan(5, 1).setFill(GBC.HORIZONTAL).setInsets(5, 0, 10, 0));

			// SMS title
			setConstraints(getSmsTitleLabel(), new GBC(0, row++).setAnchor(GBC.NORTHWEST).setInsets(3, 10, 0, 10));

			// SMS Box
			setConstraints(getSmsImage(), new GBC(0, row).setAnchor(GBC.CENTER).setInsets(10, 10, 0, 10));
			// The SMS box uses the same column pattern as the USB box: image, then text across
			// columns 1 to 3, then the button in column 4.
			setConstraints(getSmsExplaination(), new GBC(1, row).setAnchor(GBC.NORTHWEST).setSpan(3, 1));
			setConstraints(getSmsButton(), new GBC(buttonCollon, row).setAnchor(GBC.LINE_END).setInsets(0, 10, 0, 2).setFill(GBC.HORIZONTAL));

			row++;

			// The SMS warning spans only columns 0 to 3, matching the name warning, so it does not
			// reach the button column.
			setConstraints(getSmsDisabledPanel(), new GBC(0, row++).setSpan(4, 1).setFill(GBC.HORIZONTAL).setInsets(4, 0, 0, 2));

			// Separator
			setConstraints(getSep4(), new GBC(0, row++).setFill(GBC.HORIZONTAL).setSpan(5, 1).setInsets(5, 0, 10, 0));

			// The vertical filler takes the spare height with weight 3, which keeps all sections
			// packed at the top of the scroll view.
			setConstraints(getVFiller(), new GBC(0, row).setSpan(5, 1).setFill(GBC.VERTICAL).setWeight(0, 3.0));
		}
	}

	private void setRegistratinoByNameEnabled(boolean enabled) {
		// Disabling greys out the name title, icon, label, field and copy button; the field and
		// its text stay the same.
		getNameLabel().setEnabled(enabled);
		getNameIcon().setEnabled(enabled);
		getEWONNameLabel().setEnabled(enabled);
		getNameField().setEnabled(enabled);
		getNameCopyBtn().setEnabled(enabled);
	}

	private void setRegistratinoByKeyEnabled(boolean enabled) {
		getKeyLabel().setEnabled(enabled);
		getKeyIcon().setEnabled(enabled);
		getKeyExplaination().setEnabled(enabled);
		getActivationKeyLabel().setEnabled(enabled);
		getActivationKeyTextField().setEnabled(enabled);
		getActivationKeyCopyBtn().setEnabled(enabled);

		// The USB section is enabled and disabled together with the key section, so it follows
		// allowedUser alone.
		getUsbButton().setEnabled(enabled);
		getUsbExplaination().setEnabled(enabled);
		getUsbTitleLabel().setEnabled(enabled);
		getUsbImage().setEnabled(enabled);
	}

	private void setRegistratinoBySmsEnabled(boolean enabled) {
		// Only enabled state changes here; the SMS warning panel's visibility is set separately in
		// displaySetupInfo.
		getSmsTitleLabel().setEnabled(enabled);
		getSmsImage().setEnabled(enabled);
		getSmsExplaination().setEnabled(enabled);
		getSmsButton().setEnabled(enabled);
	}

	@Override
	public String getButtonID() {
		return "deviceAction";
	}

	@Override
	public String getHelpId() {
		return "EWONSetup";
	}
}
