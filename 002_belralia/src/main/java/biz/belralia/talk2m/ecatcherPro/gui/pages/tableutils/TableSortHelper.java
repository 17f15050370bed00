/*
 * Stores one table's sort column and direction in a Configuration and reads them back, under keys
 * prefixed by the component name. The column is stored by its column identifier and the direction
 * by its SortOrder ordinal.
 */
package biz.belralia.talk2m.ecatcherPro.gui.pages.tableutils;

import javax.swing.JTable;
import javax.swing.RowSorter;
import javax.swing.SortOrder;
import javax.swing.table.TableColumn;

import org.apache.commons.configuration.Configuration;

/**
 * Saves and loads table sortings from config
 */
public class TableSortHelper
{
    private final Configuration config;
    private final String componentName;

    public TableSortHelper(Configuration config, String componentName)
    {
        this.config = config;
        this.componentName = componentName;
    }


    public String getSortingColumn()
    {
        return config.getString(getFullNameKey("columnName"), "");
    }

    public SortOrder getSortingDirection()
    {
        // A missing key yields the UNSORTED ordinal. A stored number outside 0 to 2 makes the
        // array lookup throw; the exception is caught and mapped to UNSORTED, so a stored 5 gives
        // UNSORTED.
        int sortInt = config.getInt(getFullNameKey("direction"), SortOrder.UNSORTED.ordinal());
        try
        {
            return SortOrder.values()[sortInt];
        }
        catch (Exception e)
        {
            return SortOrder.UNSORTED;
        }
    }

    public void setSortingColumn(String columnName, SortOrder sortingDirection)
    {
        config.setProperty(getFullNameKey("columnName"), columnName);
        config.setProperty(getFullNameKey("direction"), sortingDirection.ordinal());
    }

    public void setSortingColumn(JTable table, int columnIdx, SortOrder sortingDirection)
    {
        // Sort keys carry model indices. A column that is not in the view converts to -1, and then
        // nothing is saved.
        int viewColIndex = table.convertColumnIndexToView(columnIdx);
        if (viewColIndex == -1)
            return;

        TableColumn col = table.getColumnModel().getColumn(viewColIndex);
        if (col == null)
            return;
        String colName = (String) col.getIdentifier();
        setSortingColumn(colName, sortingDirection);
    }

    /**
     * Append prefix
     */
    private String getFullNameKey(String name)
    {
        // For example, componentName "ewonList" and name "direction" give
        // "ewonList.sorting.direction".
        return componentName + ".sorting." + name;
    }


    /**
     * Save current table sorting
     */
    public void save(JTable table)
    {
        RowSorter sorter = table.getRowSorter();
        // Each key overwrites the same two properties, so with several sort keys only the last one
        // stays stored. The table must have a row sorter.
        for (Object keyObj : sorter.getSortKeys())
        {
            RowSorter.SortKey key = (RowSorter.SortKey) keyObj;
            setSortingColumn(table, key.getColumn(), key.getSortOrder());
        }
    }
}
