/*
 * Shows an account's general details as a read-only section with a "Modify" button. The
 * constructor builds every text from the given account info. It fills four labels (company,
 * address, activity, language) and stacks them with an inner grid layout. Any label whose text
 * comes out empty is hidden. The button forwards clicks to the caller's action, and it is enabled
 * only when the permission manager allows the current user to modify the account.
 */
package biz.belralia.talk2m.ecatcherPro.gui.pages.account;

import biz.belralia.talk2m.client.xmlrpc.Commons.types.AccountPublicInfo;
import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Country;
import biz.belralia.talk2m.ecatcherPro.Localization.Utils.CountrySubdivision;
import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Language;
import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.talk2m.ecatcherPro.business.IController;
import biz.belralia.talk2m.ecatcherPro.business.PermissionManager;
import biz.belralia.talk2m.ecatcherPro.gui.base.BasicSectionPane;
import biz.belralia.talk2m.ecatcherPro.gui.utils.JSelectableLabel;
import biz.belralia.utils.gui.GBC;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionListener;

import javax.swing.JButton;

import org.apache.log4j.Logger;

public class GeneralSection extends BasicSectionPane
{
    private static Logger logger = Logger.getLogger(GeneralSection.class);

    private JSelectableLabel name = new JSelectableLabel();
    private JSelectableLabel address = new JSelectableLabel();
    private JSelectableLabel activity = new JSelectableLabel();
    private JSelectableLabel language = new JSelectableLabel();
    private JButton modifyButton = new JButton(Messages.getString("CommonText.Modify"));
    private final IController controller;
    
    public GeneralSection(AccountPublicInfo info, IController controller, ActionListener editGeneralAction) 
    {
        // Passing false means no tools panel, so the only control this section adds is the
        // "Modify" button registered through addButton below.
        super(false); // No tools panel for this section
        this.controller = controller;
        
        setTitle(buildDisplayName(info));

        // Adds all labels
        add(name);
        // The components are added before the layout is installed, and GeneralSectionLayout
        // registers constraints for these four fields when it is constructed.
        add(address);
        add(activity);
        add(language);

        // Adds the "Modify" button
        addButton(modifyButton);

        // Lays out the widgets
        setLayout(new GeneralSectionLayout());

        // Wait for the button "Modify" to be pressed
        modifyButton.addActionListener(editGeneralAction);

        // Inits the permissions relative to this pane
        PermissionManager pm = PermissionManager.instance(controller.getModel());
        // The enabled state is fixed here from the current user's permissions, so a later change
        // of user or rights is not reflected until the section is rebuilt.
        modifyButton.setEnabled(pm.isAccountModificationAllowed(controller.getCurrentUser()));

        // Inits value of fields
        name.setText(buildCompanyName(info));
        // The builders below return an empty string for missing data, and the visibility checks
        // that follow rely on that to hide the matching label.
        address.setText(buildAddress(info));
        activity.setText(buildActivity(info));
        language.setText(buildLanguage(info));

        // Sets widget visible when they have non-empty text.
        name.setVisible( ! name.getText().isEmpty());
        // The address text always ends with at least one line break, so in practice this label is
        // never hidden.
        address.setVisible( ! address.getText().isEmpty());
        activity.setVisible( ! activity.getText().isEmpty());
        language.setVisible( ! language.getText().isEmpty());

    }

    /**
     * Grid layout that puts the four labels in column 0, rows 0 to 3. Each label fills the width
     * (horizontal weight 1) and has a 5-pixel gap below it. It is an inner class so that it can
     * reach the label fields, which are already initialized when the constructor body creates it.
     */
    public class GeneralSectionLayout extends GridBagLayout
    {
        public GeneralSectionLayout()
        {
            setConstraints(name, new GBC(0,0)
                    .setFill(GridBagConstraints.HORIZONTAL)
                    .setAnchor(GridBagConstraints.LINE_START)
                    .setInsets(0, 0, 5, 0).setWeight(1, 0));

            setConstraints(address, new GBC(0, 1)
                    .setFill(GridBagConstraints.HORIZONTAL)
                    .setAnchor(GridBagConstraints.LINE_START)
                    .setInsets(0, 0, 5, 0).setWeight(1, 0));

            setConstraints(activity, new GBC(0, 2)
                    .setFill(GridBagConstraints.HORIZONTAL)
                    .setAnchor(GridBagConstraints.LINE_START)
                    .setInsets(0, 0, 5, 0).setWeight(1, 0));

            setConstraints(language, new GBC(0, 3)
                    .setFill(GridBagConstraints.HORIZONTAL)
                    .setAnchor(GridBagConstraints.LINE_START)
                    .setInsets(0, 0, 5, 0).setWeight(1, 0));
        }
    }


    /**
     * Returns "" when no language code is set. Otherwise it returns the localized "language"
     * caption followed by the language name that Language.getLanguage resolves from the model for
     * that code.
     */
    private String buildLanguage(AccountPublicInfo info)
    {
        if (info.getLanguage() == null || info.getLanguage().isEmpty())
            return "";
        return  Messages.getString("WizardNewAccount2.companyLanguage")+": "
                + Language.getLanguage(controller.getModel(), info.getLanguage());
    }

    /**
     * Each part is appended only when its value is non-null and non-empty. If both the sector and
     * the VAT number are missing, the result is "" and the activity label is hidden.
     */
    private String buildActivity(AccountPublicInfo info)
    {
        StringBuilder builder = new StringBuilder();
        if (info.getActivitySector() != null && ! info.getActivitySector().isEmpty())
            builder.append(Messages.getString("WizardNewAccount2.companyIndustrySector") + ": " + info.getActivitySector());

        if (info.getVATNumber() != null && ! info.getVATNumber().isEmpty())
            builder.append(Messages.getString("WizardNewAccount2.companyVATNumber") + " " + info.getVATNumber());

        return builder.toString();
    }

    /**
     * This writes the trimmed (or empty) address back into info, so the caller's object is changed
     * as a side effect. For example, address " 12 Main St ", postcode "1000", city "Town", no
     * state and a country code give "12 Main St \n1000 Town\n" followed by the country name and a
     * space.
     */
    private String buildAddress(AccountPublicInfo info)
    {
        if (info.getAddress() != null)
            info.setAddress(info.getAddress().trim());
        else
            info.setAddress("");  // To avoid null pointer exception on next lines
        StringBuilder builder = new StringBuilder();

        if (info.getAddress() != null && ! info.getAddress().isEmpty())
            builder.append(info.getAddress()+" ");
        if(info.getPostcode() != null && ! info.getPostcode().isEmpty())
            builder.append("\n"+info.getPostcode()+" ");
        if(info.getCity() != null && ! info.getCity().isEmpty())
            builder.append(info.getCity());
        // This line break is appended unconditionally, which keeps the state/country line separate
        // and also means the result is never empty.
        builder.append("\n");
        if (info.getState() != null && ! info.getState().isEmpty())
            builder.append(CountrySubdivision.getState(controller.getModel(), info.getState())+", ");
        // The country code takes precedence, and the country name is looked up only when no code
        // is present. If neither is set, no country text is added.
        if(info.getCountryCode() != null && ! info.getCountryCode().isEmpty())
            builder.append(Country.getCountry(controller.getModel(), info.getCountryCode())+" ");
        else if (info.getCountry() != null && ! info.getCountry().isEmpty()) {
            // No country code: falls back on the country name
            builder.append(Country.getCountryByName(controller.getModel(), info.getCountry())+" ");
        }
        return builder.toString();
    }

    private String buildCompanyName(AccountPublicInfo info)
    {
        if (info.getCompany() != null && ! info.getCompany().isEmpty())
            return info.getCompany();
        else
            return "";
    }

    /**
     * Used as the section title, for example name "Plant" and ref "42" give "Plant Ref: 42".
     */
    private String buildDisplayName(AccountPublicInfo info)
    {
        return info.getName() + " Ref: " + info.getAccountRef() + "";
    }

}
