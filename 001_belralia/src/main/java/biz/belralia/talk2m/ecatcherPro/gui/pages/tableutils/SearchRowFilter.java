package biz.belralia.talk2m.ecatcherPro.gui.pages.tableutils;

import java.util.Arrays;
import java.util.Enumeration;
import java.util.List;

import javax.swing.RowFilter;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

import org.apache.commons.collections4.CollectionUtils;

/**
 * This class implements a row filter which filters each table cell in each row
 * if it contains the searched string. Note that it only filters columns which
 * are currently visible by using the given table column model.
 */
public class SearchRowFilter<T extends TableModel, I> extends RowFilter<T, I> {

    /**
     * The strings which need to be found in the string value of the cells
     * in each row.
     */
    private List<String> searchedStrings;

    /**
     * The table column model to consider the filter only for currently visible
     * columns.
     */
    private TableColumnModel tableColumnModel;

    /**
     * Constructs the SearchRowFilter. Each string in the row object is filtered
     * if it contains the searched string.
     *
     * @param searchedString   the string to search
     * @param tableColumnModel the columns to consider
     */
    public SearchRowFilter(String searchedString, TableColumnModel tableColumnModel) {
        this.tableColumnModel = tableColumnModel;
        // Terms are lower-cased once here and cell values on each check, so matching ignores case.
        // For example, "Foo Bar" gives the terms "foo" and "bar".
        this.searchedStrings = Arrays.asList(searchedString.toLowerCase().split(" "));
    }

    /**
     * A row is kept only when every term occurs in some displayed column. Different terms may
     * match in different columns.
     */
    @Override
    public boolean include(Entry<? extends T, ? extends I> entry) {
        // every search term has to be found in at least one displayed column
        return CollectionUtils.matchesAll(searchedStrings, searchTerm -> {
            for (int i = 0; i < entry.getValueCount(); i++) {
                // Text found only in hidden columns does not keep a row.
                if (isColumnDisplayed(i)) { // no filter column that is not displayed
                    if (entry.getStringValue(i).toLowerCase().contains(searchTerm)) {
                        return true;
                    }
                }
            }
            return false;
        });
    }

    /**
     * Checks if the column of the specified index in the model is currently
     * visible in the column model.
     *
     * @param columnModelIndex the index of the column in the table model
     * @return {@code true} if the column is visible, {@code false} otherwise
     */
    protected boolean isColumnDisplayed(int columnModelIndex) {
        // Columns are compared by model index, so reordering view columns does not change the
        // result. Each check scans all visible columns.
        Enumeration<TableColumn> columns = tableColumnModel.getColumns();
        while (columns.hasMoreElements()) {
            TableColumn tableColumn = columns.nextElement();
            if (tableColumn.getModelIndex() == columnModelIndex) {
                return true;
            }
        }
        // not found -> column is hidden
        return false;
    }
}
