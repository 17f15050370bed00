package biz.belralia.talk2m.ecatcherPro.gui.pages.payments;

import biz.belralia.talk2m.client.xmlrpc.Commons.types.TransactionInfo;
import biz.belralia.talk2m.ecatcherPro.business.Controller;
import biz.belralia.talk2m.ecatcherPro.gui.pages.tableutils.ColumnInfo;
import biz.belralia.talk2m.ecatcherPro.gui.pages.tableutils.EcatcherTableModel;
import biz.belralia.utils.text.DateUtils;

import java.util.Collections;
import java.util.List;
import java.util.Vector;

import org.apache.log4j.Logger;

/**
 * Table model for payment histories.
 */
public class TransactionsTableModel extends EcatcherTableModel {




	private Logger logger  = Logger.getLogger(getClass());
	
	private final List<? extends TransactionInfo> transactions;
	
	/**
	 * Creator.
	 * @param transactions Transactions of the customer.
	 * @param columnInfos Columns of the table.
	 */
	public TransactionsTableModel(List<? extends TransactionInfo> transactions, Vector<ColumnInfo> columnInfos) {
		super();
		this.transactions = transactions;
		// Sorts the caller's list in place, so the caller's own ordering changes as well; the list
		// must be modifiable.
		Collections.sort(transactions,new TransactionComparator());
		setColumns(columnInfos);
	}

	/* (non-Javadoc)
	 * @see javax.swing.table.TableModel#getRowCount()
	 */
	@Override
	public int getRowCount() {
		return getTransactions().size();
	}

	/**
	 * Get the transactions for this customer.
	 * @return
	 */
	protected List<? extends TransactionInfo> getTransactions() {
		return transactions;
	}
	/**
	 * Get a transaction at an index.
	 * @param idx Transaction index.
	 * @return Transaction.
	 */
	public TransactionInfo getItemIdAt(int idx) {
		return getTransactions().get(idx);
	}
	
	/**
	 * Called with model row indexes, so the row is looked up in the sorted list directly.
	 */
	@Override
	protected Object getValueAt(int rowIndex, ColumnInfo column) {
		
		final TransactionInfo transaction = getItemIdAt(rowIndex);
		if (transaction == null) {
			// "???" is shown for a null entry in the list, and also below for a column this switch
			// does not handle.
			return "???";
		}
		
		switch (((TransactionsColumnInfo)column).getColumn()) {
			case DATE:
				// The date is returned already formatted in the controller's time zone, so this
				// column holds a string and not a Date.
				return DateUtils.formatDate(((TransactionInfo) transaction).getDate(), Controller.getTimeZone());
			case DESCRIPTION:
				return transaction.getDescription();
			case AMOUNT:
				return transaction.getAmount();
			case INVOICE_ID:
				return transaction.getInvoiceId()==null ? "" :transaction.getInvoiceId();
			case DOCUMENT:
				// The whole transaction is returned so TransactionsTable can pick the document
				// renderer and pass the transaction on to the open handlers.
				return transaction;
		}

		return "???";
	}


	/**
	 * Fires event so that the table is refreshed.
	 */
	public void refresh() {
		fireTableDataChanged();
	}
}
