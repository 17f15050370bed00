/*
 * Shows the user list, using UserCellRenderer for every Object cell. When a search has filtered
 * out every row, it also paints a localized hint over the empty table area.
 */
package biz.belralia.talk2m.ecatcherPro.gui.pages.user;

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

public class UsersTable extends ECatcherTable {

	public UsersTable(EcatcherTableModel model, TableColumnModel colModel, final ColumnManager columnSortSizePref) {
		super(model, colModel, columnSortSizePref);
		setDefaultRenderer(Object.class, new UserCellRenderer());
		
	
	}

	@Override
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		// The hint appears only when the table is empty and the search text is not blank. Drawing
		// on a copy of the graphics keeps the colour change from affecting other painting.
		if(getRowCount()==0 && !StringUtils.isBlank(searchTextField.getText())) {
			Graphics2D g2 = (Graphics2D)g.create();
			
			 String msg = Messages.getString("UserListPanel.emptyHint");
			 Rectangle2D stringBounds = g2.getFontMetrics().getStringBounds(msg, g2);
			 g2.setColor(UIManager.getColor("table.emptyMessage.color"));
			 if(getParent() instanceof JViewport) {
				Rectangle componentBounds = getParent().getBounds();
				// The hint is centred horizontally in the viewport. Its baseline sits at one fifth
				// of the viewport height but never above 20 pixels; for example, a height of 300
				// gives 60.
				g2.drawString(msg, (int)((componentBounds.getWidth()-stringBounds.getWidth())/2), (int)Math.max(20, componentBounds.getHeight()/5));
			 }
			
			
		}
		
	}
	
	
}
