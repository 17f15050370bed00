/*
 * Renders user table cells with the base renderer, then marks disabled users in italics and, when
 * unselected, gives them the table.disabledItem color. Unselected enabled rows take
 * table.enabledItem, and selected enabled rows keep the base colors. Tables whose model is not a
 * UserTableModel are left as the base renders them.
 */
package biz.belralia.talk2m.ecatcherPro.gui.pages.user;

import biz.belralia.talk2m.ecatcherPro.gui.base.ECatcherTableCellRenderer;

import java.awt.Component;
import java.awt.Font;

import javax.swing.JTable;
import javax.swing.UIManager;

public class UserCellRenderer extends ECatcherTableCellRenderer {
    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
                                                   int row, int column) {
        Component comp = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
        if(table.getModel() instanceof UserTableModel){
		    UserTableModel model = (UserTableModel) table.getModel();
		    // The view row is converted to a model row because sorting or filtering can reorder
		    // the view.
		    if(!model.isEnable(table.convertRowIndexToModel(row)) && !isSelected){
		        comp.setFont(getFont().deriveFont(Font.ITALIC));
                setForeground(UIManager.getColor("table.disabledItem"));
            }
            else if(!model.isEnable(table.convertRowIndexToModel(row)) && isSelected){
                comp.setFont(getFont().deriveFont(Font.ITALIC));
            }
            else if(!isSelected){
                comp.setForeground(UIManager.getColor("table.enabledItem"));
            }
        }
        return comp;
    }
}
