/*
 * First wizard step: a combo box lists the contract templates, and below it a two-column grid
 * compares each detail of the selected template with the current contract. Each value label
 * remembers the current contract's text as its default and is highlighted when the template's text
 * differs, so changing the combo selection shows at once what would change. Leaving the page
 * stores the choice in the wizard controller but refuses a template with the current connection
 * count. A warning line appears when the current contract has a limitation date.
 */
package biz.belralia.talk2m.ecatcherPro.gui.wizard.changeContract;

import biz.belralia.talk2m.client.xmlrpc.Commons.types.ContractInfo;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.ContractTemplateInfo;
import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.talk2m.ecatcherPro.business.Controller;
import biz.belralia.talk2m.ecatcherPro.gui.utils.JSelectableLabel;
import biz.belralia.talk2m.ecatcherPro.gui.utils.TextUtils;
import biz.belralia.talk2m.ecatcherPro.gui.wizard.WizardPage;
import biz.belralia.utils.gui.GBC;
import biz.belralia.utils.text.DateUtils;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.math.BigInteger;
import java.util.Date;
import java.util.List;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.ListCellRenderer;
import javax.swing.UIManager;

import org.apache.log4j.Logger;
import org.netbeans.validation.api.ui.ValidationPanel;

public class WizardChangeContractTemplate extends WizardPage {

    public static final String PAGE_NAME = "CHOOSE_TEMPLATE_PAGE";

    /**
     * Renders each template as a localized connection-count phrase and marks the one whose count
     * equals the current contract's.
     */
    public class ContractTemplateListCellRenderer implements ListCellRenderer<ContractTemplateInfo> {

        /**
         * Given the computed string rather than the template, so the default look for selection
         * and focus is kept.
         */
        private ListCellRenderer<Object> defaultRenderer = new DefaultListCellRenderer();

        @Override
         public Component getListCellRendererComponent(
                 JList<? extends ContractTemplateInfo> list, ContractTemplateInfo value, int index, boolean isSelected,
                 boolean cellHasFocus) {
            int concurrentConnections = value.getNbConcurrentConnection();
            String text;
            // Counts above 1 use the plural text; a count of 1, or 0 or less, uses the singular
            // one.
            if (concurrentConnections > 1) {
                text = Messages.getFormatedMessage("CommonText.ConcConn.Plural", concurrentConnections);
            } else {
                text = Messages.getFormatedMessage("CommonText.ConcConn.Single", concurrentConnections);
            }
            // Matching is by connection count only, so every template with the current count gets
            // the marker.
            if(concurrentConnections == currentContractInfo.getNbConcurrentConnection().intValue()){
                text = text + Messages.getString("ChangeContract.Templates.Current");
            }
            return defaultRenderer.getListCellRendererComponent(list, text, index, isSelected, cellHasFocus);
        }
     }

    private static final Logger logger = Logger.getLogger(WizardChangeContractTemplate.class);
    
    private final ContractInfo currentContractInfo;
    private final List<ContractTemplateInfo> templates;
    /**
     * Taken from the first template and used for all prices on the page, including those of the
     * current contract.
     */
    private String currency;
    private WizardChangeContractController wizardController;

    public WizardChangeContractTemplate(List<ContractTemplateInfo> templates, ContractInfo currentContractInfo,WizardChangeContractController wizardController) {
        super(PAGE_NAME, Messages.getString("ChangeContract.Templates.Title"));
        this.templates = templates;
        this.currentContractInfo = currentContractInfo;
        this.wizardController = wizardController;
        // Requires a non-empty template list; get(0) throws on an empty one.
        currency = templates.get(0).getCurrency();
    }
        
    @Override
    public boolean gotoNext() {
        // Reads the combo, so getComponent must have built the page first.
        ContractTemplateInfo selected = (ContractTemplateInfo) templateCombo.getModel().getSelectedItem();
        
        // The same count as the current contract means no change and is refused. The controller's
        // default choice can be such a template, in which case the user must pick another before
        // moving on.
        if(currentContractInfo.getNbConcurrentConnection().intValue()==selected.getNbConcurrentConnection().intValue()){
            JOptionPane.showMessageDialog(getComponent(), 
                    Messages.getString("ChangeContract.Templates.error.CurrentContractSelected"),
                    Messages.getString("ChangeContract.Templates.error.CurrentContractSelected.title"),
                    JOptionPane.ERROR_MESSAGE);
            return false;
        }
        
        // Only an accepted choice reaches the controller, where the confirm and perform pages read
        // it.
        wizardController.setSelectedTemplate(selected);
        return true;
    }

    @Override
    public boolean gotoPrevious() {
        // Going back from this page is always refused.
        return false;
    }

    private JPanel mainPanel = null;


    /**
     * Next free grid row; each added row advances it, and since the panel is built once, it is
     * never reset.
     */
    private int rowNb = 0;
    private JComboBox<ContractTemplateInfo> templateCombo = null;
    
    /**
     * Value labels of the detail grid, one per row, in the order they are added.
     */
    private JModificationAnnotatedLabel numberOfConcurrentConnections = new JModificationAnnotatedLabel();
    private JModificationAnnotatedLabel pricePerConcurrentConnections = new JModificationAnnotatedLabel();
    private JModificationAnnotatedLabel maxTrafficPerConcurrentConnections = new JModificationAnnotatedLabel();
    private JModificationAnnotatedLabel pricePerTrafficIncrement = new JModificationAnnotatedLabel();
    private JModificationAnnotatedLabel priceSms = new JModificationAnnotatedLabel();
    private JModificationAnnotatedLabel priceMail= new JModificationAnnotatedLabel();
    private JModificationAnnotatedLabel numberOfConcurrentWebConnections= new JModificationAnnotatedLabel();

    /**
     * Label that highlights text differing from a stored default, used to flag details the
     * selected template would change.
     */
    public static class JModificationAnnotatedLabel extends JLabel{
        
        /**
         * Starts empty, so before setDefaultText is called any non-empty text counts as modified;
         * a null default turns highlighting off.
         */
        private String defaultText="";

        public void setDefaultText(String defaultText) {
            this.defaultText = defaultText;
        }

        @Override
        public void setText(String text) {
            // In the modified case, each of the optional Label.modified colors and font is applied
            // only when the look and feel defines it; otherwise the previous value stays.
            if(defaultText!=null && !defaultText.equals(text)){
                Color foreground = UIManager.getColor("Label.modified.foreground");
                if (null != foreground) {
                    setForeground(foreground);
                }
                Color background = UIManager.getColor("Label.modified.background");
                if (null != background) {
                    setBackground(background);
                }
                Font font = UIManager.getFont("Label.modified.font");
                if (null != font) {
                    setFont(font);
                }
            } else {
                // Unmodified text restores the standard label colors and font, undoing an earlier
                // highlight.
                setForeground(UIManager.getColor("Label.foreground"));
                setBackground(UIManager.getColor("Label.background"));
                setFont(UIManager.getFont("Label.font"));     
            }
            
            super.setText(text);
        }
    }
    
    @Override
    public Component getComponent() {
        if (mainPanel == null) {
            mainPanel = new JPanel(new GridBagLayout());

            JLabel toptext = new JLabel(Messages.getString("ChangeContract.Templates.TopText"));
            toptext.setFont(UIManager.getFont("header.font"));

            // The header and the combo span both columns; the detail rows below use column 0 for
            // names and column 1 for values.
            mainPanel.add(toptext, new GBC(0, rowNb).setAnchor(GBC.CENTER).setWeight(1, 0).setSpan(2, 1).setInsets(10,0,0,0));
            rowNb++;

            mainPanel.add(getTemplateComboBox(), new GBC(0, rowNb).setAnchor(GBC.CENTER).setWeight(1, 0).setSpan(2, 1).setInsets(10,0,10,0));
            rowNb++;

            ContractInfo contract = currentContractInfo;

            // Defaults come from the current contract and must be set before the labels receive
            // template text, since setText compares against them.
            numberOfConcurrentConnections.setDefaultText(contract.getNbConcurrentConnection()+"");
            // Shows the unit price and the total, for example 10.0 per user with 3 connections
            // gives 30.0, in the template currency.
            pricePerConcurrentConnections.setDefaultText(Messages.getFormatedMessage(
                    "Contract.Details.PricePerConcurrentConnection.Value",
                    TextUtils.formatCurrency(contract.getPricePerUser(), currency),
                    TextUtils.formatCurrency(contract.getPricePerUser() * contract.getNbConcurrentConnection().intValue(), currency)));
            maxTrafficPerConcurrentConnections.setDefaultText(formatBytes(contract.getMaxTrafficPerConcurrentConnection()));
            pricePerTrafficIncrement.setDefaultText(Messages.getFormatedMessage(
                    "Contract.Details.AdditionalTraffic.Value",
                    TextUtils.formatBytes(contract.getAdditionalTrafficIncrement()),
                    TextUtils.formatCurrency(contract.getPricePerTrafficIncrement(), currency)));
            numberOfConcurrentWebConnections.setDefaultText(contract.getNbConcurrentWebConnection()+"");
            priceSms.setDefaultText(TextUtils.formatCurrency(contract.getPricePerSms(),currency));
            priceMail.setDefaultText(TextUtils.formatCurrency(contract.getPricePerEmail(),currency));
            
            addLine(numberOfConcurrentConnections, Messages.getString("Contract.Details.NbConcurrentConnections"));
            addLine(pricePerConcurrentConnections, Messages.getString("Contract.Details.PricePerConcurrentConnection"));
            addLine(maxTrafficPerConcurrentConnections, Messages.getString("Contract.Details.MaxTrafficPerConcurrentConnection"));
            addLine(pricePerTrafficIncrement, Messages.getString("Contract.Details.AdditionalTraffic"));
            addLine(numberOfConcurrentWebConnections, Messages.getString("Contract.Details.NbConcurrentWebConnections"));
            addLine(priceSms, Messages.getString("Contract.Details.PricePerSms"));
            addLine(priceMail, Messages.getString("Contract.Details.PricePerMail"));
            
            // Refills the values now that the defaults are set; the fill triggered while the combo
            // was created compared against empty defaults.
            updateContractTemplateDetails();
            
            // Added as a spanning row only when the current contract has a limitation date.
            JSelectableLabel decreaseConnectionWarningComponent = getDecreaseConnectionWarningComponent();
            if (decreaseConnectionWarningComponent != null) {
                GBC buildLabelLayoutConstraint = buildLabelLayoutConstraint(rowNb).setSpan(2, 1);
                mainPanel.add(decreaseConnectionWarningComponent, buildLabelLayoutConstraint);
                rowNb++;
            }
            
            // Fixes the width at 500 pixels and keeps the height the layout asks for.
            mainPanel.setPreferredSize(new Dimension(500, mainPanel.getPreferredSize().height));
        }
        return mainPanel;
    }
    
    /**
     * Returns a bold label in the look-and-feel warning color, or null when there is nothing to
     * warn about.
     */
    public JSelectableLabel getDecreaseConnectionWarningComponent() {
        String decreaseConnectionWarning = computeDecreaseConnectionWarning();
        if (decreaseConnectionWarning != null) {
            JSelectableLabel label = new JSelectableLabel(decreaseConnectionWarning);
            label.setFont(label.getFont().deriveFont(Font.BOLD));
            label.setForeground(UIManager.getColor("Label.warning.foreground"));
            return label;
        } else {
            return null;
        }
    }
    
    private String computeDecreaseConnectionWarning() {
        ContractInfo contract = currentContractInfo;

        // The current limitation date, formatted in the controller's time zone; without it no
        // warning is produced.
        Date noChangeTerm = contract.getCurrentLimitationDate();
        if (noChangeTerm != null) {
            return Messages.getFormatedMessage("Contract.Details.NoChangeTerm.Warning",
                    DateUtils.formatDate(noChangeTerm, Controller.getTimeZone()));
        }
        return null;
    }

    /**
     * Overloads pass Integer and BigInteger amounts through to TextUtils.
     */
    private String formatBytes(Integer val) {
        return TextUtils.formatBytes(val);
    }

    private String formatBytes(BigInteger val) {
        return TextUtils.formatBytes(val);
    }

    /**
     * Adds a selectable name label and the value component on the current row, then moves to the
     * next row.
     */
    private void addLine(JComponent valueLabel, String label) {
        mainPanel.add(new JSelectableLabel(label), buildLabelLayoutConstraint(rowNb));
        mainPanel.add(valueLabel, buildValueLayoutConstraint(rowNb));
        rowNb++;
    }

    /**
     * Value cells sit in column 1, fill the row width and keep a 5 pixel gap from the names.
     */
    private GBC buildValueLayoutConstraint(int rowNb) {
        GBC buildLabelLayoutConstraint = new GBC(1, rowNb).setAnchor(GBC.FIRST_LINE_START).setFill(GBC.HORIZONTAL)
                .setInsets(2, 5, 2, 0);
        return buildLabelLayoutConstraint;
    }

    private GBC buildLabelLayoutConstraint(int rowNb) {
        GBC buildLabelLayoutConstraint = new GBC(0, rowNb).setAnchor(GBC.FIRST_LINE_START).setInsets(2, 0, 2, 0);
        return buildLabelLayoutConstraint;
    }
    
    private Component getTemplateComboBox() {
        if (templateCombo == null) {
            // Items are the template objects themselves; the renderer supplies their text.
            templateCombo = new JComboBox<>(templates.toArray(new ContractTemplateInfo[0]));
            templateCombo.setRenderer(new ContractTemplateListCellRenderer());
            templateCombo.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    updateContractTemplateDetails();
                }
            });
            templateCombo.setEditable(false);
            // Selecting the controller's default fires the listener registered above, so the
            // details are filled once here, before getComponent sets the default texts.
            templateCombo.setSelectedItem(wizardController.getSelectedTemplate());
        }
        return templateCombo;
    }

    private void updateContractTemplateDetails() {
        // Reads the combo's current item; the combo must exist and hold a selection.
        ContractTemplateInfo template = (ContractTemplateInfo) templateCombo.getModel().getSelectedItem();

        // Each setText compares against the label's default, so values that differ from the
        // current contract get highlighted.
        numberOfConcurrentConnections.setText(template.getNbConcurrentConnection()+"");
        // The total is the per-user price times the connection count, in the same format as the
        // current contract's row.
        pricePerConcurrentConnections.setText(Messages.getFormatedMessage(
                "Contract.Details.PricePerConcurrentConnection.Value",
                TextUtils.formatCurrency(template.getPriceUser(), currency),
                TextUtils.formatCurrency(template.getPriceUser() * template.getNbConcurrentConnection().intValue(), currency)));
        maxTrafficPerConcurrentConnections.setText(formatBytes(template.getMaxTrafficPerConcurrentConnection()));
        pricePerTrafficIncrement.setText(Messages.getFormatedMessage(
                "Contract.Details.AdditionalTraffic.Value",
                TextUtils.formatBytes(template.getAdditionalTrafficIncrement()),
                TextUtils.formatCurrency(template.getPricePerTrafficIncrement(), currency)));
        numberOfConcurrentWebConnections.setText(template.getNbConcurrentWebConnection()+"");
        priceSms.setText(TextUtils.formatCurrency(template.getPriceSms(), currency));
        priceMail.setText(TextUtils.formatCurrency(template.getPriceMail(), currency));
        
    }

    /**
     * No validation panel is used here; the check happens in gotoNext.
     */
    @Override
    public void setValidationPanel(ValidationPanel panel) {
    }

    @Override
    public String getHelpId() {
        return "Wizard.ChangeContract.Template";
    }    
}
