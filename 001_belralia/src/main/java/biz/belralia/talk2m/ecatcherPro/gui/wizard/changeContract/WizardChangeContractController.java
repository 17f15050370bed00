/*
 * Coordinator of the change-contract wizard. It holds the list of contract templates and the
 * single selected template that every page shares. It registers the pages in order: template
 * choice, confirmation, perform, done. The template page writes the selection, the confirmation
 * page reads its text, and the perform page sends its id to the contract model.
 */
package biz.belralia.talk2m.ecatcherPro.gui.wizard.changeContract;

import biz.belralia.talk2m.client.xmlrpc.Commons.types.ContractTemplateDescription;
import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.talk2m.ecatcherPro.business.Controller;
import biz.belralia.talk2m.ecatcherPro.business.IController;
import biz.belralia.talk2m.ecatcherPro.gui.wizard.ECatcherWizardController;
import biz.belralia.utils.gui.wizard.IWizardPage;

import java.util.List;

import org.apache.commons.collections4.CollectionUtils;

public class WizardChangeContractController extends ECatcherWizardController {
    private final IController controller;
    private final List<ContractTemplateDescription> templatesDescriptions;
    /**
     * Shared selection: written by the template page's gotoNext and read by the confirm and
     * perform pages.
     */
    private ContractTemplateDescription selectedTemplate = null;

    public WizardChangeContractController(Controller controller, List<ContractTemplateDescription> templateDescriptions) {
        this.controller = controller;
        this.templatesDescriptions = templateDescriptions;

        // Picks the first template flagged as default; CollectionUtils.find returns null when none
        // matches. For example, with [A, B(default), C] the selection becomes B.
        setSelectedTemplate(
                (ContractTemplateDescription) CollectionUtils.find(
                        templateDescriptions,
                        template -> ((ContractTemplateDescription) template).getDefaultTemplate())
        );

        // Falls back to the first template when none is flagged, so [A, B, C] selects A. For an
        // empty list the selection stays null.
        if (selectedTemplate == null && !templatesDescriptions.isEmpty()) {
            selectedTemplate = templatesDescriptions.get(0);
        }
    }

    /**
     * The order of these calls sets the page order the user steps through.
     */
    @Override public void addPages() {
        super.addPage(new WizardChangeContractTemplate(templatesDescriptions, this, controller));
        super.addPage(new WizardChangeContractConfirm(this));
        super.addPage(new WizardChangeContractPerform(controller, this));
        super.addPage(new WizardChangeContractDone(controller, this));

    }

    /*
     * (non-Javadoc)
     *
     * @see biz.belralia.talk2m.ecatcherPro.gui.wizard.ECatcherWizardController#getNextPage(biz.belralia.utils.gui.wizard.IWizardPage)
     */
    @Override public IWizardPage getNextPage(IWizardPage page) {
        // Uses the base class's page order unchanged.
        return super.getNextPage(page);
    }


    @Override public String getTitle() {
        return Messages.getString("ChangeContract.Title");
    }

    @Override public String getPerfomActionName() {
        return Messages.getString("ChangeContract.Perform");
    }

    public ContractTemplateDescription getSelectedTemplate() {
        return selectedTemplate;
    }

    public void setSelectedTemplate(ContractTemplateDescription selectedTemplate) {
        this.selectedTemplate = selectedTemplate;
    }
}
