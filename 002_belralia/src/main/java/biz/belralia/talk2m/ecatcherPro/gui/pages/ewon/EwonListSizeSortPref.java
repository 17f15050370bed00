/*
 * Column size and sort preferences for the device list, kept in one lazily created shared instance
 * built on ColumnManager with a fixed key string.
 */
package biz.belralia.talk2m.ecatcherPro.gui.pages.ewon;

import biz.belralia.talk2m.ecatcherPro.gui.pages.tableutils.ColumnManager;

/**
 * Column preferences of the device list.
 * 
 */
public class EwonListSizeSortPref extends ColumnManager {
	private static EwonListSizeSortPref impl = null;
	
	/**
	 * Synchronized so that concurrent first calls create only one shared instance.
	 */
	public static synchronized EwonListSizeSortPref getInstance() {
		if (impl == null) {
			impl = new EwonListSizeSortPref("biz.belralia.talk2M.ecatcherPro.gui.EwonListUtil");
		}
		return impl;
	}

	public EwonListSizeSortPref(String string) {
		super(string);
	}
}
