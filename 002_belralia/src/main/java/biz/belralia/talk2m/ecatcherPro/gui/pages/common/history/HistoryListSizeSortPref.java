/*
 * A ColumnManager for a history table, keyed by the given string and started from the given column
 * infos, which it also keeps as defaultColumns.
 */
package biz.belralia.talk2m.ecatcherPro.gui.pages.common.history;

import biz.belralia.talk2m.ecatcherPro.gui.pages.tableutils.ColumnInfo;
import biz.belralia.talk2m.ecatcherPro.gui.pages.tableutils.ColumnManager;

import java.util.ArrayList;
import java.util.List;

public class HistoryListSizeSortPref extends ColumnManager{

    //Save Default columns
    private List<ColumnInfo> defaultColumns = new ArrayList<ColumnInfo>();
    
    public HistoryListSizeSortPref(String key, List<ColumnInfo> columnInfos) {
        super(key, columnInfos);
        this.defaultColumns = columnInfos;
    }

}
