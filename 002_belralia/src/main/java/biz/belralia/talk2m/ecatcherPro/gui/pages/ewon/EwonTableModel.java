/*
 * Swing table model that shows one row per device that has connection data, built from the device,
 * pool and user models behind an IModel. The constructor fixes the column set once through
 * buildColumns, then fills the rows through refresh. Each refresh replaces every row with an
 * EwonTableItem snapshot of the device, its status and the actions available to the current user,
 * then notifies listeners. getValueAt turns a row and a column id into display text, and the
 * index-based helpers read from the same row vector.
 */
package biz.belralia.talk2m.ecatcherPro.gui.pages.ewon;

import biz.belralia.talk2m.client.xmlrpc.Commons.types.AccountPublicInfo;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.DeviceInfo;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.DevicePoolInfo;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.FieldNameListType;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.FieldValueListType;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.UserConnectionInfo;
import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.talk2m.ecatcherPro.business.Controller;
import biz.belralia.talk2m.ecatcherPro.business.exception.DisplayableException;
import biz.belralia.talk2m.ecatcherPro.business.exception.EcatcherFatalException;
import biz.belralia.talk2m.ecatcherPro.gui.pages.tableutils.ColumnInfo;
import biz.belralia.talk2m.ecatcherPro.gui.pages.tableutils.EcatcherTableModel;
import biz.belralia.talk2m.ecatcherPro.gui.pages.tableutils.TableUtils;
import biz.belralia.talk2m.ecatcherPro.gui.utils.Utils;
import biz.belralia.talk2m.ecatcherPro.model.DeviceConnectionData;
import biz.belralia.talk2m.ecatcherPro.model.IModel;
import biz.belralia.talk2m.ecatcherPro.model.UserData;
import biz.belralia.utils.text.DateUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.Vector;

import org.apache.log4j.Logger;

public class EwonTableModel extends EcatcherTableModel {
	/**
	 * Custom column ids are this prefix followed by a zero-based index, such as "customColumn1";
	 * refreshColumnName and getValueAt parse the index back from that suffix.
	 */
	static final String CUSTOM_COLUMN = "customColumn";
	static final String POOL = "pool";
	static final String USER_CONNECTED = "userConnected";
	static final String DESCRIPTION = "description";
	static final String NAME = "name";
	static final String STATUS = "status";
	static final Logger logger = Logger.getLogger(EwonTableModel.class);
	static final String VPN_IP = "vpnip";
	static final String CONNECTION_TYPE = "connectionType";
	static final String LAN_IP = "lanIp";
	static final String LAN_MASK = "lanMask";
	static final String SERIAL = "serial";
	static final String PHONE = "phone";
	static final String LAST_CHANGE = "lastChange";

	/**
	 * Immutable snapshot of one row, taken during refresh, so rendering never asks the models
	 * again.
	 */
	private class EwonTableItem {
		private DeviceInfo device = null;
		private int status = -1;
		private Set<DevicePoolInfo> pools = null;
		private Set<UserData> connectedUsers = null;
		private ArrayList<Integer> actions = null;
		private String vpnIp = null;
		private final Date statusDate;

		public EwonTableItem(DeviceInfo device, int status, Date statusDate,
				String vpnIp, ArrayList<Integer> actions,
				Set<UserData> connecteUsers, Set<DevicePoolInfo> pools) {
			this.device = device;
			this.status = status;
			this.statusDate = statusDate;
			this.actions = actions;
			this.connectedUsers = connecteUsers;
			this.pools = pools;
			this.vpnIp = vpnIp;
		}

		public String getVpnIp() {
			return vpnIp;
		}

		public DeviceInfo getDevice() {
			return device;
		}

		public int getStatus() {
			return status;
		}

		public Set<DevicePoolInfo> getPools() {
			return pools;
		}

		public Set<UserData> getConnectedUsers() {
			return connectedUsers;
		}

		public ArrayList<Integer> getActions() {
			return actions;
		}

		/**
		 * Formats on every call, so the current controller time zone is applied each time the cell
		 * is drawn.
		 */
		public String getStatusDate() {
			return DateUtils.formatDateTime(statusDate, Controller.getTimeZone());
		}

	}

	/**
	 * Row order equals table row index; refresh replaces the whole vector instead of editing it.
	 */
	private Vector<EwonTableItem> eWONs = new Vector<EwonTableItem>();

	private IModel model;

	public EwonTableModel(IModel model)
			throws EcatcherFatalException, DisplayableException {
		// buildColumns is static because it must run before the superclass constructor, which is
		// the only place columns are set, so the column set cannot change later.
		super(buildColumns(model));
		refresh(model);
	}

	/**
	 * Only renames existing custom columns and never adds or removes them. For id "customColumn2"
	 * the index is 2; the text is replaced only when the account supplies at least three names,
	 * otherwise the column keeps its previous text.
	 */
	public void refreshColumnName(AccountPublicInfo accountPublicInfo) {
		FieldNameListType customFieldName = accountPublicInfo
				.getDeviceCustomFieldName();
		if (customFieldName == null) {
			customFieldName = new FieldNameListType();
		}

		// refresh the colmun name
		for (int i = 0; i < getColumnCount(); i++) {
			ColumnInfo colInfo = getColumnNameIdentifier(i);
			if (colInfo.id.startsWith(CUSTOM_COLUMN)) {
				int idx = Integer.parseInt(colInfo.id
						.substring(CUSTOM_COLUMN.length()));
				String txt = "custom field " + idx;
				if (customFieldName.size() > idx) {
					txt = (String) customFieldName.get(idx);
					colInfo.text = txt;
				}
			}
		}
	}

	/**
	 * This method refresh the ewon list according to the current session and
	 * eWONs that have been selected
	 * 
	 * @throws DisplayableException
	 * @throws EcatcherFatalException
	 */
	public void refresh(IModel model) throws EcatcherFatalException,
			DisplayableException {
		this.model = model;
		// A new vector is created, so any rows from the previous refresh are dropped even if this
		// call fails partway.
		eWONs = new Vector<EwonTableItem>();

		// The current user's connection info decides which actions each device offers.
		int currentUser = model.getUserModel().getCurrentUser();
		UserConnectionInfo userConnectionInfo = model.getUserModel()
				.getUserConnectionInfo(currentUser);

		Iterator<DeviceInfo> it = model.getEwonModel().getIterator();
		while (it.hasNext()) {
			DeviceInfo devInfo = it.next();
			Set<DevicePoolInfo> poolInfos = model.getPoolModel()
					.getPoolInfo(new HashSet<Integer>(devInfo.getPoolIds()));
			DeviceConnectionData cnxInfo = model.getEwonModel()
					.getDeviceConnectionInfo(devInfo.getId());
			ArrayList<Integer> actions = new ArrayList<Integer>();
			String vpnIp = "";
			// Devices without connection data get no row at all, so the row count can be lower
			// than the number of devices in the model.
			if (cnxInfo != null) {
				vpnIp = cnxInfo.getVpnIp();
				actions = model.getController().getAvaillableActions(cnxInfo,
						devInfo, userConnectionInfo);
				Set<UserData> userInfos = model.getUserModel().getUserInfo(
						new HashSet<Integer>(cnxInfo.getConnectedUserIds()));
				int status = cnxInfo.getStatus();
				eWONs.add(new EwonTableItem(devInfo, status, cnxInfo
						.getLastStatusDate(), vpnIp, actions, userInfos,
						poolInfos));
			} else {
				logger.error("cnxInfo is null for device " + devInfo.getId());
			}
		}
		// Tells listeners that the whole table changed, because rows may have been added, removed
		// or reordered.
		fireTableDataChanged();
	}

	/**
	 * The order of addition is the column order: the fixed columns, then the pool column only in
	 * pro mode, then the custom columns, then the network and status columns.
	 */
	private static Vector<ColumnInfo> buildColumns(IModel model) {
		Vector<ColumnInfo> columns = new Vector<ColumnInfo>();
		columns.add(new ColumnInfo(STATUS, Messages
				.getString("EwonListPanel.Status"),
				EWONStatusLabel.class));
		columns.add(new ColumnInfo(NAME, Messages.getString("CommonText.Name"),
				String.class));
		columns.add(new ColumnInfo(DESCRIPTION, Messages
				.getString("CommonText.Description"), String.class));
		columns.add(new ColumnInfo(USER_CONNECTED, Messages
				.getString("EwonListPanel.UserConnected"), String.class));
		if (model.getController().isPro()) {
			columns.add(new ColumnInfo(POOL, Messages
					.getString("CommonText.Pool"),
					String.class));
		}

		// add custom field names
		try {
			FieldNameListType customFieldName = model.getAccountModel()
					.getAccountPublicInfo().getDeviceCustomFieldName();
			if (customFieldName == null) {
				customFieldName = new FieldNameListType();
			}
			// At most three custom columns are considered, and a column is added only when the
			// account provides a name at that index. With two names, columns 0 and 1 appear and
			// column 2 is left out.
			for (int i = 0; i < 3; i++) {
				String txt = "custom field " + Integer.toString(i);
				if (customFieldName.size() > i) {
					txt = (String) customFieldName.get(i);
					columns.add(new ColumnInfo(CUSTOM_COLUMN + i, txt,
							String.class));
				}
			}
		} catch (EcatcherFatalException | DisplayableException e) {
			logger.error("Cannot display device customFieldName");
		}

		columns.add(new ColumnInfo(VPN_IP, Messages.getString("EwonListPanel.VpnIp"),
				String.class));
		columns.add(new ColumnInfo(CONNECTION_TYPE, Messages
				.getString("EwonListPanel.ConnectionType"),
				String.class));
		columns.add(new ColumnInfo(LAN_IP, Messages
				.getString("EwonListPanel.DeviceLanIp"), String.class));
		columns.add(new ColumnInfo(LAN_MASK, Messages
				.getString("EwonListPanel.DeviceNetMask"), String.class));
		columns.add(new ColumnInfo(SERIAL, Messages
				.getString("EwonListPanel.DeviceSerialNumber"),
				String.class));
		columns.add(new ColumnInfo(PHONE, Messages
				.getString("CommonText.PhoneNumber"), String.class));
		columns.add(new ColumnInfo(LAST_CHANGE, Messages
				.getString("EwonListPanel.DateOfStatus"),
				String.class));
		return columns;

	}

	@Override
	public int getRowCount() {
		return eWONs.size();
	}

	/**
	 * Linear search by device id; returns -1 when no row has that id.
	 */
	public int getItemIdx(int id) {
		for (int i = 0; i < eWONs.size(); i++) {
			if (eWONs.get(i).getDevice().getId().intValue() == id)
				return i;
		}
		return -1;
	}

	@Override
	public Object getValueAt(int rowIndex, ColumnInfo colInfo) {
		// Any row index yields an empty string while there are no rows, so no lookup is tried.
		if (eWONs.isEmpty()) {
			return "";
		}
		switch (colInfo.id) {
		case STATUS:
			// The status cell uses the first available action, or -1 when the list is empty,
			// together with the connection type and the raw status code.
			int firstAction = (eWONs.get(rowIndex).getActions().size() > 0) ? eWONs
					.get(rowIndex).getActions().get(0) : -1;
			int connectionType = eWONs.get(rowIndex).getDevice()
					.getConnectionType();
			return TableUtils.getStatusLabel(firstAction, connectionType,
					eWONs.get(rowIndex).getStatus());
		case NAME:
			return eWONs.get(rowIndex).getDevice().getName();
		case CONNECTION_TYPE:
			return Utils.ConnectionTypeLookUp(eWONs.get(rowIndex).getDevice()
					.getConnectionType());
		case LAN_IP:
			return eWONs.get(rowIndex).getDevice().getLanIp();
		case LAN_MASK:
			return eWONs.get(rowIndex).getDevice().getSubnetMask();
		case SERIAL:
			return eWONs.get(rowIndex).getDevice().getSn();
		case PHONE:
			return eWONs.get(rowIndex).getDevice().getPhoneNumber();
		case LAST_CHANGE:
			return eWONs.get(rowIndex).getStatusDate();
		case DESCRIPTION:
			return eWONs.get(rowIndex).getDevice().getDescription();
		case USER_CONNECTED:
			return TableUtils.getUserListAsString(eWONs.get(rowIndex)
					.getConnectedUsers());
		case POOL:
			return TableUtils.getPoolListAsString(eWONs.get(rowIndex)
					.getPools());
		case VPN_IP:
			return eWONs.get(rowIndex).getVpnIp();
		}
		// Custom columns cannot be switch cases because their ids carry a variable index suffix.
		if (colInfo.id.startsWith(CUSTOM_COLUMN)) {
			int idx = Integer.parseInt(colInfo.id
					.substring(CUSTOM_COLUMN.length()));
			FieldValueListType fieldValues = eWONs.get(rowIndex).getDevice()
					.getCustomFieldValue();
			// Devices with no custom values, or with fewer values than the column index, show an
			// empty cell.
			if (fieldValues == null) {
				return "";
			}
			if (fieldValues.size() <= idx) {
				return "";
			}
			return fieldValues.get(idx);
		}
		// Reached only for a column id that matches no known column.
		return null;
	}

	public DeviceInfo getItemIdAt(int idx) {
		return eWONs.get(idx).device;
	}

	/**
	 * Unlike the other index accessors, this checks bounds and returns a new empty list for an
	 * index outside the rows.
	 */
	public ArrayList<Integer> getContextActionsAt(int idx) {
		if (idx >= 0 && idx < eWONs.size()) {
			return eWONs.get(idx).getActions();
		}
		return new ArrayList<Integer>();
	}

	/**
	 * Compares the raw status code of the row with 0; an index outside the rows throws from the
	 * vector.
	 */
	public boolean isEnable(int index) {
		return eWONs.get(index).getStatus() != 0;
	}

	/**
	 * True only when the row's raw status code equals 5.
	 */
	public boolean isConnected(int index) {
		return eWONs.get(index).getStatus() == 5;
	}

	/**
	 * Empties the rows and notifies listeners; the column set stays unchanged.
	 */
	public void clear() {
		eWONs.clear();
		fireTableDataChanged();
	}

}
