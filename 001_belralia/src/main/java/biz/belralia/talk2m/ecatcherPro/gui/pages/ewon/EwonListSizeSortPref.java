/*
 * Holds one shared column manager for device lists, created lazily under the class lock; reset
 * drops it, so the next getInstance builds a new one with the same fixed name.
 */
package biz.belralia.talk2m.ecatcherPro.gui.pages.ewon;

import biz.belralia.talk2m.ecatcherPro.gui.pages.tableutils.ColumnManager;

public class EwonListSizeSortPref extends ColumnManager {
	private static EwonListSizeSortPref impl = null;

	/**
	 * The constructor is public, so instances other than the shared one can still be made.
	 */
	public EwonListSizeSortPref(String name) {
		super(name);
	}

	public synchronized static EwonListSizeSortPref getInstance() {
		if (EwonListSizeSortPref.impl == null) {
			EwonListSizeSortPref.impl = new EwonListSizeSortPref("biz.belralia.talk2M.ecatcherPro.gui.EwonListUtil");
		}
		return EwonListSizeSortPref.impl;
	}

	public synchronized static void reset() {
		EwonListSizeSortPref.impl = null;
	}
}
