/*
 * Builds the second page of the new-account wizard, a form for the company's name, two address
 * lines, post code, city, state, country, VAT number, profile, industry sector and language,
 * placed in a two-column grid by an inner GridBagLayout subclass. The constructor calls
 * createControl, which adds every widget, fills the language list, pre-fills the company name from
 * the Windows registry, and then queues the default country selection on the event thread. A
 * listener on the country combo shows or hides the state and VAT rows and refills the state list.
 * setValidationPanel attaches validators to the surrounding panel. The getters hand the entered
 * values to WizardNewAccountPerform, which reads them when building the account request.
 */
package biz.belralia.talk2m.ecatcherPro.gui.wizard.newAccount;

import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Country;
import biz.belralia.talk2m.ecatcherPro.Localization.Utils.CountrySubdivision;
import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Language;
import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.talk2m.ecatcherPro.business.exception.ErrorManager;
import biz.belralia.talk2m.ecatcherPro.gui.validation.DesactivableValidator;
import biz.belralia.talk2m.ecatcherPro.gui.validation.ValidationUtils;
import biz.belralia.talk2m.ecatcherPro.gui.validation.ValidatorFactory;
import biz.belralia.talk2m.ecatcherPro.gui.wizard.IWizardValidatedPage;
import biz.belralia.talk2m.ecatcherPro.model.IModel;
import biz.belralia.utils.gui.GBC;
import biz.belralia.utils.gui.wizard.WizardPage;

import com.sun.jna.platform.win32.Advapi32Util;
import com.sun.jna.platform.win32.WinReg;

import java.awt.Component;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.LayoutManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JComponent;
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

public class WizardNewAccount2 extends WizardPage implements IWizardValidatedPage {

	private static final Logger logger = LogManager.getLogger(WizardNewAccount2.class);
	
	/**
	 * Key under which the wizard controller stores this page; WizardNewAccountPerform uses it to
	 * fetch the page with getPage.
	 */
	public static final String PAGE_NAME = "NewAccountPage2";

	
	// All the widgets for the NEW ACCOUNT PAGE2

	private JTextField companyNameEdit = new JTextField();
	private JTextField vatEdit = new JTextField();
	private JTextField cityEdit = new JTextField();
	/**
	 * The label and vatEdit are shown only while the selected country counts as an EU country, as
	 * decided by the country listener.
	 */
	private JLabel vatNumberLabel = new JLabel(Messages.getString("WizardNewAccount2.companyVATNumber"));
	private JLabel cityLabel = new JLabel(Messages.getString("WizardNewAccount2.companyCity"));
	private JTextField postcodeEdit = new JTextField();
	private JTextField address1Edit = new JTextField();
	private JTextField address2Edit = new JTextField();
	private JLabel postcodeLabel = new JLabel(Messages.getString("WizardNewAccount2.companyPostCode"));
	private JLabel addressLabel = new JLabel(Messages.getString("WizardNewAccount2.companyAddress"));
	/**
	 * Built lazily by getCountryEdit and null until that first call; createControl makes the call
	 * before the layout constructor and selectCountry use the field.
	 */
	private JComboBox<Country> countryCb;
	private JLabel countryLabel = new JLabel(Messages.getString("CommonText.Country.Label"));

	private JLabel companyNameLabel = new JLabel(Messages.getString("WizardNewAccount2.companyName"));
	private JLabel title = new JLabel(Messages.getString("WizardNewAccount.title"));
	
	private JPanel topLevel;
	private JLabel companyProfileLabel = new JLabel(Messages.getString("WizardNewAccount2.companyProfile") + ":");
	private JLabel industrySectorLabel = new JLabel(
			Messages.getString("WizardNewAccount2.companyIndustrySector") + ":");
	/**
	 * Filled in createControl with every language from the model; the entry whose code matches the
	 * default language code is preselected.
	 */
	private JComboBox<Language> LanguageCB = new JComboBox<Language>();
	private JLabel languageLabel = new JLabel(Messages.getString("WizardNewAccount2.companyLanguage") + ":");
	private JLabel companyStateLabel = new JLabel(Messages.getString("WizardNewAccount2.companyState") + ":");
	
	/**
	 * Holds only the subdivisions of the last country that required them; fillStateCb replaces the
	 * items, and the country listener hides the combo for countries without subdivisions.
	 */
	private JComboBox<CountrySubdivision> stateCb = new JComboBox<CountrySubdivision>();
	/**
	 * Assigned in setValidationPanel; it stays null until that method has run.
	 */
	private DesactivableValidator<String> stateValidator;

	private final IModel model;
	
	/**
	 * Built lazily by getCompanyProfileCB; createControl calls the getter, so the field is set
	 * before setValidationPanel reads it directly.
	 */
	private JComboBox<String> companyProfileCb;
	private JComboBox<String> industrySectorCb;
	/**
	 * Empty panel in the last grid row with weight 1,1 that takes the spare height, keeping the
	 * fields packed at the top.
	 */
	private JPanel filler = new JPanel();

	/**
	 * The model must be stored before createControl runs, because the language, country, profile,
	 * sector and state lists are all loaded from it.
	 */
	public WizardNewAccount2(IModel model) {
		super(PAGE_NAME, Messages.getString("WizardNewAccount.title"));
		this.model = model;
		createControl();
	}

	/**
	 * Adds all widgets to topLevel, then installs the layout, whose constructor assigns grid
	 * constraints to the same widgets. The add order here does not set the on-screen order; the
	 * grid rows do. Any exception goes to ErrorManager.handle, which can leave the page only
	 * partly built.
	 */
	private void createControl() {
		// Add all the components to a JPanel ( topLevel )
		try{
			topLevel = new JPanel();
			
			topLevel.setFocusable(false);
			
			topLevel.add(title);
			title.setFont(UIManager.getDefaults().getFont("Label.font").deriveFont(Font.BOLD));
			title.setForeground(UIManager.getColor("edit.section.title"));

			topLevel.add(companyNameLabel);
			companyNameLabel.setFont(
					UIManager.getDefaults().getFont("Label.font").deriveFont(Font.BOLD));
			ValidationUtils.setComponentName(companyNameLabel, companyNameEdit);
			topLevel.add(companyNameEdit);
			String registeredConpany = null;
			try{
				// Uses the Windows registered organization as the default company name. Any
				// Exception or LinkageError, for example when the native library cannot load, is
				// ignored, and the field then starts empty.
				registeredConpany = Advapi32Util.registryGetStringValue(
					WinReg.HKEY_LOCAL_MACHINE,
					"Software\\Microsoft\\Windows NT\\CurrentVersion",
					"RegisteredOrganization");
			}catch (Exception | LinkageError e){}
			
			// A missing registry value becomes an empty string so that setText always receives
			// text.
			companyNameEdit.setText(registeredConpany==null?"":registeredConpany);

			companyStateLabel.setFont(UIManager.getDefaults().getFont("Label.font").deriveFont(Font.BOLD));
			
			topLevel.add(companyStateLabel);
			ValidationUtils.setComponentName(companyStateLabel, stateCb);
			topLevel.add(stateCb);
			
			topLevel.add(countryLabel);
			// This first call to getCountryEdit creates countryCb and attaches its listener.
			ValidationUtils.setComponentName(countryLabel, getCountryEdit());
			countryLabel.setFont(UIManager.getDefaults().getFont("Label.font").deriveFont(Font.BOLD));
			topLevel.add(getCountryEdit());
			
			topLevel.add(addressLabel);
			addressLabel.setFont(
					UIManager.getDefaults().getFont("Label.font").deriveFont(Font.BOLD));
			topLevel.add(postcodeLabel);
			postcodeLabel.setFont(
					UIManager.getDefaults().getFont("Label.font").deriveFont(Font.BOLD));
			topLevel.add(address1Edit);
			ValidationUtils.setComponentName(addressLabel, address1Edit);
			topLevel.add(address2Edit);
			ValidationUtils.setComponentName(postcodeLabel, postcodeEdit);
			topLevel.add(postcodeEdit);

			topLevel.add(cityLabel);
			ValidationUtils.setComponentName(cityLabel, cityEdit);
			cityLabel.setFont(
					UIManager.getDefaults().getFont("Label.font").deriveFont(Font.BOLD));
			topLevel.add(vatNumberLabel);
			topLevel.add(cityEdit);
			topLevel.add(vatEdit);

			topLevel.add(languageLabel);
			languageLabel.setFont(
					UIManager.getDefaults().getFont("Label.font").deriveFont(Font.BOLD));
			topLevel.add(LanguageCB);
			// A JComboBox selects its first added item on its own, so if no code matches the
			// default, the first language in the list stays selected. If several entries share the
			// code, the last one added wins.
			String langCode = Language.getDefaultLanguage().getCode(); 
			List<Language> langList = Language.getList(model);
			for(Iterator<Language> langIt = langList.iterator(); langIt.hasNext(); ){
				Language lang = langIt.next();
				LanguageCB.addItem(lang);
				if ( lang.getCode().equals(langCode) ) {
					LanguageCB.setSelectedItem(lang);
				}
			}
			topLevel.add(companyProfileLabel);
			companyProfileLabel.setFont(
					UIManager.getDefaults().getFont("Label.font").deriveFont(Font.BOLD));
			topLevel.add(industrySectorLabel);
			industrySectorLabel.setFont(
					UIManager.getDefaults().getFont("Label.font").deriveFont(Font.BOLD));
			topLevel.add(getCompanyProfileCB());
			topLevel.add(getIndustrySectorCB());
			topLevel.add(filler);

			topLevel.setLayout(new WizzardNewAccount2Layout());
			
			// Queued on the event thread, so the default country is chosen only after
			// createControl returns. The listener then sets which of the state and VAT rows are
			// visible.
			SwingUtilities.invokeLater(new Runnable() {
				
				@Override
				public void run() {
					selectCountry();
				}
			});
			
		}catch(Exception e){
			ErrorManager.handle(logger, e);
		}
	}

	
	/**
	 * Places labels in column 0, aligned to the line start without fill and with a 5 px gap on the
	 * right. Fields go in column 1, stretch horizontally and take all horizontal weight. Each row
	 * has 4 px below it. Rows run: title 0, name 1, address 2–3, post code 4, city 5, state 6,
	 * country 7, VAT 8, profile 9, sector 10, language 11, filler 12.
	 */
	public class WizzardNewAccount2Layout extends GridBagLayout implements LayoutManager {

		public WizzardNewAccount2Layout() {
			int betweenFieldSpace = 4;
			int afterLabelSpace = 5;

			// Title
			setConstraints(title, new GBC(0,0)
					.setAnchor(GridBagConstraints.LINE_START)
					.setInsets(0,0,20,0));

			// Company Name
			setConstraints(companyNameLabel, new GBC(0,1)
					.setAnchor(GridBagConstraints.LINE_START)
					.setFill(GridBagConstraints.NONE)
					.setInsets(0,0,betweenFieldSpace, afterLabelSpace));
			
			setConstraints(companyNameEdit, new GBC(1,1)
					.setAnchor(GridBagConstraints.LINE_START)
					.setFill(GridBagConstraints.HORIZONTAL)
					.setWeight(1, 0)
					.setWeight(1, 0)
					.setInsets(0,0,betweenFieldSpace,0));

			
			// Company Address
			setConstraints(addressLabel, new GBC(0,2)
					.setAnchor(GridBagConstraints.LINE_START)
					.setFill(GridBagConstraints.NONE)
					.setInsets(0,0,betweenFieldSpace, afterLabelSpace));

			setConstraints(address1Edit, new GBC(1,2)
					.setAnchor(GridBagConstraints.LINE_START)
					.setFill(GridBagConstraints.HORIZONTAL)
					.setWeight(1, 0)
					.setInsets(0,0,betweenFieldSpace,0));
			
			// The second address line has no label of its own and sits directly under the first in
			// column 1.
			setConstraints(address2Edit, new GBC(1,3)
					.setAnchor(GridBagConstraints.LINE_START)
					.setFill(GridBagConstraints.HORIZONTAL)
					.setWeight(1, 0)
					.setInsets(0,0,betweenFieldSpace,0));
			
			// Company Post code
			setConstraints(postcodeLabel, new GBC(0,4)
					.setAnchor(GridBagConstraints.LINE_START)
					.setFill(GridBagConstraints.NONE)
					.setInsets(0,0,betweenFieldSpace, afterLabelSpace));

			setConstraints(postcodeEdit, new GBC(1,4)
					.setAnchor(GridBagConstraints.LINE_START)
					.setFill(GridBagConstraints.HORIZONTAL)
					.setWeight(1, 0)
					.setInsets(0,0,betweenFieldSpace,0));
			
			// Company City
			setConstraints(cityLabel, new GBC(0,5)
					.setAnchor(GridBagConstraints.LINE_START)
					.setFill(GridBagConstraints.NONE)
					.setInsets(0,0,betweenFieldSpace, afterLabelSpace));			
			
			setConstraints(cityEdit, new GBC(1,5)
					.setAnchor(GridBagConstraints.LINE_START)
					.setFill(GridBagConstraints.HORIZONTAL)
					.setWeight(1, 0)
					.setInsets(0,0,betweenFieldSpace,0));

			
			// Company state
			companyStateLabel.setVisible(true);
			// Row 6 can collapse to nothing, because the country listener hides both the label and
			// stateCb for countries without subdivisions.
			setConstraints(companyStateLabel, new GBC(0,6)
					.setAnchor(GridBagConstraints.LINE_START)
					.setFill(GridBagConstraints.NONE)
					.setInsets(0,0,betweenFieldSpace, afterLabelSpace));			
			
			setConstraints(stateCb, new GBC(1,6)
					.setAnchor(GridBagConstraints.LINE_START)
					.setFill(GridBagConstraints.HORIZONTAL)
					.setWeight(1, 0)
					.setInsets(0,0,betweenFieldSpace,0));

			// Company country
			setConstraints(countryLabel, new GBC(0,7)
					.setAnchor(GridBagConstraints.LINE_START)
					.setFill(GridBagConstraints.NONE)
					.setInsets(0,0,betweenFieldSpace, afterLabelSpace));
			
			setConstraints(getCountryEdit(), new GBC(1,7)
					.setAnchor(GridBagConstraints.LINE_START)
					.setFill(GridBagConstraints.HORIZONTAL)
					.setWeight(1, 0)
					.setInsets(0,0,betweenFieldSpace,0));

			// Company VAT Number
			vatNumberLabel.setVisible(true);
			// Row 8 can also be hidden by the country listener, for non-EU countries.
			setConstraints(vatNumberLabel, new GBC(0,8)
					.setAnchor(GridBagConstraints.LINE_START)
					.setFill(GridBagConstraints.NONE)
					.setInsets(0,0,betweenFieldSpace, afterLabelSpace));
			
			setConstraints(vatEdit, new GBC(1,8)
					.setAnchor(GridBagConstraints.LINE_START)
					.setFill(GridBagConstraints.HORIZONTAL)
					.setWeight(1, 0)
					.setInsets(0,0,betweenFieldSpace,0));

			// Company profile
			setConstraints(companyProfileLabel, new GBC(0,9)
					.setAnchor(GridBagConstraints.LINE_START)
					.setFill(GridBagConstraints.NONE)
					.setInsets(0,0,betweenFieldSpace, afterLabelSpace));			
			
			setConstraints(getCompanyProfileCB(), new GBC(1,9)
					.setAnchor(GridBagConstraints.LINE_START)
					.setFill(GridBagConstraints.HORIZONTAL)
					.setWeight(1, 0)
					.setInsets(0,0,betweenFieldSpace,0));
			
			// Company Industry Sector
			setConstraints(industrySectorLabel, new GBC(0,10)
					.setAnchor(GridBagConstraints.LINE_START)
					.setFill(GridBagConstraints.NONE)
					.setInsets(0,0,betweenFieldSpace, afterLabelSpace));			
			
			setConstraints(getIndustrySectorCB(), new GBC(1,10)
					.setAnchor(GridBagConstraints.LINE_START)
					.setFill(GridBagConstraints.HORIZONTAL)
					.setWeight(1, 0)
					.setInsets(0,0,betweenFieldSpace,0));

			// Language
			setConstraints(languageLabel, new GBC(0,11)
					.setAnchor(GridBagConstraints.LINE_START)
					.setFill(GridBagConstraints.NONE)
					.setInsets(0,0,betweenFieldSpace, afterLabelSpace));			
			
			setConstraints(LanguageCB, new GBC(1,11)
					.setAnchor(GridBagConstraints.LINE_START)
					.setFill(GridBagConstraints.HORIZONTAL)
					.setWeight(1, 0)
					.setInsets(0,0,betweenFieldSpace,0));
			
			// Filler
			setConstraints(filler, new GBC(1,12)
					.setFill(GridBagConstraints.BOTH)
					.setWeight(1, 1));			
		}
	}


	/**
	 * Builds the country combo on first use from the model's list, with Country.emptyChoice
	 * inserted at index 0. On each action event, the listener uses Country.requiresSubdivision to
	 * show the state row and refill it, and Country.isEUCountry to show the VAT row. For example,
	 * choosing a country that needs no subdivision hides stateCb but leaves its old items in
	 * place. getState then returns "" and the state validator stops applying.
	 */
	private JComponent getCountryEdit() {

		if ( countryCb == null ) {
			countryCb = new JComboBox<Country>();
			List<Country> countryList = Country.getList(model); 
			// The empty choice at index 0 is what selectCountry falls back to when nothing ends up
			// selected.
			countryList.add(0, Country.emptyChoice);
			
			for( Country country:countryList ){
				countryCb.addItem(country);
			}
			countryCb.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					Country selected = (Country)countryCb.getSelectedItem();
					
					boolean displayState= Country.requiresSubdivision(selected);
					companyStateLabel.setVisible(displayState);
					stateCb.setVisible(displayState);
					if ( displayState ) 
						fillStateCb(selected);
					
					boolean displayVAT = Country.isEUCountry(selected);
					vatEdit.setVisible(displayVAT);
					vatNumberLabel.setVisible(displayVAT);
				}
			});
		}
		return countryCb;
	}

	/**
	 * Scans a fresh copy of the country list, including the empty choice, for the default country
	 * code and selects the matching entry in countryCb. If the combo is still left with no
	 * selection (index -1), index 0, the empty choice, is selected. The listener on countryCb then
	 * updates the state and VAT rows.
	 */
	protected void selectCountry() {
		String countryCode = Country.getDefaultCountryCode();
		List<Country> countryList = Country.getList(model); 
		countryList.add(0, Country.emptyChoice);

		for (Iterator<Country> it = countryList.iterator(); it.hasNext();) {
			Country country = (Country) it.next();
			if (country.getCode().equals(countryCode))
				countryCb.setSelectedItem(country);
		}
		if ( countryCb.getSelectedIndex() == -1 ) {
			// in case of no country found 
			countryCb.setSelectedIndex(0);
		}
	}

	/**
	 * Lists the model's company profiles with the selection cleared to -1, so the user has to pick
	 * one; setValidationPanel adds the isSelected validator for this. Until a pick is made,
	 * getCompanyProfile returns null.
	 */
	private JComboBox<String> getCompanyProfileCB() {
		if (companyProfileCb == null) {
			companyProfileCb = new JComboBox<String>();
			Iterator<String> it = model.getCompanyProfiles().iterator();
			while (it.hasNext()) {
				companyProfileCb.addItem(it.next());
			}
			companyProfileCb.setSelectedIndex(-1);
		}
		return companyProfileCb;
	}

	/**
	 * Works like getCompanyProfileCB, but for the model's industry sectors; getIndustrySector
	 * returns null until one is chosen.
	 */
	private JComboBox<String> getIndustrySectorCB() {
		if (industrySectorCb == null) {
			industrySectorCb = new JComboBox<String>();
			Iterator<String> it = model.getIndustrySectors().iterator();
			while (it.hasNext()) {
				industrySectorCb.addItem(it.next());
			}
			industrySectorCb.setSelectedIndex(-1);
		}
		return industrySectorCb;
	}

	/**
	 * Clears the combo and then adds the given country's subdivisions in the order the model
	 * returns them. Only the country listener calls it, and only for countries that require a
	 * subdivision.
	 */
	protected void fillStateCb(Country country) {
		stateCb.removeAllItems();
		for(Iterator<CountrySubdivision> it=CountrySubdivision.getList(model, country).iterator(); it.hasNext(); ){
			CountrySubdivision state = it.next();
			stateCb.addItem(state);
		}	
	}

	@Override
	public Component getComponent() {
		return topLevel;
	}

	/**
	 * Allows navigation in both directions on every call.
	 */
	@Override
	public boolean gotoNext() {
		return true;
	}

	@Override
	public boolean gotoPrevious() {
		return true;
	}

	/**
	 * Registers one validator per required field. The state validator is wrapped in a
	 * DesactivableValidator, so a hidden state row never blocks the page. The profile and sector
	 * combos must have a selection. The method relies on createControl having already built
	 * companyProfileCb and industrySectorCb.
	 */
	@Override
	public void setValidationPanel(ValidationPanel panel) {
		ValidationGroup group = panel.getValidationGroup();
		group.add(companyNameEdit, new Validator[]{ValidatorFactory.getCompanyNameValidator()});
		group.add(address1Edit, new Validator[]{ValidatorFactory.getAddressValidator()});
		group.add(postcodeEdit, new Validator[]{ValidatorFactory.getPostCodeValidator()});
		group.add(cityEdit, new Validator[]{ValidatorFactory.getCityValidator()});
		group.add(countryCb, new Validator[]{ValidatorFactory.getCountryValidator()});
		
		stateValidator = new DesactivableValidator<String>(ValidatorFactory.getStateValidator(),
			// this validator is active only when the state cb is visible
			// and has a selection
			new DesactivableValidator.EnableCheck(){

				@Override
				public boolean isEnabled() {
					return stateCb.isVisible() && stateCb.getSelectedIndex() > -1;
				}
			});
		group.add(stateCb, new Validator[]{stateValidator});
		
		// Client fields
		ValidationUtils.setComponentName(companyProfileLabel, companyProfileCb);
		group.add(companyProfileCb, new Validator[]{ValidatorFactory.isSelected()});

		ValidationUtils.setComponentName(industrySectorLabel, industrySectorCb);
		group.add(industrySectorCb, new Validator[]{ValidatorFactory.isSelected()});

		panel.addNotify();
	}

	public String getCompanyName() {
		return companyNameEdit.getText();
	}
	
	/**
	 * Joins the two trimmed lines with a newline. For example, " 1 Main St " and an empty second
	 * line give "1 Main St\n", so the newline stays even when the second line is blank.
	 */
	public String getCompanyAdress() {
		return address1Edit.getText().trim()+"\n"+address2Edit.getText().trim();
	}
	
	public String getCompanyCity() {
		return cityEdit.getText();
	}
	
	public String getCompanyPostCode() {
		return postcodeEdit.getText();
	}
	
	public String getVATNumber() {
		return vatEdit.getText();
	}
	
	/**
	 * Returns the code of the selected country, which is the empty choice's code if the user
	 * picked nothing.
	 */
	public String getCompanyCountry() {
		return ((Country)countryCb.getSelectedItem()).getCode();
	}
	
	public String getLanguage() {
		return ((Language)LanguageCB.getSelectedItem()).getCode();
	}

	/**
	 * Returns "" while the state row is hidden; WizardNewAccountPerform then leaves the state
	 * unset on the request.
	 */
	public String getState(){
		if ( stateCb.isVisible() )
			return ((CountrySubdivision)stateCb.getSelectedItem()).getCode();
		else
			return "";
	}
	
	/**
	 * Returns null when no sector is selected, because the combo starts at index -1.
	 */
	public String getIndustrySector() {
		return (String)industrySectorCb.getSelectedItem();
	}

	public String getCompanyProfile() {
		return (String)companyProfileCb.getSelectedItem();
	}

	@Override
	public String getHelpId() {
		return "Wizard.NewAccount.pg2";
	}

}
