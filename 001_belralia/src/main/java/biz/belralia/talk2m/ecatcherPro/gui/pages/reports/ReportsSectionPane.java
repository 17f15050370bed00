/*
 * Shows an account's past reports as a sortable table, or a centered message when the collection
 * passed in is empty. That collection is used only for the emptiness check, because the table
 * reloads the reports from the controller's financial model. Each row's document actions go to the
 * controller to open that report as a financial PDF, log PDF, XML or CSV file. The table and its
 * scroll pane are built once and then kept in fields.
 */
package biz.belralia.talk2m.ecatcherPro.gui.pages.reports;

import biz.belralia.talk2m.client.xmlrpc.Commons.types.TransactionInfo;
import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.talk2m.ecatcherPro.business.IController;
import biz.belralia.talk2m.ecatcherPro.business.exception.DisplayableException;
import biz.belralia.talk2m.ecatcherPro.business.exception.EcatcherFatalException;
import biz.belralia.talk2m.ecatcherPro.gui.base.SectionPane;
import biz.belralia.talk2m.ecatcherPro.gui.pages.payments.TransactionsColumn;
import biz.belralia.talk2m.ecatcherPro.gui.pages.payments.TransactionsColumnInfo;
import biz.belralia.talk2m.ecatcherPro.gui.pages.payments.TransactionsListSizeSortPref;
import biz.belralia.talk2m.ecatcherPro.gui.pages.payments.TransactionsTable;
import biz.belralia.talk2m.ecatcherPro.gui.pages.payments.TransactionsTableModel;
import biz.belralia.talk2m.ecatcherPro.gui.pages.tableutils.ColumnInfo;
import biz.belralia.utils.gui.GBC;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.UIManager;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class ReportsSectionPane implements SectionPane {

	private static final Logger logger = LogManager.getLogger(ReportsSectionPane.class);

	private final JPanel mainPanel = new JPanel();
	private final IController controller;

	private TransactionsTableModel transactionsTableModel;
	private TransactionsListSizeSortPref transactionsSortSizePrefs;
	private TransactionsTable transactionsTable;
	private JScrollPane transactionsScrollPane;

	private final String currency;

	/**
	 * The table is built here only when the given collection is non-empty. Otherwise the panel
	 * holds just the message label, and getTransactionsTable is never called from the constructor.
	 */
	public ReportsSectionPane(IController controller, Collection<TransactionInfo> transactions, String currency, ReportsPage reportsPage) {
		this.controller = controller;
		this.currency = currency;
		this.mainPanel.setLayout(new GridBagLayout());
		if (!transactions.isEmpty()) {
			GBC constraints = new GBC(0, 0).setFill(GBC.BOTH).setWeight(1.0, 1.0);
			this.mainPanel.add(getTransactionsTable(), constraints);
		} else {
			JLabel emptyLabel = new JLabel(Messages.getString("Reports.NoReport"));
			this.mainPanel.add(emptyLabel, new GBC(0, 0).setWeight(1.0, 1.0).setAnchor(GridBagConstraints.CENTER).setInsets(30));

		}

	}

	@Override
	public Component getContent() {
		return this.mainPanel;
	}

	@Override
	public boolean isAdvanced() {
		return false;
	}

	/**
	 * Builds everything on the first call and returns the same scroll pane on later calls. The
	 * table model, the sort and size preferences and the table itself stay in fields.
	 */
	public JComponent getTransactionsTable() {

		if (transactionsScrollPane == null) {
			List<TransactionInfo> transactions;
			try {
				// Copies the reports into a new list. If loading fails, the error is logged and
				// the table is built over an empty list, so the exception does not reach the
				// caller.
				transactions = new ArrayList<>(controller.getModel().getFinancialModel().getReports());
			} catch (EcatcherFatalException | DisplayableException e) {
				logger.error("Error while retrieving list of transactions", e);
				transactions = new ArrayList<>(0);
			}

			TransactionsColumn[] columns = new TransactionsColumn[] {
							TransactionsColumn.DOCUMENT,
							TransactionsColumn.DATE,
							TransactionsColumn.AMOUNT,
							TransactionsColumn.DESCRIPTION
			};
			
			Vector<ColumnInfo> columnInfos = TransactionsColumnInfo.getColumnInfos(columns);
			// The same column infos for these four columns feed both the table model and the
			// stored sort and size preferences, which keeps the two in agreement on the column
			// set.
			transactionsTableModel = new TransactionsTableModel(transactions, columnInfos);
			transactionsSortSizePrefs = new TransactionsListSizeSortPref("biz.belralia.talk2M.ecatcherPro.gui.Transactions.List", transactionsTableModel.getColumnInfos());
			transactionsTable = new TransactionsTable(transactionsTableModel, transactionsSortSizePrefs, currency);
			// Finds the date column by its id, converts it to its model index and toggles the row
			// sorter on it, so the table starts out sorted by date.
			transactionsTable.getRowSorter().toggleSortOrder(transactionsTable.getColumn(TransactionsColumn.DATE.getId()).getModelIndex());
			for (TransactionsColumn column: columns) {
				transactionsTable.getColumn(column.getId()).setResizable(true);
			}
			// Every listed column was made resizable in the loop above, and only then is the
			// document column locked. Reversing this order would let the loop undo the lock. The
			// column's width is also capped at 20.
			transactionsTable.getColumn(TransactionsColumn.DOCUMENT.getId()).setResizable(false);
			transactionsTable.getColumn(TransactionsColumn.DOCUMENT.getId()).setMaxWidth(20);

			// The property change listener below sets this same mode again. Setting an unchanged
			// mode fires no new property event because the old and new values are equal, so that
			// listener does not keep triggering itself.
			transactionsTable.setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);

			transactionsScrollPane = new JScrollPane(transactionsTable);
			transactionsScrollPane.setBackground(UIManager.getColor("table.header.background"));
			transactionsScrollPane.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

			// Re-apply the auto-resize mode after any change on the table
			transactionsTable.addPropertyChangeListener(evt -> transactionsTable.setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN));

			// Each listener receives the row's transaction and casts it to TransactionInfo before
			// passing it to the matching controller method; the financial PDF, log PDF, XML and
			// CSV actions each get their own listener.
			transactionsTable.setOpenPdfFinActionListener(transactionInfo -> {
				controller.openPdfFinReport((TransactionInfo)transactionInfo);			
			});
			transactionsTable.setOpenPdfLogActionListener(transactionInfo -> {
				controller.openPdfLogReport((TransactionInfo)transactionInfo);			
			});	
			transactionsTable.setOpenXmlActionListener(transactionInfo -> {
				controller.openXmlReport((TransactionInfo)transactionInfo);			
			});	
			transactionsTable.setOpenCsvActionListener(transactionInfo -> {
				controller.openCsvReport((TransactionInfo)transactionInfo);			
			});	
		}
		return transactionsScrollPane;
	}

	@Override
	public void shown() {
		// nothing for now
	}

	@Override
	public void hidden() {
		// nothing for now
	}

}
