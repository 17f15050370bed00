/*
 * First page of the new-device wizard, collecting a device name, a description, a connection type
 * and, for some connection types, a phone number. createControl builds the widgets and the grid
 * layout, then schedules resetValue to copy the stored field values into the widgets. Changing the
 * combo selection shows or hides the phone row through isPhoneVisible, and the same check switches
 * the phone validator on and off. On both next and previous navigation, readBackValue copies the
 * trimmed inputs back into the fields, which the getters then expose to the rest of the wizard.
 */
package biz.belralia.talk2m.ecatcherPro.gui.wizard.newEwon;

import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.talk2m.ecatcherPro.business.exception.ErrorManager;
import biz.belralia.talk2m.ecatcherPro.gui.utils.Utils;
import biz.belralia.talk2m.ecatcherPro.gui.validation.DesactivableValidator;
import biz.belralia.talk2m.ecatcherPro.gui.validation.ValidationUtils;
import biz.belralia.talk2m.ecatcherPro.gui.validation.ValidatorFactory;
import biz.belralia.talk2m.ecatcherPro.gui.wizard.WizardPage;
import biz.belralia.talk2m.ecatcherPro.model.IModel;
import biz.belralia.talk2m.ecatcherPro.model.impl.Ewon;
import biz.belralia.utils.gui.GBC;

import java.awt.Component;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.LayoutManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import org.apache.log4j.Logger;
import org.netbeans.validation.api.ui.ValidationGroup;
import org.netbeans.validation.api.ui.ValidationPanel;

public class WizardNewEwon1 extends WizardPage {
    // Constants -----------------------------------------------------------
	private static final Logger logger = Logger.getLogger(WizardNewEwon1.class);
	public static final String PAGE_NAME = "DeviceNamePage"; //$NON-NLS-1$

    // Attributes ----------------------------------------------------------

    private String ewonDesc = "";
    /**
     * Values kept between visits to the page; readBackValue writes them and resetValue pushes them
     * back into the widgets.
     */
    private String ewonPhoneNumber = "";
    private String ewonName = "";
    /**
     * Connection type code, starting at 1, which isPhoneVisible treats as not needing a phone
     * number, so the phone row starts hidden.
     */
    private int connectionType = 1;
    private ValidationGroup validationGroup;
	private JPanel topLevel;
	private JLabel ewonNameLabel;
    private JComboBox<String> connectionTypeCombo1;
    private JLabel connectionTypeLabel;
    private JLabel ewonDescLabel;
    private JLabel phoneNumberLabel;
    private JTextField ewonDescText;
    private JTextField ewonPhoneNumberText;
    private JTextField ewonNameText;
    
    private JLabel phoneDescLabel;
	private DesactivableValidator<String> phoneNumberValidator;
	private final IModel model;

    // Constructor ---------------------------------------------------------

    public WizardNewEwon1(IModel model) {
        super(PAGE_NAME, Messages.getString("WizardNewEwon1.7")); //$NON-NLS-1$
        this.model = model;
        createControl();
    }

    // Private -------------------------------------------------------------
    private void createControl() {

        try {

            topLevel = new JPanel();
            topLevel.setFocusable(false);
            topLevel.setOpaque(false);

            ewonNameLabel = new JLabel();
            ewonNameLabel.setText(Messages.getString("WizardNewEwon1.10"));
            topLevel.add(ewonNameLabel);
            ewonNameLabel.setFont(UIManager.getDefaults()
					.getFont("Label.font").deriveFont(Font.BOLD)); //$NON-NLS-1$

            ewonNameText = new JTextField();
            // Links the label to its text field through ValidationUtils; the description and phone
            // fields get the same pairing.
            ValidationUtils.setComponentName(ewonNameLabel, ewonNameText);
            topLevel.add(ewonNameText);

            ewonDescLabel = new JLabel();
            topLevel.add(ewonDescLabel);
            ewonDescLabel.setText(Messages.getString("WizardNewEwon1.11"));

            ewonDescText = new JTextField();
            ValidationUtils.setComponentName(ewonDescLabel, ewonDescText);
            topLevel.add(ewonDescText);

            connectionTypeLabel = new JLabel();
            topLevel.add(connectionTypeLabel);
            connectionTypeLabel.setText(Messages.getString("CommonText.ConnType.Label"));

            connectionTypeCombo1 = new JComboBox<String>();
            // Every selection change re-evaluates whether the phone row should be visible.
            connectionTypeCombo1.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    displayConnectionTypeComboWidgetSelected(e);
                }
            });
            topLevel.add(connectionTypeCombo1);

            phoneNumberLabel = new JLabel();
            phoneNumberLabel.setText(Messages.getString("CommonText.PhoneNumber"));
            phoneNumberLabel.setVisible(true);
            topLevel.add(phoneNumberLabel);

            phoneDescLabel = new PhoneDescriptionLabel();
			topLevel.add(phoneDescLabel);

            ewonPhoneNumberText = new JTextField(20);
            ValidationUtils.setComponentName(phoneNumberLabel, ewonPhoneNumberText);
            ewonPhoneNumberText.setVisible(true);
            topLevel.add(ewonPhoneNumberText);

            // Set after every component has been created, because the WizardNewEwonLayout
            // constructor reads the component fields to register their constraints.
            topLevel.setLayout(new WizardNewEwonLayout());

            // Inside this method, this local model shadows the IModel field of the same name.
            ComboBoxModel<String> model = new DefaultComboBoxModel<String>(
                    Utils.connectionTypeitems.toArray(new String[3]));

            connectionTypeCombo1.setModel(model);

            // Deferred to the event queue so the values and the focus request are applied after
            // construction has finished.
            SwingUtilities.invokeLater(new Runnable() {
                @Override
                public void run() {
                    resetValue();
                }
            });
        } catch (Exception e) {
			ErrorManager.handle(logger, e);
		}

    }
    
    /**
     * Grid of four rows. The name, description and connection type rows each put a label in column
     * 0 and a field spanning columns 1 and 2. The phone row puts its field in column 1 and the
     * hint label in column 2. The 20-pixel top inset on the connection type row separates it from
     * the fields above.
     */
    public class WizardNewEwonLayout extends GridBagLayout implements LayoutManager {
        public WizardNewEwonLayout() {
            setConstraints(ewonNameLabel, new GBC(0, 0).setAnchor(GridBagConstraints.LINE_START).setInsets(0, 0, 3, 10));
            setConstraints(ewonNameText, new GBC(1, 0).setSpan(2, 1).setAnchor(GridBagConstraints.LINE_START).setFill(GridBagConstraints.HORIZONTAL).setInsets(0, 0, 3, 0)
					.setWeight(1.0, 0.0));
            setConstraints(ewonDescLabel, new GBC(0, 1).setAnchor(GridBagConstraints.LINE_START).setInsets(0, 0, 3, 10));
            setConstraints(ewonDescText, new GBC(1, 1).setSpan(2, 1).setAnchor(GridBagConstraints.LINE_START).setFill(GridBagConstraints.HORIZONTAL).setInsets(0, 0, 3, 0)
					.setWeight(1.0, 0.0));
            setConstraints(connectionTypeLabel, new GBC(0, 2).setAnchor(GridBagConstraints.LINE_START).setInsets(20, 0, 3, 10));
            setConstraints(connectionTypeCombo1, new GBC(1, 2).setSpan(2, 1).setAnchor(GridBagConstraints.LINE_START).setFill(GridBagConstraints.HORIZONTAL).setInsets(20, 0, 3, 0)
					.setWeight(1.0, 0.0));
            setConstraints(phoneNumberLabel, new GBC(0, 3).setAnchor(GridBagConstraints.LINE_START).setInsets(0, 0, 3, 10));
            setConstraints(ewonPhoneNumberText, new GBC(1, 3).setAnchor(GridBagConstraints.LINE_START).setFill(GridBagConstraints.HORIZONTAL).setInsets(0, 0, 3, 0).setWeight(10.0, 0.0));
            
            setConstraints(phoneDescLabel, new GBC(2, 3).setAnchor(GridBagConstraints.LINE_START).setInsets(0, 0, 3, 0));
            
        }
    }

	/**
	 * The event is not read, which lets resetValue call this with null to bring the phone row in
	 * line with the current selection.
	 */
	protected void displayConnectionTypeComboWidgetSelected(ActionEvent evt) {
		boolean visible = isPhoneVisible();
		phoneNumberLabel.setVisible(visible);
		ewonPhoneNumberText.setVisible(visible);
		phoneDescLabel.setVisible(visible);
		// Lays the panel out again so the rows hidden or shown here take effect immediately.
		topLevel.doLayout();
	}

	/**
	 * @return whether the selected connection type needs a phone number
	 */
	private boolean isPhoneVisible() {
		boolean visible = false;
		// Maps the selected combo text to its connection type code; for example, code 2 or 4 shows
		// the phone row, while 1 or any other code hides it.
		final int connectionType = Utils.ConnectionTypeLookUp((String) connectionTypeCombo1.getSelectedItem());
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
		default: visible=false;
		}
		return visible;
	}

	public String getEwonName() {
		return ewonName;
	}

	public int getConnectionType() {
		return connectionType;
	}

	public String getEwonPhoneNumber() {
		return ewonPhoneNumber;
	}

	public String getEwonDesc() {
		return ewonDesc;
	}

    /*
     * (non-Javadoc)
     * 
     * @see biz.belralia.talk2m.ecatcherPro.gui.wizard.WizardPage#gotoNext()
     */
    @Override
    public boolean gotoNext() {
        readBackValue();
        return true;
    }


	/**
	 * Trims every text input, so a name of '  plc1 ' is stored as 'plc1'; the connection type is
	 * stored as its code rather than the combo text.
	 */
	private void readBackValue() {
		ewonDesc = ewonDescText.getText().trim();
        ewonPhoneNumber = ewonPhoneNumberText.getText().trim();
		ewonName = ewonNameText.getText().trim();
        connectionType = Utils.ConnectionTypeLookUp((String) connectionTypeCombo1.getSelectedItem());

	}

	private void resetValue() {
		ewonDescText.setText(ewonDesc);
		ewonPhoneNumberText.setText(ewonPhoneNumber);
		ewonNameText.setText(ewonName);
        // Converts the stored code back into the matching combo entry so the selection reflects
        // connectionType.
        connectionTypeCombo1.setSelectedItem(Utils
                .ConnectionTypeLookUpInCombo(connectionType, Utils.connectionTypeitems
                                .toArray(new String[3])));
        displayConnectionTypeComboWidgetSelected(null);
        // Focus goes to the name field while it is empty, otherwise to the description field.
        if (ewonNameText.getText().isEmpty()) {
            ewonNameText.requestFocus();
        } else {
            ewonDescText.requestFocus();
        }
	}

    /*
     * (non-Javadoc)
     * 
     * @see biz.belralia.talk2m.ecatcherPro.gui.wizard.WizardPage#gotoPrevious()
     */
    @Override
    public boolean gotoPrevious() {
        // Values are read back on backward navigation too, so the entries survive a return to this
        // page.
        readBackValue();
        return true;
    }

    /*
     * (non-Javadoc)
     * 
     * @see biz.belralia.talk2m.ecatcherPro.gui.wizard.WizardPage#getComponent()
     */
    @Override
    public Component getComponent() {
        return topLevel;
    }

    @Override
	public void setValidationPanel(ValidationPanel panel) {
		validationGroup = panel.getValidationGroup();

		// The name validator receives the device names extracted from the current Ewon model.
		validationGroup.add(ewonNameText, ValidatorFactory
				.getEWONNameValidator(Ewon.extractDeviceNames(model.getEwonModel())));

		validationGroup.add(ewonDescText, ValidatorFactory.getEWONDescriptionValidator());

		// Wrapped so the phone number is validated only while isPhoneVisible reports that the
		// selected connection type needs one.
		phoneNumberValidator = new DesactivableValidator<String>(ValidatorFactory
				.getEWONPhoneNumberValidator(), new DesactivableValidator.EnableCheck() {
					@Override
					public boolean isEnabled() {
						return isPhoneVisible();
					}
				});
		validationGroup.add(ewonPhoneNumberText, phoneNumberValidator);
		panel.addNotify();
	}
	
	@Override
	public String getHelpId() {
		return "Wizard.neweWON.pg1"; //$NON-NLS-1$
    }
}
