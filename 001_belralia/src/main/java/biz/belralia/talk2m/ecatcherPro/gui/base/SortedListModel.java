package biz.belralia.talk2m.ecatcherPro.gui.base;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.Function;

import javax.swing.AbstractListModel;
import javax.swing.DefaultListModel;
import javax.swing.ListModel;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

/**
 * List model that shows the elements of another list model in sorted order. It follows every
 * change of the underlying model. Built without an underlying model, it holds its own elements
 * (added with {@link #add(Object)}) in natural order.
 *
 * @param <T> type of the elements
 */
@SuppressWarnings("serial")
public class SortedListModel<T> extends AbstractListModel<T> implements ListDataListener {

	private final ListModel<T> source;
	private final Comparator<? super T> comparator;
	private final List<T> sorted = new ArrayList<>();

	/**
	 * A model holding its own elements, sorted in their natural order (they must be
	 * {@link Comparable}).
	 */
	@SuppressWarnings("unchecked")
	public SortedListModel() {
		// Elements that are not Comparable throw ClassCastException at the first sort, and a null
		// element throws NullPointerException.
		this(new DefaultListModel<T>(), (a, b) -> ((Comparable<Object>) a).compareTo(b));
	}

	/**
	 * @param source the unsorted model
	 * @param keyExtractor gives the sort key of an element
	 * @param keyComparator orders the keys
	 * @param <K> type of the sort key
	 */
	public <K> SortedListModel(ListModel<T> source, Function<? super T, ? extends K> keyExtractor,
			Comparator<? super K> keyComparator) {
		this(source, Comparator.comparing(keyExtractor, keyComparator));
	}

	/**
	 * @param source the unsorted model
	 * @param comparator orders the elements
	 */
	public SortedListModel(ListModel<T> source, Comparator<? super T> comparator) {
		this.source = source;
		this.comparator = comparator;
		// This model stays registered on the source, so every change to the source re-sorts the
		// whole list here.
		source.addListDataListener(this);
		sort();
	}

	@Override
	public int getSize() {
		return sorted.size();
	}

	@Override
	public T getElementAt(int index) {
		return sorted.get(index);
	}

	/**
	 * Adds an element to the underlying model, which must be a {@link DefaultListModel} (as with
	 * the no-argument constructor).
	 */
	public void add(T element) {
		((DefaultListModel<T>) source).addElement(element);
	}

	/**
	 * Removes the first occurrence of an element from the underlying {@link DefaultListModel}.
	 *
	 * @return true if the element was found
	 */
	public boolean removeElement(Object element) {
		// Like add and clear, this throws ClassCastException when the source given to the
		// constructor is not a DefaultListModel.
		return ((DefaultListModel<T>) source).removeElement(element);
	}

	/**
	 * Removes every element from the underlying {@link DefaultListModel}.
	 */
	public void clear() {
		((DefaultListModel<T>) source).clear();
	}

	@Override
	public void intervalAdded(ListDataEvent e) {
		resort();
	}

	@Override
	public void intervalRemoved(ListDataEvent e) {
		resort();
	}

	@Override
	public void contentsChanged(ListDataEvent e) {
		resort();
	}

	private void sort() {
		sorted.clear();
		for (int i = 0; i < source.getSize(); i++) {
			sorted.add(source.getElementAt(i));
		}
		// List.sort is stable, so elements that compare equal keep their order in the source.
		sorted.sort(comparator);
	}

	/**
	 * Sorts again and tells the listeners which rows were added, removed or changed.
	 */
	private void resort() {
		// Any element may move, so the whole shared range is reported as changed. Growing from 5
		// to 7 fires added 5..6, then changed 0..4. Shrinking from 7 to 5 fires removed 5..6, then
		// changed 0..4.
		int oldSize = sorted.size();
		sort();
		int newSize = sorted.size();
		if (newSize > oldSize) {
			fireIntervalAdded(this, oldSize, newSize - 1);
		} else if (newSize < oldSize) {
			fireIntervalRemoved(this, newSize, oldSize - 1);
		}
		// When either size is 0, the changed range would be 0..-1, so no event is sent.
		if (Math.min(oldSize, newSize) > 0) {
			fireContentsChanged(this, 0, Math.min(oldSize, newSize) - 1);
		}
	}
}
