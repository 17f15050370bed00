/*
 * Supplies the rows and cell values for a Swing table of devices. refresh reads the devices and
 * their connection data from the model. For each device it adds the pools, connected users and
 * available actions, then sorts the rows and replaces the whole row list. It finishes by firing
 * the narrowest table event that still matches the change. Row lookups by index or id, the status
 * tests the renderers call, and getValueFor all read that same list, so their answers change only
 * after refresh or clear.
 */
package biz.belralia.talk2m.ecatcherPro.gui.pages.ewon;

import biz.belralia.talk2m.client.xmlrpc.Commons.types.FieldNameListType;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.FieldValueListType;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.UserConnectionInfo;
import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.talk2m.ecatcherPro.business.exception.DisplayableException;
import biz.belralia.talk2m.ecatcherPro.business.exception.EcatcherFatalException;
import biz.belralia.talk2m.ecatcherPro.gui.pages.tableutils.ColumnInfo;
import biz.belralia.talk2m.ecatcherPro.gui.pages.tableutils.EcatcherTableModel;
import biz.belralia.talk2m.ecatcherPro.gui.pages.tableutils.TableUtils;
import biz.belralia.talk2m.ecatcherPro.gui.utils.Utils;
import biz.belralia.talk2m.ecatcherPro.model.DeviceData;
import biz.belralia.talk2m.ecatcherPro.model.DeviceInventoryData;
import biz.belralia.talk2m.ecatcherPro.model.DevicePoolData;
import biz.belralia.talk2m.ecatcherPro.model.IModel;
import biz.belralia.talk2m.ecatcherPro.model.UserData;
import biz.belralia.talk2m.ecatcherPro.model.impl.Model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import lombok.extern.slf4j.Slf4j;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.ComparatorUtils;
import org.apache.commons.collections4.Predicate;
import org.apache.commons.configuration2.Configuration;

@Slf4j
public abstract class AbstractEwonTableModel extends EcatcherTableModel<DeviceData> implements EwonsListModel {

	/**
	 * Each column has a string id, which getValueFor uses as its switch key, and a ColumnInfo that
	 * pairs the id with a localized header and the class of its cell values.
	 */
	public static final String STATUS = "status";
	public static final ColumnInfo STATUS_COL = new ColumnInfo(STATUS, Messages.getString("EwonListPanel.Status"), EwonStatusCellValue.class);
	public static final String NAME = "name";
	public static final ColumnInfo NAME_COL = new ColumnInfo(NAME, Messages.getString("CommonText.Name"), EwonNameCellValue.class);
	public static final String DESCRIPTION = "description";
	public static final ColumnInfo DESCRIPTION_COL = new ColumnInfo(DESCRIPTION, Messages.getString("CommonText.Description"), String.class);
	public static final String USER_CONNECTED = "userConnected";
	public static final ColumnInfo USER_CONNECTED_COL = new ColumnInfo(USER_CONNECTED, Messages.getString("EwonListPanel.UserConnected"), String.class);
	public static final String POOL = "pool";
	public static final ColumnInfo POOL_COL = new ColumnInfo(POOL, Messages.getString("CommonText.Pool"), String.class);
	public static final String VPN_IP = "vpnip";
	public static final ColumnInfo VPN_IP_COL = new ColumnInfo(VPN_IP, Messages.getString("EwonListPanel.VpnIp"), String.class);
	public static final String CONNECTION_TYPE = "connectionType";
	public static final ColumnInfo CONNECTION_TYPE_COL = new ColumnInfo(CONNECTION_TYPE, Messages.getString("EwonListPanel.ConnectionType"), String.class);
	public static final String LAN_IP = "lanIp";
	public static final ColumnInfo LAN_IP_COL = new ColumnInfo(LAN_IP, Messages.getString("EwonListPanel.DeviceLanIp"), String.class);
	public static final String LAN_MASK = "lanMask";
	public static final ColumnInfo LAN_MASK_COL = new ColumnInfo(LAN_MASK, Messages.getString("EwonListPanel.DeviceNetMask"), String.class);
	public static final String SERIAL = "serial";
	public static final ColumnInfo SERIAL_COL = new ColumnInfo(SERIAL, Messages.getString("EwonListPanel.DeviceSerialNumber"), String.class);
	public static final String PHONE = "phone";
	public static final ColumnInfo PHONE_COL = new ColumnInfo(PHONE, Messages.getString("CommonText.PhoneNumber"), String.class);
	public static final String LAST_CHANGE = "lastChange";
	public static final ColumnInfo LAST_CHANGE_COL = new ColumnInfo(LAST_CHANGE, Messages.getString("EwonListPanel.DateOfStatus"), Date.class);
	public static final String FW_VERSION = "fwVersion";
	public static final ColumnInfo FW_VERSION_COL = new ColumnInfo(FW_VERSION, Messages.getString("EwonListPanel.FwVersion"), Date.class);
	public static final String DEVICE_MODEL = "deviceModel";
	public static final ColumnInfo DEVICE_MODEL_COL = new ColumnInfo(DEVICE_MODEL, Messages.getString("FleetPanel.device.model"), String.class);

	/**
	 * Prefix of custom column ids; the digits after it are the index into the device's custom
	 * field values, e.g. "customColumn1" reads value 1.
	 */
	public static final String CUSTOM_COLUMN = "customColumn";
	/**
	 * Configuration key recording that the firmware column check in addByDefaultNewColumns has
	 * run.
	 */
	private static final String IS_FIRMWARE_COLUMN_ADDED = "fwVersionShowed";
	/**
	 * Current rows, kept sorted by refresh; refresh replaces the list rather than editing it,
	 * while clear empties it in place.
	 */
	private List<EwonTableItem> eWONs = new ArrayList<>();

	protected AbstractEwonTableModel(List<ColumnInfo> columns ) {
		super(columns);
	}

	/**
	 * Appends one column per custom field name on the account, at most three, with ids
	 * customColumn0 to customColumn2 and the names as headers; e.g. two names give customColumn0
	 * and customColumn1. Nothing is added when the account has no name list.
	 */
	protected static void addCustomColumns(IModel model, List<ColumnInfo> columns) {
		FieldNameListType customFieldName = model.getAccountModel().getAccountPublicInfo().getDeviceCustomFieldName();

		if (customFieldName != null) {
			for (int i = 0; i < 3; i++) {
				if (customFieldName.size() > i) {
					String txt = customFieldName.get(i);
					columns.add(new ColumnInfo(CUSTOM_COLUMN + i, txt, String.class));
				}
			}
		}
	}

	/**
	 * The new row list is built completely before it is swapped in, so the table never reads a
	 * half-filled list while the loop runs.
	 */
	public void refresh(IModel model) throws EcatcherFatalException, DisplayableException {
		List<EwonTableItem> newEwons = new ArrayList<>();

		int currentUser = model.getUserModel().getCurrentUser();
		UserConnectionInfo userConnectionInfo = model.getUserModel().getUserConnectionInfo(currentUser);

		// Ewon and Connection
		for(DeviceData devCnxInfo : model.getEwonModel().getDeviceAndConnectionData()){
			// Pool and user ids are copied into sets before lookup, so duplicate ids resolve only
			// once.
			Set<DevicePoolData> poolInfos = model.getPoolModel().getPoolInfo(new HashSet<>(devCnxInfo.getPoolIds()));

			String vpnIp = devCnxInfo.getVpnIp();
			ArrayList<Integer> actions = new ArrayList<Integer>();
			actions = model.getController().getAvaillableActions(devCnxInfo, userConnectionInfo);
			Set<UserData> userInfos = model.getUserModel().getUserInfo(new HashSet<>(devCnxInfo.getConnectedUserIds()));
			int status = devCnxInfo.getStatus();
			// Status and its date are read from the device now and stored in the item, so later
			// reads use this snapshot until the next refresh.
			newEwons.add(new EwonTableItem(devCnxInfo, status, devCnxInfo.getLastStatusDate(), vpnIp, actions, userInfos, poolInfos));
		}

		// Rows are sorted in the natural order of the value EwonTableItemToIdTransformer extracts
		// from each item, which gives the same order across refreshes whatever order the model
		// returns.
		Comparator<EwonTableItem> comparator = ComparatorUtils.transformedComparator(ComparatorUtils.naturalComparator(), new EwonTableItemToIdTransformer());
		Collections.sort(newEwons, comparator);

		List<EwonTableItem> previousEwons = eWONs;
		eWONs = newEwons;

		// When old and new rows hold the same items by EwonTableItemIdEquator, count and order are
		// unchanged, so a rows-updated event over all rows keeps the row structure. Any added or
		// removed item forces a full data change instead. An empty list also takes the full
		// change, since rows 0 to -1 is not a valid range.
		if (CollectionUtils.isEqualCollection(previousEwons, newEwons, new EwonTableItemIdEquator())
				&& !eWONs.isEmpty()) {
			fireTableRowsUpdated(0, eWONs.size() - 1);
		} else {
			fireTableDataChanged();
		}
	}

	public int getRowCount() {
		return eWONs.size();
	}

	/**
	 * Get the item row idx, given its id.
	 *
	 * @param id the id of the item
	 * @return the row idx or -1 if the item isn't present in the model
	 */
	public int getItemRowIdx(int id) {
		// Linear scan that returns the first row whose device id matches; the device id is unboxed
		// for the comparison.
		for (int i = 0; i < eWONs.size(); i++) {
			if (eWONs.get(i).getDevice().getId() == id) {
				return i;
			}
		}
		return -1;
	}

	public EwonTableItem getEwonTableItemAtRow(int rowIdx) {
		return eWONs.get(rowIdx);
	}

	public boolean isEnable(int index) {
		// Status 0 counts as disabled and any other status as enabled. The index is a model row,
		// not a view row, and an out-of-range index throws.
		return eWONs.get(index).getStatus() != 0;
	}

	public boolean isWaiting(int index) {
		// Like isEnable, these compare the stored status code: 7 means waiting and 5 means
		// connected.
		return eWONs.get(index).getStatus() == 7;
	}

	public boolean isConnected(int index) {
		return eWONs.get(index).getStatus() == 5;
	}

	public void clear() {
		// Empties the list in place, so a list already obtained from getEwons also becomes empty,
		// then tells the table that every row is gone.
		eWONs.clear();
		fireTableDataChanged();
	}

	@Override
	public List<EwonTableItem> getEwons() {
		// Returns the live row list, not a copy; changes made through it fire no table events.
		return eWONs;
	}

	public EwonTableItem getEwonTableItemFromItsId(final Integer id) {
		// Returns the first row whose device id equals the given id, or null when none matches,
		// including when the list is empty.
		return CollectionUtils.find(eWONs, new Predicate<EwonTableItem>() {
			@Override
			public boolean evaluate(EwonTableItem ewonTableItem) {
				return ewonTableItem.getDevice().getId().equals(id);
			}
		});
	}

	/**
	 * Maps a row item and a column id to the cell value. Status and name return wrapper objects
	 * that their renderers unpack; the other columns return plain device or item fields. columnId
	 * must not be null, because switching on a null string throws.
	 */
	public Object getValueFor(EwonTableItem ewonTableItem, String columnId) {
		DeviceData device = ewonTableItem.getDevice();
		// Read once up front; only the firmware column uses it, and it may be null.
		DeviceInventoryData inventoryInfo = device.getInventoryData();
		switch (columnId) {
			case STATUS:
				return new EwonStatusCellValue(ewonTableItem);
			case NAME:
				return new EwonNameCellValue(ewonTableItem);
			case CONNECTION_TYPE:
				return Utils.connectionTypeLookUp(ewonTableItem.getDevice().getConnectionType()).getShortDisplayName();
			case LAN_IP:
				return ewonTableItem.getDevice().getLanIp();
			case LAN_MASK:
				return ewonTableItem.getDevice().getSubnetMask();
			case SERIAL:
				return ewonTableItem.getDevice().getSn();
			case PHONE:
				return ewonTableItem.getDevice().getPhoneNumber();
			case LAST_CHANGE:
				return ewonTableItem.getStatusDate();
			case FW_VERSION:
				// Devices without inventory data show an empty firmware cell rather than null.
				if (inventoryInfo != null) {
					return inventoryInfo.getFirmware();
				}
				return "";
			case DESCRIPTION:
				return ewonTableItem.getDevice().getDescription();
			case USER_CONNECTED:
				return TableUtils.getUserListAsString(ewonTableItem.getConnectedUsers());
			case POOL:
				return TableUtils.getPoolListAsString(ewonTableItem.getPools());
			case VPN_IP:
				return ewonTableItem.getVpnIp();
			case DEVICE_MODEL:
				return device.getDeviceModel();

			default:
				// For custom columns the suffix after the prefix is parsed as the value index,
				// e.g. "customColumn2" reads index 2. A missing value list, or one too short,
				// yields an empty string. Any other unknown id yields null.
				if (columnId.startsWith(CUSTOM_COLUMN)) {
					int idx = Integer.parseInt(columnId.substring(CUSTOM_COLUMN.length()));
					FieldValueListType fieldValues = ewonTableItem.getDevice().getCustomFieldValue();
					if (fieldValues==null) {
						return "";
					}
					if (fieldValues.size() <= idx) {
						return "";
					}
					return fieldValues.get(idx);
				}
				return null;
		}
	}

	/**
	 * Method to add automatically some new columns if they weren't already add. This allows
	 * to give default appearance of new columns, i.e. to be showed for new users
	 */
	public static boolean addByDefaultNewColumns() {

		// The flag is stored only once the status column check passes, so while the status column
		// is absent the check repeats on every call.
		EwonListSizeSortPref pref = EwonListSizeSortPref.getInstance();
		Configuration config = Model.getConfig();

		//If the firmware columns was not yet displayed at the end of ewon/all connectivity ewon list
		if (!config.containsKey(IS_FIRMWARE_COLUMN_ADDED)) {
			log.trace("Checking if default columns of ewon lists (firmware) must be added.");

			//Add fw column if the status column is present
            List<String> columns = pref.getColumns();
			if (columns.contains(STATUS)) {
                // The firmware column is requested with customColumn0 as the second argument. The
                // flag below is set whether or not a column was actually added, and the method
                // returns whether one was.
                boolean columnAdded = pref.addDefaultColumn(FW_VERSION, CUSTOM_COLUMN+"0");

				//In any case, the firmware version column will not be added anymore in future connections
				config.setProperty(IS_FIRMWARE_COLUMN_ADDED, true);

				return columnAdded;

			} else {
				log.trace("No default column added in ewon list (status column is not present)");
			}
		} else {
			log.trace("Skipping check for default columns of ewon lists (firmware) (already done previously).");
		}


		return false;
	}

	@Override
	public DeviceData getItemAt(int index) {
		// A row index out of range throws from the list.
		return getEwonTableItemAtRow(index).getDevice();
	}
}
