package biz.belralia.talk2m.ecatcherPro.gui.pages.tableutils;

import javax.swing.AbstractListModel;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

/**
 * List model over the rows of an {@link EcatcherTableModel}: element i is the item of row i.
 * Changes of the table model are passed on as list events.
 *
 * @param <T> type of the row items
 */
@SuppressWarnings("serial")
public class ListTableModelAdapter<T> extends AbstractListModel<T> implements TableModelListener {

	private final EcatcherTableModel<T> tableModel;

	public ListTableModelAdapter(EcatcherTableModel<T> tableModel) {
		this.tableModel = tableModel;
		// From here on the table model holds a reference to this adapter and sends it every later
		// change.
		tableModel.addTableModelListener(this);
	}

	@Override
	public int getSize() {
		return tableModel.getRowCount();
	}

	@Override
	public T getElementAt(int index) {
		return tableModel.getItemAt(index);
	}

	@Override
	public void tableChanged(TableModelEvent e) {
		int first = e.getFirstRow();
		int last = e.getLastRow();
		// a whole-table change (or a header change) is reported over the whole list
		if (first == TableModelEvent.HEADER_ROW || last == Integer.MAX_VALUE) {
			// The range is 0 to size - 1, for example 0 to 4 with five rows. An empty table still
			// reports 0 to 0.
			fireContentsChanged(this, 0, Math.max(0, getSize() - 1));
			return;
		}
		// Row indexes equal list indexes, so the event range passes through unchanged.
		switch (e.getType()) {
		case TableModelEvent.INSERT:
			fireIntervalAdded(this, first, last);
			break;
		case TableModelEvent.DELETE:
			fireIntervalRemoved(this, first, last);
			break;
		default:
			fireContentsChanged(this, first, last);
			break;
		}
	}
}
