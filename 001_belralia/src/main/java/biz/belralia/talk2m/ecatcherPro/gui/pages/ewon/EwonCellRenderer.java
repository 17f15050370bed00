/*
 * Styles each cell of a device table by the status of its row. Disabled, waiting and enabled rows
 * get italic, bold or colored text, and connected rows become taller and bold. Status comes from
 * the table's EwonTableModel through isEnable, isWaiting and isConnected, after converting the
 * view row to a model row.
 */
package biz.belralia.talk2m.ecatcherPro.gui.pages.ewon;

import biz.belralia.talk2m.ecatcherPro.gui.base.ECatcherTableCellRenderer;

import java.awt.Component;
import java.awt.Font;

import javax.swing.JTable;
import javax.swing.UIManager;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class EwonCellRenderer extends ECatcherTableCellRenderer {

    private static final Logger logger = LogManager.getLogger(EwonCellRenderer.class);

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {

        Component thisComponnent = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
        int rowHeight = table.getRowHeight();
        // Connected rows grow to 1.4 times the table's default row height, truncated; e.g. 20
        // pixels gives 28.
        int connectedRowheight = (int) (rowHeight * 1.4);

        // Other models get only the base rendering.
        if (!(table.getModel() instanceof EwonTableModel)) {
            return thisComponnent;
        }

        final EwonTableModel model = (EwonTableModel) table.getModel();
        // Skips styling when the requested row is beyond the current row count.
        if (table.getRowCount() <= row)
            return thisComponnent;

        // The view may be sorted or filtered, so the model is queried with the converted index.
        int modelIndex = table.convertRowIndexToModel(row);
        if (isSelected) {
            // The waiting check runs after the disabled check, so a row that is both ends up bold,
            // not italic.
            if (!model.isEnable(modelIndex)) {
                thisComponnent.setFont(getFont().deriveFont(Font.ITALIC));
            }
            if (model.isWaiting(modelIndex)) {
                thisComponnent.setFont(getFont().deriveFont(Font.BOLD));
            }
        } else {
            // For unselected rows: enabled and not waiting use the enabled color; enabled and
            // waiting use the waiting color in bold; every other row is italic in the disabled
            // color.
            if (model.isEnable(modelIndex) && !model.isWaiting(modelIndex)) {
                thisComponnent.setForeground(UIManager.getColor("table.enabledItem"));
            } else if (model.isEnable(modelIndex) && model.isWaiting(modelIndex)) {
                thisComponnent.setForeground(UIManager.getColor("table.waitingItem"));
                thisComponnent.setFont(getFont().deriveFont(Font.BOLD));
            } else {
                thisComponnent.setFont(getFont().deriveFont(Font.ITALIC));
                thisComponnent.setForeground(UIManager.getColor("table.disabledItem"));
            }
        }

        if (model.isConnected(modelIndex)) {
            // Bold is derived from the component's current font, so it combines with italic.
            thisComponnent.setFont(thisComponnent.getFont().deriveFont(Font.BOLD));
            // The height is only raised when it is too small, so rendering each cell of the row
            // does not set it again.
            if (table.getRowHeight(row) < connectedRowheight) {
                logger.debug("setRowheight for row[" + row + "] column[" + column + "] old size : [" + rowHeight + "] new size [" + connectedRowheight + "]");
                table.setRowHeight(row, connectedRowheight);
            }
        } else {
            // Restore the default row height for rows that are no longer connected
            if (table.getRowHeight(row) > rowHeight) {
                // Shrinks the row back to the default height once it is no longer connected.
                table.setRowHeight(row, rowHeight);
            }
        }
        return thisComponnent;
    }
}
