package biz.belralia.talk2m.ecatcherPro.gui.pages.tableutils;

import javax.swing.table.TableCellRenderer;

/**
 * Implemented by a cell renderer that wraps another one, which does the actual rendering.
 */
public interface EncapsulatingCellRenderer {

	/**
	 * @return the wrapped cell renderer
	 */
	TableCellRenderer getEncapsulatedRenderer();
}
