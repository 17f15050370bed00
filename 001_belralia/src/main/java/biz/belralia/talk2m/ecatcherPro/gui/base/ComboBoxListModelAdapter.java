package biz.belralia.talk2m.ecatcherPro.gui.base;

import java.util.Objects;

import javax.swing.AbstractListModel;
import javax.swing.ComboBoxModel;
import javax.swing.ListModel;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

/**
 * Combo box model over a list model: the elements are those of the list model, and this adapter
 * keeps the selected item. Changes of the list model are passed on to the combo box.
 *
 * @param <T> type of the elements
 */
@SuppressWarnings("serial")
public class ComboBoxListModelAdapter<T> extends AbstractListModel<T> implements ComboBoxModel<T>, ListDataListener {

	private final ListModel<T> listModel;
	private Object selectedItem;

	public ComboBoxListModelAdapter(ListModel<T> listModel) {
		this.listModel = listModel;
		listModel.addListDataListener(this);
	}

	@Override
	public int getSize() {
		return listModel.getSize();
	}

	/** Null when the index is out of range, as JComboBox.getItemAt expects of its model. */
	@Override
	public T getElementAt(int index) {
		return index >= 0 && index < getSize() ? listModel.getElementAt(index) : null;
	}

	@Override
	public void setSelectedItem(Object anItem) {
		if (!Objects.equals(selectedItem, anItem)) {
			selectedItem = anItem;
			// -1, -1 tells the combo box that the selection changed
			fireContentsChanged(this, -1, -1);
		}
	}

	@Override
	public Object getSelectedItem() {
		return selectedItem;
	}

	@Override
	public void intervalAdded(ListDataEvent e) {
		fireIntervalAdded(this, e.getIndex0(), e.getIndex1());
	}

	@Override
	public void intervalRemoved(ListDataEvent e) {
		fireIntervalRemoved(this, e.getIndex0(), e.getIndex1());
	}

	@Override
	public void contentsChanged(ListDataEvent e) {
		fireContentsChanged(this, e.getIndex0(), e.getIndex1());
	}
}
