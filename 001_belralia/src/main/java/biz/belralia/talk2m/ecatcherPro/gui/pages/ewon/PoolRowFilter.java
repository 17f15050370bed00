/*
 * Filters rows of an Ewon table model so that only devices in the pool selected in a combo box
 * stay visible, while an outside condition switches the filter on or off. The selected pool is
 * read on each include call, so a new combo selection takes effect the next time the sorter
 * filters, without building a new filter.
 */
package biz.belralia.talk2m.ecatcherPro.gui.pages.ewon;

import biz.belralia.talk2m.ecatcherPro.model.DevicePoolData;

import java.util.function.BooleanSupplier;

import javax.swing.ComboBoxModel;
import javax.swing.RowFilter;

import org.apache.commons.collections4.CollectionUtils;

public class PoolRowFilter extends RowFilter<AbstractEwonTableModel, Integer> {

    private ComboBoxModel<DevicePoolData> poolComboModel;
    private final BooleanSupplier activationCondition;

    /**
     * @param poolComboModel The ComboBoxModel containing the pools.
     * @param activationCondition Condition restricting activation of the filter
     */
    public PoolRowFilter(ComboBoxModel<DevicePoolData> poolComboModel, BooleanSupplier activationCondition){
        this.poolComboModel = poolComboModel;
        this.activationCondition = activationCondition;
    }


    @Override
    public boolean include(Entry<? extends AbstractEwonTableModel, ? extends Integer> entry) {
        AbstractEwonTableModel model = entry.getModel();
        Integer deviceId = model.getEwonTableItemAtRow(entry.getIdentifier()).getDevice().getId();
        DevicePoolData poolData = (DevicePoolData) poolComboModel.getSelectedItem();

        // When the condition is false every row passes. Otherwise the row's device id is compared
        // by int value with each id in the selected pool's device list.
        return !activationCondition.getAsBoolean() || CollectionUtils.exists(poolData.getDeviceIds(),
                item -> ((Integer) item).intValue() == deviceId.intValue());
    }
}
