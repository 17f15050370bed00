/*
 * Shows the closing page of the new-account wizard: one label that reports either the created
 * account or the error recorded by the perform page. getComponent builds the panel lazily on its
 * first call. onPageShow then reads the NewAccountInfo from the page named "NewAccountPagePerform"
 * and writes the matching text into the label.
 */
package biz.belralia.talk2m.ecatcherPro.gui.wizard.newAccount;

import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.utils.gui.wizard.DoneWizardPage;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JPanel;

public class WizzardNewAccountDone extends DoneWizardPage {

	public final static String PAGE_NAME = "NewAccountDone";

	private JPanel topLevel;
	private JLabel statusLabel;

	public WizzardNewAccountDone(WizardNewAccountController wizardController) {
		super(wizardController, PAGE_NAME, Messages.getString("WizardNewAccount.title"));
	}

	@Override
	public Component getComponent() {
		if (this.topLevel == null) {
			this.topLevel = new JPanel();
			this.topLevel.setLayout(new BorderLayout(20, 20));

			this.statusLabel = new JLabel();

			this.topLevel.add(this.statusLabel, BorderLayout.CENTER);
		}
		return this.topLevel;
	}

	@Override
	public void onPageShow() {
		// The cast expects the page registered under this name to be a WizardNewAccountPerform.
		// statusLabel only exists after getComponent has run, so that call must come before this
		// method.
		WizardNewAccountPerform page = (WizardNewAccountPerform) this.wizardController.getPage("NewAccountPagePerform");
		NewAccountInfo accountInfo = page.getNewAccountInfo();
		if (accountInfo.getError().isEmpty()) {
			this.statusLabel.setText(Messages.getFormatedMessage("WizardNewAccount.DoneInfo",
			      accountInfo.getAccountName(), accountInfo.getMMail()));
		} else {
			this.statusLabel.setText(Messages.getFormatedMessage("WizardNewAccount.DoneError", accountInfo.getError()));
		}
	}

	@Override
	public String getHelpId() {
		return "Wizard.NewAccount.Done";
	}

}
