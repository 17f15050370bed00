package biz.belralia.talk2m.ecatcherPro.gui.pages.fleet;

import biz.belralia.talk2m.ecatcherPro.gui.pages.tableutils.ColumnManager;

/**
 * Process-wide column and sort preferences for the fleet device list, stored under a fixed name.
 */
public class FleetListSizeSortPref extends ColumnManager {
	private static FleetListSizeSortPref impl = null;

	/**
	 * The constructor is public, so other instances can exist beside the shared one.
	 */
	public FleetListSizeSortPref(String name) {
		super(name);
	}

	/**
	 * Synchronized so that two threads cannot each build an instance.
	 */
	public synchronized static FleetListSizeSortPref getInstance() {
		if (FleetListSizeSortPref.impl == null) {
			FleetListSizeSortPref.impl = new FleetListSizeSortPref("biz.belralia.talk2M.ecatcherPro.gui.FleetListUtil");
		}
		return FleetListSizeSortPref.impl;
	}

	/**
	 * The next getInstance call then builds a fresh instance.
	 */
	public synchronized static void reset() {
		FleetListSizeSortPref.impl = null;
	}
}
