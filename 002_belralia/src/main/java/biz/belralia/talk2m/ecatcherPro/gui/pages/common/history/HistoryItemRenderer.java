/*
 * Renders history cells. Dates are formatted in Controller's time zone, event cells show their
 * text, color and icon, and in a HistoryModel table every unselected cell takes the color of its
 * row's event.
 */
package biz.belralia.talk2m.ecatcherPro.gui.pages.common.history;

import biz.belralia.talk2m.ecatcherPro.business.Controller;
import biz.belralia.talk2m.ecatcherPro.business.IController;
import biz.belralia.talk2m.ecatcherPro.gui.base.ECatcherTableCellRenderer;
import biz.belralia.utils.text.DateUtils;

import java.awt.Component;
import java.util.Date;

import javax.swing.JTable;

public class HistoryItemRenderer extends ECatcherTableCellRenderer {

    private IController controller;
    public HistoryItemRenderer(IController controller) {
        this.controller = controller;
    }
    
    public Component getTableCellRendererComponent(JTable table,
            Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        Component thisComponnent = super.getTableCellRendererComponent(table, value, isSelected,
                hasFocus, row, column);
        if (table.getModel() instanceof HistoryModel){
            // Set the color from the event
            HistoryModel model = (HistoryModel) table.getModel();
            // Sorting reorders view rows, so the row is mapped back to the model before reading
            // column 3, the event column in HistoryModel's order (date, name, type, event).
            HistoryEntryDisplay entry = (HistoryEntryDisplay) model.getValueAt(table.convertRowIndexToModel(row), 3);
            // Selected rows keep the selection foreground that the superclass set.
            if (!isSelected){
                this.setForeground(entry.color);
            }
        }
        if (value instanceof Date){
            setText(DateUtils.formatDateTime((Date) value, Controller.getTimeZone()));
        }
        
        if (value instanceof HistoryEntryDisplay){
            HistoryEntryDisplay entry = (HistoryEntryDisplay)value;
            setText(entry.text);
            if (!isSelected)
                setForeground(entry.color);
            // The icon is only set when the entry has one.
            if (entry.icon != null)
                setIcon(entry.icon);
        } 
        
        return thisComponnent;
    }
   
}
