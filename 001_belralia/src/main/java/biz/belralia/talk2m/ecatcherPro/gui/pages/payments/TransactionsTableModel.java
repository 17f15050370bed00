/*
 * Table model that shows each TransactionInfo as one row and maps each configured column to a
 * field of that transaction. The constructor sorts the given list in place with
 * TransactionComparator. It keeps the list itself rather than a copy, so rows always reflect that
 * list, and refresh fires the data-changed event to repaint.
 */
package biz.belralia.talk2m.ecatcherPro.gui.pages.payments;

import biz.belralia.talk2m.client.xmlrpc.Commons.types.TransactionInfo;
import biz.belralia.talk2m.ecatcherPro.gui.pages.tableutils.ColumnInfo;
import biz.belralia.talk2m.ecatcherPro.gui.pages.tableutils.EcatcherTableModel;

import java.util.Collections;
import java.util.List;
import java.util.Vector;

public class TransactionsTableModel extends EcatcherTableModel<TransactionInfo>
{
    private final List<? extends TransactionInfo> transactions;

    public TransactionsTableModel( final List<? extends TransactionInfo> transactions, Vector<ColumnInfo> columnInfos )
    {
        this.transactions = transactions;
        // Sorting changes the caller's list in place, so that list must be modifiable; an
        // unmodifiable list makes Collections.sort throw.
        Collections.sort( transactions, new TransactionComparator());
        setColumns(columnInfos);
    }

    @Override
    public int getRowCount()
    {
        return getTransactions().size();
    }

    protected List<? extends TransactionInfo> getTransactions()
    {
        return transactions;
    }

    @Override
    public TransactionInfo getItemAt(int idx)
    {
        return getTransactions().get(idx);
    }

    @Override
    protected Object getValueAt(int rowIndex, ColumnInfo colInfo)
    {
        TransactionInfo transaction = getItemAt(rowIndex);

        // A null entry shows "???" in every column.
        if( transaction == null ) return "???";

        // The cast requires every column to be a TransactionsColumnInfo.
        switch( ((TransactionsColumnInfo) colInfo).getColumn() )
        {
            case DATE:
                return transaction.getDate();

            case DESCRIPTION:
                return transaction.getDescription();

            case AMOUNT:
                return transaction.getAmount();

            case INVOICE_ID:
                // A null invoice id shows as an empty cell.
                return (transaction.getInvoiceId() == null) ? "" : transaction.getInvoiceId();

            case DOCUMENT:
                // The document column returns the whole transaction; TransactionsTable checks for
                // this with instanceof to find the clickable cell.
                return transaction;

            default:
        }
        // Any column without a case above also shows "???".
        return "???";
    }

    public void refresh()
    {
        // Only notifies listeners that all rows changed; the list itself is not reloaded.
        this.fireTableDataChanged();
    }
}
