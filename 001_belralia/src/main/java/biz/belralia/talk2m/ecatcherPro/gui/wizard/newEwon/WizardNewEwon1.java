/*
 * Collects the name, description, connection type and phone number of a new device. The
 * constructor builds every widget once and lays them out with an inner GridBagLayout. The entered
 * values live in plain fields: readBackValue copies them out of the widgets whenever the user
 * leaves the page, and resetValue copies them back into the widgets on a later event-loop task.
 * Choosing a connection type shows or hides the phone row. The same isPhoneVisible test also
 * switches the phone validator on or off. setValidationPanel attaches validators for name,
 * description and phone, and passes the existing device names to the name validator.
 */
package biz.belralia.talk2m.ecatcherPro.gui.wizard.newEwon;

import biz.belralia.talk2m.client.xmlrpc.Commons.types.ConnectionTypeEnum;
import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.talk2m.ecatcherPro.business.exception.ErrorManager;
import biz.belralia.talk2m.ecatcherPro.gui.utils.Utils;
import biz.belralia.talk2m.ecatcherPro.gui.validation.DesactivableValidator;
import biz.belralia.talk2m.ecatcherPro.gui.validation.ValidationUtils;
import biz.belralia.talk2m.ecatcherPro.gui.validation.ValidatorFactory;
import biz.belralia.talk2m.ecatcherPro.gui.wizard.IWizardValidatedPage;
import biz.belralia.talk2m.ecatcherPro.model.DeviceData;
import biz.belralia.talk2m.ecatcherPro.model.IModel;
import biz.belralia.talk2m.ecatcherPro.model.impl.Ewon;
import biz.belralia.utils.gui.GBC;
import biz.belralia.utils.gui.wizard.WizardPage;

import java.awt.Component;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.LayoutManager;
import java.awt.event.ActionEvent;
import java.util.Collection;

import javax.swing.ComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.netbeans.validation.api.Validator;
import org.netbeans.validation.api.ui.ValidationGroup;
import org.netbeans.validation.api.ui.ValidationPanel;

/**
 * Following pages for this wizard :<br>
 * <ul>
 * <li>{@link WizardNewEwon3 wizardNewEwonPg3}</li>
 * </ul>
 *
 */
public class WizardNewEwon1 extends WizardPage implements IWizardValidatedPage {

	private static final Logger logger = LogManager.getLogger(WizardNewEwon1.class);

	public static final String PAGE_NAME = "DeviceNamePage";

	private JPanel topLevel;
	private JLabel ewonNameLabel;
	private JComboBox<Utils.ConnectionTypeComboBoxModelItem> connectionTypeCombo1;

	private JLabel connectionTypeLabel;
	private JLabel ewonDescLabel;
	private JLabel phoneNumberLabel;
	private JTextField ewonDescText;
	private JTextField ewonPhoneNumberText;
	private JTextField ewonNameText;
	private JLabel phoneDescLabel;
	/**
	 * Hold the values last read back from the widgets, so they survive moving between pages and
	 * seed the widgets in resetValue. The starting connectionType of 1 is passed to
	 * Utils.connectionTypeLookUp to choose the combo entry selected first.
	 */
	private String ewonDesc = "";
	private String ewonPhoneNumber = "";
	private String ewonName = "";
	private int connectionType = 1;

	private ValidationGroup validationGroup;
	/**
	 * Wraps the phone validator so that it applies only while isPhoneVisible returns true.
	 */
	private DesactivableValidator<String> phoneNumberValidator;
	private final IModel model;
	private ValidationPanel validationPanel;
	/**
	 * Set only by setEwonToApprove. When it is present, its own name is taken out of the existing
	 * names given to the name validator.
	 */
	private DeviceData ewonToApprove;

	/**
	 * New device name &amp; type gui .
	 *
	 * @param model the model to use (can't be null)
	 */
	public WizardNewEwon1(final IModel model) {
		super(PAGE_NAME, Messages.getString("WizardNewEwon1.7"));
		this.model = model;
		// Runs in the constructor, so getComponent returns a fully built panel at once.
		createControl();

	}

	private void createControl() {
		try {
			this.topLevel = new JPanel();

			this.topLevel.setFocusable(false);
			this.topLevel.setOpaque(false);

			this.ewonNameLabel = new JLabel();
			this.ewonNameLabel.setText(Messages.getString("WizardNewEwon1.10"));
			this.topLevel.add(this.ewonNameLabel);
			this.ewonNameLabel.setFont(UIManager.getDefaults().getFont("Label.font").deriveFont(Font.BOLD));

			this.ewonNameText = new JTextField();
			ValidationUtils.setComponentName(this.ewonNameLabel, this.ewonNameText);
			this.topLevel.add(this.ewonNameText);

			this.ewonDescLabel = new JLabel();
			this.ewonDescLabel.setText(Messages.getString("WizardNewEwon1.11"));
			this.topLevel.add(this.ewonDescLabel);

			this.ewonDescText = new JTextField();
			ValidationUtils.setComponentName(this.ewonDescLabel, this.ewonDescText);
			this.topLevel.add(this.ewonDescText);

			this.connectionTypeLabel = new JLabel();
			this.connectionTypeLabel.setText(Messages.getString("CommonText.ConnType.Label"));
			this.topLevel.add(this.connectionTypeLabel);

			this.connectionTypeCombo1 = new JComboBox<Utils.ConnectionTypeComboBoxModelItem>();
			// The handler ignores its event argument, which lets resetValue call it directly with
			// null.
			this.connectionTypeCombo1.addActionListener(e1 -> displayConnectionTypeComboWidgetSelected(e1));
			this.topLevel.add(this.connectionTypeCombo1);

			this.phoneNumberLabel = new JLabel();
			this.phoneNumberLabel.setText(Messages.getString("CommonText.PhoneNumber"));
			this.phoneNumberLabel.setVisible(true);
			this.topLevel.add(this.phoneNumberLabel);

			this.phoneDescLabel = new PhoneDescriptionLabel();
			this.topLevel.add(this.phoneDescLabel);

			this.ewonPhoneNumberText = new JTextField(20);
			ValidationUtils.setComponentName(this.phoneNumberLabel, this.ewonPhoneNumberText);
			this.ewonPhoneNumberText.setVisible(true);
			this.topLevel.add(this.ewonPhoneNumberText);

			// Must come after every component is created, because the layout's constructor
			// registers constraints for each of these fields.
			this.topLevel.setLayout(new WizardNewEwonLayout());

			ComboBoxModel<Utils.ConnectionTypeComboBoxModelItem> model = Utils.getConnectionTypeComboBoxModel();
			this.connectionTypeCombo1.setModel(model);

			// Deferred to the Swing event thread after the constructor returns. Field values
			// assigned before that task runs, for example by setEwonToApprove, are the ones
			// written into the widgets.
			SwingUtilities.invokeLater(() -> WizardNewEwon1.this.resetValue());
		} catch (Exception e) {
			// A failure is handed to ErrorManager, which can leave the panel with only some of its
			// components.
			ErrorManager.handle(logger, e);
		}
	}

	/**
	 * Not static, so it can read the page's component fields. Each row has its label in column 0
	 * and its field spanning columns 1 and 2. The phone row differs: the text field takes column 1
	 * and phoneDescLabel takes column 2. The connection-type row gets a top inset of 20 to set it
	 * apart.
	 */
	public class WizardNewEwonLayout extends GridBagLayout implements LayoutManager {

		public WizardNewEwonLayout() {
			this.setConstraints(ewonNameLabel, new GBC(0, 0).setAnchor(GridBagConstraints.LINE_START).setInsets(0, 0, 3, 10));
			this.setConstraints(ewonNameText, new GBC(1, 0).setSpan(2, 1).setAnchor(GridBagConstraints.LINE_START)
					.setFill(GridBagConstraints.HORIZONTAL).setInsets(0, 0, 3, 0).setWeight(1.0, 0.0));

			this.setConstraints(ewonDescLabel, new GBC(0, 1).setAnchor(GridBagConstraints.LINE_START).setInsets(0, 0, 3, 10));
			this.setConstraints(ewonDescText, new GBC(1, 1).setSpan(2, 1).setAnchor(GridBagConstraints.LINE_START)
					.setFill(GridBagConstraints.HORIZONTAL).setInsets(0, 0, 3, 0).setWeight(1.0, 0.0));

			this.setConstraints(connectionTypeLabel, new GBC(0, 2).setAnchor(GridBagConstraints.LINE_START).setInsets(20, 0, 3, 10));
			this.setConstraints(connectionTypeCombo1, new GBC(1, 2).setSpan(2, 1).setAnchor(GridBagConstraints.LINE_START)
					.setFill(GridBagConstraints.HORIZONTAL).setInsets(20, 0, 3, 0).setWeight(1.0, 0.0));

			this.setConstraints(phoneNumberLabel, new GBC(0, 3).setAnchor(GridBagConstraints.LINE_START).setInsets(0, 0, 3, 10));
			// A weight of 10 against phoneDescLabel's 0 sends all extra width to the phone text
			// field.
			this.setConstraints(ewonPhoneNumberText, new GBC(1, 3).setAnchor(GridBagConstraints.LINE_START)
					.setFill(GridBagConstraints.HORIZONTAL).setInsets(0, 0, 3, 0).setWeight(10.0, 0.0));
			this.setConstraints(phoneDescLabel, new GBC(2, 3).setAnchor(GridBagConstraints.LINE_START).setInsets(0, 0, 3, 0));
		}
	}

	protected void displayConnectionTypeComboWidgetSelected(ActionEvent evt) {
		boolean visible = isPhoneVisible();
		this.phoneNumberLabel.setVisible(visible);
		this.ewonPhoneNumberText.setVisible(visible);
		this.phoneDescLabel.setVisible(visible);
		// Re-lays the panel so the rows that were hidden or shown take effect. validationPanel
		// stays null until setValidationPanel runs, hence the check below.
		this.topLevel.doLayout();
		if (this.validationPanel != null)
			this.validationPanel.addNotify();
	}

	/**
	 * Returns true only for GPRS_EDGE and PSTN. LAN_ADSL and any other type hide the phone row. An
	 * item must be selected, because it is dereferenced without a check.
	 */
	private boolean isPhoneVisible() {
		boolean visible = false;
		Utils.ConnectionTypeComboBoxModelItem selected = (Utils.ConnectionTypeComboBoxModelItem) this.connectionTypeCombo1
				.getSelectedItem();
		// This local shadows the connectionType field, so the stored value is left unchanged.
		int connectionType = selected.getConnectionType();
		switch (connectionType) {
		case ConnectionTypeEnum.LAN_ADSL:
			visible = false;
			break;
		case ConnectionTypeEnum.GPRS_EDGE:
			visible = true;
			break;
		case ConnectionTypeEnum.PSTN:
			visible = true;
			break;
		default:
			visible = false;
			break;
		}
		return visible;
	}

	public String getEwonName() {
		return this.ewonName;
	}

	public int getConnectionType() {
		return connectionType;
	}

	public String getEwonPhoneNumber() {
		return this.ewonPhoneNumber;
	}

	public String getEwonDesc() {
		return this.ewonDesc;
	}

	@Override
	public boolean gotoNext() {
		// Leaving forward or backward saves the widget values the same way and never blocks
		// navigation.
		readBackValue();
		return true;
	}

	private void readBackValue() {
		this.ewonDesc = this.ewonDescText.getText().trim();
		// Read even when the phone row is hidden, so a number typed earlier is kept after
		// switching to LAN_ADSL.
		this.ewonPhoneNumber = this.ewonPhoneNumberText.getText().trim();
		this.ewonName = this.ewonNameText.getText().trim();
		this.connectionType = ((Utils.ConnectionTypeComboBoxModelItem) this.connectionTypeCombo1.getSelectedItem())
				.getConnectionType();
	}

	private void resetValue() {
		this.ewonDescText.setText(ewonDesc);
		this.ewonPhoneNumberText.setText(ewonPhoneNumber);
		this.ewonNameText.setText(this.ewonName);
		Utils.ConnectionTypeComboBoxModelItem item = Utils.connectionTypeLookUp(connectionType);
		this.connectionTypeCombo1.setSelectedItem(item);
		displayConnectionTypeComboWidgetSelected(null);
		// Focus goes to the name if it is empty, otherwise to the description. For example, after
		// setEwonToApprove supplies a name, the cursor lands in the description field.
		if (this.ewonNameText.getText().isEmpty())
			this.ewonNameText.requestFocus();
		else
			this.ewonDescText.requestFocus();
	}

	@Override
	public boolean gotoPrevious() {
		readBackValue();
		return true;
	}

	/**
	 * return JPanel contain the component.
	 */
	@Override
	public Component getComponent() {
		return this.topLevel;
	}

	/**
	 * Add validation on each user data field.
	 */
	@Override
	public void setValidationPanel(ValidationPanel panel) {
		this.validationPanel = panel;
		this.validationGroup = panel.getValidationGroup();

		// set EWON name existing
		Collection<String> deviceNames = Ewon.extractDeviceNames(model.getEwonModel());
		// The approved device's own name is removed here, so setEwonToApprove must be called
		// before this method for that exclusion to apply.
		if (ewonToApprove != null) {
			deviceNames.remove(ewonToApprove.getName());
		}
		validationGroup.add(this.ewonNameText,
				new Validator[] { ValidatorFactory.getEWONNameValidator(deviceNames) });

		validationGroup.add(this.ewonDescText,
				new Validator[] { ValidatorFactory.getEWONDescriptionValidator() });

		// The supplier is checked each time validation runs. With LAN_ADSL selected, the phone
		// field is not checked at all.
		this.phoneNumberValidator = new DesactivableValidator<String>(ValidatorFactory.getEWONPhoneNumberValidator(),
				() -> isPhoneVisible());
		validationGroup.add(this.ewonPhoneNumberText, new Validator[] { this.phoneNumberValidator });
		panel.addNotify();
	}

	@Override
	public String getHelpId() {
		return "Wizard.neweWON.pg1";
	}

	/**
	 * Writes both the widgets and the backing fields, so readBackValue and resetValue agree.
	 * ewonToApprove must not be null, since its getters are called directly.
	 */
	public void setEwonToApprove(DeviceData ewonToApprove) {
		this.ewonToApprove = ewonToApprove;
		this.ewonNameText.setText(ewonToApprove.getName());
		this.ewonName = ewonToApprove.getName();
		this.ewonDescText.setText(ewonToApprove.getDescription());
		this.ewonDesc = ewonToApprove.getDescription();
	}

}
