/*
 * A modal dialog that edits a device's connection type and, for types other than 1, its phone
 * number, then sends the change to the model. buildCenterPanel lays out the combo box, phone
 * fields and validation panel and registers the phone validator. pack then fills the fields, so
 * the combo contents, listener and initial visibility are set only after layout. Whether the phone
 * field is visible decides both whether the validator runs, through the shared
 * phoneNumberValidatorEnabled flag, and whether save sends the typed number or keeps the stored
 * one.
 */
package biz.belralia.talk2m.ecatcherPro.gui.pages.ewon.details;

import biz.belralia.talk2m.client.xmlrpc.Commons.types.DeviceInfo;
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
import biz.belralia.talk2m.ecatcherPro.model.IEwon;
import biz.belralia.utils.gui.GBC;

import java.awt.Frame;
import java.awt.GridBagLayout;
import java.awt.LayoutManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.apache.log4j.Logger;
import org.netbeans.validation.api.Validator;
import org.netbeans.validation.api.ui.ValidationGroup;

/**
 * A dialog to update the ewon Information
 * 
 */

public class VpnSectionEditor extends OkCancelAbstractDialog {

	private static final Logger logger = Logger.getLogger(VpnSectionEditor.class);

	private JTextField ewonPhoneNumberEdit = new JTextField(20);
	private JLabel ewonPhoneNumber = new JLabel(Messages.getString("CommonText.PhoneNumber"));
	private JComboBox<String> connectionTypeCb = new JComboBox<String>();
	private DesactivableValidator<String> phoneNumberValidator;
	/**
	 * Read by the validator's EnableCheck each time it is consulted, and kept equal to the phone
	 * field's visibility by setFields and connectionTypeCbSelected, so a hidden phone field is not
	 * validated.
	 */
	private boolean phoneNumberValidatorEnabled;

	private JLabel phoneDescLabel = new PhoneDescriptionLabel();

	private final DeviceInfo info;
	private final IEwon model;

	private FixedValidationPannel validationPanel;

	/**
	 * The constructor for new ewon information edition dialog.
	 * 
	 * @param mainFrame
	 *            the application main frame
	 * @param info
	 *            the information of the selected ewon
	 * @param ewonModel
	 *            the ewons model
	 */
	public VpnSectionEditor(final Frame mainFrame, final DeviceInfo info, final IEwon ewonModel) {
		super(mainFrame, Messages.getString("CommonText.ConnType.Label"), true); //$NON-NLS-1$
		this.info = info;
		model = ewonModel;
		setButtonAndValidationLayout(ActionCancelAbstractDialog.ButtonLayout.VALIDATION_NONE);
	}

	@Override
	protected void onOK() {
		try {
			// save runs before dispose, so if the update throws, dispose is skipped and the dialog
			// stays on screen after ErrorManager handles the error.
			save();
			dispose();
		} catch (EcatcherFatalException e) {
			ErrorManager.handle(logger, e);
		} catch (DisplayableException e) {
			ErrorManager.handle(logger, e);
		}
	}

	private void save() throws EcatcherFatalException, DisplayableException {
		String newPhoneNumber = ewonPhoneNumberEdit.getText().trim();

		// Visibility stands in for "the chosen connection type uses a phone number", because
		// connectionTypeCbSelected shows the field only for types 2 and 4.
		boolean isPhoneNumberVisible = ewonPhoneNumberEdit.isVisible();
		// A result of -1 keeps the device's current connection type when the params are built
		// below.
		int newConnectionType = Utils.ConnectionTypeLookUp((String) connectionTypeCb.getSelectedItem());

		// Starting from params built from the current info means fields this dialog does not edit
		// are sent back with their existing values.
		DeviceParam newParams = model.infoToParam(info);

		newParams.setConnectionType(newConnectionType == -1 ? info.getConnectionType() : newConnectionType);

		if (!isPhoneNumberVisible) {
			// keep current value!
			newParams.setPhoneNumber(info.getPhoneNumber());
		} else { // use the new typed-value!
			newParams.setPhoneNumber(newPhoneNumber);
		}

		model.updateEwonInfo(info.getId(), newParams);
	}

	/**
	 * The center panel of the dialog component.
	 * 
	 * @param centerPanel
	 *            the center panel.
	 */
	@Override
	protected void buildCenterPanel(JPanel centerPanel) {
		centerPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		centerPanel.add(connectionTypeCb);
		centerPanel.add(ewonPhoneNumber);
		centerPanel.add(ewonPhoneNumberEdit);
		centerPanel.add(phoneDescLabel);
		// The validation panel must exist before VpnSectionEditorLayout is constructed, because
		// that constructor sets constraints on the validationPanel field.
		validationPanel = new FixedValidationPannel(getValidationPanel(), 350, 50);
		centerPanel.add(validationPanel);
		centerPanel.setLayout(new VpnSectionEditorLayout());
		setValidator();
	}

	@Override
	public void pack() {
		super.pack();
		setMinimumSize(getPreferredSize());
		setFields(); // set fields only AFTER the pack
	}

	/**
	 * The center panel layout.
	 */
	public class VpnSectionEditorLayout extends GridBagLayout implements LayoutManager {

		/**
		 * The constructor.
		 */
		public VpnSectionEditorLayout() {
			// Grid: row 0 holds the combo across both columns, row 1 the label and the edit field,
			// row 2 the description under the edit column, and row 3 the validation panel, which
			// takes the extra space both ways.
			setConstraints(connectionTypeCb,
					new GBC(0, 0).setAnchor(GBC.LINE_START).setFill(GBC.HORIZONTAL).setWeight(1.0, 0.0).setInsets(0, 0, 3, 5)
							.setSpan(2, 1));
			setConstraints(ewonPhoneNumber, new GBC(0, 1).setAnchor(GBC.LINE_START).setInsets(0, 0, 3, 5));
			setConstraints(ewonPhoneNumberEdit,
					new GBC(1, 1).setFill(GBC.HORIZONTAL).setWeight(1.0, 0.0).setInsets(0, 0, 3, 5));
			setConstraints(phoneDescLabel,
					new GBC(1, 2).setFill(GBC.HORIZONTAL).setWeight(1.0, 0.0).setInsets(0, 0, 3, 0));
			setConstraints(validationPanel, new GBC(0, 3).setFill(GBC.BOTH).setWeight(1.0, 1.0).setSpan(2, 1));
		}
	}

	/**
	 * Set the fields with configuration values.
	 */
	private void setFields() {

		// Only types 1, 2 and 4 are offered, which are the cases connectionTypeCbSelected handles
		// explicitly.
		String[] connectionTypeitems = { Utils.ConnectionTypeLookUp(1),
				Utils.ConnectionTypeLookUp(2), Utils.ConnectionTypeLookUp(4) };
		ComboBoxModel<String> connectionTypeCbModel = new DefaultComboBoxModel<String>(connectionTypeitems);
		connectionTypeCb.setModel(connectionTypeCbModel);
		// Sets the default value to the editor
		connectionTypeCb.setSelectedItem(Utils.ConnectionTypeLookUp(info.getConnectionType().intValue()));
		connectionTypeCb.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				connectionTypeCbSelected(e);
			}
		});

		// Display the phone number only if the connection type is with a phone
		// number
		Boolean displayPhone = info.getConnectionType().intValue() != 1;
		// Stored type 1 hides the phone widgets and disables validation; any other stored type
		// shows them, even one not offered in the combo.
		ewonPhoneNumberEdit.setVisible(displayPhone);
		phoneDescLabel.setVisible(displayPhone);
		ewonPhoneNumber.setVisible(displayPhone);
		phoneNumberValidatorEnabled = displayPhone;

		if (displayPhone) {
			// Sets the default value to the editor
			ewonPhoneNumberEdit.setText(info.getPhoneNumber());
		}
	}

	/**
	 * Set the field validator.
	 */
	private void setValidator() {
		ValidationGroup group = getValidationPanel().getValidationGroup();

		ValidationUtils.setComponentName(ewonPhoneNumber, ewonPhoneNumberEdit);

		// The anonymous EnableCheck reads the field on every call rather than copying it, so later
		// changes to the flag take effect without registering the validator again.
		phoneNumberValidator = new DesactivableValidator<String>(ValidatorFactory.getEWONPhoneNumberValidator(),
				new DesactivableValidator.EnableCheck() {
					@Override
					public boolean isEnabled() {
						return phoneNumberValidatorEnabled;
					}

				});
		group.add(ewonPhoneNumberEdit, new Validator[] { phoneNumberValidator });
	}

	/**
	 * Method called when the connection type is changed in its combo box
	 * 
	 * @param e
	 *            the action event
	 */
	protected void connectionTypeCbSelected(ActionEvent e) {
		boolean visible = false;
		int connectionType = Utils.ConnectionTypeLookUp((String) connectionTypeCb.getSelectedItem());
		// Example: picking the label for type 2 or 4 gives visible = true; type 1, or a label that
		// maps to nothing known, hides the phone widgets.
		switch (connectionType) {
		case 1:
			visible = false;
			break;
		case 2:
			visible = true;
			break;
		case 4:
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
		if (visible) {
			// Setting the text to its own value replaces the document content, which fires
			// document events for listeners on the field, such as the validation group, now that
			// the field is visible again.
			ewonPhoneNumberEdit.setText(ewonPhoneNumberEdit.getText());
		}
	}

	@Override
	protected String getHelpId() {
		// Key used by the dialog's help support to select the help topic for this editor.
		return "EwonDetail.editConnectionType";
	}

}
