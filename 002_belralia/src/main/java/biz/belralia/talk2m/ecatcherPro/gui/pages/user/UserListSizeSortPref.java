package biz.belralia.talk2m.ecatcherPro.gui.pages.user;

import biz.belralia.talk2m.ecatcherPro.gui.pages.tableutils.ColumnManager;

/**
 * This class manages the column size and sort settings of the user list. It
 * also keeps the sorting information.
 */
public class UserListSizeSortPref extends ColumnManager {
	private static UserListSizeSortPref impl = null;

	private UserListSizeSortPref(String name) {
		super(name);
	}

	/**
	 * Synchronized so that concurrent first calls share one instance, and with it one set of saved
	 * column settings.
	 */
	public synchronized static UserListSizeSortPref getInstance() {
		if (impl == null) {
			impl = new UserListSizeSortPref(
					"biz.belralia.talk2M.ecatcherPro.gui.UserListUtil");
		}
		return impl;
	}
}
