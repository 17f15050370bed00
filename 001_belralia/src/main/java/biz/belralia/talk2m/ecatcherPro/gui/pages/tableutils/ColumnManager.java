package biz.belralia.talk2m.ecatcherPro.gui.pages.tableutils;

import biz.belralia.talk2m.ecatcherPro.model.impl.Model;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import javax.swing.JTable;
import javax.swing.RowSorter;
import javax.swing.SortOrder;
import javax.swing.table.TableColumn;
import javax.swing.table.TableRowSorter;

import org.apache.commons.configuration2.Configuration;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/** 
 * Class to store/read column information (width and identity) according to the
 * specified JTable identity
 */

public abstract class ColumnManager {
	private static final Logger logger = LogManager.getLogger(ColumnManager.class);

	private ColumnSizeHelper columnSizeHelper = null;
	private TableSortHelper tableSortHelper = null;
	/**
	 * Both helpers share this configuration and store their keys under the same table key name.
	 */
	private final Configuration config = Model.getConfig();

	/**
	 * Cloning is always refused.
	 */
	public Object clone() throws CloneNotSupportedException {
		throw new CloneNotSupportedException();
	}

	/**
	 * Constructor with default column IDs
	 * 
	 * @param keyName
	 *            key name of this table (used as key in configuration file)
	 */
	public ColumnManager(String keyName) {
		// With no defaults, getColumns returns only the columns already saved under keyName.
		this(keyName, new ArrayList<ColumnInfo>());
	}

	/**
	 * constructor with specified default column InfoS
	 * 
	 * @param keyName
	 *            key name of this table (used as key in configuration file)
	 * @param columnInfo
	 *            Information about the column
	 */
	public ColumnManager(String keyName, List<ColumnInfo> columnInfo) {
		// Size keys are "keyName.columnId". ColumnSizeHelper skips any key whose remainder starts
		// with "sorting.".
		columnSizeHelper = new ColumnSizeHelper(config, keyName, columnInfo);
		tableSortHelper = new TableSortHelper(config, keyName);
	}

	/**
	 * Get width size for the specified column ID
	 * 
	 * @param name
	 * @return size in pixel
	 */
	public int getSize(String name) {
		return columnSizeHelper.getSize(name);
	}

	/**
	 * store the size (in pixel) of the specified column name
	 * 
	 * @param name
	 *            key column name
	 * @param size
	 *            size in pixel
	 */
	public void setSize(String name, int size) {
		columnSizeHelper.setSize(name, size);
	}

	/**
	 * Return list of columns ID
	 * 
	 * @return
	 */
	public List<String> getColumns() {
		return columnSizeHelper.getColumns();
	}

	/**
	 * Adds a column to the saved columns, so that a column new in the program is shown to users
	 * whose column choice was saved before it existed. The saved columns are stored again in their
	 * order with the new one before the given column (at the end when that column is null or not
	 * saved); the sorting is kept.
	 * 
	 * @param columnId
	 *            the column to add, with its default width
	 * @param beforeColumnId
	 *            the column the new one is put before, or null
	 * @return true when the column was added, false when it was already saved
	 */
	public boolean addDefaultColumn(String columnId, String beforeColumnId) {
		List<String> columns = getColumns();
		if (columns.contains(columnId)) {
			return false;
		}
		List<Integer> sizes = new ArrayList<Integer>();
		for (String colId : columns) {
			sizes.add(getSize(colId));
		}
		int index = beforeColumnId == null ? -1 : columns.indexOf(beforeColumnId);
		if (index < 0) {
			index = columns.size();
		}
		columns.add(index, columnId);
		sizes.add(index, getSize(columnId));

		// Clearing the sizes also clears the sorting, which is stored under the same key name.
		String sortingColumn = getSortingColumn();
		SortOrder sortingDirection = getSortingDirection();
		columnSizeHelper.clearSize();
		for (int i = 0; i < columns.size(); i++) {
			setSize(columns.get(i), sizes.get(i));
		}
		if (!sortingColumn.isEmpty()) {
			setSortingColumn(sortingColumn, sortingDirection);
		}
		return true;
	}

	/**
	 * get the current sorting column ID
	 * 
	 * @return the sorted columnID
	 */
	public String getSortingColumn() {
		return tableSortHelper.getSortingColumn();
	}

	/**
	 * set the sorting column ID
	 * 
	 * @param string
	 *            the column name to sort
	 */
	public void setSortingColumn(String string) {
		// The sort order defaults to ascending.
		setSortingColumn(string, SortOrder.ASCENDING);
	}

	public void setSortingColumn(String string, SortOrder sortingOrder) {
		tableSortHelper.setSortingColumn(string, sortingOrder);
	}

	/**
	 * get the sorting direction (ascending or descending)
	 * 
	 * @return
	 */
	protected SortOrder getSortingDirection() {
		return tableSortHelper.getSortingDirection();
	}

	/**
	 * get the sorting direction of the specified column if the specified name is
	 * the sorted column, the sorting direction is returned otherwise is
	 * UNSORTED direction
	 * 
	 * @param ColumnName
	 * @return
	 */
	public SortOrder getSortDirection(String ColumnName) {
		// The stored sorting column is compared with equals, so it must not be null.
		if (this.getSortingColumn().equals(ColumnName))
			return this.getSortingDirection();
		else
			return SortOrder.UNSORTED;
	}

	/**
	 * store all columns information to configuration file
	 * 
	 * @param table
	 *            : table to get information
	 */
	public void save(JTable table) {
		columnSizeHelper.save(table);
		tableSortHelper.save(table);
	}

	/**
	 * apply saved information (width and sorting information) to the specified
	 * JTable
	 * 
	 * @param table
	 *            to apply with column informations
	 * @param columnFilter
	 *            defined the visibles columns
	 * @param sorter
	 *            defined the sorted column
	 */
	public void setColumnWidthAnsSort(JTable table,
			TableColumnManager columnFilter, TableRowSorter<?> sorter) {
		// Auto-resize is turned off so the stored preferred widths are not spread across the
		// viewport while they are being applied.
		table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);

		String sortingColumn = getSortingColumn();
		// clean up all columns
		columnFilter.hideAll();
		// show needed columns and set the sorting column.
		List<String> columns = getColumns();
		for (String colId : columns) {
			// The try is per column. An id the table no longer has makes table.getColumn throw;
			// that column is skipped and the rest are still applied.
			try {
				columnFilter.showColumn(colId);
				// get table column
				TableColumn col = table.getColumn(colId);
				col.setPreferredWidth(getSize(colId));

				if (sortingColumn.equals(colId)) {
					// The sort key uses the model index because the row sorter works in model
					// coordinates.
					RowSorter.SortKey sortKey = new RowSorter.SortKey(
							col.getModelIndex(), getSortDirection(sortingColumn));
					List<RowSorter.SortKey> sortKeyList = new LinkedList<RowSorter.SortKey>();
					sortKeyList.add(sortKey);
					// A null sorter is allowed; widths and visibility are then applied without
					// sorting.
					if (sorter != null)
						sorter.setSortKeys(sortKeyList);
				}
			} catch (Exception e) {
				logger.debug("cannot display this column : " + colId);
			}
		}
		// If no column is visible,display the first column
		if (columnFilter.getVisibleColumn().isEmpty())
			columnFilter.showColumn(0);
		table.doLayout(); // needed to apply width change
	}

}
