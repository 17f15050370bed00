/*
 * Runs a modal dialog that edits an account's public details. It seeds Swing fields from an
 * AccountPublicInfo snapshot, registers validators, and on OK builds an AccountParam that is sent
 * through the account model. buildCenterPanel adds the components, installs the grid layout, fills
 * the fields and then attaches validators. Combo boxes are created lazily by getters, so the
 * layout, the validators and the save code all reach the same instances. The selected country
 * decides whether the state combo is shown and what it lists. Settings the dialog does not display
 * are copied unchanged from the snapshot into the outgoing parameters.
 */
package biz.belralia.talk2m.ecatcherPro.gui.pages.account;

import biz.belralia.talk2m.client.xmlrpc.Commons.types.AccountParam;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.AccountPublicInfo;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.FieldNameListType;
import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Country;
import biz.belralia.talk2m.ecatcherPro.Localization.Utils.CountrySubdivision;
import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Language;
import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.talk2m.ecatcherPro.business.exception.DisplayableException;
import biz.belralia.talk2m.ecatcherPro.business.exception.EcatcherFatalException;
import biz.belralia.talk2m.ecatcherPro.business.exception.ErrorManager;
import biz.belralia.talk2m.ecatcherPro.gui.utils.ActionCancelAbstractDialog;
import biz.belralia.talk2m.ecatcherPro.gui.utils.JInfoHintTextField;
import biz.belralia.talk2m.ecatcherPro.gui.utils.OkCancelAbstractDialog;
import biz.belralia.talk2m.ecatcherPro.gui.validation.DesactivableValidator;
import biz.belralia.talk2m.ecatcherPro.gui.validation.ValidationUtils;
import biz.belralia.talk2m.ecatcherPro.gui.validation.ValidatorFactory;
import biz.belralia.talk2m.ecatcherPro.model.IAccount;
import biz.belralia.talk2m.ecatcherPro.model.IModel;
import biz.belralia.utils.gui.GBC;

import java.awt.Frame;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.LinkedList;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.apache.log4j.Logger;
import org.netbeans.validation.api.ui.ValidationGroup;

public class AccountInfoEditor extends OkCancelAbstractDialog
{
	private static final Logger logger = Logger.getLogger(AccountInfoEditor.class);

	private JLabel countryLabel = new JLabel(Messages.getString("CommonText.Country.Label")); // country
	private JLabel companyLabel = new JLabel(Messages.getString("AccountDetailModify.Company"));
	private JLabel nameLabel = new JLabel(Messages.getString("CommonText.AccountName"));
	/**
	 * Built on first call to getCountryEdit, so it stays null until then.
	 */
	private JComboBox<Country> countryEdit; // country
	private JTextField companyEdit = new JTextField(20);
	private JTextField nameEdit = new JTextField(20);

	private JLabel companyStateLabel = new JLabel(Messages.getString("AccountDetailModify.companyState"));
	/**
	 * Starts hidden and is shown only while the selected country requires a subdivision.
	 */
	private JComboBox<CountrySubdivision> stateCb ;
	private JLabel addressLabel = new JLabel(Messages.getString("AccountDetailModify.address"));
	private JTextField address1Edit = new JTextField(20);
	private JTextField address2Edit = new JTextField(20);
	private JLabel postcodeLabel = new JLabel(Messages.getString("WizardNewAccount2.companyPostCode"));
	private JTextField postcodeEdit = new JTextField(6);
	private JLabel cityLabel = new JLabel(Messages.getString("WizardNewAccount2.companyCity"));
	private JTextField cityEdit = new JTextField(20);

	private JLabel vatNumberLabel = new JLabel(Messages.getString("WizardNewAccount2.companyVATNumber")+":");
	private JInfoHintTextField vatEditPanel = new JInfoHintTextField(10);
	/**
	 * The panel is what goes into the layout, while the text is read from and written to its inner
	 * field.
	 */
	private JTextField vatEdit = vatEditPanel.getTextField();

	private JLabel companyProfileLabel = new JLabel(Messages.getString("WizardNewAccount2.companyProfile")+":");
	private JLabel industrySectorLabel = new JLabel(Messages.getString("WizardNewAccount2.companyIndustrySector")+":");
	private JLabel languageLabel = new JLabel(Messages.getString("WizardNewAccount2.companyLanguage")+":");
	/**
	 * Built lazily by getLanguageCB.
	 */
	JComboBox<Language> LanguageCB;
	/**
	 * Holds the starting values for the fields and the values save carries over unchanged.
	 */
	private AccountPublicInfo accountInfo;
	private IAccount accountModel;
	private IModel model;

	private JComboBox<String> companyProfileCb;
	private JComboBox<String> industrySectorCb;

	/**
	 * Only stores references here; the fields are filled later, when buildCenterPanel runs.
	 * VALIDATION_ABOVE places the validation messages above the buttons.
	 */
	public AccountInfoEditor(Frame mainFrame, AccountPublicInfo accountInfo, IModel model)
	{
		super(mainFrame, Messages.getString("AccountDetailModify.AccountInformation"), true);
		this.accountInfo = accountInfo;
		accountModel = model.getAccountModel();
		this.model = model;

		setButtonAndValidationLayout(ActionCancelAbstractDialog.ButtonLayout.VALIDATION_ABOVE);
	}

	/**
	 * The dialog is disposed only when save completes. On either exception the error goes to
	 * ErrorManager and the dialog stays open with the user's input intact.
	 */
	@Override
	protected void onOK()
	{
		try
		{
			save();
			this.dispose();
		}
		catch (EcatcherFatalException | DisplayableException e)
		{
			ErrorManager.handle(logger, e);
		}
	}

	/**
	 * Builds a complete AccountParam rather than a partial one: edited values come from the
	 * fields, and everything else comes from accountInfo. Both custom field name lists are copied
	 * element by element into new lists, so accountInfo must return non-null lists.
	 */
	private void save() throws EcatcherFatalException, DisplayableException
	{
		AccountParam param = new AccountParam();

		LinkedList<String> customFields = new LinkedList<String>();
		for (int i = 0; i < accountInfo.getDeviceCustomFieldName().size(); i++)
		{
			customFields.add(accountInfo.getDeviceCustomFieldName().get(i));
		}
		param.setDeviceCustomFieldName(new FieldNameListType(customFields));

		customFields = new LinkedList<String>();
		for (int i = 0; i < accountInfo.getUserCustomFieldName().size(); i++)
			customFields.add(accountInfo.getUserCustomFieldName().get(i));
		param.setUserCustomFieldName(new FieldNameListType(customFields));

		// These account settings have no field in this dialog, so they are passed through as
		// loaded.
		param.setAutoCreationAllowed(accountInfo.getAutoCreationAllowed());
		param.setAutoCreationPool(accountInfo.getAutoCreationPool());
		param.setMailAuthRequired(accountInfo.getMailAuthRequired());
		param.setNbReservedConnection(accountInfo.getNbReservedConnection());
		param.setConnectionReservedFor(accountInfo.getConnectionReservedFor());

		param.setName(nameEdit.getText().trim());
		param.setCompany(companyEdit.getText().trim());
		// Requires a country to be selected, because the cast result is dereferenced; the country
		// validator covers this field.
		param.setCountryCode(((Country) countryEdit.getSelectedItem()).getCode());
		// A hidden state combo means the country has no subdivisions, so an empty string is sent
		// instead of a stale selection.
		if (stateCb.isVisible() && stateCb.getSelectedItem() != null)
			param.setState(((CountrySubdivision) stateCb.getSelectedItem()).getCode());
		else
			param.setState("");
		param.setLanguage(((Language) LanguageCB.getSelectedItem()).getCode());
		// With nothing selected (index -1), getSelectedItem returns null, and null is what gets
		// sent.
		param.setCompanyProfile((String) companyProfileCb.getSelectedItem());
		param.setIndustrySector((String) industrySectorCb.getSelectedItem());
		param.setCity(cityEdit.getText().trim());
		// The two address lines are joined with '\n', the form setFields splits again. For
		// example, "1 Main St" and "" give "1 Main St\n".
		param.setAddress(address1Edit.getText().trim() + '\n'
				+ address2Edit.getText().trim());
		param.setPostcode(postcodeEdit.getText().trim());
		param.setVATNumber(vatEdit.getText().trim());

		accountModel.updateAccountInfo(param);

	}

	/**
	 * Components are added first and the layout is installed afterwards. EditAccountInfoLayout
	 * keys its constraints by component instance, so it relies on the getters returning the combos
	 * already added here. setFields runs once every combo is populated, and setValidator runs
	 * last.
	 */
	@Override
	protected void buildCenterPanel(final JPanel centerPanel)
	{
		centerPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 0, 10));

		centerPanel.add(nameLabel);
		centerPanel.add(nameEdit);
		ValidationUtils.setComponentName(nameLabel, nameEdit);
		
		centerPanel.add(companyLabel);
		centerPanel.add(companyEdit);
		ValidationUtils.setComponentName(companyLabel, companyEdit);

		centerPanel.add(addressLabel);
		centerPanel.add(address1Edit);
		centerPanel.add(address2Edit);
		ValidationUtils.setComponentName(addressLabel, address1Edit);
		// Both address lines share the one address label.
		ValidationUtils.setComponentName(addressLabel, address2Edit);
		
		centerPanel.add(postcodeLabel);
		centerPanel.add(postcodeEdit);
		ValidationUtils.setComponentName(postcodeLabel, postcodeEdit);
		
		centerPanel.add(cityLabel);
		centerPanel.add(cityEdit);
		ValidationUtils.setComponentName(cityLabel, cityEdit);
		
		centerPanel.add(companyStateLabel);
		centerPanel.add(getStateCB());
		ValidationUtils.setComponentName(companyStateLabel, getStateCB());
		
		centerPanel.add(countryLabel);
		centerPanel.add(getCountryEdit());
		ValidationUtils.setComponentName(countryLabel, getCountryEdit());
		
		centerPanel.add(vatNumberLabel);
		centerPanel.add(vatEditPanel);
		vatEditPanel.setToolTipText(Messages.getString("WizardNewAccount2.companyVATNumber.Tooltip"));
		ValidationUtils.setComponentName(vatNumberLabel, vatEditPanel);
		
		centerPanel.add(companyProfileLabel);
		centerPanel.add(getCompanyProfileCB());
		ValidationUtils.setComponentName(companyProfileLabel, getCompanyProfileCB());
		
		centerPanel.add(industrySectorLabel);
		centerPanel.add(getIndustrySectorCB());
		ValidationUtils.setComponentName(industrySectorLabel, getIndustrySectorCB());
		
		centerPanel.add(languageLabel);
		centerPanel.add(getLanguageCB());
		ValidationUtils.setComponentName(languageLabel, getLanguageCB());
		

		// Grid rows, not the order of the add calls, decide the on-screen order; country appears
		// above state even though state is added first.
		centerPanel.setLayout(new EditAccountInfoLayout());

		// The combos must already hold their items, or the setSelectedItem calls in setFields
		// would have nothing to match.
		setFields();
		setValidator();
	}

	/**
	 * Locks the minimum size to the packed preferred size, so the dialog cannot be shrunk below
	 * its content.
	 */
	@Override
	public void pack()
	{
		super.pack();
		this.setMinimumSize(this.getPreferredSize());
	}

	/**
	 * Lays the dialog out in two columns: labels in column 0, editors in column 1, rows 0 to 11.
	 * The second address line sits alone in row 3 under the address label's row. Every row gets a
	 * 4-pixel bottom gap, and labels get a 5-pixel gap on their right.
	 */
	class EditAccountInfoLayout extends GridBagLayout
	{

		public EditAccountInfoLayout()
		{
			int betweenFieldSpace = 4;
			int afterLabelSpace = 5;

			setConstraints(nameLabel, new GBC(0, 0).setAnchor(GBC.LINE_START)
					.setInsets(0, 0, betweenFieldSpace, afterLabelSpace));
			setConstraints(nameEdit, new GBC(1, 0).setFill(GBC.HORIZONTAL)
					.setInsets(0, 0, betweenFieldSpace, 0));      

			setConstraints(companyLabel, new GBC(0, 1).setAnchor(GBC.LINE_START)
					.setInsets(0, 0, betweenFieldSpace, afterLabelSpace));
			setConstraints(companyEdit, new GBC(1, 1).setFill(GBC.HORIZONTAL)
					.setInsets(0, 0, betweenFieldSpace, 0));


			setConstraints(addressLabel, new GBC(0, 2).setAnchor(GBC.LINE_START)
					.setInsets(0, 0, betweenFieldSpace, afterLabelSpace));
			setConstraints(address1Edit, new GBC(1, 2).setFill(GBC.HORIZONTAL)
					.setInsets(0, 0, betweenFieldSpace, 0));        
			setConstraints(address2Edit, new GBC(1, 3).setFill(GBC.HORIZONTAL)
					.setInsets(0, 0, betweenFieldSpace, 0));
			
			setConstraints(postcodeLabel, new GBC(0, 4).setAnchor(GBC.LINE_START)
					.setInsets(0, 0, betweenFieldSpace, afterLabelSpace));
			setConstraints(postcodeEdit, new GBC(1, 4).setFill(GBC.HORIZONTAL)
					.setInsets(0, 0, betweenFieldSpace, 0));            
			
			setConstraints(cityLabel, new GBC(0, 5).setAnchor(GBC.LINE_START)
					.setInsets(0, 0, betweenFieldSpace, afterLabelSpace));
			setConstraints(cityEdit, new GBC(1, 5).setFill(GBC.HORIZONTAL)
					.setInsets(0, 0, betweenFieldSpace, 0));       
			
			setConstraints(countryLabel, new GBC(0, 6).setAnchor(GBC.LINE_START)
					.setInsets(0, 0, betweenFieldSpace, afterLabelSpace));
			setConstraints(getCountryEdit(), new GBC(1, 6).setFill(GBC.HORIZONTAL)
					.setInsets(0, 0, betweenFieldSpace, 0));   
			
			setConstraints(companyStateLabel, new GBC(0, 7).setAnchor(GBC.LINE_START)
					.setInsets(0, 0, betweenFieldSpace, afterLabelSpace));
			setConstraints(getStateCB(), new GBC(1, 7).setFill(GBC.HORIZONTAL)
					.setInsets(0, 0, betweenFieldSpace, 0));   
			
			setConstraints(vatNumberLabel, new GBC(0, 8).setAnchor(GBC.LINE_START)
					.setInsets(0, 0, betweenFieldSpace, afterLabelSpace));
			// The VAT field is the only one with a horizontal weight of 1, so column 1 takes any
			// extra width when the dialog is widened.
			setConstraints(vatEditPanel, new GBC(1, 8).setFill(GBC.HORIZONTAL)
					.setInsets(0, 0, betweenFieldSpace, 0).setWeight(1, 0));   
			
			setConstraints(companyProfileLabel, new GBC(0, 9).setAnchor(GBC.LINE_START)
					.setInsets(0, 0, betweenFieldSpace, afterLabelSpace));
			setConstraints(getCompanyProfileCB(), new GBC(1, 9).setFill(GBC.HORIZONTAL)
					.setInsets(0, 0, betweenFieldSpace, 0));
			
			setConstraints(industrySectorLabel, new GBC(0, 10).setAnchor(GBC.LINE_START)
					.setInsets(0, 0, betweenFieldSpace, afterLabelSpace));
			setConstraints(getIndustrySectorCB(), new GBC(1, 10).setFill(GBC.HORIZONTAL)
					.setInsets(0, 0, betweenFieldSpace, 0));
			
			setConstraints(languageLabel, new GBC(0, 11).setAnchor(GBC.LINE_START)
					.setInsets(0, 0, betweenFieldSpace, afterLabelSpace));
			setConstraints(getLanguageCB(), new GBC(1, 11).setFill(GBC.HORIZONTAL)
					.setInsets(0, 0, betweenFieldSpace, 0));
			
			
		}
	}

	private void setValidator()
	{
		ValidationGroup group = getValidationPanel().getValidationGroup();

		group.add(companyEdit, ValidatorFactory.getCompanyNameValidator());
		group.add(nameEdit, ValidatorFactory.getAccountNameValidator());
		group.add(address1Edit, ValidatorFactory.getAddressValidator());
		group.add(cityEdit, ValidatorFactory.getCityValidator());
		// the state is only checked while the state combo is shown and has a selection
		DesactivableValidator<String> stateValidator = new DesactivableValidator<String>(
				ValidatorFactory.getStateValidator(),
				new DesactivableValidator.EnableCheck()
				{
					@Override
					public boolean isEnabled()
					{
						return (stateCb.isVisible() && stateCb.getSelectedIndex() != -1);
					}
				});
		group.add(getStateCB(), stateValidator);
		group.add(getCountryEdit(), ValidatorFactory.getCountryValidator());
		group.add(postcodeEdit, ValidatorFactory.getPostCodeValidator());
		// setFields leaves these combos at index -1 when the stored value is empty, so the user
		// has to pick one.
		group.add(getCompanyProfileCB(), ValidatorFactory.isSelected());
		group.add(getIndustrySectorCB(), ValidatorFactory.isSelected());

	}

	/**
	 * Copies the snapshot into the fields. Selecting the country fires the country combo's action
	 * listener, which sets the state row's visibility.
	 */
	private void setFields()
	{
		nameEdit.setText(accountInfo.getName());
		companyEdit.setText(accountInfo.getCompany());

		String countryCode = accountInfo.getCountryCode();
		// With no stored country code, the country and state combos keep whatever state they were
		// built with.
		if (countryCode != null) {
			Country country = Country.getCountry(model, countryCode);
			countryEdit.setSelectedItem(country);
			// Fills the state list even for countries without subdivisions, so the stored state
			// can be matched; the listener has already decided whether the row is visible.
			fillStateCb(country);
			stateCb.setSelectedItem(CountrySubdivision.getState(model,accountInfo.getState()));
		}
 	
		// Replaces the default language preselected in getLanguageCB with the account's own.
		LanguageCB.setSelectedItem(Language.getLanguage(model, accountInfo.getLanguage()));

		if ( accountInfo.getCompanyProfile() != null && !accountInfo.getCompanyProfile().isEmpty())
			companyProfileCb.setSelectedItem(accountInfo.getCompanyProfile());
		else
			companyProfileCb.setSelectedIndex(-1);

		if ( accountInfo.getIndustrySector()!= null && !accountInfo.getIndustrySector().isEmpty())
			industrySectorCb.setSelectedItem(accountInfo.getIndustrySector());
		else
			industrySectorCb.setSelectedIndex(-1);

		cityEdit.setText(accountInfo.getCity());

		// getAddress must be non-null. Both "\n" and "\r\n" split lines. Lines after the second
		// are not shown, so "A\r\nB\nC" fills "A" and "B" and drops "C".
		String[] parts = accountInfo.getAddress().split("\\r?\\n");
		if (parts.length >= 1)
			address1Edit.setText(parts[0]);
		if (parts.length >= 2)
			address2Edit.setText(parts[1]);

		
		postcodeEdit.setText(accountInfo.getPostcode());
		vatEdit.setText(accountInfo.getVATNumber());

	}


	/**
	 * Lazily creates the state combo. It starts hidden and only the country listener makes it
	 * visible.
	 */
	private JComboBox<CountrySubdivision> getStateCB ()
	{
		if ( stateCb == null )
		{
			stateCb = new JComboBox<CountrySubdivision>();
			stateCb.setVisible(false);
		}
		return stateCb;
	}

	/**
	 * Replaces the whole list. It is called from the country listener and from setFields, so it
	 * always matches the latest country passed in.
	 */
	protected void fillStateCb(final Country country) {
		stateCb.removeAllItems();
		for (CountrySubdivision state : CountrySubdivision.getList(model, country))
			stateCb.addItem(state);
	}

	/**
	 * Items come from the model once, at creation, and are not refreshed afterwards.
	 */
	private JComboBox<String> getCompanyProfileCB ()
	{
		if ( companyProfileCb == null )
		{
			companyProfileCb = new JComboBox<String>();
			for ( String item : model.getCompanyProfiles() )
				companyProfileCb.addItem(item);	
		}
		return companyProfileCb;
	}

	private JComboBox<String> getIndustrySectorCB ()
	{
		if ( industrySectorCb == null )
		{
			industrySectorCb = new JComboBox<String>();
			for (String item : model.getIndustrySectors())
				industrySectorCb.addItem(item);	
		}
		return industrySectorCb;
	}

	/**
	 * While adding the languages, it preselects the one whose code equals the default language's
	 * code. The default stays selected only if setFields finds no match.
	 */
	private JComboBox<Language> getLanguageCB ()
	{
		if ( LanguageCB == null )
		{
			LanguageCB = new JComboBox<Language>();
			String langCode = Language.getDefaultLanguage().getCode();
			for ( Language lang : Language.getList(model) )
			{
				LanguageCB.addItem(lang);	
				if ( lang.getCode().equals(langCode))
					LanguageCB.setSelectedItem(lang);
					
			}
		}
		return LanguageCB;
	}

	/**
	 * The listener is attached before any country is added, so selection changes made while the
	 * combo is filled or set also reach it.
	 */
	private JComboBox<Country> getCountryEdit()
	{
		if (countryEdit == null)
		{
			countryEdit = new JComboBox<Country>();
			countryEdit.addActionListener(new ActionListener()
			{
				@Override
				public void actionPerformed(ActionEvent e)
				{
					Country selected = ((Country) countryEdit.getSelectedItem());
					// The state list is refilled only when the state row will be shown; otherwise
					// the row is simply hidden.
					boolean displayState = Country.requiresSubdivision(selected);
					if (displayState)
						fillStateCb(selected);
					
					// These null guards cover a selection change that arrives before the state
					// combo has been created.
					if (companyStateLabel != null) companyStateLabel.setVisible(displayState);
					if (stateCb != null) stateCb.setVisible(displayState);
				}
			});
			for (Country country : Country.getList(model))
				countryEdit.addItem(country);
		}
		return countryEdit;
	}

	@Override
	protected String getHelpId() {
		// Identifier of the help page for this dialog, returned to the base dialog class.
		return "AccountDetail.Modify";
	}
}
