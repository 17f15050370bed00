package biz.belralia.talk2m.ecatcherPro.gui.pages.pool;

import biz.belralia.talk2m.ecatcherPro.gui.pages.tableutils.ColumnManager;

/**
 * The PoolListSizeSortPref class implements the singleton pattern in order
 * to create one instance only. This instance remembers the size of the
 * PoolList columns and the current sorting state.
 *
 */
public class PoolListSizeSortPref extends ColumnManager {
	
	
	/**
	 * Created lazily. getInstance is synchronized so that concurrent first calls produce one
	 * shared instance.
	 */
	private static PoolListSizeSortPref impl = null;

	private PoolListSizeSortPref(String name) {
		super(name);
	}
	
	/**
	 * Implements the singleton pattern
	 * @return the pool list size and sort preferences instance
	 */
	public synchronized static PoolListSizeSortPref getInstance() {
		if (impl == null){
			// This name identifies the stored preferences. Changing it would lose column sizes and
			// sort state saved under the old name.
			impl = new PoolListSizeSortPref("biz.belralia.talk2M.ecatcherPro.gui.PoolListUtils"); 
		}	
		return impl;
	}
}
