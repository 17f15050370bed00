package biz.belralia.talk2m.ecatcherPro.gui.utils;

import biz.belralia.talk2m.ecatcherPro.gui.base.ComboBoxListModelAdapter;
import biz.belralia.talk2m.ecatcherPro.model.DevicePoolData;
import biz.belralia.utils.text.Strings;

import java.util.Collection;
import java.util.Comparator;

import javax.swing.DefaultListModel;

/**
 * List (and combo box) model of pools, sorted by name.
 */
@SuppressWarnings("serial")
public class PoolListModel extends ComboBoxListModelAdapter<DevicePoolData> {

	public PoolListModel(Collection<DevicePoolData> pools) {
		// The model holds a sorted copy; the given collection is not changed.
		super(sortedByName(pools));
		// As a combo box model, it starts on the first pool, as DefaultComboBoxModel does.
		setSelectedItem(getSize() == 0 ? null : getElementAt(0));
	}

	private static DefaultListModel<DevicePoolData> sortedByName(Collection<DevicePoolData> pools) {
		Comparator<String> nameComparator = Strings.getNaturalComparatorIgnoreCaseAscii();
		DefaultListModel<DevicePoolData> model = new DefaultListModel<>();
		// The stream sort is stable: pools with equal names keep the collection's order.
		pools.stream().sorted((pool1, pool2) -> nameComparator.compare(pool1.getName(), pool2.getName())).forEach(model::addElement);
		return model;
	}
}
