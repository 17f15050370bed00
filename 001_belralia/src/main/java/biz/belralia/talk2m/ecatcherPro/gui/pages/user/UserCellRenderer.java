/*
 * Styles user table cells by the enabled state of the user in each row, on top of the base
 * renderer's output. When the table's model is a UserTableModel, disabled users are shown in
 * italics, and unselected rows get a disabled or enabled foreground colour from the UIManager.
 */
package biz.belralia.talk2m.ecatcherPro.gui.pages.user;

import biz.belralia.talk2m.ecatcherPro.gui.base.ECatcherTableCellRenderer;

import java.awt.Component;
import java.awt.Font;

import javax.swing.JTable;
import javax.swing.UIManager;

/**
 * User Table Cell Renderer
 *
 */
public class UserCellRenderer extends ECatcherTableCellRenderer {

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
            int row, int column) {
        Component comp = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

        if (table.getModel() instanceof UserTableModel) {
            UserTableModel model = (UserTableModel) table.getModel();
            // The view row is converted to a model row so that a sorted or filtered table still
            // reads the right user's enabled state.
            if (!model.isEnable(table.convertRowIndexToModel(row)) && !isSelected) {
                // comp : italic font, disableColor foreground
                comp.setFont(comp.getFont().deriveFont(Font.ITALIC));
                // Selected rows skip this colour so they keep the selection foreground set by the
                // base renderer.
                comp.setForeground(UIManager.getColor("table.disabledItem"));
            } else if (!model.isEnable(table.convertRowIndexToModel(row)) && isSelected) {
                // comp : italic font / don't change background color : it's selected
                comp.setFont(comp.getFont().deriveFont(Font.ITALIC));
            } else if (!isSelected) {
                // comp : normal, enableColor foreground
                comp.setForeground(UIManager.getColor("table.enabledItem"));
            }

        }

        return comp;
    }
}
