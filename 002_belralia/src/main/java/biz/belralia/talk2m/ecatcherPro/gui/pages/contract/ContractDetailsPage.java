/*
 * A contract page that shows one ContractDetailSectionPane for the controller passed in as
 * context. It rebuilds that pane whenever the contract model notifies its observers. setContext
 * stores the controller, renders once and then subscribes, and update refreshes the back action's
 * enabled state before re-rendering. The prefetcher loads remaining credit and contract templates
 * for "Pro v2" admin users, the same data the section pane's change-contract check reads.
 */
package biz.belralia.talk2m.ecatcherPro.gui.pages.contract;

import biz.belralia.talk2m.client.xmlrpc.Commons.types.ContractInfo;
import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Icons;
import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.talk2m.ecatcherPro.business.IController;
import biz.belralia.talk2m.ecatcherPro.business.PermissionManager;
import biz.belralia.talk2m.ecatcherPro.business.exception.DisplayableException;
import biz.belralia.talk2m.ecatcherPro.business.exception.EcatcherFatalException;
import biz.belralia.talk2m.ecatcherPro.gui.base.MenuSectionedFrame;
import biz.belralia.talk2m.ecatcherPro.gui.base.PageFrame;
import biz.belralia.talk2m.ecatcherPro.gui.utils.ImageLoader;
import biz.belralia.talk2m.ecatcherPro.model.IContract;
import biz.belralia.talk2m.ecatcherPro.model.IModel;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import javax.swing.AbstractAction;

import org.apache.log4j.Logger;

public class ContractDetailsPage extends MenuSectionedFrame implements Observer {

    /**
     * Inner class, so it calls back() on whichever controller the page currently holds.
     */
    public class BackAction extends AbstractAction {
        public BackAction() {
            super(Messages.getString("CommonText.BackToAccount"), ImageLoader.getIconImage(Icons.getFile("back")));         
        }

        public void actionPerformed(ActionEvent e) {
            getController().back();
        }
    }

    public final static String PAGE_NAME = "CONTRACT_PAGE";

    private static final Logger logger = Logger.getLogger(ContractDetailsPage.class);

    private BackAction backAction;
    private IController controller;

    public ContractDetailsPage() {
        super(Messages.getString("Contract.Title"));

    }

    public IController getController() {
        return controller;
    }

    @Override
    public String getPageName() {
        return PAGE_NAME;
    }

    @Override
    public Object getContext() {
        return controller;
    }

    @Override
    public void setContext(Object context) throws EcatcherFatalException, DisplayableException {
        // The context must be an IController, or the cast throws ClassCastException. The first
        // render happens before the page subscribes to model changes.
        this.controller = (IController) context;
        displayInfo();
        IContract contractModel = controller.getModel().getContractModel();
        contractModel.addObserver(this);

    }

    /**
     * Each render clears the section before adding a new pane, so a refresh replaces the pane
     * instead of stacking a second one.
     */
    private void displayInfo() throws EcatcherFatalException, DisplayableException {
        clearSection();
        addToSections(new ContractDetailSectionPane(controller, controller.getModel().getContractModel().getCurrentContract(), controller.getModel().getContractModel()
                .getPreviousContract(), controller.getModel().getAccountModel().getCurrency()));
        validateSection();
    }

    @Override
    protected List<AbstractAction> getPageActions() {
        // Stores the action in a field because update reads it. update therefore depends on this
        // method having run before the first model notification.
        backAction = new BackAction();
        return new ArrayList<>(Arrays.asList(backAction));
    }

    @Override
    public void update(Observable obs, Object arg1) {
        backAction.setEnabled(controller.isBackAllowed());
        try {
            displayInfo();
        } catch (EcatcherFatalException | DisplayableException e) {
            logger.error("Error while displaying contract details (refresh)", e);
        }
    }

    @Override
    public PageFrame.Prefetcher getPrefetcher() {
        return new PageFrame.Prefetcher() {

            @Override
            public Object prefetch(Object context, IModel model) throws EcatcherFatalException, DisplayableException {

                ContractInfo contract = model.getContractModel().getCurrentContract();

                // Contracts other than "Pro v2" skip prefetching, which matches the section pane's
                // first check.
                if (!"Pro v2".equals(contract.getType()))
                    return context;

                PermissionManager pm = PermissionManager.instance(model);
                boolean allowed = pm.isMemberOfGroupAdmin(model.getUserModel().getCurrentUser());

                if (allowed) {
                    // The returned values are discarded. Only non-admin users skip these two
                    // lookups.
                    model.getFinancialModel().getRemainingCredit(true);
                    model.getContractModel().getContractTemplates();
                }
                return context;
            }
        };
    }

    @Override
    public String getButtonID() {
        return "accountAction";
    }

    
    @Override
    public String getHelpId() {
	return "ContractDetail";
    }
}
