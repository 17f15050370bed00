package biz.belralia.talk2m.ecatcherPro.gui.pages.tableutils;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import javax.swing.JTable;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
 * Shows and hides the columns of a table. The columns the table has when this manager is built are
 * all the columns it can show; a hidden column is taken out of the table's column model and a
 * shown one is added back at the end of it.
 */
public class TableColumnManager {

	private final JTable table;
	/**
	 * Every column of the table, in model order.
	 */
	private final List<TableColumn> allColumns = new ArrayList<>();

	/**
	 * @param table the table whose columns are managed
	 * @param menuPopup when true, the popup trigger on the table header opens the column chooser
	 */
	public TableColumnManager(JTable table, boolean menuPopup) {
		this.table = table;
		TableColumnModel columnModel = table.getColumnModel();
		// The columns present now are the only ones this manager can show. Columns added to the
		// table later are never in allColumns.
		for (int i = 0; i < columnModel.getColumnCount(); i++) {
			allColumns.add(columnModel.getColumn(i));
		}
		// Sorting by model index keeps allColumns in model order, whatever the view order was at
		// this point.
		allColumns.sort((c1, c2) -> Integer.compare(c1.getModelIndex(), c2.getModelIndex()));
		if (menuPopup) {
			table.getTableHeader().addMouseListener(new MouseAdapter() {
				@Override
				public void mousePressed(MouseEvent e) {
					// Both press and release are checked because platforms differ on which of them
					// is the popup trigger.
					checkForPopup(e);
				}

				@Override
				public void mouseReleased(MouseEvent e) {
					checkForPopup(e);
				}
			});
		}
	}

	private void checkForPopup(MouseEvent e) {
		if (e.isPopupTrigger()) {
			showDialog(table.getTableHeader(), e.getX(), e.getY());
		}
	}

	/**
	 * @return the column information of every column, shown or hidden, in model order
	 */
	public Collection<ColumnInfo> getColumnInfos() {
		List<ColumnInfo> infos = new ArrayList<>();
		for (TableColumn column : allColumns) {
			// Columns whose header value is not a ColumnInfo are left out of the result.
			if (column.getHeaderValue() instanceof ColumnInfo) {
				infos.add((ColumnInfo) column.getHeaderValue());
			}
		}
		return infos;
	}

	/**
	 * @return the column information of the shown columns, in view order
	 */
	public Collection<ColumnInfo> getVisibleColumn() {
		List<ColumnInfo> infos = new ArrayList<>();
		for (TableColumn column : Collections.list(table.getColumnModel().getColumns())) {
			if (column.getHeaderValue() instanceof ColumnInfo) {
				infos.add((ColumnInfo) column.getHeaderValue());
			}
		}
		return infos;
	}

	/**
	 * Hides every column.
	 */
	public void hideAll() {
		TableColumnModel columnModel = table.getColumnModel();
		// Hidden columns stay in allColumns, so each can be shown again later.
		while (columnModel.getColumnCount() > 0) {
			columnModel.removeColumn(columnModel.getColumn(0));
		}
	}

	/**
	 * Hides the column of the given model index, if it is shown.
	 */
	public void hideColumn(int modelIndex) {
		TableColumn column = getColumn(modelIndex);
		if (column != null && isShown(column)) {
			table.getColumnModel().removeColumn(column);
		}
	}

	/**
	 * Shows, after the shown columns, the column of the given model index; nothing happens if it
	 * is already shown.
	 */
	public void showColumn(int modelIndex) {
		show(getColumn(modelIndex));
	}

	/**
	 * Shows, after the shown columns, the column with the given identifier; nothing happens if it
	 * is already shown or if the table has no such column.
	 */
	public void showColumn(String id) {
		for (TableColumn column : allColumns) {
			// id must not be null. For columns built by EcatcherTableModel.getColumnModel, the
			// identifier is ColumnInfo.id.
			if (id.equals(column.getIdentifier())) {
				show(column);
				return;
			}
		}
	}

	/**
	 * Opens the column chooser at the given point of the table header.
	 */
	public void showDialog(JTableHeader header, int x, int y) {
		new TableColumnManagerDialog(this).showColumnDialog(header, x, y);
	}

	private void show(TableColumn column) {
		if (column != null && !isShown(column)) {
			// addColumn appends, so a column shown again goes to the end of the view, not back to
			// its former place.
			table.getColumnModel().addColumn(column);
		}
	}

	private TableColumn getColumn(int modelIndex) {
		for (TableColumn column : allColumns) {
			// If two columns share a model index, the first in model order is returned.
			if (column.getModelIndex() == modelIndex) {
				return column;
			}
		}
		return null;
	}

	private boolean isShown(TableColumn column) {
		// Only the columns now in the view count; hidden ones are absent from the column model.
		return Collections.list(table.getColumnModel().getColumns()).contains(column);
	}
}
