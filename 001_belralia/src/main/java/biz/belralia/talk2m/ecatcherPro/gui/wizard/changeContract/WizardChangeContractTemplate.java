/*
 * First page of the change-contract wizard, where the user picks a contract template. A combo box
 * lists the templates by name. A card panel below it holds one description label per template,
 * keyed by the template id, and the combo's action listener flips to the matching card. When
 * leaving forward, the chosen template is stored in the shared wizard controller, which the later
 * pages read.
 */
package biz.belralia.talk2m.ecatcherPro.gui.wizard.changeContract;

import biz.belralia.talk2m.client.xmlrpc.Commons.types.ContractTemplateDescription;
import biz.belralia.talk2m.ecatcherPro.Localization.CustomLookAndFeel;
import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.talk2m.ecatcherPro.business.IController;
import biz.belralia.talk2m.ecatcherPro.gui.utils.JECatcherMultiClickLabel;
import biz.belralia.talk2m.ecatcherPro.gui.wizard.IWizardValidatedPage;
import biz.belralia.utils.gui.GBC;
import biz.belralia.utils.gui.wizard.WizardPage;

import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagLayout;
import java.util.List;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.ListCellRenderer;

import org.netbeans.validation.api.ui.ValidationPanel;

public class WizardChangeContractTemplate extends WizardPage implements IWizardValidatedPage {
    public static final String PAGE_NAME = "CHOOSE_TEMPLATE_PAGE";


    /**
     * Lists templates by name rather than by toString by handing the name to a stock
     * DefaultListCellRenderer; a null entry is drawn as an empty cell.
     */
    public class ContractTemplateListCellRenderer implements ListCellRenderer<ContractTemplateDescription> {

        private ListCellRenderer<Object> defaultRenderer = new DefaultListCellRenderer();

        @Override
        public Component getListCellRendererComponent(JList<? extends ContractTemplateDescription> list, ContractTemplateDescription value, int index, boolean isSelected, boolean cellHasFocus) {
            return defaultRenderer.getListCellRendererComponent(list, value == null ? null : value.getName(), index, isSelected, cellHasFocus);
        }
    }

    private final List<ContractTemplateDescription> templates;
    private JPanel mainPanel = null;
    private JComboBox<ContractTemplateDescription> templateCombo = null;
    private IController controller;
    private CardLayout cardLayout;
    private JPanel cardLayoutPanel;


    public WizardChangeContractTemplate(List<ContractTemplateDescription> templatesDescriptions, WizardChangeContractController wizardController, IController controller) {
        super(PAGE_NAME, Messages.getString("ChangeContract.Templates.Title"));
        this.templates = templatesDescriptions;
        this.wizardController = wizardController;
        this.controller = controller;
    }

    private WizardChangeContractController wizardController;

    @Override
    public boolean gotoNext() {
        // Reads the selection from the combo model and stores it as the wizard-wide choice.
        ContractTemplateDescription selected = (ContractTemplateDescription) templateCombo.getModel().getSelectedItem();

        wizardController.setSelectedTemplate(selected);
        return true;
    }

    /**
     * Returning false keeps the user from moving back from this page, which is registered first in
     * the wizard.
     */
    @Override
    public boolean gotoPrevious() {
        return false;

    }

    @Override
    public Component getComponent() {
        // Builds the layout once and reuses it; the rows are the title, the combo and the card
        // area, and only the card area grows vertically.
        if (mainPanel == null) {
            mainPanel = new JPanel(new GridBagLayout());
            int rowNb = 0;
            JLabel toptext = new JLabel(Messages.getString("ChangeContract.Templates.TopText"));
            CustomLookAndFeel.setTitleClass(toptext);
            mainPanel.add(toptext, new GBC(0, rowNb++).setAnchor(GBC.CENTER).setWeight(1.0, 0.0).setSpan(2, 1).setInsets(10, 0, 0, 0));
            // The combo is created here, before cardLayout exists; its listener touches
            // cardLayout, so the selection is set only after the cards are in place.
            mainPanel.add(getTemplateComboBox(), new GBC(0, rowNb++).setAnchor(GBC.CENTER).setWeight(1.0, 0.0).setSpan(2, 1).setInsets(10, 0, 10, 0));
            cardLayout = new CardLayout();
            cardLayoutPanel = new JPanel(cardLayout);
            mainPanel.add(cardLayoutPanel, new GBC(0, rowNb).setAnchor(GBC.CENTER).setWeight(1.0, 1.0).setSpan(2, 1).setInsets(10, 0, 10, 0));
            for (ContractTemplateDescription template : templates) {
                JECatcherMultiClickLabel descriptionLabel = new JECatcherMultiClickLabel(this.controller);
                descriptionLabel.setText(template.getDescription());
                // The card key is the id turned into a string, for example id 7 gives the key "7";
                // updateContractTemplateDetails builds the same key to show that card.
                cardLayoutPanel.add(descriptionLabel, "" + template.getId());
            }

            // Restores the selection held by the controller, which is the default-flagged or first
            // template on the first visit.
            templateCombo.setSelectedItem(wizardController.getSelectedTemplate());
            // Pads the computed size so the page is not cramped, for example 400x200 becomes
            // 500x230.
            mainPanel.setPreferredSize(
                    new Dimension(mainPanel.getPreferredSize().width + 100, mainPanel.getPreferredSize().height + 30));

        }
        return mainPanel;
    }

    private Component getTemplateComboBox() {
        if (templateCombo == null) {
            // The combo gets a copy of the template list at first build; later changes to the list
            // are not shown.
            templateCombo = new JComboBox<>(templates.toArray(new ContractTemplateDescription[0]));
            templateCombo.setRenderer(new ContractTemplateListCellRenderer());
            templateCombo.addActionListener(e -> updateContractTemplateDetails());
            templateCombo.setEditable(false);
        }
        return templateCombo;
    }

    private void updateContractTemplateDetails() {
        // A null selection, possible with an empty list, leaves the current card in place.
        ContractTemplateDescription template = (ContractTemplateDescription) templateCombo.getModel().getSelectedItem();
        if (template == null) {
            return;
        }
        cardLayout.show(cardLayoutPanel, "" + template.getId());
    }

    @Override
    public void setValidationPanel(ValidationPanel panel) {
        //nothing to do here.
    }

    @Override public String getHelpId() {
        return "Wizard.ChangeContract.Template";
    }
}
