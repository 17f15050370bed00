/*
 * Builds the form that edits an account's public details and converts between it and the account
 * data. A caller runs buildPanel to add the widgets and install the grid layout, setFields to load
 * an AccountPublicInfo, and setValidator to register field checks with a ValidationGroup.
 * getAccountParam reads the widgets back, starting from the loaded info, so setFields must run
 * before it. The combo boxes are created lazily by getters that buildPanel, the layout and
 * setValidator all share. The country combo's listener shows, hides and refills the state combo.
 */
package biz.belralia.talk2m.ecatcherPro.gui.pages.account;

import biz.belralia.talk2m.client.xmlrpc.Commons.types.AccountParam;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.AccountPublicInfo;
import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Country;
import biz.belralia.talk2m.ecatcherPro.Localization.Utils.CountrySubdivision;
import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Language;
import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.talk2m.ecatcherPro.gui.utils.JInfoHintTextField;
import biz.belralia.talk2m.ecatcherPro.gui.validation.DesactivableValidator;
import biz.belralia.talk2m.ecatcherPro.gui.validation.ValidationUtils;
import biz.belralia.talk2m.ecatcherPro.gui.validation.ValidatorFactory;
import biz.belralia.talk2m.ecatcherPro.model.IAccount;
import biz.belralia.talk2m.ecatcherPro.model.IModel;
import biz.belralia.utils.gui.GBC;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.util.Iterator;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.netbeans.validation.api.Validator;
import org.netbeans.validation.api.ui.ValidationGroup;

public class AccountInfoPanel extends JPanel
{
    private JLabel countryLabel = new JLabel(Messages.getString("CommonText.Country.Label"));
    private JLabel companyLabel = new JLabel(Messages.getString("AccountDetailModify.Company"));
    private JLabel nameLabel = new JLabel(Messages.getString("CommonText.AccountName"));
    private JComboBox<Country> countryEdit;
    private JTextField companyEdit = new JTextField(20);
    private JTextField nameEdit = new JTextField(20);
    private JLabel companyStateLabel = new JLabel(Messages.getString("AccountDetailModify.companyState"));
    private JComboBox<CountrySubdivision> stateCb;
    private JLabel addressLabel = new JLabel(Messages.getString("AccountDetailModify.address"));
    private JTextField address1Edit = new JTextField(20);
    private JTextField address2Edit = new JTextField(20);
    private JLabel postcodeLabel = new JLabel(Messages.getString("WizardNewAccount2.companyPostCode"));
    private JTextField postcodeEdit = new JTextField(6);
    private JLabel cityLabel = new JLabel(Messages.getString("WizardNewAccount2.companyCity"));
    private JTextField cityEdit = new JTextField(20);
    private JLabel vatNumberLabel = new JLabel(Messages.getString("WizardNewAccount2.companyVATNumber") + ":"); //$NON-NLS-1$
    private JInfoHintTextField vatEditPanel = new JInfoHintTextField(10);
    /**
     * vatEdit is the text field inside vatEditPanel: the panel is what gets laid out, the field is
     * what is read and written.
     */
    private JTextField vatEdit = vatEditPanel.getTextField();

    private JLabel companyProfileLabel = new JLabel(Messages.getString("WizardNewAccount2.companyProfile") + ":"); //$NON-NLS-1$
    private JLabel industrySectorLabel = new JLabel(Messages.getString("WizardNewAccount2.companyIndustrySector") + ":"); //$NON-NLS-1$
    private JLabel languageLabel = new JLabel(Messages.getString("WizardNewAccount2.companyLanguage") + ":"); //$NON-NLS-1$ //$NON-NLS-2$
    JComboBox<Language> LanguageCB;

    /**
     * Set by setFields; getAccountParam converts it into the starting parameters, so values this
     * form does not edit carry through unchanged.
     */
    private AccountPublicInfo accountInfo;

    private IAccount accountModel;
    private IModel model;
    private JComboBox<String> companyProfileCb;
    private JComboBox<String> industrySectorCb;

    public AccountInfoPanel(final IModel model)
    {
        this.accountModel = model.getAccountModel();
        this.model = model;
    }

    /**
     * Add order does not decide position, because the grid layout installed at the end places each
     * component by its own constraints; that is why country shows above state although state is
     * added first.
     */
    public void buildPanel()
    {
        this.setBorder(BorderFactory.createEmptyBorder(10, 10, 0, 10));

        add(nameLabel);
        add(nameEdit);
        ValidationUtils.setComponentName(nameLabel, nameEdit);

        add(companyLabel);
        add(companyEdit);
        ValidationUtils.setComponentName(companyLabel, companyEdit);

        add(addressLabel);
        add(address1Edit);
        add(address2Edit);
        ValidationUtils.setComponentName(addressLabel, address1Edit);
        ValidationUtils.setComponentName(addressLabel, address2Edit);

        add(postcodeLabel);
        add(postcodeEdit);
        ValidationUtils.setComponentName(postcodeLabel, postcodeEdit);

        add(cityLabel);
        add(cityEdit);
        ValidationUtils.setComponentName(cityLabel, cityEdit);

        add(companyStateLabel);
        // The state combo starts hidden and is shown only by the country listener, when the
        // selected country needs a subdivision.
        add(getStateCB());
        ValidationUtils.setComponentName(companyStateLabel, getStateCB());

        add(countryLabel);
        add(getCountryEdit());
        ValidationUtils.setComponentName(countryLabel, getCountryEdit());

        add(vatNumberLabel);
        add(vatEditPanel);
        vatEditPanel.setToolTipText(Messages.getString("WizardNewAccount2.companyVATNumber.Tooltip"));
        ValidationUtils.setComponentName(vatNumberLabel, vatEditPanel);

        add(companyProfileLabel);
        add(getCompanyProfileCB());
        ValidationUtils.setComponentName(companyProfileLabel, getCompanyProfileCB());

        add(industrySectorLabel);
        add(getIndustrySectorCB());
        ValidationUtils.setComponentName(industrySectorLabel, getIndustrySectorCB());

        add(languageLabel);
        add(getLanguageCB());
        ValidationUtils.setComponentName(languageLabel, getLanguageCB());

        setLayout(new EditAccountInfoLayout());
    }

    public void setFields(AccountPublicInfo accountInfo)
    {
        this.accountInfo = accountInfo;
        nameEdit.setText(accountInfo.getName());
        companyEdit.setText(accountInfo.getCompany());

        String countryCode = accountInfo.getCountryCode();
        // Without a country code, the country and state combos keep their current selection and
        // visibility.
        if(countryCode != null)
        {
            Country country = Country.getCountry(model, countryCode);
            // Selecting the country fires the combo's listener, which sets the state widgets'
            // visibility. fillStateCb is then called directly so the state list matches this
            // country before the account's state is selected.
            countryEdit.setSelectedItem(country);
            fillStateCb(country);
            stateCb.setSelectedItem(CountrySubdivision.getState(model, accountInfo.getState()));
        }

        // Replaces the default-language selection made while the combo was being filled.
        LanguageCB.setSelectedItem(Language.getLanguage(model, accountInfo.getLanguage()));

        // An account value missing from the model's list clears the selection (index -1) instead
        // of leaving some other entry shown as if it were the account's.
        if(model.getCompanyProfiles().contains(accountInfo.getCompanyProfile()))
        {
            companyProfileCb.setSelectedItem(accountInfo.getCompanyProfile());
        }
        else
        {
            companyProfileCb.setSelectedIndex(-1);
        }

        if(model.getIndustrySectors().contains(accountInfo.getIndustrySector()))
        {
            industrySectorCb.setSelectedItem(accountInfo.getIndustrySector());
        }
        else
        {
            industrySectorCb.setSelectedIndex(-1);
        }

        cityEdit.setText(accountInfo.getCity());
        // The address is stored as lines. For example, "12 Main St\r\nSuite 4" splits into "12
        // Main St" and "Suite 4", one per field; a third or later line is not shown.
        String[] parts = accountInfo.getAddress().split("\\r?\\n");
        if(parts.length >= 1)
        {
            address1Edit.setText(parts[0]);
        }
        if(parts.length >= 2)
        {
            address2Edit.setText(parts[1]);
        }
        postcodeEdit.setText(accountInfo.getPostcode());
        vatEdit.setText(accountInfo.getVATNumber());
    }

    /**
     * Created once and hidden, so buildPanel, the layout and setValidator all work on the same
     * instance.
     */
    private JComboBox<CountrySubdivision> getStateCB()
    {
        if(stateCb == null)
        {
            this.stateCb = new JComboBox<CountrySubdivision>();
            stateCb.setVisible(false);
        }

        return stateCb;
    }

    /**
     * Replaces the items with the subdivisions the model lists for this country; choosing one is
     * left to the caller.
     */
    protected void fillStateCb(Country country)
    {
        stateCb.removeAllItems();

        Iterator<CountrySubdivision> it = CountrySubdivision.getList(model, country).iterator();

        while (it.hasNext())
        {
            CountrySubdivision state = it.next();
            stateCb.addItem(state);
        }
    }

    /**
     * Filled once from the model's profile list; the same instance backs the layout, the
     * validators, setFields and getAccountParam.
     */
    private JComboBox<String> getCompanyProfileCB()
    {
        if(companyProfileCb == null)
        {
            this.companyProfileCb = new JComboBox<String>();

            Iterator<String> it = model.getCompanyProfiles().iterator();

            while (it.hasNext())
            {
                String profile = it.next();
                companyProfileCb.addItem(profile);
            }
        }

        return companyProfileCb;
    }

    /**
     * Filled once from the model's sector list and shared in the same way as the profile combo.
     */
    private JComboBox<String> getIndustrySectorCB()
    {
        if(industrySectorCb == null)
        {
            this.industrySectorCb = new JComboBox<String>();

            Iterator<String> it = model.getIndustrySectors().iterator();

            while (it.hasNext())
            {
                String sector = it.next();
                industrySectorCb.addItem(sector);
            }
        }

        return industrySectorCb;
    }

    private JComboBox<Language> getLanguageCB()
    {
        if(LanguageCB == null)
        {
            LanguageCB = new JComboBox<Language>();

            // While filling, the entry whose code equals the default language's code is selected,
            // so a new form shows that language until setFields replaces it.
            String langCode = Language.getDefaultLanguage().getCode();

            Iterator<Language> it = Language.getList(model).iterator();

            while (it.hasNext())
            {
                Language lang = it.next();
                LanguageCB.addItem(lang);
                if(lang.getCode().equals(langCode))
                    LanguageCB.setSelectedItem(lang);
            }
        }

        return LanguageCB;
    }

    private JComboBox<Country> getCountryEdit()
    {
        if(countryEdit == null)
        {
            countryEdit = new JComboBox<Country>();

            // On each selection event the state widgets are shown only for countries needing a
            // subdivision, and only then is the state list refilled. For other countries the old
            // items stay in the combo but are hidden.
            countryEdit.addActionListener((ActionEvent e) ->
            {
                Country selected = (Country)countryEdit.getSelectedItem();

                boolean displayState = Country.requiresSubdivision(selected);
                if(displayState)
                {
                    fillStateCb(selected);
                }
                if(companyStateLabel != null)
                {
                    companyStateLabel.setVisible(displayState);
                }
                if(stateCb != null)
                {
                    stateCb.setVisible(displayState);
                }
            });


            // Adding the first item to the empty combo selects it, so the listener already runs
            // during this fill.
            Iterator<Country> it = Country.getList(model).iterator();

            while (it.hasNext())
            {
                Country country = it.next();
                countryEdit.addItem(country);
            }
        }

        return countryEdit;
    }

    public void setValidator(ValidationGroup group)
    {
        group.add(companyEdit, new Validator[] {ValidatorFactory.getCompanyNameValidator()});
        group.add(nameEdit, new Validator[] {ValidatorFactory.getAccountNameValidator()});
        group.add(address1Edit, new Validator[] {ValidatorFactory.getAddressValidator()});
        group.add(cityEdit, new Validator[] {ValidatorFactory.getCityValidator()});
        // The state check applies only while the state combo is shown and has a selection, so
        // countries without subdivisions are never checked.
        DesactivableValidator<String> stateValidator = new DesactivableValidator<String>(ValidatorFactory.getStateValidator(), () -> stateCb.isVisible() && stateCb.getSelectedIndex() != -1);
        group.add(getStateCB(), new Validator[] {stateValidator});
        group.add(getCountryEdit(), new Validator[] {ValidatorFactory.getCountryValidator()});
        group.add(postcodeEdit, new Validator[] {ValidatorFactory.getPostCodeValidator()});
        group.add(getCompanyProfileCB(), new Validator[] { ValidatorFactory.isSelected() });
        group.add(getIndustrySectorCB(), new Validator[] { ValidatorFactory.isSelected() });
    }

    public AccountParam getAccountParam()
    {
        // Starts from the loaded info, then overwrites each edited value with the trimmed widget
        // text or the selected item's code.
        AccountParam param = accountModel.infoToParam(accountInfo);
        param.setName(nameEdit.getText().trim());
        param.setCompany(companyEdit.getText().trim());
        // Expects a country to be selected, since the selected item is cast and dereferenced; the
        // same holds for the language below.
        param.setCountryCode(((Country)countryEdit.getSelectedItem()).getCode());
        // A hidden state combo means the country has no subdivisions, so an empty state is sent;
        // so is a shown one left without a selection.
        if(stateCb.isVisible() && stateCb.getSelectedItem() != null)
            param.setState(((CountrySubdivision)stateCb.getSelectedItem()).getCode());
        else
            param.setState("");
        param.setLanguage(((Language)LanguageCB.getSelectedItem()).getCode());
        param.setCompanyProfile((String)companyProfileCb.getSelectedItem());
        param.setIndustrySector((String)industrySectorCb.getSelectedItem());
        param.setCity(cityEdit.getText().trim());
        // The two lines are rejoined with "\n", and an empty second line still leaves the
        // separator. For example, "12 Main St" and "" give "12 Main St\n".
        param.setAddress(address1Edit.getText().trim() + "\n" + address2Edit.getText().trim());
        param.setPostcode(postcodeEdit.getText().trim());
        param.setVATNumber(vatEdit.getText().trim());

        return param;
    }

    /**
     * Two-column grid: labels in column 0, left-aligned with 5 px to their right; fields in column
     * 1, filled horizontally; 4 px below every row.
     */
    class EditAccountInfoLayout extends GridBagLayout
    {
        public EditAccountInfoLayout()
        {
            int betweenFieldSpace = 4;
            int afterLabelSpace = 5;

            int idx = 0;
            setConstraints(nameLabel, new GBC(0, idx).setAnchor(GridBagConstraints.LINE_START).setInsets(0, 0, betweenFieldSpace, afterLabelSpace));
            setConstraints(nameEdit, new GBC(1, idx).setFill(GridBagConstraints.HORIZONTAL).setInsets(0, 0, betweenFieldSpace, 0));
            idx++;

            setConstraints(companyLabel, new GBC(0, idx).setAnchor(GridBagConstraints.LINE_START).setInsets(0, 0, betweenFieldSpace, afterLabelSpace));
            setConstraints(companyEdit, new GBC(1, idx).setFill(GridBagConstraints.HORIZONTAL).setInsets(0, 0, betweenFieldSpace, 0));
            idx ++;

            setConstraints(addressLabel, new GBC(0, idx).setAnchor(GridBagConstraints.LINE_START).setInsets(0, 0, betweenFieldSpace, afterLabelSpace));
            setConstraints(address1Edit, new GBC(1, idx).setFill(GridBagConstraints.HORIZONTAL).setInsets(0, 0, betweenFieldSpace, 0));
            idx ++;
            // The second address line gets its own row in column 1 only, under the first line and
            // its label.
            setConstraints(address2Edit, new GBC(1, idx).setFill(GridBagConstraints.HORIZONTAL).setInsets(0, 0, betweenFieldSpace, 0));
            idx ++;

            setConstraints(postcodeLabel, new GBC(0, idx).setAnchor(GridBagConstraints.LINE_START).setInsets(0, 0, betweenFieldSpace, afterLabelSpace));
            setConstraints(postcodeEdit, new GBC(1, idx).setFill(GridBagConstraints.HORIZONTAL).setInsets(0, 0, betweenFieldSpace, 0));
            idx ++;

            setConstraints(cityLabel, new GBC(0, idx).setAnchor(GridBagConstraints.LINE_START).setInsets(0, 0, betweenFieldSpace, afterLabelSpace));
            setConstraints(cityEdit, new GBC(1, idx).setFill(GridBagConstraints.HORIZONTAL).setInsets(0, 0, betweenFieldSpace, 0));
            idx ++;

            setConstraints(countryLabel, new GBC(0, idx).setAnchor(GridBagConstraints.LINE_START).setInsets(0, 0, betweenFieldSpace, afterLabelSpace));
            setConstraints(getCountryEdit(), new GBC(1, idx).setFill(GridBagConstraints.HORIZONTAL).setInsets(0, 0, betweenFieldSpace, 0));
            idx ++;

            setConstraints(companyStateLabel, new GBC(0, idx).setAnchor(GridBagConstraints.LINE_START).setInsets(0, 0, betweenFieldSpace, afterLabelSpace));
            setConstraints(getStateCB(), new GBC(1, idx).setFill(GridBagConstraints.HORIZONTAL).setInsets(0, 0, betweenFieldSpace, 0));
            idx ++;

            setConstraints(vatNumberLabel, new GBC(0, idx).setAnchor(GridBagConstraints.LINE_START).setInsets(0, 0, betweenFieldSpace, afterLabelSpace));
            // Only the VAT row sets a horizontal weight. That is enough for column 1 to take all
            // extra width, so every field widens with the panel.
            setConstraints(vatEditPanel, new GBC(1, idx).setFill(GridBagConstraints.HORIZONTAL).setInsets(0, 0, betweenFieldSpace, 0).setWeight(1, 0));
            idx ++;

            setConstraints(companyProfileLabel, new GBC(0, idx).setAnchor(GridBagConstraints.LINE_START).setInsets(0, 0, betweenFieldSpace, afterLabelSpace));
            setConstraints(getCompanyProfileCB(), new GBC(1, idx).setFill(GridBagConstraints.HORIZONTAL).setInsets(0, 0, betweenFieldSpace, 0));
            idx ++;

            setConstraints(industrySectorLabel, new GBC(0, idx).setAnchor(GridBagConstraints.LINE_START).setInsets(0, 0, betweenFieldSpace, afterLabelSpace));
            setConstraints(getIndustrySectorCB(), new GBC(1, idx).setFill(GridBagConstraints.HORIZONTAL).setInsets(0, 0, betweenFieldSpace, 0));
            idx++;

            setConstraints(languageLabel, new GBC(0, idx).setAnchor(GridBagConstraints.LINE_START).setInsets(0, 0, betweenFieldSpace, afterLabelSpace));
            setConstraints(getLanguageCB(), new GBC(1, idx).setFill(GridBagConstraints.HORIZONTAL).setInsets(0, 0, betweenFieldSpace, 0));
        }
    }
}
