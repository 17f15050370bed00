/*
 * Shows an account's details as a stack of sections: general info, password policy, credit and
 * contract, contacts, custom fields, reserved connections, device pool and the M2U host list. The
 * prefetcher runs against the model and fills the context's connection usage and M2U list.
 * setContext copies the controller and that data into fields and renders them with displayInfo. It
 * then registers an observer on the contract and account models, so every later change rebuilds
 * all sections. getContext packs the same three values back into a new context. Admin-group
 * membership enables the reports action and gates the credit, contact, reserved-connection and
 * import sections.
 */
package biz.belralia.talk2m.ecatcherPro.gui.pages.account;

import biz.belralia.talk2m.client.xmlrpc.Commons.types.AccountPublicInfo;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.ContractInfo;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.CurrentConnectionInfoList;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.PasswordPolicyInfo;
import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Icons;
import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.talk2m.ecatcherPro.business.IController;
import biz.belralia.talk2m.ecatcherPro.business.PermissionManager;
import biz.belralia.talk2m.ecatcherPro.business.exception.DisplayableException;
import biz.belralia.talk2m.ecatcherPro.business.exception.EcatcherFatalException;
import biz.belralia.talk2m.ecatcherPro.gui.base.MenuSectionedFrame;
import biz.belralia.talk2m.ecatcherPro.gui.base.PageFrame;
import biz.belralia.talk2m.ecatcherPro.gui.utils.ImageLoader;
import biz.belralia.talk2m.ecatcherPro.model.IModel;
import biz.belralia.talk2m.ecatcherPro.model.M2UData;
import biz.belralia.talk2m.ecatcherPro.model.impl.Account;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import javax.swing.AbstractAction;

import org.apache.log4j.Logger;

public class AccountDetailPage extends MenuSectionedFrame {

    /**
     * Set only through setContext, from the value the prefetcher stored in the context. It is
     * passed to the credit section.
     */
    private CurrentConnectionInfoList usedConnection;

    private IController controller;

    private ArrayList<M2UData> m2uhostInfoList;

    /**
     * Carries controller, connection usage and the M2U list between the prefetcher, setContext and
     * getContext. The outer class reads its private fields directly.
     */
    public static class AccountDetailPageContext{
        private IController controller;
        private CurrentConnectionInfoList usedConnection;
        private ArrayList<M2UData> m2uhostInfoList;

        public AccountDetailPageContext(IController controller, CurrentConnectionInfoList usedConnection, ArrayList<M2UData> m2uhostInfoList) {
            this.controller = controller;
            this.usedConnection = usedConnection;
            this.m2uhostInfoList = m2uhostInfoList;
        }
    }

    private static final Logger logger = Logger.getLogger(AccountDetailPage.class);
    /**
     * Any notification rebuilds the whole page. Errors are only logged because Observer.update
     * cannot throw checked exceptions.
     */
    private Observer observer = new Observer() {
        @Override
        public void update(Observable observable, Object data) {
            try {
                displayInfo();
            } catch (EcatcherFatalException | DisplayableException e) {
                logger.error("Error when reseting page", e);
            }
        }
    };

    public static final String PAGE_NAME = "ACCOUNTDETAIL_PAGE";
    /**
     * Created lazily once, so the instance that setContext enables or disables is the same one
     * getPageActions adds to the page.
     */
    private ReportsAction reportsAction;

    public static class HistoryAction extends AbstractAction {

        AccountDetailPage page;

        public HistoryAction(AccountDetailPage page) {
            super(Messages.getString("CommonText.Log"), ImageLoader.getIconImage(Icons.getFile("history")));
            this.page = page;
        }

        public void actionPerformed(ActionEvent e) {
            // Depends on setContext having set the controller; before that, page.controller is
            // null.
            page.controller.displayAccountActivity();
        }
    }

    public static class ReportsAction extends AbstractAction {
        AccountDetailPage page;

        public ReportsAction(AccountDetailPage page) {
            super(Messages.getString("AccountDetail.Reports"), ImageLoader.getIconImage(Icons.getFile("reports")));
            this.page = page;
        }

        public void actionPerformed(ActionEvent e) {
            page.controller.viewReports();
        }
    }

    @Override
    public String getPageName() {
        return PAGE_NAME;
    }

    public AccountDetailPage() {
        super(Messages.getString("AccountDetail.AccountDetail"));
    }

    @Override
    protected List<AbstractAction> getPageActions() {
        // A new history action is made on every call, while the reports action is always the
        // shared lazy instance.
        List<AbstractAction> actions = new LinkedList<AbstractAction>();
        actions.add(new HistoryAction(this));
        actions.add(getReportAction());
        return actions;
    }

    private synchronized AbstractAction getReportAction() {
        if (reportsAction == null) {
            reportsAction = new ReportsAction(this);
        }
        return reportsAction;
    }

    @Override
    public Object getContext() {
        return new AccountDetailPageContext(controller,usedConnection, m2uhostInfoList);
    }

    @Override
    public void setContext(Object context) throws EcatcherFatalException, DisplayableException {
        // Assumes the context was made by getContext or passed through the prefetcher; any other
        // type throws ClassCastException.
        AccountDetailPageContext pageContext = ((AccountDetailPageContext)context);
        this.controller = pageContext.controller;
        this.usedConnection = pageContext.usedConnection;
        this.m2uhostInfoList = pageContext.m2uhostInfoList;
        // Fields must be assigned first because displayInfo reads all three. The observers are
        // attached only after the first render.
        displayInfo();
        controller.getModel().getContractModel().addObserver(observer);
        controller.getModel().getAccountModel().addObserver(observer);
        
        PermissionManager pm = PermissionManager.instance(controller.getModel());
        boolean isSuperAdmin = pm.isMemberOfGroupAdmin(controller.getCurrentUser());
        // Only admin-group members get an enabled reports action.
        getReportAction().setEnabled(isSuperAdmin);
    }

    private void displayInfo() throws EcatcherFatalException, DisplayableException {
        IModel model = controller.getModel();

        AccountPublicInfo infoPublic = model.getAccountModel().getAccountPublicInfo();
        addToTitle(Messages.getFormatedMessage("AccountDetail.title", infoPublic.getName(), infoPublic.getAccountRef()));

        // Fetched before clearSection, so if this throws, the method exits and the sections
        // already shown stay in place.
        double credit = model.getFinancialModel().getRemainingCredit(true);

        // Sections are rebuilt from scratch between clearSection and the validateSection at the
        // end.
        clearSection();
        // general information
        addToSections(new GeneralSection(infoPublic, controller, new GeneralEditAction(controller, infoPublic)));

        // password policy
        try {
            PasswordPolicyInfo info = model.getSecurityModel().getPasswordPolicy();
            boolean isAdmin = PermissionManager.instance(controller.getModel()).isMemberOfGroupAdmin(controller.getCurrentUser());
            // The pro edition uses a section that also takes a two-step authentication edit
            // action.
            if (controller.isPro()) {
                addToSections(new PasswordPolicyProSection(controller, info, new PasswordPolicyEditAction(controller, info, model, isAdmin),
                        new TwoStepAuthenticationPolicyEditAction(controller, info), model, isAdmin));
            } else {
                addToSections(new PasswordPolicySection(controller, info, new PasswordPolicyEditAction(controller, info, model, isAdmin), model, isAdmin));
            }
        } catch (EcatcherFatalException | DisplayableException e) {
            // A password policy failure is logged at debug level and the remaining sections are
            // still built.
            logger.debug("Cannot display Passsword Policy : " + e.getMessage());
        }
        // credit & contract & reserved connection section
        try {
            PermissionManager pm = PermissionManager.instance(model);
            boolean allowed = pm.isMemberOfGroupAdmin(controller.getCurrentUser());
            ContractInfo contract = null;
            // For non-admins the contract stays null, so the credit and contact sections and the
            // reserved-connection section are skipped, while custom fields still appear.
            if (allowed) {
                contract = model.getContractModel().getCurrentContract();
                addToSections(new CreditContractSection(controller, model.getAccountModel().getCurrency(), credit, usedConnection, contract.getNbConcurrentConnection(),
                        contract.getType(), model.getContractModel().getProRequest()));
                addToSections(new ContactSection(controller));
            }

            addToSections(new CustomFieldsSection(infoPublic, controller,
                    new CustomFieldsEditAction(controller, infoPublic)));

            // Needs both the pro edition and a loaded contract, so in practice only pro admins see
            // it.
            if (controller.isPro() && contract != null) {
                addToSections(new ReservedConnectionSection(infoPublic, contract.getNbConcurrentConnection(), controller.getModel(), new ReservedConnectionEditAction(controller, contract.getNbConcurrentConnection())));
            }
        } catch (EcatcherFatalException | DisplayableException e) {
            logger.error("Cannot display Credit, contract & reserved connection : " + e.getMessage());
        }

        if (controller.isPro()) {
            // This sits outside any try, so an exception here propagates out of displayInfo and
            // validateSection is not reached.
            addToSections(new DeviceAutoCreationPoolSection(infoPublic, controller.getModel(), new DeviceAutoCreationPoolEditAction(controller, infoPublic)));
        }

        // list of M2U
        try {
            boolean isAdmin = PermissionManager.instance(controller.getModel()).isMemberOfGroupAdmin(controller.getCurrentUser());
            // The M2U section appears for every user and receives the admin flag. The import
            // section is added only for pro admins.
            addToSections(new M2USection(infoPublic, m2uhostInfoList, new M2UEditAction(this.controller), isAdmin));
            if (controller.isPro() && isAdmin) {
                addToSections(new ImportEwonsSection(new MergeAction(controller), infoPublic.getName()));
            }
        } catch (Exception e) {
            // Catches any Exception, so a failure here is logged at debug level and validation
            // still runs.
            logger.debug("Cannot display M2U section : " + e.getMessage());
        }
        validateSection();
    }

    @Override
    public PageFrame.Prefetcher getPrefetcher() {
        return new PageFrame.Prefetcher() {
            public Object prefetch(Object context, IModel model) throws EcatcherFatalException, DisplayableException {
                AccountDetailPageContext pageContext = ((AccountDetailPageContext) context);
                // fetchAll(0) runs only when the account model is the concrete Account class. The
                // plain fetchAll below runs for any implementation.
                if (model.getAccountModel() instanceof Account) {
                    ((Account) model.getAccountModel()).fetchAll(0);
                }
                // if admin, launch request for contract template
                PermissionManager pm = PermissionManager.instance(model);
                boolean allowed = pm.isMemberOfGroupAdmin(model.getController().getCurrentUser());
                // For admins, the contract, contact and user calls run here with their results
                // discarded; displayInfo later reads contract data only for admins.
                if (allowed) {
                    // contract templates
                    model.getContractModel().getContractTemplates();
                    // pro request
                    model.getContractModel().getProRequest();
                    // current contract
                    model.getFinancialModel().getCurrentContract();
                    // contacts
                    model.getContactModel().getAllAccountContacts();
                    // contract
                    model.getContractModel().getCurrentContract();
                    // users
                    model.getUserModel().fetchAll();
                }
                // These calls also ignore their return values and run for every user.
                model.getFinancialModel().getRemainingCredit(true);
                model.getAccountModel().getCurrency();
                model.getAccountModel().fetchAll();
                // password policy
                model.getSecurityModel().getPasswordPolicy();
                // company profiles and industry sectors
                model.getCompanyProfiles();
                model.getIndustrySectors();
                // connection
                pageContext.usedConnection = model.getAccountModel().getCurrentConnectionUsage();
                // Results are written onto the incoming context object itself, and that same
                // object is returned.
                pageContext.m2uhostInfoList = model.getM2UModel().getList();

                return context;
            }
        };
    }

    @Override
    public String getButtonID() {
        // Fixed identifier for the navigation button tied to this page.
        return "accountAction";
    }

    @Override
    public String getHelpId() {
        // ID handed to the help system when help is requested for this page.
        return "AccountWindow";
    }
}
