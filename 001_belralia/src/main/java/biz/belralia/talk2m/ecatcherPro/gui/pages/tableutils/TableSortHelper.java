package biz.belralia.talk2m.ecatcherPro.gui.pages.tableutils;

import javax.swing.JTable;
import javax.swing.RowSorter;
import javax.swing.SortOrder;
import javax.swing.table.TableColumn;

import org.apache.commons.configuration2.Configuration;

/**
 * This is a helper class to manage the initial sorting state and direction of tables, loaded and saved from the
 * configuration with the component name as a key.
 */
public class TableSortHelper {

	/**
	 * The configuration instance to save the sort direction and column.
	 */
	private final Configuration config;

	/**
	 * The name of the component (i.e. the table) used for saving the sort order.
	 */
	private final String componentName;

	/**
	 * Constructs a TableSortHelper to store the given table columns sort order and direction.
	 *
	 * @param config        the configuration to save the state to
	 * @param componentName the name of the component as the configuration keys prefix
	 */
	public TableSortHelper(Configuration config, String componentName) {
		this.config = config;
		this.componentName = componentName;
	}

	/**
	 * Gets the column to sort the table by loaded from the configuration.
	 *
	 * @return the column ID to sort by, or an empty string if there is no stored column
	 */
	public String getSortingColumn() {
		return config.getString(getFullNameKey("columnName"), "");
	}

	/**
	 * Gets the direction to sort the table by from the configuration.
	 *
	 * @return the sort order, or {@link SortOrder#UNSORTED} if the saved order is invalid or not available
	 */
	public SortOrder getSortingDirection() {
		// The direction is stored as a SortOrder ordinal: 0 is ASCENDING, 1 is DESCENDING and 2 is
		// UNSORTED. A missing key yields 2.
		int sortInt = config.getInt(getFullNameKey("direction"), SortOrder.UNSORTED.ordinal());
		try {
			// A stored number outside 0..2, such as 5 or -1, throws here and falls back to
			// UNSORTED.
			return SortOrder.values()[sortInt];
		} catch (Exception e) {
			return SortOrder.UNSORTED;
		}
	}

	/**
	 * Sets the sorting column and its sorting direction.
	 *
	 * @param columnName the column to set
	 * @param sortingDirection the direction of the sorting
	 */
	public void setSortingColumn(String columnName, SortOrder sortingDirection) {
		// Column and direction are always written together, so both keys describe the same sort.
		config.setProperty(getFullNameKey("columnName"), columnName);
		config.setProperty(getFullNameKey("direction"), sortingDirection.ordinal());
	}

	/**
	 * Sets the sorting column and its sorting direction by using the
	 * identifier in the TableColumn in the given table.
	 *
	 * @param table the table which has the column information
	 * @param columnIdx the column index to set in the table
	 * @param sortingDirection the direction of the sorting
	 */
	public void setSortingColumn(JTable table, int columnIdx, SortOrder sortingDirection) {
		// Sort keys carry model indices, and the TableColumn is looked up by view index. -1 means
		// the column is hidden, and nothing is saved.
		int viewColIndex = table.convertColumnIndexToView(columnIdx);
		if (viewColIndex == -1) { // has no view column
			return;
		}
		TableColumn col = table.getColumnModel().getColumn(viewColIndex);
		if (col == null) { // has no column -> skip saving
			return;
		}
		// Column identifiers must be strings, because any other type makes this cast fail.
		String colName = (String) col.getIdentifier();
		setSortingColumn(colName, sortingDirection);
	}


	/**
	 * The key to store this components sorting identifiers in the configuration.
	 *
	 * @param name the name of the sorting property
	 * @return returns the configuration key for this component
	 */
	private String getFullNameKey(String name) {
		// For example, component "deviceTable" and name "direction" give
		// "deviceTable.sorting.direction".
		return componentName + ".sorting." + name;
	}

	/**
	 * Saves the given tables sort order into the configuration.
	 *
	 * @param table the table to save the sort order for (and store it for later re-use)
	 */
	public void save(JTable table) {
		// save current sorting into config
		RowSorter<?> sorter = table.getRowSorter();
		// Only one column and direction pair is stored, so with several sort keys the first
		// (primary) one is kept. An empty key list leaves the previous values in place.
		for (Object keyObj : sorter.getSortKeys()) {
			RowSorter.SortKey key = (RowSorter.SortKey) keyObj;
			// store into config based on the identifier name of the table column
			setSortingColumn(table, key.getColumn(), key.getSortOrder());
			break;
		}
	}

}
