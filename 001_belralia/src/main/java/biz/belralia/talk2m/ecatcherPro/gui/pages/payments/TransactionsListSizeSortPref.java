/*
 * A column manager for the transactions table, stored under the given key, whose column list is
 * fixed to the default columns it is built with.
 */
package biz.belralia.talk2m.ecatcherPro.gui.pages.payments;

import biz.belralia.talk2m.ecatcherPro.gui.pages.tableutils.ColumnInfo;
import biz.belralia.talk2m.ecatcherPro.gui.pages.tableutils.ColumnManager;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;

public class TransactionsListSizeSortPref extends ColumnManager {

    private List<ColumnInfo> defaultColumns = new ArrayList<ColumnInfo>();

    public TransactionsListSizeSortPref(String key, List<ColumnInfo> defaultColumns) {
        super(key, defaultColumns);
        this.defaultColumns = defaultColumns;
    }

    /**
     * The result is a fresh list with one id per default column, in the same order, so changing it
     * does not alter the defaults.
     */
    public List<String> getColumns() {
        // Always the ids of the default columns
        return CollectionUtils.collect(defaultColumns, c -> c.id, new ArrayList<String>());
    }

}
