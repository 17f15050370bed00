/*
 * The last wizard page, which congratulates the user and shows the account's name and reference in
 * two stacked text sections. The panel is built on the first getComponent call and reused
 * afterwards.
 */
package biz.belralia.talk2m.ecatcherPro.gui.wizard.proRequest;

import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.talk2m.ecatcherPro.business.IController;
import biz.belralia.talk2m.ecatcherPro.gui.base.TextSectionPane;
import biz.belralia.utils.gui.GBC;
import biz.belralia.utils.gui.wizard.DoneWizardPage;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JPanel;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class WizardProRequestDone extends DoneWizardPage {

    public final static String PAGE_NAME = "PRO_DONE_PAGE"; //$NON-NLS-1$
    private JPanel mainPanel;
    private IController controller;
    private static final Logger logger = LogManager.getLogger(WizardProRequestDone.class);

    public WizardProRequestDone(final IController controller, WizardProRequestController wizardController) {
        super(wizardController, PAGE_NAME, Messages.getString("ProRequest.Done.Title")); //$NON-NLS-1$
        this.controller = controller;
    }

    @Override
    public Component getComponent() {
        if (mainPanel == null) {
                mainPanel = new JPanel();

                mainPanel.setLayout(new GridBagLayout());
                // Each section takes the next grid row and fills the width, with horizontal weight
                // 1 and no vertical weight. The sections therefore sit at the top-left and stretch
                // only sideways.
                int row = 0;
                mainPanel.add(
                    new TextSectionPane(
                            Messages.getString("ProRequest.Done.Congrat.Text"), //$NON-NLS-1$
                            false).getContent(), new GBC(0, row++).setFill(
                            GridBagConstraints.HORIZONTAL).setAnchor(
                            GridBagConstraints.FIRST_LINE_START).setWeight(1.0, 0.0));

                // These placeholders are shown if reading the account info throws. Any exception
                // is logged and the page is still built.
                String accountName = "?"; //$NON-NLS-1$
                String accountRef = "?"; //$NON-NLS-1$
                try {
                    // The values are read only when the panel is first built, so later changes to
                    // the account do not show on this page.
                    accountName = controller.getModel().getAccountModel().getAccountPublicInfo().getName();
                    accountRef = controller.getModel().getAccountModel().getAccountPublicInfo().getAccountRef();
                } catch (Exception e) {
                    logger.error("Failed to get account name and/or reference", e); //$NON-NLS-1$
                }

                // The formatted message gets the name and then the reference as its two arguments.
                mainPanel.add(
                        new TextSectionPane(
                                Messages.getFormatedMessage("ProRequest.Done.Step1.Text", accountName, accountRef), //$NON-NLS-1$
                                false).getContent(), new GBC(0, row++).setFill(
                                GridBagConstraints.HORIZONTAL).setAnchor(
                                GridBagConstraints.FIRST_LINE_START).setWeight(1.0, 0.0));
        }
        return mainPanel;
    }

    @Override
    public String getHelpId() {
        return "Wizard.ProRequest.Done";
    }

}
