/*
 * Final wizard page, reached from the processing page when no successful payment was recorded; it
 * shows a bold centred header above a centred explanatory line, under the common error title.
 */
package biz.belralia.talk2m.ecatcherPro.gui.wizard.newPayment;

import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.talk2m.ecatcherPro.gui.wizard.DoneWizardPage;
import biz.belralia.utils.gui.GBC;

import java.awt.Component;
import java.awt.Font;
import java.awt.GridBagLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.UIManager;

public class WizardNewPaymentFailed extends DoneWizardPage {

    /** the name of the page */
    public static final String PAGE_NAME = "PAYMENT_FAILED"; //$NON-NLS-1$

    private final WizardNewPaymentController wizardController;
    private JPanel mainPanel = null;

    /**
     * Constructor.
     * 
     * @param wizardController
     */
    public WizardNewPaymentFailed(WizardNewPaymentController wizardController) {
        super(wizardController, PAGE_NAME, Messages.getString("CommonText.Error")); //$NON-NLS-1$
        this.wizardController = wizardController;
    }

    @Override
    public Component getComponent() {
        // The panel is built on the first request and reused afterwards, so later calls return the
        // same components.
        if (mainPanel == null) {
            mainPanel = new JPanel();
            mainPanel.setLayout(new GridBagLayout());

            JLabel header = new JLabel(Messages.getString("WizardNewPayment.Fail.Header"), JLabel.CENTER);
            // Derives a bold version of the look-and-feel's default label font so the header
            // matches the current theme.
            header.setFont(UIManager.getDefaults().getFont("Label.font").deriveFont(Font.BOLD));
            // Row 0 stretches horizontally with weight 1 and 10-pixel insets, and the text below
            // uses the same constraints in row 1.
            mainPanel.add(header, new GBC(0, 0).setFill(GBC.HORIZONTAL).setAnchor(GBC.CENTER).setWeight(1, 0).setWeight(1.0, 0.0).setInsets(10));
            JLabel textLabel = new JLabel(Messages.getString("WizardNewPayment.Fail.Text"), JLabel.CENTER);
            mainPanel.add(textLabel, new GBC(0, 1).setFill(GBC.HORIZONTAL).setAnchor(GBC.CENTER).setWeight(1, 0).setWeight(1.0, 0.0).setInsets(10));
        }
        return mainPanel;
    }

    @Override
    public String getHelpId() {
        return "Wizard.NewPayment.Failed";
    }
}
