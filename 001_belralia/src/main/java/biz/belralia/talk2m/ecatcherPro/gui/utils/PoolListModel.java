package biz.belralia.talk2m.ecatcherPro.gui.utils;

import biz.belralia.talk2m.ecatcherPro.model.DevicePoolData;
import biz.belralia.utils.text.Strings;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;

import javax.swing.AbstractListModel;
import javax.swing.ComboBoxModel;

/**
 * List (and combo box) model of pools, sorted by name.
 */
@SuppressWarnings("serial")
public class PoolListModel extends AbstractListModel<DevicePoolData> implements ComboBoxModel<DevicePoolData> {

	private final List<DevicePoolData> pools;
	private Object selectedItem;

	public PoolListModel(Collection<DevicePoolData> pools) {
		this.pools = new ArrayList<>(pools);
		Comparator<String> nameComparator = Strings.getNaturalComparatorIgnoreCaseAscii();
		this.pools.sort((pool1, pool2) -> nameComparator.compare(pool1.getName(), pool2.getName()));
		// As a combo box model, it starts on the first pool, as DefaultComboBoxModel does.
		selectedItem = this.pools.isEmpty() ? null : this.pools.get(0);
	}

	@Override
	public int getSize() {
		return pools.size();
	}

	@Override
	public DevicePoolData getElementAt(int index) {
		return pools.get(index);
	}

	@Override
	public void setSelectedItem(Object anItem) {
		if (!Objects.equals(selectedItem, anItem)) {
			selectedItem = anItem;
			fireContentsChanged(this, -1, -1);
		}
	}

	@Override
	public Object getSelectedItem() {
		return selectedItem;
	}
}
