/*
 * Table model over a snapshot of HistoryItems, with four columns in the order date, name, type and
 * event. The renderer and the event comparator rely on the event column coming last, at index 3.
 * Each read of the event column builds a new HistoryEntryDisplay from the item's text, color and
 * icon. The logger is package-visible and LogToHistory uses it too.
 */
package biz.belralia.talk2m.ecatcherPro.gui.pages.common.history;

import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.talk2m.ecatcherPro.gui.pages.tableutils.ColumnInfo;
import biz.belralia.talk2m.ecatcherPro.gui.pages.tableutils.EcatcherTableModel;

import java.util.Date;
import java.util.LinkedList;
import java.util.Vector;

import org.apache.log4j.Logger;

public class HistoryModel extends EcatcherTableModel{

    /**
     * Column ids: getValueAt switches on these, so each id added in buildColumns needs a case
     * there.
     */
    private static final String EVENT = "event";
    private static final String TYPE = "type";
    private static final String NAME = "name";
    private static final String DATE = "date";
    
    static final Logger logger = Logger.getLogger(HistoryModel.class);
    private Vector<HistoryItem> entries;

    public HistoryModel(LinkedList<HistoryItem> list){
        super(buildColumns());
        // refresh replaces this empty vector straight away.
        entries = new Vector<HistoryItem>();
        refresh(list);
    }
    
    private static Vector<ColumnInfo> buildColumns() {
        Vector<ColumnInfo> columns = new Vector<ColumnInfo>();

        columns.add(new ColumnInfo(DATE, Messages.getString("CommonText.Date"), Date.class));
        columns.add(new ColumnInfo(NAME, Messages.getString("CommonText.Name"), String.class));
        columns.add(new ColumnInfo(TYPE, Messages.getString("CommonText.Type"), String.class));
        columns.add(new ColumnInfo(EVENT, Messages.getString("HistoryView.Event"), HistoryEntryDisplay.class));
        return columns;
    }

    private void refresh(LinkedList<HistoryItem> list){
        // Copies the list, so later changes to the list do not reach the table; the list must not
        // be null. fireTableDataChanged tells listeners, such as the row sorter, to reload.
        entries = new Vector<HistoryItem>(list);
        this.fireTableDataChanged();
    }

    @Override
    public int getRowCount() {
        return entries.size();
    }
    
    @Override
    protected Object getValueAt(int rowIndex, ColumnInfo colInfo) {
        HistoryItem item = (HistoryItem) entries.get(rowIndex);
        // A column id with no case here gives null.
        switch (colInfo.id) {
            case DATE:
                return item.date;
            case NAME:
                return item.name;
            case TYPE:
                return item.typeName;
            case EVENT:
                return new HistoryEntryDisplay(item.text, item.color, item.icon);
            default:
                return null;
       }
    }

}
