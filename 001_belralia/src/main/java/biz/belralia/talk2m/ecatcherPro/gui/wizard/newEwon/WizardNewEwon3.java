/*
 * Lets the user enter values for the account's device custom fields on three fixed
 * label/text-field rows. The constructor lays the rows out in a three-column, three-row FormLayout
 * and names each row from the custom field names in the account's public info. gotoNext and
 * gotoPrevious both snapshot the trimmed texts into a fresh FieldValueListType, which
 * getCustomFieldlist hands to later pages. setValidationPanel puts a custom-field validator on
 * each of the three text fields.
 */
package biz.belralia.talk2m.ecatcherPro.gui.wizard.newEwon;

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
import org.netbeans.validation.api.Validator;
import org.netbeans.validation.api.ui.ValidationGroup;
import org.netbeans.validation.api.ui.ValidationPanel;

/**
 * Set the new device customer field value. <br>
 * If account is NOT PRO =&gt; next page is {@link WizardnewEwonPerform}<br>
 * If account is PRO =&gt; next page is {@link WizardNewEwon4}.
 *
 */
public class WizardNewEwon3 extends WizardPage implements IWizardValidatedPage {

	private static final Logger logger = LogManager.getLogger(WizardNewEwon3.class);

	public static final String PAGE_NAME = "CustomFieldNamePage";

	private IModel model;

	private JTextField customFieldsValueEdit1;

	private JTextField customFieldsValueEdit2;

	private JTextField customFieldsValueEdit3;

	private JLabel customFieldsNameLabel3;

	private JLabel customFieldsNameLabel2;

	private JLabel customFieldsNameLabel1;

	/**
	 * Starts empty, so getCustomFieldlist returns an empty list until the user has left this page
	 * at least once.
	 */
	private FieldValueListType customFieldlist = new FieldValueListType();
	private JPanel topLevel;
	/**
	 * The two arrays are index-aligned: label i names the text field i.
	 */
	private JLabel[] customFieldsNameLabel;
	private JTextField[] customFieldsValueLabel;

	/**
	 * New device custom field page.
	 *
	 * @param model the model to use (can't be null)
	 */
	public WizardNewEwon3(IModel model) {
		super(PAGE_NAME, Messages.getString("WizardNewEwon3.2"));
		this.model = model;
		createControl();
	}

	private void createControl() {
		try {
			this.topLevel = new JPanel();

			this.topLevel.setFocusable(false);

			// The first column is at least 100dlu wide, and the value fields span columns 2 and 3,
			// the last of which grows. Each of the three rows is a fixed 30dlu high.
			FormLayout topLevelLayout = new FormLayout(
					"max(pref;100dlu), max(pref;50dlu), max(pref;50dlu):grow",
					"30dlu, 30dlu, 30dlu");
			this.topLevel.setLayout(topLevelLayout);
			this.topLevel.setOpaque(false);

			this.customFieldsNameLabel1 = new JLabel();
			this.topLevel.add(this.customFieldsNameLabel1,
					new CellConstraints("1, 1, 1, 1, default, default"));
			// This placeholder stays on any row beyond the number of custom names. With two names,
			// the third label still reads "jLabel1".
			this.customFieldsNameLabel1.setText("jLabel1");

			this.customFieldsNameLabel2 = new JLabel();
			this.topLevel.add(this.customFieldsNameLabel2,
					new CellConstraints("1, 2, 1, 1, default, default"));
			this.customFieldsNameLabel2.setText("jLabel1");

			this.customFieldsNameLabel3 = new JLabel();
			this.topLevel.add(this.customFieldsNameLabel3,
					new CellConstraints("1, 3, 1, 1, default, default"));
			this.customFieldsNameLabel3.setText("jLabel1");

			this.customFieldsValueEdit1 = new JTextField();
			this.topLevel.add(this.customFieldsValueEdit1,
					new CellConstraints("2, 1, 2, 1, default, default"));
			this.customFieldsValueEdit1.setText("");

			this.customFieldsValueEdit2 = new JTextField();
			this.topLevel.add(this.customFieldsValueEdit2,
					new CellConstraints("2, 2, 2, 1, default, default"));
			this.customFieldsValueEdit2.setText("");

			this.customFieldsValueEdit3 = new JTextField();
			this.topLevel.add(this.customFieldsValueEdit3,
					new CellConstraints("2, 3, 2, 1, default, default"));
			this.customFieldsValueEdit3.setText("");

			FieldNameListType customFieldName = model.getAccountModel().getAccountPublicInfo()
					.getDeviceCustomFieldName();
			// A null name list counts as zero names, so every row keeps its placeholder.
			int nbCustom = customFieldName == null ? 0 : customFieldName.size();

			this.customFieldsNameLabel = new JLabel[] { this.customFieldsNameLabel1, this.customFieldsNameLabel2,
					this.customFieldsNameLabel3 };

			this.customFieldsValueLabel = new JTextField[] { this.customFieldsValueEdit1, this.customFieldsValueEdit2,
					this.customFieldsValueEdit3 };

			// Indexes the three-element arrays, so the loop expects no more than three custom
			// names, one per row.
			for (int i = 0; i < nbCustom; i++) {
				this.customFieldsNameLabel[i]
						.setText(customFieldName.get(i) == null ? " [no name] " : (String) customFieldName.get(i));
				if (i == 0)
					customFieldsValueLabel[i].requestFocus();
			}
			ValidationUtils.setComponentName(this.customFieldsNameLabel1, this.customFieldsValueEdit1);
			ValidationUtils.setComponentName(this.customFieldsNameLabel2, this.customFieldsValueEdit2);
			ValidationUtils.setComponentName(this.customFieldsNameLabel3, this.customFieldsValueEdit3);
		} catch (Exception e) {
			ErrorManager.handle(logger, e);
		}
	}

	@Override
	public boolean gotoNext() {
		// The arrays are null only if createControl failed before assigning them. In that case the
		// previous list is kept.
		if (customFieldsValueLabel == null)
			return true;

		// rebuild the list so that navigating back and forth does not accumulate values
		customFieldlist = new FieldValueListType();
		for (int i = 0; i < customFieldsValueLabel.length; i++) {

			JTextField element = customFieldsValueLabel[i];
			// Adds all three fields whatever the number of names, so the list always has three
			// entries. For example, with one name and " A " typed in the first field, the list is
			// ["A", "", ""].
			customFieldlist.add(element == null ? "" : element.getText().trim());

		}
		return true;
	}

	@Override
	public boolean gotoPrevious() {
		if (customFieldsValueLabel == null)
			return true;

		// Same snapshot as gotoNext, so values typed here are not lost when the user goes back.
		customFieldlist = new FieldValueListType();
		for (int i = 0; i < customFieldsValueLabel.length; i++) {

			JTextField element = customFieldsValueLabel[i];
			customFieldlist.add(element == null ? "" : element.getText().trim());

		}
		return true;
	}

	public FieldValueListType getCustomFieldlist() {
		return customFieldlist;
	}

	@Override
	public Component getComponent() {
		return this.topLevel;
	}

	@Override
	public void setValidationPanel(ValidationPanel panel) {
		ValidationGroup validationGroup = panel.getValidationGroup();

		// Each field gets its own validator instance from the factory.
		validationGroup.add(customFieldsValueEdit1,
				new Validator[] {
						ValidatorFactory.getCustomFieldValueValidator() });
		validationGroup.add(customFieldsValueEdit2,
				new Validator[] {
						ValidatorFactory.getCustomFieldValueValidator() });
		validationGroup.add(customFieldsValueEdit3,
				new Validator[] {
						ValidatorFactory.getCustomFieldValueValidator() });
		panel.addNotify();
	}

	@Override
	public String getHelpId() {
		return "Wizard.neweWON.pg3";
	}
}
