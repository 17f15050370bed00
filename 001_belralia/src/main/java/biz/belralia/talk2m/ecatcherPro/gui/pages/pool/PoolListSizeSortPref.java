/*
 * Keeps one lazily created, process-wide column size and sort preference holder for the pool
 * table; both methods are synchronized, and after reset the next getInstance builds a new one.
 */
package biz.belralia.talk2m.ecatcherPro.gui.pages.pool;

import biz.belralia.talk2m.ecatcherPro.gui.pages.tableutils.ColumnManager;

public class PoolListSizeSortPref extends ColumnManager {

	private PoolListSizeSortPref(String string) {
		super(string);
	}

	private static PoolListSizeSortPref impl=null;

	public synchronized static PoolListSizeSortPref getInstance() {
		if(impl==null){
			impl = new PoolListSizeSortPref("biz.belralia.talk2M.ecatcherPro.gui.PoolListUtils");
		}
		return impl;
	}
	
	public synchronized static void reset(){
		impl = null;
	}
}
