/*
 * Table model for the fleet page. Its columns are the common status and identity columns, six
 * firmware columns, the model's custom columns, and then the pool and network columns. Firmware
 * cells are read from each device's firmware and inventory data, and every other column is
 * delegated to the base model. The constructor loads the rows from the given model right away, so
 * the table has data when it is created.
 */
package biz.belralia.talk2m.ecatcherPro.gui.pages.fleet;

import biz.belralia.talk2m.client.xmlrpc.Commons.types.DeviceFirmwareInfo;
import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.talk2m.ecatcherPro.business.exception.DisplayableException;
import biz.belralia.talk2m.ecatcherPro.business.exception.EcatcherFatalException;
import biz.belralia.talk2m.ecatcherPro.gui.pages.ewon.AbstractEwonTableModel;
import biz.belralia.talk2m.ecatcherPro.gui.pages.ewon.EwonTableItem;
import biz.belralia.talk2m.ecatcherPro.gui.pages.tableutils.ColumnInfo;
import biz.belralia.talk2m.ecatcherPro.model.DeviceData;
import biz.belralia.talk2m.ecatcherPro.model.DeviceInventoryData;
import biz.belralia.talk2m.ecatcherPro.model.IModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class FleetTableModel extends AbstractEwonTableModel {
    final static Logger logger = LogManager.getLogger(FleetTableModel.class);

    /**
     * These ids name the columns in buildColumns and are the keys matched in getValueFor, so both
     * stay in step when one changes.
     */
    public static final String FW_VERSION_AND_ICON = "fwStatus";
    public static final String FW_UPDATE_SECURITY = "fwUpdateSecurity";
    public static final String FW_UPDATE_FEATURE = "fwUpdateFeature";
    public static final String FW_UPDATE_LAST_DATE = "fwUpdateLastDate";
    public static final String FW_UPDATE_STATUS = "fwUpdateStatus";
    public static final String FW_AUTO_UPDATE_OPTION = "fwAutoUpdateOption";


    public FleetTableModel(IModel model) throws EcatcherFatalException, DisplayableException {
        super(buildColumns(model));
        refresh(model);
    }

    /**
     * The list order is the default column order. For example, the firmware version column comes
     * seventh, right after the device model column.
     */
    private static List<ColumnInfo> buildColumns(IModel model) {
        List<ColumnInfo> columns = new ArrayList<>();

        columns.addAll(Arrays.asList(
                STATUS_COL,
                NAME_COL,
                DESCRIPTION_COL,
                USER_CONNECTED_COL,
                SERIAL_COL,
                DEVICE_MODEL_COL
        ));
        columns.add(  new ColumnInfo(FW_VERSION_AND_ICON, Messages.getString("FleetPanel.firmware.version"), FirmwareStatusCellValue.class ));
        columns.add(  new ColumnInfo(FW_UPDATE_SECURITY, Messages.getString("FleetPanel.firmware.update.security"), String.class ));
        columns.add(  new ColumnInfo(FW_UPDATE_FEATURE, Messages.getString("FleetPanel.firmware.update.feature"), String.class ));
        columns.add(  new ColumnInfo(FW_UPDATE_LAST_DATE, Messages.getString("FleetPanel.firmware.update.lastDate"), Date.class ));
        columns.add(  new ColumnInfo(FW_UPDATE_STATUS, Messages.getString("FleetPanel.firmware.update.status"), String.class ));
        columns.add(  new ColumnInfo(FW_AUTO_UPDATE_OPTION, Messages.getString("FleetPanel.firmware.autoUpdate"), String.class ));

        // Custom columns from the model go between the firmware columns and the pool and network
        // columns.
        addCustomColumns(model, columns);

        columns.addAll(Arrays.asList(
                POOL_COL,
                VPN_IP_COL,
                CONNECTION_TYPE_COL,
                LAN_IP_COL,
                LAN_MASK_COL,
                PHONE_COL,
                LAST_CHANGE_COL
        ));
        return columns;
    }


    @Override
    public Object getValueAt(int rowIndex, ColumnInfo colInfo) {
        // With no rows, every cell request returns an empty string instead of indexing into an
        // empty list.
        if (getEwons().isEmpty()) {
            return "";
        }

        // rowIndex is a model index into the device list, not a sorted or filtered view index.
        EwonTableItem ewonTableItem = getEwons().get(rowIndex);
        return getValueFor(ewonTableItem, colInfo.id);
    }

    @Override
    public Object getValueFor(EwonTableItem ewonTableItem, String columnId){
        DeviceData device = ewonTableItem.getDevice();
        DeviceFirmwareInfo firmwareInfo = device.getDeviceFirmwareInfo();
        DeviceInventoryData inventoryInfo = device.getInventoryData();
        switch (columnId) {
            case FW_VERSION_AND_ICON:
                // The version cell needs inventory data. Without firmware info, the cell still
                // shows the version but has no status icon or text, and without inventory data it
                // is an empty string.
                if (inventoryInfo != null){
                    if ( firmwareInfo != null){
                        return new FirmwareStatusCellValue(inventoryInfo.getFirmware(), firmwareInfo.getStatusIcon(), firmwareInfo.getStatusText());
                    }
                    return new FirmwareStatusCellValue(inventoryInfo.getFirmware(), null, null);
                }
                return "";

            case FW_UPDATE_SECURITY:
                // Each of the remaining firmware columns returns an empty string when the device
                // has no firmware info.
                if (firmwareInfo != null){
                    return firmwareInfo.getSecurityUpgradeVersion();
                }
                return "";

            case FW_UPDATE_FEATURE:
                if (firmwareInfo != null){
                    return firmwareInfo.getFeatureUpgradeVersion();
                }
                return "";

            case FW_UPDATE_LAST_DATE:
                if (firmwareInfo != null){
                    return firmwareInfo.getUpgradeDate();
                }
                return "";

            case FW_UPDATE_STATUS:
                if (firmwareInfo != null){
                    return firmwareInfo.getUpgradeText();
                }
                return "";

            case FW_AUTO_UPDATE_OPTION:
                if (firmwareInfo != null){
                    return firmwareInfo.getAutoUpgradeText();
                }
                return "";

            default:
                return super.getValueFor(ewonTableItem, columnId);
        }

    }
}
