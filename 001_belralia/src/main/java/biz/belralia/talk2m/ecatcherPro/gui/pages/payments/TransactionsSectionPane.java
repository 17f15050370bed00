/*
 * Builds the payments section that shows the account's transactions in one table inside a scroll
 * pane. The constructor places that scroll pane so it fills the whole panel. getTransactionsTable
 * fetches the transactions from the controller's financial model and builds the table model, the
 * size/sort preferences and the table. It then wires each document action of the table back to the
 * matching report opener on the controller. The scroll pane field also records that this work is
 * done, so it runs only on the first call and later calls reuse the same component.
 */
package biz.belralia.talk2m.ecatcherPro.gui.pages.payments;

import biz.belralia.talk2m.client.xmlrpc.Commons.types.TransactionInfo;
import biz.belralia.talk2m.ecatcherPro.business.IController;
import biz.belralia.talk2m.ecatcherPro.business.exception.DisplayableException;
import biz.belralia.talk2m.ecatcherPro.business.exception.EcatcherFatalException;
import biz.belralia.talk2m.ecatcherPro.gui.base.SectionPane;
import biz.belralia.talk2m.ecatcherPro.gui.pages.tableutils.ColumnInfo;
import biz.belralia.utils.gui.GBC;

import java.awt.Component;
import java.awt.GridBagLayout;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.UIManager;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class TransactionsSectionPane implements SectionPane
{
	private static final Logger logger = LogManager.getLogger(TransactionsSectionPane.class);

	/**
	 * Root panel returned by getContent; its only child is the transactions scroll pane.
	 */
	private final JPanel mainPanel = new JPanel();
	private final IController controller;
	private TransactionsTableModel transactionsTableModel;
	private TransactionsListSizeSortPref transactionsSortSizePrefs;
	private TransactionsTable transactionsTable;
	private JScrollPane transactionsScrollPane;
	/**
	 * Currency string handed to the table, which passes it to the money renderer for amount cells.
	 */
	private final String currency;

	public TransactionsSectionPane(IController controller, List<TransactionInfo> transactions, String currency)
	{
		this.controller = controller;
		this.currency = currency;
		mainPanel.setLayout(new GridBagLayout());
		// Fill BOTH with weight 1,1 lets the table take all extra space when the panel grows.
		mainPanel.add(getTransactionsTable(), new GBC(0,0).setFill(GBC.BOTH).setWeight(1,1) );
	}

	@Override
	public Component getContent() 
	{
		return mainPanel;
	}

	@Override
	public boolean isAdvanced() 
	{
			return false;
	}

	public JComponent getTransactionsTable() 
	{
		// Null until the first call; afterwards the same scroll pane is returned without fetching
		// the transactions again.
		if( transactionsScrollPane == null )
		{
			List<TransactionInfo> transactions;
			try 
			{
				transactions = controller.getModel().getFinancialModel().getTransactions(true);
			} 
			catch (EcatcherFatalException | DisplayableException e) 
			{
				// A failed fetch is logged and replaced by an empty list, so the section still
				// shows an empty table instead of propagating the exception.
				logger.error("Error while retrieving list of transactions", e);
				transactions = new ArrayList<>(0);
			}
			// This array sets both the column order of the table and the set of columns made
			// resizable below.
			TransactionsColumn[] columns = new TransactionsColumn[]{ TransactionsColumn.DOCUMENT, TransactionsColumn.DATE, TransactionsColumn.DESCRIPTION, TransactionsColumn.AMOUNT, TransactionsColumn.INVOICE_ID };

			Vector<ColumnInfo> columnInfos = TransactionsColumnInfo.getColumnInfos(columns );

			transactionsTableModel = new TransactionsTableModel(transactions, columnInfos);
			transactionsSortSizePrefs = new TransactionsListSizeSortPref("biz.belralia.talk2M.ecatcherPro.gui.Transactions.List", transactionsTableModel.getColumnInfos());
			transactionsTable = new TransactionsTable(transactionsTableModel, transactionsSortSizePrefs, currency);
			for( TransactionsColumn column : columns )
			{
				transactionsTable.getColumn(column.getId()).setResizable(true);
			}
			// All columns were just made resizable; the document column is then locked and capped
			// at 20 pixels so the other columns share the width.
			transactionsTable.getColumn(TransactionsColumn.DOCUMENT.getId()).setResizable(false);
			transactionsTable.getColumn(TransactionsColumn.DOCUMENT.getId()).setMaxWidth(20);
			// Replaces the AUTO_RESIZE_ALL_COLUMNS mode that the TransactionsTable constructor
			// sets.
			transactionsTable.setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);
			
			transactionsScrollPane = new JScrollPane(transactionsTable);
			transactionsScrollPane.setBackground(UIManager.getColor("table.header.background"));
	        transactionsScrollPane.setBorder(BorderFactory.createEmptyBorder());        
	        
			// Any property change on the table puts the last-column resize mode back, so a mode
			// set by any other code does not persist.
			transactionsTable.addPropertyChangeListener(evt -> transactionsTable.setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN));
			
			// Each closure receives the TransactionInfo of the chosen row from the document
			// renderer's popup and passes it to the matching controller report method.
			transactionsTable.setOpenPdfActionListener(tr -> controller.openPdfReport((TransactionInfo) tr));
			transactionsTable.setOpenPdfFinActionListener(tr -> controller.openPdfFinReport((TransactionInfo) tr));
			transactionsTable.setOpenPdfLogActionListener(tr -> controller.openPdfLogReport((TransactionInfo) tr));
			transactionsTable.setOpenXmlActionListener(tr -> controller.openXmlReport((TransactionInfo) tr));
			transactionsTable.setOpenCsvActionListener(tr -> controller.openCsvReport((TransactionInfo) tr));
		}
		return transactionsScrollPane;
	}

	/**
	 * Showing or hiding the section does nothing; the table is not reloaded.
	 */
	@Override
	public void shown()
	{
	}

	@Override
	public void hidden()
	{
	}
}
