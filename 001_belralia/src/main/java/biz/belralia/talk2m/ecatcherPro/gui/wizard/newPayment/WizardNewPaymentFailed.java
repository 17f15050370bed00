/*
 * Final wizard page shown when the processing step ends without a detected payment. It shows a
 * bold header above an explanatory text, both centered in a grid bag layout, and gives its own
 * help id.
 */
package biz.belralia.talk2m.ecatcherPro.gui.wizard.newPayment;

import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.utils.gui.GBC;
import biz.belralia.utils.gui.wizard.DoneWizardPage;

import java.awt.Component;
import java.awt.Font;
import java.awt.GridBagLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.UIManager;

/**
 * Page displayed when adding payment fails
 */
public class WizardNewPaymentFailed extends DoneWizardPage {

    public static final String PAGE_NAME = "PAYMENT_FAILED";

    /**
     * Built lazily by getComponent on its first call and reused afterwards.
     */
    private JPanel mainPanel = null;

    /**
     * Constrcutor
     *
     * @param wizardController the wizard controller
     */
    public WizardNewPaymentFailed(WizardNewPaymentController wizardController) {

        super(wizardController, PAGE_NAME, Messages.getString("CommonText.Error"));
    }

    /*
     * (non-Javadoc)
     *
     * @see biz.belralia.utils.gui.wizard.IWizardPage#getComponent()
     */
    public Component getComponent() {

        if (mainPanel == null) {

            mainPanel = new JPanel();
            mainPanel.setLayout(new GridBagLayout());

            // Add header label
            JLabel header = new JLabel(Messages.getString("WizardNewPayment.Fail.Header"),
                    JLabel.CENTER);
            // The bold font is derived from the look and feel's default label font, so it matches
            // the other labels.
            header.setFont(UIManager.getDefaults().getFont("Label.font").deriveFont(Font.BOLD));
            // Row 0 with horizontal weight 1 and horizontal fill lets the label span the page
            // width, so its CENTER alignment centers the text.
            mainPanel.add(header, new GBC(0, 0).setFill(GBC.HORIZONTAL).setAnchor(GBC.CENTER)
                    .setWeight(1, 0).setWeight(1, 0).setInsets(10));

            JLabel textLabel = new JLabel(Messages.getString("WizardNewPayment.Fail.Text"),
                    JLabel.CENTER);
            // Row 1 places the explanatory text below the header with the same layout.
            mainPanel.add(textLabel, new GBC(0, 1).setFill(GBC.HORIZONTAL).setAnchor(GBC.CENTER)
                    .setWeight(1, 0).setWeight(1, 0).setInsets(10));

        }
        return mainPanel;
    }

    /* (non-Javadoc)
     * @see biz.belralia.utils.gui.wizard.WizardPage#getHelpId()
     */
    @Override
    public String getHelpId() {

        return "Wizard.NewPayment.Failed";
    }

}
