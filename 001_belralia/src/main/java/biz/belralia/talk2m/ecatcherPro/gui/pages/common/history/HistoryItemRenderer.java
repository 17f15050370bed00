/*
 * Renders history table cells as text and tints each unselected row with the color stored on its
 * LogEntry. Dates are formatted in the controller's time zone, and event cells show their message.
 * The copy text is built the same way, so copied text matches what is shown.
 */
package biz.belralia.talk2m.ecatcherPro.gui.pages.common.history;

import biz.belralia.talk2m.ecatcherPro.business.Controller;
import biz.belralia.talk2m.ecatcherPro.gui.base.ECatcherTableCellRenderer;
import biz.belralia.talk2m.ecatcherPro.gui.base.EcatcherTextToCopyProvider;
import biz.belralia.talk2m.ecatcherPro.gui.pages.common.LogEntry;
import biz.belralia.utils.text.DateUtils;

import java.awt.Component;
import java.util.Date;
import java.util.Vector;

import javax.swing.JTable;

public class HistoryItemRenderer extends ECatcherTableCellRenderer implements EcatcherTextToCopyProvider {

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
            int row, int column) {

        Component component = super.getTableCellRendererComponent(table, getTextForValue(value), isSelected, hasFocus,
                row, column);

        // Selected rows keep the selection colors; tinting needs a model that implements
        // IHistoryModel to reach the LogEntry list.
        if (!isSelected && table.getModel() instanceof IHistoryModel) {
            IHistoryModel model = (IHistoryModel) table.getModel();
            Vector<LogEntry> entries = model.getEntries();
            if (row < entries.size()) {
                // The view row is mapped to a model index so the color follows the right entry
                // when the table is sorted or filtered.
                int modelIndex = table.convertRowIndexToModel(row);
                LogEntry entry = entries.get(modelIndex);
                component.setForeground(entry.getColor());
            }
        }
        return component;
    }

    private String getTextForValue(Object value) {
        if (value == null) {
            return "";
        }
        if (value instanceof Date) {
            return DateUtils.formatDateTime((Date) value, Controller.getTimeZone());
        } else if (value instanceof HistoryEntryDisplay) {
            HistoryEntryDisplay entry = (HistoryEntryDisplay) value;
            return entry.text;
        } else {
            return value.toString();
        }
    }

    @Override
    public Object getTextToCopy(Object value) {
        return getTextForValue(value);
    }

}
