package biz.belralia.talk2m.ecatcherPro.gui.pages.ewon;

import biz.belralia.talk2m.ecatcherPro.gui.base.ECatcherTableCellRenderer;

import java.awt.Component;
import java.awt.Font;

import javax.swing.JTable;
import javax.swing.UIManager;

import org.apache.log4j.Logger;

/**
 * 
 * Renderer of the items of the device list.
 * 
 * Name shall be in bold if connected to the ewon.
 * 
 */
public class EwonCellRenderer extends ECatcherTableCellRenderer {

	private static final Logger logger = Logger.getLogger(EwonCellRenderer.class);

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value,
			boolean isSelected, boolean hasFocus, int row, int column) {
		Component thisComponnent = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
		// Connected rows get 10 pixels more than the table's default row height.
		int connectedRowheight = table.getRowHeight() + 10;
		
		// ewon to show enabled / disabled state
		if (table.getModel() instanceof EwonTableModel) {
			EwonTableModel model = (EwonTableModel)table.getModel();
			// row could be out of the range of the table
			if (table.getRowCount() > row) {
				
				// Default font and color
				if (!model.isEnable(table.convertRowIndexToModel(row)) && !isSelected) {
					thisComponnent.setFont(getFont().deriveFont(Font.ITALIC));
					thisComponnent.setForeground(UIManager.getColor("table.disabledItem"));
				} else if (!model.isEnable(table.convertRowIndexToModel(row)) && isSelected) {
					thisComponnent.setFont(getFont().deriveFont(Font.ITALIC));
				} else if (!isSelected) {
					thisComponnent.setForeground(UIManager.getColor("table.enabledItem"));
				}
	
				// connected devices are shown in bold with a taller row
				if (model.isConnected(table.convertRowIndexToModel(row))) {
					thisComponnent.setFont(thisComponnent.getFont().deriveFont(Font.BOLD));
					// The height is changed only when it is still too small, since setRowHeight
					// triggers a new layout and this renderer runs for every cell.
					if (table.getRowHeight(row) < connectedRowheight) {
						logger.debug("setRowheight for row[" + row + "] column[" +  column + "] old size : [" + table.getRowHeight() + "] new size [" + connectedRowheight + "]");
						table.setRowHeight(row, connectedRowheight);
					}
				}
			}
		}
		return thisComponnent;
	}

}
