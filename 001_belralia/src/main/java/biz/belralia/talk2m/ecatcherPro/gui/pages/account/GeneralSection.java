/*
 * Shows an account's general details as a titled section whose title joins the account name and
 * reference. Four selectable labels show company, address, activity with VAT number, and language,
 * each text built by a helper from the AccountPublicInfo. The constructor adds the labels,
 * installs the grid layout that stacks them, fills them, then hides any whose text came out empty.
 * A Modify button runs the caller's action and is enabled only when the permission manager allows
 * account changes for the current user.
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

public class GeneralSection extends BasicSectionPane {

	/**
	 * Stacks the four labels in one column, rows 0 to 3, each filling the width with a 5-pixel
	 * inset; it reads the outer label fields, which are already initialised when the constructor
	 * body creates this layout.
	 */
	public class GeneralSectionLayout extends GridBagLayout {
		public GeneralSectionLayout() {
			setConstraints(name, //
					new GBC(0, 0) //
							.setFill(GridBagConstraints.HORIZONTAL) //
							.setAnchor(GridBagConstraints.LINE_START) //
							.setInsets(0, 0, 5, 0) //
							.setWeight(1, 0));
			setConstraints(address, //
					new GBC(0, 1) //
							.setFill(GridBagConstraints.HORIZONTAL) //
							.setAnchor(GridBagConstraints.LINE_START) //
							.setInsets(0, 0, 5, 0) //
							.setWeight(1, 0));
			setConstraints(activity, //
					new GBC(0, 2) //
							.setFill(GridBagConstraints.HORIZONTAL) //
							.setAnchor(GridBagConstraints.LINE_START) //
							.setInsets(0, 0, 5, 0) //
							.setWeight(1, 0));
			setConstraints(language, //
					new GBC(0, 3) //
							.setFill(GridBagConstraints.HORIZONTAL) //
							.setAnchor(GridBagConstraints.LINE_START) //
							.setInsets(0, 0, 5, 0) //
							.setWeight(1, 0));
		}
	}

	private JSelectableLabel name = new JSelectableLabel(),
			address = new JSelectableLabel(),
			activity = new JSelectableLabel(),
			language = new JSelectableLabel();
	private JButton modifyButton = new JButton(Messages.getString("CommonText.Modify"));

	private final IController controller;

	public GeneralSection(AccountPublicInfo accountInfo, IController controller, ActionListener editGeneralAction) {
		super(false);

		this.controller = controller;
		setTitle(buildDisplayName(accountInfo));

		this.add(name);
		this.add(address);
		this.add(activity);
		this.add(language);
		addButton(modifyButton);

		// The layout registers each label's constraints in its own constructor, so the labels can
		// be added beforehand without constraints.
		this.setLayout(new GeneralSectionLayout());

		modifyButton.addActionListener(editGeneralAction);

		PermissionManager pm = controller.getModel().getPermissionManager();

		// Only the enabled state depends on the permission check; the action listener is attached
		// either way.
		modifyButton.setEnabled(pm.isAccountModificationAllowed(controller.getCurrentUser()));
		name.setText(buildCompanyName(accountInfo));
		address.setText(buildAddress(accountInfo));
		activity.setText(buildActivity(accountInfo));
		language.setText(buildLanguage(accountInfo));

		// A row whose builder returned an empty string is hidden, so missing data leaves no blank
		// line.
		name.setVisible(!name.getText().isEmpty());
		address.setVisible(!address.getText().isEmpty());
		activity.setVisible(!activity.getText().isEmpty());
		language.setVisible(!language.getText().isEmpty());

	}

	/**
	 * Returns an empty string when no language is set, otherwise a localized caption followed by
	 * the name that Language resolves for the code through the model.
	 */
	private String buildLanguage(AccountPublicInfo accountInfo) {
		if (accountInfo.getLanguage() == null || accountInfo.getLanguage().isEmpty())
			return "";
		return Messages.getString("WizardNewAccount2.companyLanguage") + ": " + //
				Language.getLanguage(controller.getModel(), accountInfo.getLanguage());
	}

	/**
	 * Appends the sector part and then the VAT part, each only when present; with neither set it
	 * returns an empty string, which hides the row.
	 */
	private String buildActivity(AccountPublicInfo accountInfo) {
		StringBuilder builder = new StringBuilder();
		if (accountInfo.getActivitySector() != null && !accountInfo.getActivitySector().isEmpty())
			builder.append(Messages.getString("WizardNewAccount2.companyIndustrySector") + ": " + //
					accountInfo.getActivitySector());
		if (accountInfo.getVATNumber() != null && !accountInfo.getVATNumber().isEmpty())
			builder.append(Messages.getString("WizardNewAccount2.companyVATNumber") + " " + //
					accountInfo.getVATNumber());
		return builder.toString();
	}

	private String buildAddress(AccountPublicInfo accountInfo) {
		// Normalises the stored address in the passed object itself, trimming it if present or
		// setting an empty string if null, so every later read sees the cleaned value.
		if (accountInfo.getAddress() != null)
			accountInfo.setAddress(accountInfo.getAddress().trim());
		else
			accountInfo.setAddress("");
		StringBuilder builder = new StringBuilder();
		if (accountInfo.getAddress() != null && !accountInfo.getAddress().isEmpty())
			builder.append(accountInfo.getAddress() + " ");

		if (accountInfo.getPostcode() != null && !accountInfo.getPostcode().isEmpty())
			builder.append("\n" + accountInfo.getPostcode() + " ");
		if (accountInfo.getCity() != null && !accountInfo.getCity().isEmpty())
			builder.append(accountInfo.getCity());
		// This line break is added unconditionally, so the result is never empty; postcode and
		// city share the second line, and state and country follow on the third.
		builder.append("\n");
		if (accountInfo.getState() != null && !accountInfo.getState().isEmpty())
			builder.append(CountrySubdivision.getState(controller.getModel(), accountInfo.getState()) + ", ");
		// A country code takes precedence; the country name is looked up only when the code is
		// null or empty.
		if (accountInfo.getCountryCode() != null && !accountInfo.getCountryCode().isEmpty())
			builder.append(Country.getCountry(controller.getModel(), accountInfo.getCountryCode()) + " ");
		else if (accountInfo.getCountry() != null && !accountInfo.getCountry().isEmpty())
			builder.append(Country.getCountryByName(controller.getModel(), accountInfo.getCountry()) + " ");

		return builder.toString();
	}

	private String buildCompanyName(AccountPublicInfo accountInfo) {
		if (accountInfo.getCompany() == null || accountInfo.getCompany().isEmpty())
			return "";
		return accountInfo.getCompany();
	}

	private String buildDisplayName(AccountPublicInfo accountInfo) {
		return accountInfo.getName() + " Ref: " + accountInfo.getAccountRef();
	}

}
