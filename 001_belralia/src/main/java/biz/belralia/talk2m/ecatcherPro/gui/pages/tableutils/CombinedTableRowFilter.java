package biz.belralia.talk2m.ecatcherPro.gui.pages.tableutils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.RowFilter;

/**
 * Row filter that keeps a row only when every one of its filters keeps it.
 *
 * @param <M> type of the model
 * @param <I> type of the row identifier
 */
@SuppressWarnings({ "rawtypes", "unchecked" })
public class CombinedTableRowFilter<M, I> extends RowFilter<M, I> {

	private final List<RowFilter> filters;

	/**
	 * @param filters the filters a row must all pass; null entries are skipped
	 */
	public CombinedTableRowFilter(Collection<? extends RowFilter> filters) {
		// The collection is copied, so later changes to it do not affect this filter. A null
		// collection throws NullPointerException.
		this.filters = new ArrayList<>(filters);
	}

	@Override
	public boolean include(Entry<? extends M, ? extends I> entry) {
		for (RowFilter filter : filters) {
			if (filter != null && !filter.include(entry)) {
				return false;
			}
		}
		// With no filters, or only null ones, every row is kept.
		return true;
	}
}
