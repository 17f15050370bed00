/*
 * Shows the account's public details in an editable panel so they can be checked before a pro
 * request is made. The account panel and the information label are created lazily and shared by
 * two owners: the custom GridBag layout sets their constraints in its constructor, and the main
 * panel adds them. setValidationPanel binds the account fields to the wizard's validation group,
 * and getAccountParam reads the edited values back. mustBeDisplayed lets a caller skip the page
 * when all required fields are already filled.
 */
package biz.belralia.talk2m.ecatcherPro.gui.wizard.proRequest;

import biz.belralia.talk2m.client.xmlrpc.Commons.types.AccountParam;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.AccountPublicInfo;
import biz.belralia.talk2m.ecatcherPro.Localization.CustomLookAndFeel;
import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.talk2m.ecatcherPro.business.IController;
import biz.belralia.talk2m.ecatcherPro.gui.pages.account.AccountInfoPanel;
import biz.belralia.talk2m.ecatcherPro.gui.wizard.IWizardValidatedPage;
import biz.belralia.utils.gui.GBC;
import biz.belralia.utils.gui.wizard.WizardPage;

import java.awt.Component;
import java.awt.GridBagLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;

import org.apache.commons.lang3.StringUtils;
import org.netbeans.validation.api.ui.ValidationGroup;
import org.netbeans.validation.api.ui.ValidationPanel;

/**
 * Page to verify account info before creating a new pro request.
 */
public class WizardProRequestVerifyAccountInfo extends WizardPage implements IWizardValidatedPage {

    public final static String PAGE_NAME = "PRO_REQUEST_VERIY_ACCOUNT";

    private IController controller;
    /**
     * Read when the account panel is first built, to fill its fields, and by mustBeDisplayed to
     * decide whether the page is needed.
     */
    private AccountPublicInfo accountInfo;
    private JPanel mainPanel = null;
    private JLabel informationLabel;
    private AccountInfoPanel accountInfoPanel;

    public WizardProRequestVerifyAccountInfo(IController t2mController, AccountPublicInfo accountInfo, WizardProRequestController wizardController) {
        super(PAGE_NAME, Messages.getString("ProRequest.VerifyAccount.Title"));
        this.controller = t2mController;
        this.accountInfo = accountInfo;
    }

    @Override
    public String getPageName() {
        return PAGE_NAME;
    }

    @Override
    public Component getComponent() {
        return getMainPanel();
    }

    /**
     * Requires the account panel to exist; getComponent and setValidationPanel both create it
     * through getAccountPanel.
     */
    public AccountParam getAccountParam() {
        return accountInfoPanel.getAccountParam();
    }

    public JPanel getMainPanel() {
        if (mainPanel == null) {
            mainPanel = new JPanel();
            // The layout is created before anything is added. Its constructor calls the lazy
            // getters, so the constraints attach to the same instances that the following add
            // calls put into the panel.
            mainPanel.setLayout(new ProRequestVerifyAccountInfoLayout(mainPanel));
            mainPanel.add(getAccountPanel());
            mainPanel.add(getInformationLabel());
        }
        return mainPanel;
    }

    private AccountInfoPanel getAccountPanel() {
        // Filled from accountInfo only on first creation. Later calls return the same panel,
        // holding whatever the user has typed.
        if (accountInfoPanel == null) {
            accountInfoPanel = new AccountInfoPanel(controller.getModel());
            accountInfoPanel.buildPanel();
            accountInfoPanel.setFields(accountInfo);
        }
        return accountInfoPanel;
    }

    public class ProRequestVerifyAccountInfoLayout extends GridBagLayout {

        public ProRequestVerifyAccountInfoLayout(JPanel mainPanel) {
            // Row 0 holds the label and row 1 the account panel, whatever order they are added to
            // the panel in. Only the account panel takes extra space.
            setConstraints(getInformationLabel(), new GBC(0, 0).setAnchor(GBC.CENTER).setWeight(0.0, 0.0));
            setConstraints(getAccountPanel(), new GBC(0, 1).setAnchor(GBC.FIRST_LINE_START).setFill(GBC.HORIZONTAL).setWeight(1.0, 1.0));
        }
    }

    @Override
    public void setValidationPanel(ValidationPanel panel) {
        final ValidationGroup group = panel.getValidationGroup();
        // Calling getAccountPanel here builds the panel if the wizard sets up validation before
        // the page is displayed.
        getAccountPanel().setValidator(group);
    }

    @Override
    public boolean gotoPrevious() {
        return true;
    }

    @Override
    public String getHelpId() {
        return "Wizard.ProRequest.Account";
    }

    @Override
    public boolean gotoNext() {
        return true;
    }

    public boolean mustBeDisplayed() {
        // True when any of the seven fields is null, empty or only whitespace. For example, an
        // account with every field filled except a blank city still shows the page.
        return StringUtils.isBlank(accountInfo.getCompany()) ||
                StringUtils.isBlank(accountInfo.getAddress()) ||
                StringUtils.isBlank(accountInfo.getCity()) ||
                StringUtils.isBlank(accountInfo.getCountry()) ||
                StringUtils.isBlank(accountInfo.getCompanyProfile()) ||
                StringUtils.isBlank(accountInfo.getIndustrySector()) ||
                StringUtils.isBlank(accountInfo.getLanguage());
    }

    private Component getInformationLabel() {
        if (informationLabel == null) {
            informationLabel = new JLabel(Messages.getString("ProRequest.VerifyAccount.Info"));
            CustomLookAndFeel.setTitleClass(informationLabel);
        }
        return informationLabel;
    }

}
