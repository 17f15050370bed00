package biz.belralia.talk2m.ecatcherPro.gui.utils;

import javax.swing.DefaultListSelectionModel;

/**
 * Selection model that never selects anything, for lists that are only read.
 */
@SuppressWarnings("serial")
public class NoSelectionListModel extends DefaultListSelectionModel {

	@Override
	public void setSelectionInterval(int index0, int index1) {
		// Indices of -1 name no row, so no request ever selects one.
		super.setSelectionInterval(-1, -1);
	}

	@Override
	public void addSelectionInterval(int index0, int index1) {
		super.addSelectionInterval(-1, -1);
	}

	/**
	 * Lead and anchor are never moved, so no row is marked by keyboard navigation.
	 */
	@Override
	public void setLeadSelectionIndex(int leadIndex) {
	}

	@Override
	public void setAnchorSelectionIndex(int anchorIndex) {
	}
}
