/*
 * Sorts rows of an EcatcherTableModel through a model wrapper that maps each sorter column index
 * to the ColumnInfo at that position in the model's column infos. The wrapper reads the outer
 * model field, not its constructor argument.
 */
package biz.belralia.talk2m.ecatcherPro.gui.pages.tableutils;

import java.util.Vector;

import javax.swing.DefaultRowSorter;
import javax.swing.table.TableRowSorter;

public class ECatcherTableRowSorter extends TableRowSorter<EcatcherTableModel> {
	
	private EcatcherTableModel	ecatcherTableModel;

	@SuppressWarnings("unused")
	private ECatcherTable		eCatcherTable;
	
	public ECatcherTableRowSorter (EcatcherTableModel modelWrapperParam, ECatcherTable eCatcherTableParam) {
		ecatcherTableModel = modelWrapperParam;
		eCatcherTable = eCatcherTableParam;
		// The wrapper reads ecatcherTableModel, so that field must be set before the wrapper is
		// handed to the sorter.
		setModelWrapper(new ECatcherTableRowSorterModelWrapper(modelWrapperParam));
	}
	
	// Gives the sorter access to the model, resolving column indexes through the model's column infos.
	public class ECatcherTableRowSorterModelWrapper extends DefaultRowSorter.ModelWrapper<EcatcherTableModel, Integer> {

		public ECatcherTableRowSorterModelWrapper(EcatcherTableModel modelWrapperParam) {
		}

		@Override
		public EcatcherTableModel getModel() {
			return ecatcherTableModel;
		}

		@Override
		public int getColumnCount() {
				// Counts column infos, not the model's own column count; a null model gives zero
				// columns.
				return getModel() == null ? 0 : getColumnInfos().size();
		}
		

		@Override
		public int getRowCount() {
			return getModel() == null ? 0 : getModel().getRowCount();
		}

		@Override
		public Object getValueAt(int row, int column) {
			return getModel().getValueAt(row, getColumnInfoFromTableIndex(column));
		}
		
		@Override
		public String getStringValueAt(int row, int column) {
			// Null values and null toString results both sort as the empty string.
			Object o = getModel().getValueAt(row, getColumnInfoFromTableIndex(column));
			if (o == null) {
				return "";
			} else {
				String string = o.toString();
				if (string == null) {
					return "";
				}
				return string;
			}
		}
		
		protected Vector<ColumnInfo> getColumnInfos() {
			return (Vector<ColumnInfo>) getModel().getColumnInfos();
		}

		@Override
		public Integer getIdentifier(int index) {
			// The identifier is simply the column index.
			return index;
		}
	}
	
	/**
	 * Index 2 returns the third ColumnInfo; an index outside the vector makes get throw.
	 */
	public ColumnInfo getColumnInfoFromTableIndex(int columnIndex) {
		return ((Vector<ColumnInfo>) ecatcherTableModel.getColumnInfos()).get(columnIndex);
	}
}
