package biz.belralia.talk2m.ecatcherPro.gui.pages.tableutils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import javax.swing.JTable;
import javax.swing.table.TableColumn;

import org.apache.commons.configuration2.Configuration;

/**
 * Class to store column properties (only for column width atm) for a specified table.
 * Properties are read/store to/from Configuration.
 */
public class ColumnSizeHelper {
	private final Configuration config;
	private final String componentName;
	private final List<ColumnInfo> defaultColumnInfo;
		
	public ColumnSizeHelper(Configuration config, String componentName,
			List<ColumnInfo> columnInfos) {
		this.config = config;
		this.componentName = componentName;
		// A null list is treated as no defaults.
		defaultColumnInfo = columnInfos != null ? columnInfos : new ArrayList<ColumnInfo>();
	}

	/**
	 * Get list of columns ID currently saved
	 * @return
	 */
	public List<String> getColumns() {
		LinkedList<String> list = new LinkedList<String>();
		@SuppressWarnings("rawtypes")
		Iterator it = config.getKeys(componentName);
		while (it.hasNext()) {
			String name = (String) it.next();
			// The prefix and the dot are stripped. For example, "devices.name" with componentName
			// "devices" gives "name".
			name = name.substring(componentName.length() + 1);
			if (!name.startsWith("sorting.")) 
				list.add(name);
		}
		// The default column ids are used only when nothing has been saved for this table yet.
		if (list.isEmpty())
			for (ColumnInfo columnInfo : defaultColumnInfo)
				list.add(columnInfo.id);
		return list;
	}

	/**
	 * Get  saved column width 
	 * If no saved, return the default Width defined or 50 for this column
	 * @param columnName column ID
	 * @return size in pixel
	 */
	public int getSize(String columnName) {
		// -1 marks "not saved". A stored width of -1 would therefore fall through to the defaults.
		int savedSize = config.getInt(getFullNameKey(columnName), -1);
		if (savedSize != -1) return savedSize; // we have a saved value for this column 
		
		// not already saved get the prefer width defined in columnInfo
		for (ColumnInfo col : defaultColumnInfo) {
			if (col.id.equals(columnName)) {
				// A preferred width that is null, 0 or negative gives the 50-pixel default.
				if (col.preferredWidth != null && col.preferredWidth > 0)
					return col.preferredWidth;
				// column id found in average of default value
				// if preferredWidth is not set, affect 50 but break, no more search needed
				break;
			}
		}
		return 50;
	}

	/**
	 * Remove all saved size from this table
	 */
	public void clearSize() {
		@SuppressWarnings("rawtypes")
		Iterator it = config.getKeys(componentName);
		// Keys are collected before any are cleared, so properties are not removed while the
		// configuration iterator is walking them.
		LinkedList<String> keys = new LinkedList<String>();
		while (it.hasNext()) 
			keys.add((String) it.next());
		for (String key : keys)
			config.clearProperty(key);
	}

	/**
	 * set the saved column size for a specified column (identified by its id)
	 * @param columnName the column id
	 * @param size in pixel
	 */
	public void setSize(String columnName, int size) {
		config.setProperty(getFullNameKey(columnName), size);
	}

	/**
	 * format a column ID to a property id used by configuration: the
	 * component name and the column ID joined by '.'
	 * 
	 * @param name column ID
	 * @return property full name
	 */
	private String getFullNameKey(String name) {
		return componentName + "." + name;
	}


	/**
	 * remove the id name stored by the configuration store id of all column in
	 * specidied table and store columns size and id
	 * 
	 * @param table to get column information
	 */
	public void save(JTable table) {
		// Clearing first means columns that are no longer in the column model drop out of the
		// saved list.
		clearSize(); // remove all stored info
		for (int i = 0; i < table.getColumnModel().getColumnCount(); i++) {
			TableColumn col = table.getColumnModel().getColumn(i);
			// Identifiers must be Strings, otherwise the cast throws ClassCastException.
			// ECatcherTable.SetColumnInfo sets them to ColumnInfo.id.
			setSize((String) col.getIdentifier(), col.getWidth());
		}
		
	}

}
