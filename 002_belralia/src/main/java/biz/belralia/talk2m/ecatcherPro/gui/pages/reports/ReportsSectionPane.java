/*
 * Builds the report section: the constructor uses the given collection only to decide between a
 * table and a "no report" label. The table is built lazily by getTransactionsTable, which fetches
 * the reports again from the controller's model, configures four columns with stored size and sort
 * preferences, and wires the PDF, XML and CSV open actions back to the controller.
 */
package biz.belralia.talk2m.ecatcherPro.gui.pages.reports;

import biz.belralia.talk2m.client.xmlrpc.Commons.types.TransactionInfo;
import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.talk2m.ecatcherPro.business.IController;
import biz.belralia.talk2m.ecatcherPro.business.exception.DisplayableException;
import biz.belralia.talk2m.ecatcherPro.business.exception.EcatcherFatalException;
import biz.belralia.talk2m.ecatcherPro.gui.pages.payments.TransactionsColumn;
import biz.belralia.talk2m.ecatcherPro.gui.pages.payments.TransactionsColumnInfo;
import biz.belralia.talk2m.ecatcherPro.gui.pages.payments.TransactionsListSizeSortPref;
import biz.belralia.talk2m.ecatcherPro.gui.pages.payments.TransactionsTable;
import biz.belralia.talk2m.ecatcherPro.gui.pages.payments.TransactionsTableModel;
import biz.belralia.talk2m.ecatcherPro.gui.pages.tableutils.ColumnInfo;
import biz.belralia.talk2m.ecatcherPro.gui.pages.user.SectionPane;
import biz.belralia.utils.gui.GBC;

import java.awt.Component;
import java.awt.Dimension;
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
import javax.swing.UIManager;

import org.apache.commons.collections.Closure;
import org.apache.log4j.Logger;

public class ReportsSectionPane implements SectionPane {

	private static final Logger logger = Logger.getLogger(ReportsSectionPane.class);
	private final JPanel mainPanel = new JPanel();
	private final IController controller;
	private TransactionsTableModel transactionsTableModel;
	private TransactionsListSizeSortPref transactionsSortSizePrefs;
	private TransactionsTable transactionsTable;
	private JScrollPane transactionsScrollPane;

	private final String currency;


	/**
	 * The transactions must not be null, since isEmpty is called on them; an empty collection
	 * shows the centered label with 30-pixel insets instead of a table.
	 */
	public ReportsSectionPane(final IController controller, final Collection<TransactionInfo> transactions, final String currency) {
		this.controller = controller;
		this.currency = currency;
		mainPanel.setLayout(new GridBagLayout());
		if(!transactions.isEmpty()) {
			mainPanel.add(getTransactionsTable(), new GBC(0, 0).setFill(GBC.BOTH)
					.setWeight(1, 1));
		} else {
			final JLabel emptyLabel = new JLabel(Messages.getString("Reports.NoReport"));
			mainPanel.add(emptyLabel, new GBC(0, 0).setWeight(1, 1).setAnchor(GBC.CENTER).setInsets(30));
		}
	}


	@Override
	public Component getContent() {
		return mainPanel;
	}

	@Override
	public boolean isAdvanced() {
		return false;
	}

	/**
	 * Builds the table once and returns the same scroll pane on later calls. The rows come from
	 * the model's reports, not from the collection passed to the constructor.
	 */
	public JComponent getTransactionsTable() {
		if (transactionsScrollPane == null) {
			List<TransactionInfo> transactions;
			try {
				transactions = new ArrayList<>(controller.getModel()
						.getFinancialModel().getReports());
			}
			catch (EcatcherFatalException | DisplayableException e) {
				logger.error("Error while retrieving list of transactions", e); //$NON-NLS-1$
				transactions = new ArrayList<>(0);
			}

			final TransactionsColumn[] columns = {TransactionsColumn.DATE, TransactionsColumn.AMOUNT, TransactionsColumn.DESCRIPTION, TransactionsColumn.DOCUMENT};
			final Vector<ColumnInfo> columnInfos = TransactionsColumnInfo.getColumnInfos(columns);
			transactionsTableModel = new TransactionsTableModel(transactions, columnInfos );
			// The key names where column sizes and sort order are stored, so tables created with
			// the same key share these settings.
			transactionsSortSizePrefs = new TransactionsListSizeSortPref("biz.belralia.talk2M.ecatcherPro.gui.Transactions.List", transactionsTableModel.getColumnInfos());
			transactionsTable = new TransactionsTable(transactionsTableModel, transactionsSortSizePrefs, currency);
			transactionsScrollPane  = new JScrollPane(transactionsTable);
			transactionsScrollPane.setBackground(UIManager.getColor("table.header.background")); //$NON-NLS-1$

			transactionsScrollPane.setBorder(BorderFactory.createEmptyBorder());
			final Dimension tablePreferredSize = transactionsTable.getPreferredSize();
			// Sets the visible area to at least 580 by 120 pixels. A table preferring 400 by 300
			// gets 580 by 300, and one preferring 700 by 80 gets 700 by 120.
			transactionsTable.setPreferredScrollableViewportSize(
					new Dimension(Math.max(580, tablePreferredSize.width), Math.max(120, tablePreferredSize.height)));

			// Each listener receives the row's object, casts it to TransactionInfo and passes it
			// to the matching controller method for opening that report format.
			transactionsTable.setOpenPdfActionListener(new Closure() {

				@Override
				public void execute(final Object tr) {
					controller.openPdfReport((TransactionInfo) tr);
				}
			});

			transactionsTable.setOpenXmlActionListener(new Closure() {

				@Override
				public void execute(final Object tr) {
					controller.openXmlReport((TransactionInfo) tr);
				}
			});

			transactionsTable.setOpenCsvActionListener(new Closure() {

				@Override
				public void execute(final Object tr) {
					controller.openCsvReport((TransactionInfo) tr);
				}
			});
		}
		return transactionsScrollPane;
	}
}
