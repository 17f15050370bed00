/*
 * Wizard page that collects values for up to three device custom fields defined on the account.
 * createControl lays out three fixed label and text field rows in a FormLayout, then labels them
 * with the custom field names read from the account's public info. gotoNext and gotoPrevious both
 * rebuild customFieldlist from the trimmed text of the three fields, and getCustomFieldlist
 * exposes that list to the rest of the wizard.
 */
package biz.belralia.talk2m.ecatcherPro.gui.wizard.newEwon;

import biz.belralia.talk2m.client.xmlrpc.Commons.types.FieldNameListType;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.FieldValueListType;
import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.talk2m.ecatcherPro.business.exception.ErrorManager;
import biz.belralia.talk2m.ecatcherPro.gui.validation.ValidationUtils;
import biz.belralia.talk2m.ecatcherPro.gui.validation.ValidatorFactory;
import biz.belralia.talk2m.ecatcherPro.gui.wizard.WizardPage;
import biz.belralia.talk2m.ecatcherPro.model.IModel;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.apache.log4j.Logger;
import org.netbeans.validation.api.ui.ValidationGroup;
import org.netbeans.validation.api.ui.ValidationPanel;

public class WizardNewEwon3 extends WizardPage {
    // Constants -----------------------------------------------------------
	private static final Logger logger = Logger.getLogger(WizardNewEwon3.class);
	public static final String PAGE_NAME = "CustomFieldNamePage"; //$NON-NLS-1$

    // Attributes ----------------------------------------------------------

    private IModel model;
	private JTextField customFieldsValueEdit1;
    private JTextField customFieldsValueEdit2;
    private JTextField customFieldsValueEdit3;
    private JLabel customFieldsNameLabel3,
    customFieldsNameLabel2,
    customFieldsNameLabel1;
    /**
     * Starts empty and is replaced, never appended to, on each navigation.
     */
    private FieldValueListType customFieldlist = new FieldValueListType();
	private JPanel topLevel;

    /**
     * Array views over the three labels and fields so they can be addressed by index; they stay
     * null if createControl fails before they are assigned.
     */
    private JLabel[] customFieldsNameLabel;

	private JTextField[] customFieldsValueLabel;

    // Constructor ---------------------------------------------------------

    public WizardNewEwon3(IModel model) {
        super(PAGE_NAME, Messages.getString("WizardNewEwon3.2")); //$NON-NLS-1$
        this.model = model;
        createControl();
    }

    // Private -------------------------------------------------------------
    private void createControl() {

        try {

            topLevel = new JPanel();
            topLevel.setFocusable(false);
            // Three columns and three fixed 30dlu rows; the last column grows, so the value
            // fields, which span columns 2 and 3, absorb the extra width.
            FormLayout topLevelLayout = new FormLayout(
                    "max(pref;100dlu), max(pref;50dlu), max(pref;50dlu):grow",
                    "30dlu, 30dlu, 30dlu");
            topLevel.setLayout(topLevelLayout);
            topLevel.setOpaque(false);

            customFieldsNameLabel1 = new JLabel();
            topLevel.add(customFieldsNameLabel1, new CellConstraints(
                    "1, 1, 1, 1, default, default"));
            // Placeholder text that stays on any row beyond the number of custom field names
            // returned by the account.
            customFieldsNameLabel1.setText("jLabel1");

            customFieldsNameLabel2 = new JLabel();
            topLevel.add(customFieldsNameLabel2, new CellConstraints(
                    "1, 2, 1, 1, default, default"));
            customFieldsNameLabel2.setText("jLabel1");

            customFieldsNameLabel3 = new JLabel();
            topLevel.add(customFieldsNameLabel3, new CellConstraints(
                    "1, 3, 1, 1, default, default"));
            customFieldsNameLabel3.setText("jLabel1");

            customFieldsValueEdit1 = new JTextField();
            // Column 2, row 1, spanning two columns and one row, matching the label placed in
            // column 1 of the same row.
            topLevel.add(customFieldsValueEdit1, new CellConstraints(
                    "2, 1, 2, 1, default, default"));
            customFieldsValueEdit1.setText("");

            customFieldsValueEdit2 = new JTextField();
            topLevel.add(customFieldsValueEdit2, new CellConstraints(
                    "2, 2, 2, 1, default, default"));
            customFieldsValueEdit2.setText("");

            customFieldsValueEdit3 = new JTextField();
            topLevel.add(customFieldsValueEdit3, new CellConstraints(
                    "2, 3, 2, 1, default, default"));
            customFieldsValueEdit3.setText("");

            FieldNameListType customFieldName = model.getAccountModel()
					.getAccountPublicInfo().getDeviceCustomFieldName();
            // The loop below indexes the three-element arrays directly, so it relies on the
            // account defining at most three custom field names.
            int nbCustom = customFieldName.size();

            customFieldsNameLabel = new JLabel[] { customFieldsNameLabel1,
                    customFieldsNameLabel2, customFieldsNameLabel3 };

            customFieldsValueLabel = new JTextField[] { customFieldsValueEdit1,
                    customFieldsValueEdit2, customFieldsValueEdit3 };

            for (int i = 0; i < nbCustom; i++) {
                customFieldsNameLabel[i]
						.setText(customFieldName.get(i) == null ? " [no name] " //$NON-NLS-1$
								: (String) customFieldName.get(i));
                // Focus is requested once, on the first value field, when at least one name
                // exists.
                if (i == 0) {
                    customFieldsValueLabel[i].requestFocus();
                }
            }
			// Pairs each label with its field through ValidationUtils, covering all three rows
			// whatever nbCustom is.
			ValidationUtils.setComponentName(customFieldsNameLabel1, customFieldsValueEdit1);
			ValidationUtils.setComponentName(customFieldsNameLabel2, customFieldsValueEdit2);
			ValidationUtils.setComponentName(customFieldsNameLabel3, customFieldsValueEdit3);

        } catch (Exception e) {
			ErrorManager.handle(logger, e);
		}

    }

    /*
     * (non-Javadoc)
     * 
     * @see biz.belralia.talk2m.ecatcherPro.gui.wizard.WizardPage#gotoNext()
     */
    @Override
    public boolean gotoNext() {
        // Null only when createControl failed early; navigation is still allowed and the previous
        // list is kept.
        if (customFieldsValueLabel == null) {
            return true;
        }

        // Always yields three trimmed entries in row order, one per field, even when fewer names
        // are defined; a null field would contribute an empty string.
        customFieldlist = new FieldValueListType();
        for (int i = 0; i < customFieldsValueLabel.length; i++) {
            customFieldlist.add(customFieldsValueLabel[i] == null ? "" //$NON-NLS-1$
                    : customFieldsValueLabel[i].getText().trim());
        }
        return true;
    }

    /*
     * (non-Javadoc)
     * 
     * @see biz.belralia.talk2m.ecatcherPro.gui.wizard.WizardPage#gotoPrevious()
     */
    @Override
    public boolean gotoPrevious() {
        if (customFieldsValueLabel == null) {
            return true;
        }

        // Same capture as gotoNext, so values typed before going back are not lost.
        customFieldlist = new FieldValueListType();
        for (int i = 0; i < customFieldsValueLabel.length; i++) {
            customFieldlist.add(customFieldsValueLabel[i] == null ? "" //$NON-NLS-1$
                    : customFieldsValueLabel[i].getText().trim());
        }
        return true;
    }

    public FieldValueListType getCustomFieldlist() {
        return customFieldlist;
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
		ValidationGroup validationGroup = panel.getValidationGroup();

		// Each of the three fields is validated with ValidatorFactory's custom field value
		// validator.
		validationGroup.add(customFieldsValueEdit1, ValidatorFactory
				.getCustomFieldValueValidator());
		validationGroup.add(customFieldsValueEdit2, ValidatorFactory
				.getCustomFieldValueValidator());
		validationGroup.add(customFieldsValueEdit3, ValidatorFactory
				.getCustomFieldValueValidator());
		panel.addNotify();
	}
	
	@Override
	public String getHelpId() {
		return "Wizard.neweWON.pg3"; //$NON-NLS-1$
    }
}
