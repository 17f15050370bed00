/*
 * Builds the financial summary pane: the credit balance as of now, the current month's consumption
 * with a link to its PDF report, and a new payment button. The consumption, currency and contract
 * come in through the constructor. The balance and permissions are read from the controller's
 * model when the content is first requested. The panel is built on the first getContent call, and
 * later calls return that same instance. Clicking the report link or the button hands control to
 * the controller.
 */
package biz.belralia.talk2m.ecatcherPro.gui.pages.payments;

import biz.belralia.talk2m.client.xmlrpc.Commons.types.ContractInfo;
import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Icons;
import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.talk2m.ecatcherPro.business.Controller;
import biz.belralia.talk2m.ecatcherPro.business.IController;
import biz.belralia.talk2m.ecatcherPro.business.PermissionManager;
import biz.belralia.talk2m.ecatcherPro.business.exception.DisplayableException;
import biz.belralia.talk2m.ecatcherPro.business.exception.EcatcherFatalException;
import biz.belralia.talk2m.ecatcherPro.gui.base.SectionPane;
import biz.belralia.talk2m.ecatcherPro.gui.utils.ImageLoader;
import biz.belralia.talk2m.ecatcherPro.gui.utils.TextUtils;
import biz.belralia.utils.gui.GBC;
import biz.belralia.utils.gui.JActionLinkLabel;
import biz.belralia.utils.text.DateUtils;

import java.awt.Component;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Date;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.UIManager;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class FinancialInfoSectionPane implements SectionPane {

    /**
     * An inner class, so it can reach the pane's controller to open the payment wizard.
     */
    public class NewPaymentAction extends AbstractAction {
        public NewPaymentAction() {
            super(Messages.getString("Payments.NewPayment"));
        }

        public void actionPerformed(ActionEvent e) {
            controller.displayNewPaymentWizard();
        }
    }

    private static final Logger logger = LogManager.getLogger(TransactionsSectionPane.class);
    private JPanel mainPanel = null;
    private final IController controller;
    private final double currentMonthConsumption;
    private final String currency;
    private final ContractInfo contract;
    private final JLabel creditBalanceLabel = new JLabel();
    private final JLabel currentMonthConsumptionLabel = new JLabel();
    private final JActionLinkLabel viewCurrentMonthReportLabel = new JActionLinkLabel();
    private JButton newPaymentButton = null;


    public FinancialInfoSectionPane(IController controller, double currentMonthConsumption, String currency, ContractInfo contract) {
        this.controller = controller;
        this.currentMonthConsumption = currentMonthConsumption;
        this.currency = currency;
        this.contract = contract;
    }

    public Component getContent() {
        // Built lazily once; later calls go straight to the return and keep the values read the
        // first time.
        if (mainPanel == null) {
            mainPanel = new JPanel();
            mainPanel.setLayout(new GridBagLayout());

            newPaymentButton = new JButton(new NewPaymentAction());

            // Credit Balance
            try {
                // The label combines the current date and time, formatted in the controller's time
                // zone, with the remaining credit in the account currency.
                creditBalanceLabel.setText(Messages.getFormatedMessage("Payments.CreditBalance",
                        DateUtils.formatDateTime(new Date(), Controller.getTimeZone()),
                        TextUtils.formatCurrency(getCreditBalance(), currency)));
                creditBalanceLabel.setFont(UIManager.getDefaults().getFont("Label.font").deriveFont(Font.BOLD));
                mainPanel.add(creditBalanceLabel, (new GBC(0, 0).setWeight(1.0, 0.0).setAnchor(GridBagConstraints.FIRST_LINE_START).setInsets(5, 0, 0, 5)).setSpan(2, 1));
            } catch (EcatcherFatalException | DisplayableException e) {
                logger.error("Failed to retrieve credit balance");
            }


            // Current Month Consumption
            currentMonthConsumptionLabel.setText(Messages.getFormatedMessage("Payments.CurrentMonthConsumption",
                    TextUtils.formatCurrency(currentMonthConsumption, currency)));
            currentMonthConsumptionLabel.setFont(UIManager.getDefaults().getFont("Label.font").deriveFont(Font.BOLD));
            // Row 1 holds the consumption figure in column 0 and the report link in column 1. The
            // link's horizontal weight absorbs spare width, keeping the button's column at the
            // right edge.
            mainPanel.add(currentMonthConsumptionLabel, (new GBC(0, 1).setAnchor(GridBagConstraints.FIRST_LINE_START).setInsets(5, 0, 5, 5)));

            viewCurrentMonthReportLabel.setText(Messages.getString("Payments.CurrentMonthConsumption.Download"));
            viewCurrentMonthReportLabel.setIcon(ImageLoader.getIconImage(Icons.getFile("report.pdf")));
            viewCurrentMonthReportLabel.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    controller.openCurrentMonthPdfReport();
                }
            });
            mainPanel.add(viewCurrentMonthReportLabel, (new GBC(1, 1).setAnchor(GridBagConstraints.FIRST_LINE_START).setInsets(5, 10, 5, 5)).setWeight(1.0, 0.0));

            // The button occupies column 2 across both rows and sits at their bottom right corner.
            mainPanel.add(newPaymentButton, (new GBC(2, 0)).setSpan(1, 2).setAnchor(GridBagConstraints.LAST_LINE_END));

            mainPanel.setBorder(BorderFactory.createEmptyBorder(5, 0, 5, 0));

            PermissionManager pm = controller.getModel().getPermissionManager();
            // The button needs both the Free+ contract type and the current user's group admin
            // membership. Otherwise it is hidden as well as disabled.
            boolean isPaymentAllowed = isFreePlus() && pm.isMemberOfGroupAdmin(controller.getCurrentUser());
            newPaymentButton.setEnabled(isPaymentAllowed);
            newPaymentButton.setVisible(isPaymentAllowed);
        }
        return mainPanel;
    }

    private double getCreditBalance() throws EcatcherFatalException, DisplayableException {
        return controller.getModel().getFinancialModel().getRemainingCredit(true);
    }

    private boolean isFreePlus() {
        // Calling equals on the literal means a null contract type yields false, though contract
        // itself must not be null.
        return "Free+".equals(contract.getType());
    }

    public boolean isAdvanced() {
        return false;
    }

    @Override
    public void shown() {
    }

    @Override
    public void hidden() {
    }
}
