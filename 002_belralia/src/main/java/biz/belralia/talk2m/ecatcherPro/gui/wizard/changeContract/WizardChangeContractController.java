/*
 * Runs the contract-change wizard: it registers the template choice, confirmation, perform and
 * done pages, and keeps the template selection they share. The constructor preselects a default,
 * and the template page replaces it when the user moves on. The confirmation and perform pages
 * then read that selection to show the price and to send the change request.
 */
package biz.belralia.talk2m.ecatcherPro.gui.wizard.changeContract;

import biz.belralia.talk2m.client.xmlrpc.Commons.types.ContractInfo;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.ContractTemplateInfo;
import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.talk2m.ecatcherPro.business.IController;
import biz.belralia.talk2m.ecatcherPro.gui.wizard.IWizardPage;
import biz.belralia.talk2m.ecatcherPro.gui.wizard.WizardController;

import java.util.List;

public class WizardChangeContractController extends WizardController {
    
    /**
     * Passed on to the perform and done pages.
     */
    private final IController controller;
    private final List<ContractTemplateInfo> templates;
    private final ContractInfo currentContractInfo;
    private ContractTemplateInfo selectedTemplate = null;

    public WizardChangeContractController(IController controller, 
                                        List<ContractTemplateInfo> templates, 
                                        ContractInfo currentContractInfo) {
        this.controller = controller;
        this.templates = templates;
        this.currentContractInfo = currentContractInfo;
        selectedTemplate = null;
        
        //select the best template to upgrade by choosing template with smallest number of concurrent connections
        // not below the current contract
        for (ContractTemplateInfo template : templates) {
            // The upgrade pass keeps the smallest count not below the current one: with current 5
            // and templates of 2, 8 and 12 connections, 8 wins. A template equal to the current
            // count also qualifies.
            if (  (selectedTemplate==null || 
                    template.getNbConcurrentConnection().intValue()<selectedTemplate.getNbConcurrentConnection().intValue())
                    && template.getNbConcurrentConnection().intValue()>=currentContractInfo.getNbConcurrentConnection().intValue()){
                selectedTemplate = template;
            }
        }
        //select the best template to downgrade by choosing template with largest number of concurrent connections
        // smaller than current contract
        if (selectedTemplate==null){
            // Runs only when every template is below the current count, and keeps the largest of
            // them, so current 5 with templates of 1 and 3 picks 3.
            for (ContractTemplateInfo template : templates) {
                if (  (selectedTemplate==null || 
                        template.getNbConcurrentConnection().intValue()>selectedTemplate.getNbConcurrentConnection().intValue())
                        && template.getNbConcurrentConnection().intValue()<currentContractInfo.getNbConcurrentConnection().intValue()){
                    selectedTemplate = template;
                }
            }
        }
        // An empty list leaves the selection null.
        if (selectedTemplate==null && !templates.isEmpty()){
            selectedTemplate = templates.get(0);
        }
    }

    @Override
    public void addPages() {
        // The template and confirm pages receive this controller to write and read the shared
        // selection.
        super.addPage(new WizardChangeContractTemplate(templates, currentContractInfo, this));
        super.addPage(new WizardChangeContractConfirm(this));
        super.addPage(new WizardChangeContractPerform(controller, this));
        super.addPage(new WizardChangeContractDone(controller, this));
    }
    
    @Override
    public IWizardPage getNextPage(IWizardPage page) {
        return super.getNextPage(page);
    }

    @Override
    public String getTitle() {
        return Messages.getString("ChangeContract.Title");
    }

    @Override
    public String getPerfomActionName() {
        return Messages.getString("ChangeContract.Perform");
    }

    /**
     * @return the selectedTemplate
     */
    public ContractTemplateInfo getSelectedTemplate() {
        return selectedTemplate;
    }

    /**
     * @param selectedTemplate the selectedTemplate to set
     */
    public void setSelectedTemplate(ContractTemplateInfo selectedTemplate) {
        // Called by the template page when Next is accepted; nothing here checks for null or for
        // the current contract.
        this.selectedTemplate = selectedTemplate;
    }
    
    
}
