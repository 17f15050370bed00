/*
 * Holds one lazily created column manager for the group list under a fixed name; reset drops it so
 * that the next getInstance builds a new one.
 */
package biz.belralia.talk2m.ecatcherPro.gui.pages.group;

import biz.belralia.talk2m.ecatcherPro.gui.pages.tableutils.ColumnManager;

public class UserGroupListSizeSortPref extends ColumnManager {

    private static UserGroupListSizeSortPref impl = null;

    private UserGroupListSizeSortPref(String name) {
        super(name);
    }

    /**
     * Synchronized so concurrent first calls create only one instance.
     */
    public static synchronized UserGroupListSizeSortPref getInstance() {
        if (impl == null)
            impl = new UserGroupListSizeSortPref(
                    "biz.belralia.talk2M.ecatcherPro.gui.GroupListUtil");
        return impl;
    }

    public static synchronized void reset() {
        impl = null;
    }
}
