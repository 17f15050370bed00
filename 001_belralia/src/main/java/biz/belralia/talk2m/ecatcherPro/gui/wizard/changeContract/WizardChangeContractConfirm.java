/*
 * Confirmation step of the change-contract wizard. It shows the confirmation text of the template
 * chosen earlier and asks the user to tick a box. Moving forward is blocked with an error dialog
 * until the box is ticked. The label reads the current choice from the shared
 * WizardChangeContractController both when the panel is first built and each time
 * setValidationPanel is called, so it follows later changes to the choice.
 */
package biz.belralia.talk2m.ecatcherPro.gui.wizard.changeContract;

import biz.belralia.talk2m.client.xmlrpc.Commons.types.ContractTemplateDescription;
import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.talk2m.ecatcherPro.gui.wizard.IWizardValidatedPage;
import biz.belralia.utils.gui.GBC;
import biz.belralia.utils.gui.wizard.WizardPage;

import java.awt.Component;
import java.awt.GridBagLayout;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import org.netbeans.validation.api.ui.ValidationPanel;

public class WizardChangeContractConfirm extends WizardPage implements IWizardValidatedPage {
    public static final String PAGE_NAME = "CONFIRM_PAGE";
    /**
     * Created in getComponent, so gotoNext and setLabelText expect that method to have run first.
     */
    private JCheckBox confirmCheckBox;
    private JLabel textLabel;

    public WizardChangeContractConfirm(WizardChangeContractController wizardController) {
        super(PAGE_NAME, Messages.getString("ChangeContract.Confirm.Title"));
        this.wizardController = wizardController;
    }

    private JPanel mainPanel = null;
    private final WizardChangeContractController wizardController;

    /**
     * Only a ticked box lets the wizard advance; otherwise the user sees the error dialog and
     * stays on this page.
     */
    @Override public boolean gotoNext() {
        if (confirmCheckBox.isSelected()) {
            return true;
        }
        JOptionPane.showMessageDialog(
                mainPanel,
                Messages.getString("ChangeContract.Confirm.Error.ConfirmNotChecked"),
                Messages.getString("ChangeContract.Confirm.Error.ConfirmNotChecked.Title"),
                JOptionPane.ERROR_MESSAGE);
        return false;
    }


    @Override public boolean gotoPrevious() {
        return true;
    }

    /**
     * Builds the panel once and reuses it on later calls; the label takes all spare space and the
     * checkbox sits in the bottom-right corner below it.
     */
    @Override public Component getComponent() {
        if (mainPanel == null) {
            mainPanel = new JPanel();
            mainPanel.setLayout(new GridBagLayout());
            textLabel = new JLabel();
            // Fills the label before it is added, using whatever template is selected at build
            // time.
            setLabelText();
            confirmCheckBox = new JCheckBox(Messages.getString("ChangeContract.Confirm.Confirm"));

            mainPanel.add(textLabel, new GBC(0, 0).setWeight(1.0, 1.0).setAnchor(GBC.CENTER));
            mainPanel.add(confirmCheckBox, new GBC(0, 1).setAnchor(GBC.LAST_LINE_END));

        }
        return mainPanel;
    }

    /* (non-Javadoc)
     * @see biz.belralia.talk2m.ecatcherPro.gui.wizard.IWizardValidatedPage#setValidationPanel(org.netbeans.validation.api.ui.ValidationPanel)
     */
    @Override public void setValidationPanel(ValidationPanel panel) {
        // Rereads the selected template here because the panel is built only once, and the choice
        // on the template page may have changed since then.
        setLabelText();
    }

    private void setLabelText() {
        ContractTemplateDescription selectedTemplate = wizardController.getSelectedTemplate();
        // With no template selected the label keeps its previous text, which is empty on first
        // build.
        if (selectedTemplate != null) {
            String confirmation = selectedTemplate.getConfirmationText();
            textLabel.setText(confirmation);
        }


    }

    @Override public String getHelpId() {
        return "Wizard.ChangeContract.Confirm";
    }
}
