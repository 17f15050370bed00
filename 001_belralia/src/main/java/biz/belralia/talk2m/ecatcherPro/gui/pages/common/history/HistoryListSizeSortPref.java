/*
 * Adds no behaviour to ColumnManager: the constructor passes its key and default column list
 * straight through.
 */
package biz.belralia.talk2m.ecatcherPro.gui.pages.common.history;

import biz.belralia.talk2m.ecatcherPro.gui.pages.tableutils.ColumnInfo;
import biz.belralia.talk2m.ecatcherPro.gui.pages.tableutils.ColumnManager;

import java.util.List;

public class HistoryListSizeSortPref extends ColumnManager {

    public HistoryListSizeSortPref(String key, List<ColumnInfo> defaultColumns) {
        super(key, defaultColumns);
    }
}
