/*
 * Adapts each TransactionsColumn into the generic ColumnInfo by copying its id, title, class and
 * width, and keeps the constant so callers can map back.
 */
package biz.belralia.talk2m.ecatcherPro.gui.pages.payments;

import biz.belralia.talk2m.ecatcherPro.gui.pages.tableutils.ColumnInfo;

import java.util.Vector;

public class TransactionsColumnInfo extends ColumnInfo {

    private final TransactionsColumn column;

    public TransactionsColumnInfo(TransactionsColumn column) {
        super(column.getId(), column.getTitle(), column.getClazz(), column.getPreferredWidth());
        this.column = column;
    }

    public TransactionsColumn getColumn() {
        return column;
    }

    public static Vector<ColumnInfo> getColumnInfos(TransactionsColumn[] values) {
        Vector<ColumnInfo> columns = new Vector<ColumnInfo>();
        // Yields one info per element, in array order; an empty array gives an empty vector.
        for (TransactionsColumn transactionsColumn : values) {
            columns.add(new TransactionsColumnInfo(transactionsColumn));
        }
        return columns;
    }
}
