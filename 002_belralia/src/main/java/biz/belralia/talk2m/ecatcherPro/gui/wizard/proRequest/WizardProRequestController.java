/*
 * Runs the pro request wizard as a fixed sequence of four pages: contacts confirmation, terms,
 * performing and done. getNextPage walks that order by page name, starting from the contacts page
 * when no page is current, and returns null after the done page. Going back is possible only from
 * the terms page to the contacts page. The performing and done pages also receive this controller.
 */
package biz.belralia.talk2m.ecatcherPro.gui.wizard.proRequest;

import biz.belralia.talk2m.client.xmlrpc.Commons.types.ContactInfo;
import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.talk2m.ecatcherPro.business.IController;
import biz.belralia.talk2m.ecatcherPro.gui.wizard.IWizardPage;
import biz.belralia.talk2m.ecatcherPro.gui.wizard.WizardController;

import java.util.Collection;

/**
 * The controller for the pro request wizard.
 */
public class WizardProRequestController extends WizardController {
    private final IController controller;
    private Collection<ContactInfo> contacts;

    /**
     * Creates a new wizard controller for pro request.
     *
     * @param controller the controller used to access eCatcher logic.
     * @param contacts the list of contacts of current user, shown by {@link WizardProRequestContactsConfirm}.
     */
    public WizardProRequestController(IController controller, Collection<ContactInfo> contacts) {
        this.controller = controller;
        this.contacts = contacts;
    }

    @Override
    public void addPages() {
        // Pages are registered here and then looked up by name in getNextPage and getPreviousPage.
        // The string literals used there must therefore equal the names these pages register
        // under.
        super.addPage(new WizardProRequestContactsConfirm(controller, contacts));
        super.addPage(new WizardProRequestTerms(controller));
        // The performing and done pages are also given this wizard controller, not just the
        // application controller.
        super.addPage(new WizardProRequestPerforming(controller, this));
        super.addPage(new WizardProRequestDone(controller, this));
    }

    @Override
    public IWizardPage getNextPage(IWizardPage page) {
        // A null page means the wizard is starting, so the contacts confirmation page comes first.
        if (page == null) {
            return getPage(WizardProRequestContactsConfirm.PAGE_NAME);
        } else if (page.getPageName().equals(WizardProRequestContactsConfirm.PAGE_NAME)) {
            return getPage("PRO_TERMS_PAGE");
        } else if (page.getPageName().equals("PRO_TERMS_PAGE")) {
            return getPage("PRO_PERFORM_PAGE");
        } else if (page.getPageName().equals("PRO_PERFORM_PAGE")) {
            return getPage("PRO_DONE_PAGE");
        } else {
            // The done page and any unknown page have no next page.
            return null;
        }
    }

    @Override
    public IWizardPage getPreviousPage(IWizardPage page) {
        // The terms page is the only one that can go back; from the performing or done page the
        // way back is closed.
        if (page.getPageName().equals("PRO_TERMS_PAGE")) {
            return getPage(WizardProRequestContactsConfirm.PAGE_NAME);
        }
        return null;
    }

    @Override
    public String getTitle() {
        return Messages.getString("WizardProRequest.Title");
    }

    @Override
    public String getPerfomActionName() {
        // Localized label for the wizard's perform action.
        return Messages.getString("WizardProRequest.Perform");
    }
}
