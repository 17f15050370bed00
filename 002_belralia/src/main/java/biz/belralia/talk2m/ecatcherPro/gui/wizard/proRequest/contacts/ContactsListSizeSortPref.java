/*
 * A column manager whose column list always comes from the default columns given at construction.
 * It maps each ColumnInfo to its id, in the given order.
 */
package biz.belralia.talk2m.ecatcherPro.gui.wizard.proRequest.contacts;

import biz.belralia.talk2m.ecatcherPro.gui.pages.tableutils.ColumnInfo;
import biz.belralia.talk2m.ecatcherPro.gui.pages.tableutils.ColumnManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.Transformer;

public class ContactsListSizeSortPref extends ColumnManager {

	private List<ColumnInfo> defaultColumns = new ArrayList<ColumnInfo>();

	public ContactsListSizeSortPref(String tableName, Vector<ColumnInfo> defaultColumns) {
		super(tableName, defaultColumns);
		this.defaultColumns = defaultColumns;
	}

	@SuppressWarnings("unchecked")
	@Override
	public List<String> getColumns() {
	// Builds a new list on every call. The unchecked cast holds because each element is the id
	// field, which the table model switches on as a String.
	return (List<String>)CollectionUtils.collect(defaultColumns, new Transformer() {
			
		@Override
		public Object transform(Object element) {
			return ((ColumnInfo)element).id;
		}
	});
	}
}
