/*
 * Final page of the enable two-step authentication wizard, showing a bold centered header above a
 * centered explanatory text. The panel is built on the first getComponent call, and the same
 * instance is returned afterwards.
 */
package biz.belralia.talk2m.ecatcherPro.gui.wizard.enableTwoStepAuth.self;

import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.talk2m.ecatcherPro.gui.wizard.DoneWizardPage;
import biz.belralia.talk2m.ecatcherPro.gui.wizard.IWizardController;
import biz.belralia.utils.gui.GBC;

import java.awt.Component;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.UIManager;

/**
 * This final page completes the sequence 'enable two step authentication'. It
 * shows a congratulation message.
 */
public class WizardEnableTwoStepAuthenticationDone extends DoneWizardPage {

    /**
     * Page name
     */
    public static final String PAGE_NAME = "DONE_PAGE";
    /**
     * Top panel
     */
    private JPanel mainPanel = null;

    /**
     * Constructor
     *
     * @param wizardController The parent wizard controller
     */
    public WizardEnableTwoStepAuthenticationDone(IWizardController wizardController) {
        // The page title comes from the localized done title; the controller is only passed on to
        // the parent.
        super(wizardController, PAGE_NAME, Messages.getString("WizardEnableTwoFactorAuthentication.Done.Title"));
    }

    /**
     * Get the wizard done component
     *
     * @return The JPanel containing the done page
     */
    public Component getComponent() {
        // The panel is built only once. Later calls return the cached panel, so the labels keep
        // the text read when the page was first shown.
        if (mainPanel == null) {
            mainPanel = new JPanel();
            mainPanel.setLayout(new GridBagLayout());

            // Create and add the information label
            JLabel header = new JLabel(Messages.getString("WizardEnableTwoFactorAuthentication.Done.Header"), JLabel.CENTER);
            // Takes the look-and-feel's default label font and derives a bold version, so the
            // header keeps the current theme's family and size.
            header.setFont(UIManager.getDefaults().getFont("Label.font").deriveFont(Font.BOLD));
            // Both labels fill their row horizontally with a horizontal weight of 1.0, so they
            // span the page width and their centered alignment centers the text. Row 0 holds the
            // header and row 1 the text below it.
            mainPanel.add(header, new GBC(0, 0).setFill(GridBagConstraints.HORIZONTAL)
                    .setAnchor(GridBagConstraints.CENTER)
                    .setWeight(1.0, 0.0).setWeight(1.0, 0.0)
                    .setInsets(10));
            JLabel textLabel = new JLabel(Messages.getString("WizardEnableTwoFactorAuthentication.Done.Text"), JLabel.CENTER);
            mainPanel.add(textLabel, new GBC(0, 1).setFill(GridBagConstraints.HORIZONTAL)
                    .setAnchor(GridBagConstraints.CENTER)
                    .setWeight(1.0, 0.0).setWeight(1.0, 0.0)
                    .setInsets(10));

        }

        return mainPanel;
    }

    /**
     * {@inheritDoc}
     */
    public String getHelpId() {
        return "Wizard.EnableTwoFactorAuthentication.done";
    }
}
