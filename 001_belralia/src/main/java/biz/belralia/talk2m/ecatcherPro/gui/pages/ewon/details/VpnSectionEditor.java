/*
 * Dialog that edits a device's connection type and, for the two triggered types GPRS_EDGE and
 * PSTN, its phone number. buildCenterPanel adds the widgets, applies the layout and registers the
 * phone validator. pack then fills the combo box and phone field from the device record. The combo
 * box listener keeps the phone widgets' visibility and the validator's on/off flag in step. On OK,
 * save turns the form into device parameters and passes them to the model, and the dialog closes
 * only if that succeeds.
 */
package biz.belralia.talk2m.ecatcherPro.gui.pages.ewon.details;

import biz.belralia.talk2m.client.xmlrpc.Commons.types.ConnectionTypeEnum;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.DeviceParam;
import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.talk2m.ecatcherPro.business.exception.DisplayableException;
import biz.belralia.talk2m.ecatcherPro.business.exception.EcatcherFatalException;
import biz.belralia.talk2m.ecatcherPro.business.exception.ErrorManager;
import biz.belralia.talk2m.ecatcherPro.gui.pages.account.FixedValidationPannel;
import biz.belralia.talk2m.ecatcherPro.gui.utils.ActionCancelAbstractDialog;
import biz.belralia.talk2m.ecatcherPro.gui.utils.OkCancelAbstractDialog;
import biz.belralia.talk2m.ecatcherPro.gui.utils.Utils;
import biz.belralia.talk2m.ecatcherPro.gui.validation.DesactivableValidator;
import biz.belralia.talk2m.ecatcherPro.gui.validation.ValidationUtils;
import biz.belralia.talk2m.ecatcherPro.gui.validation.ValidatorFactory;
import biz.belralia.talk2m.ecatcherPro.gui.wizard.newEwon.PhoneDescriptionLabel;
import biz.belralia.talk2m.ecatcherPro.model.DeviceData;
import biz.belralia.talk2m.ecatcherPro.model.IEwon;
import biz.belralia.utils.gui.GBC;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.LayoutManager;
import java.awt.event.ActionEvent;

import javax.swing.BorderFactory;
import javax.swing.ComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.netbeans.validation.api.ui.ValidationGroup;

public class VpnSectionEditor extends OkCancelAbstractDialog {
	private static final Logger logger = LogManager.getLogger(VpnSectionEditor.class);
	private JTextField ewonPhoneNumberEdit = new JTextField(20);
	private JLabel ewonPhoneNumber = new JLabel(Messages.getString("CommonText.PhoneNumber"));
	private JComboBox<Utils.ConnectionTypeComboBoxModelItem> connectionTypeCb = new JComboBox<>();
	private DesactivableValidator<String> phoneNumberValidator;
	/**
	 * Read by the validator's supplier on every check, so flipping it turns phone validation on or
	 * off without removing the validator.
	 */
	private boolean phoneNumberValidatorEnabled;
	private JLabel phoneDescLabel = new PhoneDescriptionLabel();
	private final DeviceData info;
	private final IEwon model;
	/**
	 * Created in buildCenterPanel; the layout constructor and connectionTypeCbSelected both use
	 * it, so they depend on that method having run.
	 */
	private FixedValidationPannel validationPanel;

	public VpnSectionEditor(Frame mainFrame, DeviceData info, IEwon ewonModel) {
		super(mainFrame, Messages.getString("CommonText.ConnType.Label"), true);
		this.info = info;
		this.model = ewonModel;
		setButtonAndValidationLayout(ActionCancelAbstractDialog.ButtonLayout.VALIDATION_NONE);
	}

	@Override
	protected void onOK() {
		// If saving throws, ErrorManager handles the error and dispose is skipped, so the dialog
		// stays open with the user's input.
		try {
			save();
			dispose();
		} catch (EcatcherFatalException | DisplayableException e) {
			ErrorManager.handle(logger, e);
		}
	}

	private void save() throws EcatcherFatalException, DisplayableException {
		String newPhoneNumber = ewonPhoneNumberEdit.getText().trim();

		// Visibility of the phone field decides whether the typed number is used; when it is
		// hidden, the stored number is sent back, so choosing the permanent type does not clear
		// it.
		boolean isPhoneNumberVisible = ewonPhoneNumberEdit.isVisible();
		int newConnectionType = ((Utils.ConnectionTypeComboBoxModelItem) connectionTypeCb.getSelectedItem()).getConnectionType();

		// Parameters are built from the current device record, then the connection type and phone
		// number are overridden.
		DeviceParam newParams = model.infoToParam(info);
		// An item whose type is -1 keeps the device's current connection type.
		newParams.setConnectionType(newConnectionType == -1 ? info.getConnectionType().intValue() : newConnectionType);
		if (!isPhoneNumberVisible) {
			newParams.setPhoneNumber(info.getPhoneNumber());
		} else {
			newParams.setPhoneNumber(newPhoneNumber);
		}

		model.updateEwonInfo(info.getId(), newParams);

	}

	@Override
	protected void buildCenterPanel(JPanel centerPanel) {
		centerPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		centerPanel.add(connectionTypeCb);
		centerPanel.add(ewonPhoneNumber);
		centerPanel.add(ewonPhoneNumberEdit);
		centerPanel.add(phoneDescLabel);

		validationPanel = new FixedValidationPannel(getValidationPanel(), 350, 50);
		centerPanel.add(validationPanel);
		// The layout is created only after validationPanel exists, because its constructor sets
		// constraints on that field.
		centerPanel.setLayout(new VpnSectionEditorLayout());
		setValidator();
	}

	@Override
	public void pack() {
		// The minimum size is fixed from the packed layout before setFields puts the device values
		// and visibility in place.
		super.pack();
		setMinimumSize(getPreferredSize());
		setFields();
	}

	/**
	 * Two columns: the combo box across both in row 0, phone label and field in row 1, the
	 * description under the field in row 2, and the validation panel across both in row 3, taking
	 * all extra height.
	 */
	public class VpnSectionEditorLayout extends GridBagLayout implements LayoutManager {
		public VpnSectionEditorLayout() {
			super();
			setConstraints(connectionTypeCb,
					new GBC(0, 0).setAnchor(GridBagConstraints.LINE_START).setFill(GBC.HORIZONTAL).setWeight(1.0, 0).setInsets(0, 0, 3, 5).setSpan(2, 1));

			setConstraints(ewonPhoneNumber, new GBC(0, 1).setAnchor(GridBagConstraints.LINE_START).setInsets(0, 0, 3, 5));
			setConstraints(ewonPhoneNumberEdit, new GBC(1, 1).setFill(GBC.HORIZONTAL).setWeight(1.0, 0).setInsets(0, 0, 3, 5));
			setConstraints(phoneDescLabel, new GBC(1, 2).setFill(GBC.HORIZONTAL).setWeight(1.0, 0).setInsets(0, 0, 3, 0));
			setConstraints(validationPanel, new GBC(0, 3).setFill(GBC.BOTH).setWeight(1.0, 1.0).setSpan(2, 1));
		}
	}

	private void setFields() {
		ComboBoxModel<Utils.ConnectionTypeComboBoxModelItem> connectionTypeCbModel = Utils.getConnectionTypeComboBoxModel();
		connectionTypeCb.setModel(connectionTypeCbModel);
		// The current type is selected before the listener is attached, so this first selection
		// does not run connectionTypeCbSelected; the lines below set visibility directly instead.
		connectionTypeCb.setSelectedItem(Utils.connectionTypeLookUp(info.getConnectionType()));
		connectionTypeCb.addActionListener(e -> connectionTypeCbSelected(e));

		// Connection type 1 is the permanent connection, which needs no phone number
		Boolean displayPhone = !(info.getConnectionType().intValue() == ConnectionTypeEnum.LAN_ADSL);

		ewonPhoneNumberEdit.setVisible(displayPhone);
		phoneDescLabel.setVisible(displayPhone);
		ewonPhoneNumber.setVisible(displayPhone);
		phoneNumberValidatorEnabled = displayPhone;

		if (displayPhone) {
			// The stored number is loaded only for types that use it.
			ewonPhoneNumberEdit.setText(info.getPhoneNumber());
		}
	}

	private void setValidator() {
		ValidationGroup group = getValidationPanel().getValidationGroup();
		ValidationUtils.setComponentName(ewonPhoneNumber, ewonPhoneNumberEdit);
		// The phone-number validator applies only while phoneNumberValidatorEnabled is true, and
		// is registered on the phone field in the panel's validation group.
		phoneNumberValidator = new DesactivableValidator<>(ValidatorFactory.getEWONPhoneNumberValidator(), () -> phoneNumberValidatorEnabled);
		group.add(ewonPhoneNumberEdit, phoneNumberValidator);
	}

	/**
	 * Shows the phone widgets and enables the phone check only for GPRS_EDGE and PSTN; the
	 * permanent type and any other value hide them and switch the check off.
	 */
	protected void connectionTypeCbSelected(ActionEvent e) {

		boolean visible = false;
		int connectionType = ((Utils.ConnectionTypeComboBoxModelItem) connectionTypeCb.getSelectedItem()).getConnectionType();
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

		ewonPhoneNumberEdit.setVisible(visible);

		phoneNumberValidatorEnabled = visible;
		ewonPhoneNumber.setVisible(visible);
		phoneDescLabel.setVisible(visible);
		validationPanel.addNotify();

	}

	@Override
	protected String getHelpId() {
		return "EwonDetail.editConnectionType";
	}

}
