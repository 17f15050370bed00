/*
 * Final page of the new-account wizard, which reports how account creation ended. The panel is
 * built lazily on the first getComponent call. Each time the page is shown, it reads the
 * NewAccountInfo held by the page registered as NewAccountPagePerform and writes either a success
 * message or an error message into a single centred label.
 */
package biz.belralia.talk2m.ecatcherPro.gui.wizard.newAccount;

import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.talk2m.ecatcherPro.gui.wizard.DoneWizardPage;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JPanel;

import org.apache.log4j.Logger;

public class WizzardNewAccountDone extends DoneWizardPage {
    // Constants -----------------------------------------------------------
    public static final String PAGE_NAME = "NewAccountDone";

    // Attributes ----------------------------------------------------------
    private final Logger logger = Logger.getLogger(getClass());

    // Constructors --------------------------------------------------------
    public WizzardNewAccountDone(WizardNewAccountController wizardController) {
        super(wizardController, PAGE_NAME, Messages
                .getString("WizardNewAccount.title"));
    }

    // Overridden from Page ------------------------------------------------
	private JPanel topLevel;
	private JLabel statusLabel;

    @Override
    public Component getComponent() {
        // Built once and reused; onPageShow writes to statusLabel, so getComponent must have run
        // before the page is shown or statusLabel is still null.
        if (topLevel == null) {

            topLevel = new JPanel();
            topLevel.setLayout(new BorderLayout(20, 20));
            statusLabel = new JLabel();
            topLevel.add(statusLabel, BorderLayout.CENTER);
            
        }
        return topLevel;
    }

    // Overridden from WizzardPage extension ---------------------
    @Override
	public void onPageShow() {
        // Looks the perform page up by its name string; the cast requires that the page registered
        // under this name is a WizardNewAccountPerform.
        WizardNewAccountPerform page = (WizardNewAccountPerform) wizardController
                .getPage("NewAccountPagePerform"); //$NON-NLS-1$
        NewAccountInfo accountInfo = page.getNewAccountInfo();
        // An empty error string counts as success and shows the account name and mail; any other
        // text goes into the error message.
        if (accountInfo.getError().isEmpty()) {
            statusLabel
                    .setText(Messages.getFormatedMessage(
                            "WizardNewAccount.DoneInfo", //$NON-NLS-1$
                            accountInfo.getAccountName(), accountInfo
                                    .getMMail()));
        } else {
            statusLabel
                    .setText(Messages.getFormatedMessage(
                            "WizardNewAccount.DoneError", //$NON-NLS-1$
                            accountInfo.getError()));
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see biz.belralia.talk2m.ecatcherPro.gui.wizard.WizardPage#getHelpId()
     */
    @Override
	public String getHelpId() {
        return "Wizard.NewAccount.Done"; //$NON-NLS-1$
    }
}
