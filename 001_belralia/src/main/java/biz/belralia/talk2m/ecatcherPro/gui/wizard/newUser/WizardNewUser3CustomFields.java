/*
 * Shows up to three user custom fields defined by the account: each row pairs a label with the
 * field's name and a text field for its value. Names come from the account's public info and fill
 * the labels in row order. Whenever the page is left, forward or back, the three trimmed values
 * are copied in row order into customFieldlist, which getCustomFieldlist exposes. All three value
 * fields are validated with the custom-field value validator, whether or not their row has a
 * defined name.
 */
package biz.belralia.talk2m.ecatcherPro.gui.wizard.newUser;

import biz.belralia.talk2m.client.xmlrpc.Commons.types.FieldNameListType;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.FieldValueListType;
import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.talk2m.ecatcherPro.business.exception.ErrorManager;
import biz.belralia.talk2m.ecatcherPro.gui.validation.ValidationUtils;
import biz.belralia.talk2m.ecatcherPro.gui.validation.ValidatorFactory;
import biz.belralia.talk2m.ecatcherPro.gui.wizard.IWizardValidatedPage;
import biz.belralia.talk2m.ecatcherPro.model.IModel;
import biz.belralia.utils.gui.wizard.WizardPage;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.netbeans.validation.api.ui.ValidationGroup;
import org.netbeans.validation.api.ui.ValidationPanel;

public class WizardNewUser3CustomFields extends WizardPage implements IWizardValidatedPage
{

	private final static Logger logger = LogManager.getLogger(WizardNewUser3CustomFields.class);

	public static final String PAGE_NAME = "CustomFieldNamePage"; //$NON-NLS-1$

	private IModel model;

	private JTextField customFieldsValue3;

	private JTextField customFieldsValue2;

	private JTextField customFieldsValue1;

	private JLabel customFieldsNameLabel3;

	private JLabel customFieldsNameLabel2;

	private JLabel customFieldsNameLabel1;

	/**
	 * Starts empty. Each gotoNext or gotoPrevious call clears it and refills it with three
	 * entries.
	 */
	private FieldValueListType customFieldlist = new FieldValueListType();

	private JPanel topLevel;

	private JLabel[] customFieldsNameLabel;

	/**
	 * Despite the name, this holds the value text fields, indexed in the same order as
	 * customFieldsNameLabel.
	 */
	private JTextField[] customFieldsValueLabel;

	public WizardNewUser3CustomFields(IModel model)
	{
		super(WizardNewUser3CustomFields.PAGE_NAME, Messages.getString("WizardNewUser2.2")); //$NON-NLS-1$
		this.model = model;

		createControl();
	}

	private void createControl()
	{
		try {

			topLevel = new JPanel();
			topLevel.setFocusable(false);
			// The layout has three columns and three rows of at least 16dlu each. The third column
			// takes any extra width.
			FormLayout topLevelLayout = new FormLayout("max(pref;100dlu), max(pref;50dlu), max(pref;50dlu):grow", //$NON-NLS-1$
					"max(p;16dlu), max(p;16dlu), max(p;16dlu)"); //$NON-NLS-1$
			topLevel.setLayout(topLevelLayout);
			topLevel.setOpaque(false);
			customFieldsNameLabel1 = new JLabel();
			topLevel.add(customFieldsNameLabel1, new CellConstraints("1, 1, 1, 1, default, default")); //$NON-NLS-1$
			// This placeholder text stays on a row when the account defines fewer than three field
			// names.
			customFieldsNameLabel1.setText("jLabel1"); //$NON-NLS-1$
			customFieldsNameLabel2 = new JLabel();
			topLevel.add(customFieldsNameLabel2, new CellConstraints("1, 2, 1, 1, default, default")); //$NON-NLS-1$
			customFieldsNameLabel2.setText("jLabel1"); //$NON-NLS-1$
			customFieldsNameLabel3 = new JLabel();
			topLevel.add(customFieldsNameLabel3, new CellConstraints("1, 3, 1, 1, default, default")); //$NON-NLS-1$
			customFieldsNameLabel3.setText("jLabel1"); //$NON-NLS-1$
			customFieldsValue1 = new JTextField();
			// The constraint "2, 1, 2, 1" places the field at column 2, row 1, spanning two
			// columns. Each value field therefore stretches into the growing third column.
			topLevel.add(customFieldsValue1, new CellConstraints("2, 1, 2, 1, default, default")); //$NON-NLS-1$
			customFieldsValue2 = new JTextField();
			topLevel.add(customFieldsValue2, new CellConstraints("2, 2, 2, 1, default, default")); //$NON-NLS-1$
			customFieldsValue3 = new JTextField();
			topLevel.add(customFieldsValue3, new CellConstraints("2, 3, 2, 1, default, default")); //$NON-NLS-1$

			FieldNameListType customFieldName = model.getAccountModel().getAccountPublicInfo().getUserCustomFieldName();

			// The arrays below have three slots, one per row, and the loop indexes them with
			// positions 0 to nbCustom-1.
			int nbCustom = customFieldName.size();

			customFieldsNameLabel = new JLabel[] { customFieldsNameLabel1, customFieldsNameLabel2,
					customFieldsNameLabel3 };
			customFieldsValueLabel = new JTextField[] { customFieldsValue1, customFieldsValue2,
					customFieldsValue3 };

			for (int i = 0; i < nbCustom; i++) {
				// A null name is shown as " [no name] " so the row is still labelled.
				customFieldsNameLabel[i].setText(customFieldName.get(i) == null ? " [no name] " //$NON-NLS-1$
						: (String) customFieldName.get(i));
				if (i == 0) // focus first field value
				{
					// Focus is requested only for the first value field, and only when at least
					// one name exists.
					customFieldsValueLabel[i].requestFocus();
				}
			}

			// Each label is paired with its value field for all three rows, regardless of how many
			// names the account defines.
			ValidationUtils.setComponentName(customFieldsNameLabel1, customFieldsValue1);
			ValidationUtils.setComponentName(customFieldsNameLabel2, customFieldsValue2);
			ValidationUtils.setComponentName(customFieldsNameLabel3, customFieldsValue3);

		} catch (Exception e) {
			ErrorManager.handle(logger, e);
		}

	}

	public boolean gotoNext()
	{

		// The array is null only if createControl failed before assigning it. In that case the
		// list keeps its previous contents.
		if (customFieldsValueLabel == null)
			return true;
		// The list is refilled on each call, so it holds the current values once.
		customFieldlist.clear();
		// Exactly three values are added, including rows with no defined name. A null field gives
		// "" and other values are trimmed, so "  abc " becomes "abc".
		for (int i = 0; i < customFieldsValueLabel.length; i++) {
			customFieldlist.add(customFieldsValueLabel[i] == null ? "" : //$NON-NLS-1$
					customFieldsValueLabel[i].getText().trim());
		}

		return true;
	}

	public boolean gotoPrevious()
	{

		if (customFieldsValueLabel == null)
			return true;
		customFieldlist.clear();
		// This mirrors gotoNext, so going Back also keeps the typed values for later retrieval.
		for (int i = 0; i < customFieldsValueLabel.length; i++) {
			customFieldlist.add(customFieldsValueLabel[i] == null ? "" : //$NON-NLS-1$
					customFieldsValueLabel[i].getText().trim());
		}

		return true;
	}

	/**
	 * Returns the shared list itself, so the caller sees the values stored at the last page change.
	 */
	public FieldValueListType getCustomFieldlist()
	{
		return customFieldlist;
	}

	@Override
	public Component getComponent()
	{
		return topLevel;
	}

	@Override
	public void setValidationPanel(ValidationPanel panel)
	{
		ValidationGroup validationGroup = panel.getValidationGroup();
		// Every value field gets the custom-field value validator, including rows whose name label
		// still shows the placeholder.
		validationGroup.add(customFieldsValue1, ValidatorFactory.getCustomFieldValueValidator());
		validationGroup.add(customFieldsValue2, ValidatorFactory.getCustomFieldValueValidator());
		validationGroup.add(customFieldsValue3, ValidatorFactory.getCustomFieldValueValidator());
		panel.addNotify();

	}

	@Override
	public String getHelpId()
	{
		// This page reports the same help id as its page title key family, "pg2".
		return "Wizard.newUser.pg2"; //$NON-NLS-1$
	}
}
