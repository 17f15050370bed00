/*
 * Table model for the full history view, with four columns: date, name, type and event. The
 * constructor copies the given list into its own Vector. getValueAt builds each cell from a
 * LogEntry: name and type come from the first entity only, and the event cell wraps the message
 * and color in a HistoryEntryDisplay for HistoryItemRenderer.
 */
package biz.belralia.talk2m.ecatcherPro.gui.pages.common.history;

import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.talk2m.ecatcherPro.gui.pages.common.LogEntry;
import biz.belralia.talk2m.ecatcherPro.gui.pages.tableutils.ColumnInfo;
import biz.belralia.talk2m.ecatcherPro.gui.pages.tableutils.EcatcherTableModel;

import java.util.Date;
import java.util.LinkedList;
import java.util.Vector;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class HistoryModel extends EcatcherTableModel<LogEntry> implements IHistoryModel {

    /**
     * Column ids; each case in getValueAt must match an id used in buildColumns, and an unmatched
     * id yields null.
     */
    private static final String EVENT = "event";
    private static final String TYPE = "type";
    private static final String NAME = "name";
    private static final String DATE = "date";

    final static Logger logger = LogManager.getLogger(HistoryModel.class);

    private Vector<LogEntry> entries = new Vector<LogEntry>();

    public HistoryModel(LinkedList<LogEntry> list) {
        super(buildColumns());
        refresh(list);
    }

    private static Vector<ColumnInfo> buildColumns() {
        Vector<ColumnInfo> columns = new Vector<ColumnInfo>();

        columns.add(new ColumnInfo(DATE, Messages.getString("CommonText.Date"), Date.class, 110));
        columns.add(new ColumnInfo(NAME, Messages.getString("CommonText.Name"), String.class, 110));
        columns.add(new ColumnInfo(TYPE, Messages.getString("CommonText.Type"), String.class, 70));
        columns.add(new ColumnInfo(EVENT, Messages.getString("HistoryView.Event"), HistoryEntryDisplay.class, 800));
        return columns;
    }

    private void refresh(LinkedList<LogEntry> list) {
        // Copies the list, so later changes to the caller's LinkedList do not reach the table;
        // listeners are then told that all rows changed.
        this.entries = new Vector<LogEntry>(list);
        this.fireTableDataChanged();
    }

    @Override
    public int getRowCount() {
        return entries.size();
    }

    @Override
    protected Object getValueAt(int rowIndex, ColumnInfo colInfo) {

        LogEntry item = entries.get(rowIndex);

        // An entry with no entities shows empty name and type cells; an entry with several shows
        // only the first.
        LogEntry.LogEntity entity = null;
        if (item.getEntities().size() > 0) {
            entity = item.getEntities().get(0);
        }
        switch (colInfo.id) {
            case DATE:
                return item.getDate();
            case NAME:
                return entity == null ? "" : entity.getFullName();
            case TYPE:
                return entity == null ? "" : entity.getTypeName();
            case EVENT:
                return new HistoryEntryDisplay(item.getMessage(), item.getColor());
            default:
                return null;
        }

    }

    @Override
    public LogEntry getItemAt(int index) {
        return entries.get(index);
    }

    @Override
    public Vector<LogEntry> getEntries() {
        return entries;
    }

}
