/*
 * Holds the user table's column sizes and sort order under one fixed preference key, shared
 * through a lazily created single instance; calling reset drops it, so the next getInstance builds
 * a new one.
 */
package biz.belralia.talk2m.ecatcherPro.gui.pages.user;

import biz.belralia.talk2m.ecatcherPro.gui.pages.tableutils.ColumnManager;

public class UserListSizeSortPref extends ColumnManager {
	private static UserListSizeSortPref impl = null;

	private UserListSizeSortPref(String string) {
		super(string);
	}

	/**
	 * Singleton Pattern
	 */
	public static synchronized UserListSizeSortPref getInstance() {
		if (impl == null) {
			impl = new UserListSizeSortPref("biz.belralia.talk2M.ecatcherPro.gui.UserListUtil");
		}
		return impl;
	}

	/**
	 * Reset the singleton
	 */
	public static synchronized void reset() {
		impl = null;
	}
}
