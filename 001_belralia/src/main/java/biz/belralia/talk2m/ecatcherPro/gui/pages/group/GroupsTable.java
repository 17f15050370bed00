/*
 * Draws the group table and, when a search leaves it with no rows, paints a localized empty-result
 * hint over it. The search field it reads comes from the ECatcherTable base class.
 */
package biz.belralia.talk2m.ecatcherPro.gui.pages.group;

import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.talk2m.ecatcherPro.gui.pages.tableutils.ColumnManager;
import biz.belralia.talk2m.ecatcherPro.gui.pages.tableutils.ECatcherTable;
import biz.belralia.talk2m.ecatcherPro.gui.pages.tableutils.EcatcherTableModel;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;

import javax.swing.JViewport;
import javax.swing.UIManager;
import javax.swing.table.TableColumnModel;

import org.apache.commons.lang3.StringUtils;

public class GroupsTable extends ECatcherTable {

	public GroupsTable(EcatcherTableModel model, TableColumnModel colModel, ColumnManager columnSortSizePref) {
        super(model, colModel, columnSortSizePref);

    }

    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        // The hint appears only when there are no rows and the search text is not blank, so an
        // unfiltered empty table stays blank.
        if (getRowCount() == 0 && !StringUtils.isBlank(searchTextField.getText())) {
            // Painting on a copy keeps the colour change off the shared Graphics.
            Graphics2D g2 = (Graphics2D) g.create();
            String msg = Messages.getString("UserListPanel.emptyHint");
            Rectangle2D stringBounds = g2.getFontMetrics().getStringBounds(msg, g2);
            g2.setColor(UIManager.getColor("table.emptyMessage.color"));
            if (getParent() instanceof JViewport) {
                Rectangle componentBounds = getParent().getBounds();
                // The hint is centred across the viewport, one fifth of the way down but at least
                // 20 pixels; for example, in a 600 x 300 viewport with text 200 wide, it is drawn
                // at x 200, y 60.
                g2.drawString(msg, (int) ((componentBounds.getWidth() - stringBounds.getWidth()) / 2),
                        (int) Math.max(20, componentBounds.getHeight() / 5));
            }
        }
    }

}
