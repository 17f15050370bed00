/*
 * Stands in for org.oxbow.swingbits.table.filter.TableColumnAdjuster, which the served
 * swingbits 1.3.0 (org.oxbow:swingbits) does not hold. Only what its caller (ECatcherTable) uses.
 */
package org.oxbow.swingbits.table.filter;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

/**
 * Sets the width of a table column to fit its header and the content of its rows.
 */
public class TableColumnAdjuster {

	private final JTable table;
	private final int spacing;
	private boolean onlyAdjustLarger = true;

	/**
	 * @param table the table whose columns are adjusted
	 */
	public TableColumnAdjuster(JTable table) {
		this(table, 6);
	}

	/**
	 * @param table the table whose columns are adjusted
	 * @param spacing pixels added to the widest cell of a column
	 */
	public TableColumnAdjuster(JTable table, int spacing) {
		this.table = table;
		this.spacing = spacing;
	}

	/**
	 * @param onlyAdjustLarger when true a column is only ever widened, never narrowed
	 */
	public void setOnlyAdjustLarger(boolean onlyAdjustLarger) {
		this.onlyAdjustLarger = onlyAdjustLarger;
	}

	/**
	 * Adjusts every column of the table.
	 */
	public void adjustColumns() {
		for (int i = 0; i < table.getColumnModel().getColumnCount(); i++) {
			adjustColumn(i);
		}
	}

	/**
	 * Adjusts the width of one column to its header and its widest cell.
	 * 
	 * @param column view index of the column; an index outside the table is ignored
	 */
	public void adjustColumn(int column) {
		if (column < 0 || column >= table.getColumnModel().getColumnCount()) {
			return;
		}
		TableColumn tableColumn = table.getColumnModel().getColumn(column);
		if (!tableColumn.getResizable()) {
			return;
		}
		int width = Math.max(getHeaderWidth(column, tableColumn), getDataWidth(column, tableColumn.getMaxWidth()));
		width = Math.min(width + spacing, tableColumn.getMaxWidth());
		if (onlyAdjustLarger) {
			width = Math.max(width, tableColumn.getPreferredWidth());
		}
		JTableHeader header = table.getTableHeader();
		if (header != null) {
			// lets the table lay the columns out as if the user had dragged this one
			header.setResizingColumn(tableColumn);
		}
		tableColumn.setPreferredWidth(width);
		tableColumn.setWidth(width);
	}

	private int getHeaderWidth(int column, TableColumn tableColumn) {
		JTableHeader header = table.getTableHeader();
		if (header == null) {
			return 0;
		}
		TableCellRenderer renderer = tableColumn.getHeaderRenderer();
		if (renderer == null) {
			renderer = header.getDefaultRenderer();
		}
		Component c = renderer.getTableCellRendererComponent(table, tableColumn.getHeaderValue(), false, false, -1,
				column);
		return c.getPreferredSize().width;
	}

	private int getDataWidth(int column, int maxWidth) {
		int width = 0;
		for (int row = 0; row < table.getRowCount() && width < maxWidth; row++) {
			Component c = table.prepareRenderer(table.getCellRenderer(row, column), row, column);
			width = Math.max(width, c.getPreferredSize().width + table.getIntercellSpacing().width);
		}
		return width;
	}
}
