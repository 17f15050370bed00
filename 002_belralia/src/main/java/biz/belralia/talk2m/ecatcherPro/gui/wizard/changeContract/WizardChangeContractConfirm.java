/*
 * Second step of the contract-change wizard. It shows the number of concurrent connections and the
 * total price of the template held by the wizard controller, adding the limitation date when the
 * template has one. The wizard can only move on once the user ticks a confirmation box. The panel
 * is built lazily in getComponent. The label text is recomputed from the controller's current
 * selection at that point and again on each setValidationPanel call, so a choice made on the
 * previous page shows up here.
 */
package biz.belralia.talk2m.ecatcherPro.gui.wizard.changeContract;

import biz.belralia.talk2m.client.xmlrpc.Commons.types.ContractTemplateInfo;
import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.talk2m.ecatcherPro.business.Controller;
import biz.belralia.talk2m.ecatcherPro.gui.utils.TextUtils;
import biz.belralia.talk2m.ecatcherPro.gui.wizard.WizardPage;
import biz.belralia.utils.gui.GBC;
import biz.belralia.utils.text.DateUtils;

import java.awt.Component;
import java.awt.GridBagLayout;
import java.util.Date;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import org.apache.log4j.Logger;
import org.netbeans.validation.api.ui.ValidationPanel;

public class WizardChangeContractConfirm extends WizardPage {

    public static final String PAGE_NAME = "CONFIRM_PAGE";
    private JCheckBox confirmCheckBox;
    private JLabel textLabel;
    private JPanel mainPanel = null;
    /**
     * Shared with the other pages; its selected template is the only data this page reads from it.
     */
    private final WizardChangeContractController wizardController;
    private static final Logger logger = Logger.getLogger(WizardChangeContractConfirm.class);
    
    public WizardChangeContractConfirm(WizardChangeContractController wizardController) {
        super(PAGE_NAME, Messages.getString("ChangeContract.Confirm.Title"));
        this.wizardController = wizardController;
    }    

    @Override
    public boolean gotoNext() {
        if(confirmCheckBox.isSelected()){
            return true;
        }
        // Without the tick, an error dialog is shown over the panel and navigation is refused.
        JOptionPane.showMessageDialog(mainPanel, 
                Messages.getString("ChangeContract.Confirm.Error.ConfirmNotChecked"),
                Messages.getString("ChangeContract.Confirm.Error.ConfirmNotChecked.Title"),
                JOptionPane.ERROR_MESSAGE);
        return false;
    }

    @Override
    public boolean gotoPrevious() {
        return true;
    }

    @Override
    public Component getComponent() {
        // Built once; later calls return the same panel, so the checkbox keeps its state when the
        // user goes back and forth.
        if (mainPanel==null){
            mainPanel = new JPanel();
            mainPanel.setLayout(new GridBagLayout());
            
            textLabel = new JLabel();
            setLabelText();
            
            confirmCheckBox = new JCheckBox(Messages.getString("ChangeContract.Confirm.Confirm"));
            
            mainPanel.add(textLabel, new GBC(0,0).setWeight(1, 1).setAnchor(GBC.CENTER));
            mainPanel.add(confirmCheckBox, new GBC(0,1).setAnchor(GBC.LAST_LINE_END));
        }
        return mainPanel;
    }

    @Override
    public void setValidationPanel(ValidationPanel panel) {
        // Refreshes the text only; the validation panel itself is ignored. textLabel must already
        // exist, so getComponent has to run first.
        setLabelText();
    }
    
    private void setLabelText(){
        // Assumes the controller holds a template; a null selection would fail on the next line.
        ContractTemplateInfo selectedTemplate = wizardController.getSelectedTemplate();
        
        Date limitationDate = selectedTemplate.getLimitationDate();
        String text;
        if (limitationDate!=null){
            String limitation = DateUtils.formatDate(limitationDate, Controller.getTimeZone());
            // The total is the connection count times the per-user price, in the template's
            // currency; for example 4 connections at 12.5 each gives 50.0.
            text=Messages.getFormatedMessage("ChangeContract.Confirm.Text.LimitationDate", 
                    limitation,
                    selectedTemplate.getNbConcurrentConnection(),
                    TextUtils.formatCurrency(selectedTemplate.getNbConcurrentConnection().intValue()*selectedTemplate.getPriceUser(),selectedTemplate.getCurrency()));
        } else {
            text=Messages.getFormatedMessage("ChangeContract.Confirm.Text.NoLimitationDate",
                        selectedTemplate.getNbConcurrentConnection(),
                        TextUtils.formatCurrency(selectedTemplate.getNbConcurrentConnection().intValue()*selectedTemplate.getPriceUser(),selectedTemplate.getCurrency()));
        }
            
        textLabel.setText(text);
    }
    

    @Override
    public String getHelpId() {
        return "Wizard.ChangeContract.Confirm";
    }
}
