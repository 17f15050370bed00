/*
 * Builds the transactions section: a scrollable table of the account's transactions whose document
 * actions open reports through the controller. The constructor builds the table at once through
 * getTransactionsTable. On its first call that method creates the model, column preferences, table
 * and scroll pane, and later calls return the same scroll pane. Columns come from
 * TransactionsColumn in declaration order, and the currency is passed on to the table.
 */
package biz.belralia.talk2m.ecatcherPro.gui.pages.payments;

import biz.belralia.talk2m.client.xmlrpc.Commons.types.TransactionInfo;
import biz.belralia.talk2m.ecatcherPro.business.IController;
import biz.belralia.talk2m.ecatcherPro.business.exception.DisplayableException;
import biz.belralia.talk2m.ecatcherPro.business.exception.EcatcherFatalException;
import biz.belralia.talk2m.ecatcherPro.gui.pages.tableutils.ColumnInfo;
import biz.belralia.talk2m.ecatcherPro.gui.pages.user.SectionPane;
import biz.belralia.utils.gui.GBC;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.UIManager;

import org.apache.commons.collections.Closure;
import org.apache.log4j.Logger;

public class TransactionsSectionPane implements SectionPane {

    private static final Logger logger = Logger.getLogger(TransactionsSectionPane.class);
    private final JPanel mainPanel = new JPanel();
    private final IController controller;
    private TransactionsTableModel transactionsTableModel;
    private TransactionsListSizeSortPref transactionsSortSizePrefs;
    private TransactionsTable transactionsTable;
    private JScrollPane transactionsScrollPane;
    private final String currency;

    public TransactionsSectionPane(IController controller, List<TransactionInfo> transactions, String currency) {
        this.controller = controller;
        this.currency = currency;

        mainPanel.setLayout(new GridBagLayout());
        // The table fills its grid cell in both directions and takes all extra space.
        mainPanel.add(getTransactionsTable(), (new GBC(0, 0)).setFill(GridBagConstraints.BOTH).setWeight(1.0, 1.0));
    }

    public Component getContent() {
        return mainPanel;
    }

    public boolean isAdvanced() {
        return false;
    }

    /**
     * If reading the transactions fails, the error is logged and the table shows no rows instead
     * of failing the whole page.
     */
    public JComponent getTransactionsTable() {
        if (transactionsScrollPane == null) {
            List<TransactionInfo> transactions;
            try {
                transactions = controller.getModel().getFinancialModel().getTransactions(true);
            } catch (EcatcherFatalException | DisplayableException e) {
                logger.error("Error while retrieving list of transactions", e);
                transactions = new ArrayList<TransactionInfo>(0);
            }

            final Vector<ColumnInfo> columnInfos = TransactionsColumnInfo.getColumnInfos(TransactionsColumn.values());
            transactionsTableModel = new TransactionsTableModel(transactions, columnInfos);
            transactionsSortSizePrefs = new TransactionsListSizeSortPref("biz.belralia.talk2M.ecatcherPro.gui.Transactions.List", transactionsTableModel.getColumnInfos());
            transactionsTable = new TransactionsTable(transactionsTableModel, transactionsSortSizePrefs, currency);
            transactionsScrollPane = new JScrollPane(transactionsTable);
            // The scroll pane takes its background from the look and feel's table header colour
            // and has an empty border.
            transactionsScrollPane.setBackground(UIManager.getColor("table.header.background"));
            transactionsScrollPane.setBorder(BorderFactory.createEmptyBorder());
            // The viewport is at least 600 by 120 pixels. A table preferring 450 by 300 gets a 600
            // by 300 viewport, while a larger table keeps its own size.
            Dimension tablePreferredSize = transactionsTable.getPreferredSize();
            transactionsTable.setPreferredScrollableViewportSize(
                    new Dimension(Math.max(600, tablePreferredSize.width),
                            Math.max(120, tablePreferredSize.height)));

            // Each closure casts the object it receives back to TransactionInfo and passes it to
            // the matching controller call for a PDF, XML or CSV report.
            transactionsTable.setOpenPdfActionListener(new Closure() {
                public void execute(Object tr) {
                    controller.openPdfReport((TransactionInfo) tr);
                }
            });

            transactionsTable.setOpenXmlActionListener(new Closure() {
                public void execute(Object tr) {
                    controller.openXmlReport((TransactionInfo) tr);
                }
            });

            transactionsTable.setOpenCsvActionListener(new Closure() {
                public void execute(Object tr) {
                    controller.openCsvReport((TransactionInfo) tr);
                }
            });
        }
        return transactionsScrollPane;
    }
}
