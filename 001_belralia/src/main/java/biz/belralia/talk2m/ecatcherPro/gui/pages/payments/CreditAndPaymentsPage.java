/*
 * Shows the credits and payments page, with a financial summary pane above a transactions table,
 * both rebuilt from the controller's model whenever the context is set. setContext stores the
 * controller and enables the back action as the controller allows. It then rebuilds the panel and
 * registers an observer on the financial and contract models. While this page is current, that
 * observer asks the controller to view payments again. getPageActions creates the back action and
 * must run before setContext, which uses it. The prefetcher reads the same model data ahead of
 * time.
 */
package biz.belralia.talk2m.ecatcherPro.gui.pages.payments;

import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.talk2m.ecatcherPro.business.IController;
import biz.belralia.talk2m.ecatcherPro.business.exception.DisplayableException;
import biz.belralia.talk2m.ecatcherPro.business.exception.EcatcherFatalException;
import biz.belralia.talk2m.ecatcherPro.gui.base.MenuFrame;
import biz.belralia.talk2m.ecatcherPro.gui.base.PageFrame;
import biz.belralia.talk2m.ecatcherPro.model.IFinancial;
import biz.belralia.talk2m.ecatcherPro.model.IModel;
import biz.belralia.utils.gui.GBC;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import javax.swing.AbstractAction;
import javax.swing.JPanel;

public class CreditAndPaymentsPage extends MenuFrame {

    public static final String PAGE_NAME = "PAYMENTS_PAGE";

    private BackAction backAction;

    private IController controller;

    /**
     * Reacts only while this page is the controller's current page, so a model change seen from
     * another page is ignored. The refresh goes through the controller rather than redrawing here.
     */
    private Observer modelObserver = new Observer() {
        public void update(Observable o, Object arg) {
            if (controller.getCurrentPage() == CreditAndPaymentsPage.this) {
                controller.viewPayments();
            }
        }

    };

    private JPanel mainPanel = new JPanel();

    public CreditAndPaymentsPage() {
        super(Messages.getString("Payments.Title"));
        add(mainPanel, BorderLayout.CENTER);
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
        controller = (IController) context;
        // backAction is assigned only in getPageActions, so it is still null if that has not run
        // yet.
        backAction.setEnabled(controller.isBackAllowed());
        displayInfo();
        controller.getModel().getFinancialModel().addObserver(modelObserver);
        controller.getModel().getContractModel().addObserver(modelObserver);
    }

    private void displayInfo() throws EcatcherFatalException, DisplayableException {
        // Clears the previous content so repeated calls replace the two panes instead of adding
        // more.
        mainPanel.removeAll();
        IModel model = controller.getModel();
        IFinancial financialModel = model.getFinancialModel();
        String currency = model.getAccountModel().getCurrency();
        mainPanel.setLayout(new GridBagLayout());
        Component financialPanel = (new FinancialInfoSectionPane(controller,
                financialModel.getCurrentMonthConsumption(),
                currency,
                model.getContractModel().getCurrentContract())).getContent();
        // Row 0 keeps its preferred height (vertical weight 0) with a 10-pixel margin on every
        // side, and the transactions row below takes all extra height.
        mainPanel.add(financialPanel, new GBC(0, 0).setWeight(1.0, 0.0).setAnchor(GridBagConstraints.FIRST_LINE_START).setFill(GridBagConstraints.BOTH)
                .setInsets(10, 10, 10, 10));
        Component transactionPanel = (new TransactionsSectionPane(controller,
                financialModel.getTransactions(true),
                currency)).getContent();
        mainPanel.add(transactionPanel, new GBC(0, 1).setWeight(1.0, 1.0).setAnchor(GridBagConstraints.FIRST_LINE_START).setFill(GridBagConstraints.BOTH));
    }

    @Override
    protected List<AbstractAction> getPageActions() {
        backAction = new BackAction() {
            @Override
            protected IController getController() {
                return CreditAndPaymentsPage.this.getController();
            }
        };
        // Copies the single action into a mutable list rather than returning the fixed-size
        // Arrays.asList view.
        return new ArrayList<AbstractAction>(Arrays.asList(backAction));
    }

    @Override
    public PageFrame.Prefetcher getPrefetcher() {
        // Calls, in advance, each model getter the page reads, and hands the context back
        // unchanged.
        return new PageFrame.Prefetcher() {
            public Object prefetch(Object context, IModel model) throws EcatcherFatalException, DisplayableException {
                model.getFinancialModel().getTransactions(true);
                model.getFinancialModel().getRemainingCredit(true);
                model.getFinancialModel().getCurrentMonthConsumption();
                model.getContractModel().getCurrentContract();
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
        return "PaymentsPage";
    }

}
