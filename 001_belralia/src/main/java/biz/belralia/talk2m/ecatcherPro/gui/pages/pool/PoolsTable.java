/*
 * Pool table that, after normal painting, draws a hint when the search field has text but no rows
 * remain to show.
 */
package biz.belralia.talk2m.ecatcherPro.gui.pages.pool;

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

public class PoolsTable extends ECatcherTable{

	public PoolsTable(EcatcherTableModel model, TableColumnModel colModel, ColumnManager sortSizePref) {
		super(model, colModel, sortSizePref);
	}
	
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		// Drawn only while a search is active; an empty table with a blank search field shows no
		// hint.
		if(getRowCount()==0 && !StringUtils.isBlank(searchTextField.getText())){
			// Paints on a copy so the color change does not affect other painting with the same
			// graphics.
			Graphics2D g2 = (Graphics2D) g.create();
			String msg = Messages.getString("UserListPanel.emptyHint");
			Rectangle2D stringBounds = g2.getFontMetrics().getStringBounds(msg, g2);
			g2.setColor(UIManager.getColor("table.emptyMessage.color"));
			if (getParent() instanceof JViewport ) {
				Rectangle componentBounds = getParent().getBounds();
				// Centered horizontally in the viewport; y is a fifth of the viewport height but
				// at least 20, so a height of 300 gives 60 and 80 gives 20.
				g2.drawString(msg,  
						 (int)((componentBounds.getWidth() - stringBounds.getWidth()) / 2),
						 (int)Math.max(20, componentBounds.getHeight() / 5));
				
				
			}
		}
	}
   

}
