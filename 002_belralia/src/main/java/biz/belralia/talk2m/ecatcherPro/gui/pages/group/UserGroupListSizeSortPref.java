package biz.belralia.talk2m.ecatcherPro.gui.pages.group;

import biz.belralia.talk2m.ecatcherPro.gui.pages.tableutils.ColumnManager;

/**
 * Manages the storage and retrieval of column sort and resize options related to the User Group List
 *
 */
public class UserGroupListSizeSortPref extends ColumnManager {
  //Make singleton
  private static UserGroupListSizeSortPref impl = null;

  private UserGroupListSizeSortPref(final String string) {
    super(string);
  }

  /**
   * Synchronized so concurrent first calls create only one instance.
   */
  public synchronized static UserGroupListSizeSortPref getInstance () {
    if (impl== null) {
      impl = new UserGroupListSizeSortPref("biz.belralia.talk2M.ecatcherPro.gui.GroupListUtil");
    }
    return impl;
  }
}
