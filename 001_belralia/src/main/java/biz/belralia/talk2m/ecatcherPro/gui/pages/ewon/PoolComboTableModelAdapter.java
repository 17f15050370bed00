/*
 * Combo box model over the pool table. Pools pass through a list view of the table, are sorted by
 * name ignoring case, and are offered with an extra all-devices entry fixed at index 0. A flag
 * tracks selection of that entry; otherwise the inner model holds the selection. Any change in the
 * inner list is forwarded as a change of the whole list.
 */
package biz.belralia.talk2m.ecatcherPro.gui.pages.ewon;

import biz.belralia.talk2m.client.xmlrpc.Commons.types.DevicePoolInfo;
import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.talk2m.ecatcherPro.business.IControllerProvider;
import biz.belralia.talk2m.ecatcherPro.gui.base.ComboBoxListModelAdapter;
import biz.belralia.talk2m.ecatcherPro.gui.base.SortedListModel;
import biz.belralia.talk2m.ecatcherPro.gui.pages.pool.PoolTableModel;
import biz.belralia.talk2m.ecatcherPro.gui.pages.tableutils.ListTableModelAdapter;
import biz.belralia.talk2m.ecatcherPro.model.DevicePoolData;

import java.util.Collection;

import javax.swing.AbstractListModel;
import javax.swing.ComboBoxModel;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

public class PoolComboTableModelAdapter extends AbstractListModel<DevicePoolData> implements ComboBoxModel<DevicePoolData>, ListDataListener {
	private final ComboBoxListModelAdapter<DevicePoolData> comboBoxModel; 
	/**
	 * Starts true, so the all entry is selected until another pool is chosen.
	 */
	private boolean isAllPoolInfoSelected = true;
	private final DevicePoolData allPoolInfo;
	public PoolComboTableModelAdapter(PoolTableModel poolModel, IControllerProvider controllerProvider) {
		ListTableModelAdapter<DevicePoolData> unsortedListModel = new ListTableModelAdapter<DevicePoolData>(poolModel);
		SortedListModel<DevicePoolData> sortedListModel = 
				new SortedListModel<DevicePoolData>(
						unsortedListModel, DevicePoolInfo::getName, String::compareToIgnoreCase);
		this.comboBoxModel = new ComboBoxListModelAdapter<DevicePoolData>(sortedListModel);
		comboBoxModel.addListDataListener(this);
		allPoolInfo = new DevicePoolData() {
			@Override
			public Collection<Integer> getDeviceIds() {
				// Queries the device ids of the whole device model on every call, not once at
				// construction.
				return controllerProvider.getController().getModel().getEwonModel().getDeviceIds();
			}
		};
		allPoolInfo.setName(Messages.getString("Activity.all"));
	}

	@Override
	public int getSize() {
		// Indices are shifted by one for the extra entry. With three pools the size is 4, and
		// index 1 returns the first sorted pool.
		return comboBoxModel.getSize() + 1;
	}

	@Override
	public DevicePoolData getElementAt(int index) {
		if ( index == 0 ) {
			return allPoolInfo;
		}
		return comboBoxModel.getElementAt(index - 1);
	}

	@Override
	public void setSelectedItem(Object anItem) {
		// Compared by identity, so only this exact instance selects all. The inner selection is
		// cleared to null while all is selected.
		if (anItem == allPoolInfo) {
			isAllPoolInfoSelected = true;
			comboBoxModel.setSelectedItem(null);
		} else {
			isAllPoolInfoSelected = false;
			comboBoxModel.setSelectedItem(anItem);
		}
		
	}

	@Override
	public Object getSelectedItem() {
		if(isAllPoolInfoSelected) {
			return allPoolInfo;
		} else {
			return comboBoxModel.getSelectedItem();
		}
	}

	@Override
	public void intervalAdded(ListDataEvent e) {
		this.fireContentsChanged(this, 0, this.getSize());
	}

	@Override
	public void intervalRemoved(ListDataEvent e) {
		this.fireContentsChanged(this, 0, this.getSize());
	}

	@Override
	public void contentsChanged(ListDataEvent e) {
		this.fireContentsChanged(this, 0, this.getSize());
	}
	
	
}
