/*
 * Drives the pro-request wizard. It creates the five pages, fixes the order the user moves through
 * them, and passes the account data entered on the first page to the performing page. Forward
 * moves go from verify account to contacts, terms, performing and done. Backward moves are offered
 * only from the contacts and terms pages.
 */
package biz.belralia.talk2m.ecatcherPro.gui.wizard.proRequest;

import biz.belralia.talk2m.client.xmlrpc.Commons.types.AccountParam;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.AccountPublicInfo;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.ContactInfo;
import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.talk2m.ecatcherPro.business.IController;
import biz.belralia.talk2m.ecatcherPro.gui.wizard.ECatcherWizardController;
import biz.belralia.utils.gui.wizard.IWizardPage;

import java.util.Collection;

public class WizardProRequestController extends ECatcherWizardController {
    private final IController controller;
    /**
     * Passed unchanged to the contacts page; this controller does not read it itself.
     */
    private Collection<ContactInfo> contacts;
    private AccountPublicInfo accountPublicInfo;


    public WizardProRequestController(IController controller, Collection<ContactInfo> contacts, AccountPublicInfo accountPublicInfo) {
        this.controller = controller;
        this.contacts = contacts;
        this.accountPublicInfo = accountPublicInfo;
    }

    @Override
    public void addPages() {
        super.addPage(new WizardProRequestVerifyAccountInfo(controller, accountPublicInfo, this));
        super.addPage(new WizardProRequestContactsConfirm(controller, contacts));
        super.addPage(new WizardProRequestTerms(controller));
        super.addPage(new WizardProRequestPerforming(controller, this));
        super.addPage(new WizardProRequestDone(controller, this));
    }

    @Override
    public IWizardPage getNextPage(IWizardPage page) {
        // A null page starts the wizard on the account page. Each name string must match the name
        // its page registers, or getPage finds nothing.
        if (page == null)
            return getPage("PRO_REQUEST_VERIY_ACCOUNT");
        if (page.getPageName().equals("PRO_REQUEST_VERIY_ACCOUNT"))
            return getPage(WizardProRequestContactsConfirm.PAGE_NAME);
        if (page.getPageName().equals(WizardProRequestContactsConfirm.PAGE_NAME))
            return getPage("PRO_TERMS_PAGE");
        if (page.getPageName().equals("PRO_TERMS_PAGE"))
            return getPage(WizardProRequestPerforming.PAGE_NAME);
        if (page.getPageName().equals(WizardProRequestPerforming.PAGE_NAME))
            return getPage(WizardProRequestDone.PAGE_NAME);
        // The done page and any unknown page have no next page.
        return null;
    }

    @Override
    public IWizardPage getPreviousPage(IWizardPage page) {
        if (page.getPageName().equals(WizardProRequestContactsConfirm.PAGE_NAME))
            return getPage("PRO_REQUEST_VERIY_ACCOUNT");
        if (page.getPageName().equals("PRO_TERMS_PAGE"))
            return getPage(WizardProRequestContactsConfirm.PAGE_NAME);
        // The account, performing and done pages get null here, so none of them offers a way back.
        return null;
    }

    public AccountParam getAccountParam() {
        // The performing page calls this to get the values to submit. The lookup by name and the
        // cast both rely on addPages having registered the account page.
        final WizardProRequestVerifyAccountInfo page = ((WizardProRequestVerifyAccountInfo) getPage("PRO_REQUEST_VERIY_ACCOUNT"));
        return page.getAccountParam();
    }

    @Override
    public String getTitle() {
        return Messages.getString("WizardProRequest.Title");
    }

    @Override
    public String getPerfomActionName() {
        return Messages.getString("WizardProRequest.Perform");
    }

}
