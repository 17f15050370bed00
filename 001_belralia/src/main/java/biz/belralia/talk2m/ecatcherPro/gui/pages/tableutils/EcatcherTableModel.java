/*
 * Backs a Swing table with a list of column descriptors. Column count, column class and each cell
 * lookup follow the position in that list, and subclasses supply the row data through the
 * descriptor-based getValueAt and the row item through getItemAt. getColumnModel builds a matching
 * column model in which column i points at model index i, so hiding or moving view columns still
 * resolves cells through the same descriptor. The list must be set, by the constructor or by
 * setColumns, before any other call.
 */
package biz.belralia.talk2m.ecatcherPro.gui.pages.tableutils;

import java.util.List;

import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
 * This is nice wrapper for {@link AbstractTableModel} that takes column info into accord.<br/>
 *
 * @param <T> type of the item shown on each row
 */
public abstract class EcatcherTableModel<T> extends AbstractTableModel
{
    private List<ColumnInfo> columns;

    private DefaultTableColumnModel cm;

    public TableColumnModel getColumnModel()
    {
        // The column model is built once, on the first call, from the list held at that moment;
        // later setColumns calls do not rebuild it.
        if (cm == null)
        {
            cm = new DefaultTableColumnModel();
            for (int i = 0; i < columns.size(); i++)
            {
                ColumnInfo columnInfo = columns.get(i);
                TableColumn tc = new TableColumn(i);
                // The header value is the whole descriptor, which HeaderSimpleRenderer casts back
                // to read its text.
                tc.setHeaderValue(columnInfo);
                tc.setIdentifier(columnInfo.id);
                if (columnInfo.preferredWidth != null)
                    tc.setPreferredWidth(columnInfo.preferredWidth);

                cm.addColumn(tc);
            }
        }

        return cm;
    }

    public EcatcherTableModel(List<ColumnInfo> columns)
    {
        this.columns = columns;
    }

    public EcatcherTableModel()
    {
    }

    public void setColumns(List<ColumnInfo> columns)
    {
        this.columns = columns;
    }

    protected abstract Object getValueAt(int rowIndex, ColumnInfo columnInfo);

    /**
     * @param rowIndex model index of the row
     * @return the item shown on that row
     */
    public abstract T getItemAt(int rowIndex);

    @Override
    public Object getValueAt(int rowIndex, int columnIndex)
    {
        // columnIndex is a model index, so it selects the descriptor directly and the subclass
        // never sees the number.
        ColumnInfo colInfo = columns.get(columnIndex);
        return getValueAt(rowIndex, colInfo);
    }

    @Override
    public Class<?> getColumnClass(int columIndex)
    {
        return columns.get(columIndex).clazz;
    }

    @Override
    public int getColumnCount()
    {
        return columns.size();
    }

    public ColumnInfo getColumnNameIdentifier(int columnIndex)
    {
        return columns.get(columnIndex);
    }

    public List<ColumnInfo> getColumnInfos()
    {
        // Returns the field itself, so changes a caller makes to this list change the model's
        // columns.
        return columns;
    }
}
