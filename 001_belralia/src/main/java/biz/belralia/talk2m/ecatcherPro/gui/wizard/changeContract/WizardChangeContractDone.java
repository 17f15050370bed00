/*
 * Final page of the change-contract wizard, shown after the perform step. It displays a bold
 * centred header above a centred message. Both texts come from the localized messages, and the
 * panel is built once and then reused.
 */
package biz.belralia.talk2m.ecatcherPro.gui.wizard.changeContract;

import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.talk2m.ecatcherPro.business.IController;
import biz.belralia.utils.gui.GBC;
import biz.belralia.utils.gui.wizard.DoneWizardPage;

import java.awt.Component;
import java.awt.Font;
import java.awt.GridBagLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.UIManager;

public class WizardChangeContractDone extends DoneWizardPage {
    public static final String PAGE_NAME = "DONE_PAGE";

    public WizardChangeContractDone(IController controller, WizardChangeContractController wizardController) {
        super(wizardController, PAGE_NAME, Messages.getString("ChangeContract.Done.Title"));
    }

    private JPanel mainPanel = null;

    @Override public Component getComponent() {
        if (mainPanel == null) {
            mainPanel = new JPanel();
            mainPanel.setLayout(new GridBagLayout());

            // The bold font is derived from the look-and-feel's default label font, so it keeps
            // the theme's face and size.
            JLabel header = new JLabel(Messages.getString("ChangeContract.Done.Header"), SwingConstants.CENTER);
            header.setFont(UIManager.getDefaults().getFont("Label.font").deriveFont(Font.BOLD));
            // Each row fills the width with 10-pixel insets and takes no extra vertical space.
            mainPanel.add(header, new GBC(0, 0).setFill(GBC.HORIZONTAL).setAnchor(GBC.CENTER).setWeight(1.0, 0.0).setWeight(1.0, 0.0).setInsets(10));

            JLabel textLabel = new JLabel(Messages.getString("ChangeContract.Done.Text"), SwingConstants.CENTER);
            mainPanel.add(textLabel, new GBC(0, 1).setFill(GBC.HORIZONTAL).setAnchor(GBC.CENTER).setWeight(1.0, 0.0).setWeight(1.0, 0.0).setInsets(10));

        }
        return mainPanel;
    }


    @Override public String getHelpId() {
        return "Wizard.ChangeContract.Done";
    }


}
