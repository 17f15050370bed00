/*
 * Table model for a compact history view, with three columns: date, user and event. It copies the
 * given list into its own Vector. The user cell shows the login name of the first user entity on
 * the line, skipping entities of other kinds. The event cell carries the message and color for
 * HistoryItemRenderer.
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

public class HistoryModelShort extends EcatcherTableModel<LogEntry> implements IHistoryModel {

    private static final String EVENT = "event";
    private static final String DATE = "date";
    private static final String USER = "user";

    final static Logger logger = LogManager.getLogger(HistoryModelShort.class);

    private Vector<LogEntry> entries = new Vector<LogEntry>();

    public HistoryModelShort(LinkedList<LogEntry> list) {
        super(buildColumns());
        refresh(list);
    }

    private static Vector<ColumnInfo> buildColumns() {
        Vector<ColumnInfo> columns = new Vector<ColumnInfo>();

        columns.add(new ColumnInfo(DATE, Messages.getString("CommonText.Date"), Date.class, 110));
        // The user column header is the literal id user, not a localized string.
        columns.add(new ColumnInfo(USER, USER, String.class, 110));
        columns.add(new ColumnInfo(EVENT, Messages.getString("HistoryView.Event"), HistoryEntryDisplay.class, 800));
        return columns;
    }

    private void refresh(LinkedList<LogEntry> list) {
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

        switch (colInfo.id) {
            case DATE:
                return item.getDate();
            case USER:
                // Empty when the line named no user; this column uses the short name, not the full
                // name that HistoryModel shows.
                return item.getFirstUser() != null ? item.getFirstUser().getUserName() : "";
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
