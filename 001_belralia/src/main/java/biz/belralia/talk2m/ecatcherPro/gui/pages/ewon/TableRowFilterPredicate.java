/*
 * Lets code outside the table ask whether an EwonTableItem would pass the row filter installed on
 * an ECatcherTable's sorter, without looking the item up as a view row. evaluate wraps the item in
 * an inner RowFilter.Entry and hands it to the sorter's filter. That entry takes its values from
 * the table's column model and table model. When the table has no DefaultRowSorter, or no filter
 * is set, the item is accepted.
 */
package biz.belralia.talk2m.ecatcherPro.gui.pages.ewon;

import biz.belralia.talk2m.ecatcherPro.gui.pages.tableutils.ECatcherTable;

import javax.swing.DefaultRowSorter;
import javax.swing.RowFilter;
import javax.swing.RowSorter;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

import org.apache.commons.collections4.Predicate;

public class TableRowFilterPredicate implements Predicate<EwonTableItem> {

    private ECatcherTable table;

    /**
     * Presents one item in the shape RowFilter expects. The value count follows the table's column
     * count, and each value is looked up by its column's identifier, so filters see the same
     * columns as the table.
     */
    public class TableRowFilterPredicateEntry extends RowFilter.Entry<TableModel, Integer> {

        private EwonTableItem ewon;

        public TableRowFilterPredicateEntry(EwonTableItem ewon) {
            this.ewon = ewon;
        }

        @Override
        public TableModel getModel() {
            return table.getModel();
        }

        @Override
        public int getValueCount() {
            return table.getColumnCount();
        }

        @Override
        public Object getValue(int index) {
            TableColumnModel columnModel = table.getColumnModel();
            TableModel model = getModel();
            if(model instanceof AbstractEwonTableModel abstractEwonTableModel){
                // The string form of the column identifier chooses which property of the item the
                // model returns.
                return abstractEwonTableModel.getValueFor(ewon, columnModel.getColumn(index).getIdentifier().toString());
            }else{
                // Models other than AbstractEwonTableModel give an empty string for every column.
                return "";
            }
        }

        @Override
        public Integer getIdentifier() {
            AbstractEwonTableModel ewonModel = (AbstractEwonTableModel) getModel();
            int rowCount = ewonModel.getRowCount();

            // The identifier is the model row that holds this exact instance, found by a linear
            // scan that compares references rather than using equals. The result is -1 when the
            // item is not in the model.
            for(int i=0; i < rowCount;i++){
                if(ewonModel.getEwonTableItemAtRow(i) == ewon){
                    return i;
                }
            }
            return -1;
        }
    }

    public TableRowFilterPredicate(ECatcherTable ewonTable){
        this.table = ewonTable;
    }

    @Override
    public boolean evaluate(EwonTableItem ewon) {
        RowSorter<? extends TableModel> rowSorter = table.getRowSorter();
        if(rowSorter != null && rowSorter instanceof DefaultRowSorter defaultRowSorter){
            RowFilter<TableModel, Object> rowFilter = defaultRowSorter.getRowFilter();
            if(rowFilter == null){
                return true;
            }
            return rowFilter.include(new TableRowFilterPredicateEntry(ewon));
        }else{
            return true;
        }
    }
}
