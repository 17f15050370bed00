/*
 * Feeds users, each paired with its resolved groups, to a Swing table through the
 * EcatcherTableModel base. The column set is fixed when the model is built: eight standard
 * columns, whose groups/type header depends on pro mode, plus one custom column for each of the
 * first three custom field names the account defines. refresh rebuilds the rows from the user
 * model and fires a data change, and getValueAt maps each column id to a user field or to a
 * display item with an icon and tooltip. refresh must have run before getValueAt, because the pro
 * check reads the model it stores; the constructor does this.
 */
package biz.belralia.talk2m.ecatcherPro.gui.pages.user;

import biz.belralia.talk2m.client.xmlrpc.Commons.types.AccountPublicInfo;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.FieldNameListType;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.FieldValueListType;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.UserInfo;
import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Icons;
import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.talk2m.ecatcherPro.business.exception.DisplayableException;
import biz.belralia.talk2m.ecatcherPro.business.exception.EcatcherFatalException;
import biz.belralia.talk2m.ecatcherPro.gui.base.ECatcherTableCellRenderer;
import biz.belralia.talk2m.ecatcherPro.gui.pages.tableutils.ColumnInfo;
import biz.belralia.talk2m.ecatcherPro.gui.pages.tableutils.EcatcherTableModel;
import biz.belralia.talk2m.ecatcherPro.gui.pages.tableutils.TableUtils;
import biz.belralia.talk2m.ecatcherPro.gui.utils.ImageLoader;
import biz.belralia.talk2m.ecatcherPro.model.GroupData;
import biz.belralia.talk2m.ecatcherPro.model.GroupDataComplete;
import biz.belralia.talk2m.ecatcherPro.model.IModel;
import biz.belralia.talk2m.ecatcherPro.model.UserData;
import biz.belralia.utils.text.DateUtils;

import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.Vector;

import javax.swing.ImageIcon;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.Transformer;
import org.apache.commons.lang.BooleanUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

public class UserTableModel extends EcatcherTableModel {

	/**
	 * Column ids that getValueAt switches on; custom column ids are this prefix plus the field
	 * index, e.g. "customColumn0".
	 */
	static final String CUSTOM_COLUMN = "customColumn";
	static final String TYPE_GROUP = "type_group";
	static final String DESCRIPTION = "description";
	static final String E_MAIL = "eMail";
	static final String FULL_NAME = "fullName";
	static final String NAME = "name";
	static final String MOBILE = "mobile";
	static final String MOBILE_BACKUP = "mobileBackup";
	static final String TWO_FACTOR_AUTHENTICATION = "twoFactorAuthentication";
	
	private static final Logger logger = Logger.getLogger(UserTableModel.class);

	/**
	 * One table row: the user plus the complete data of every group it belongs to.
	 */
	private class UserItem {
		private UserInfo userInfo;
		private Set<GroupDataComplete> groupInfos;

		public UserItem(UserInfo userInfo, Set<GroupDataComplete> groupInfos) {
			this.userInfo = userInfo;
			this.groupInfos = groupInfos;
		}

		public UserInfo getUser() {
			return userInfo;
		}

		public Set<GroupDataComplete> getGroups() {
			return groupInfos;
		}
	}

	/**
	 * Rows in display order; refresh replaces this vector rather than editing it.
	 */
	private Vector<UserItem> users = new Vector<UserItem>();
	
	/**
	 * Set by refresh and read by isPro while rendering.
	 */
	private IModel model;

	public UserTableModel(IModel model) throws EcatcherFatalException, DisplayableException {
		super(buildColumns(model));
		refresh(model);
	}

	/**
	 * Relabels existing custom columns without adding or removing any. For id "customColumn2", the
	 * suffix after the prefix parses to 2, and the header becomes the account's third custom field
	 * name if one exists. Otherwise the column keeps its current text.
	 */
	public void refreshColumnName(AccountPublicInfo accountPublicInfo) {
		FieldNameListType customFieldName = accountPublicInfo.getUserCustomFieldName();
		if (customFieldName == null) {
			customFieldName = new FieldNameListType();
		}
		for (int i = 0; i < getColumnCount(); i++) {
			ColumnInfo colInfo = getColumnNameIdentifier(i);
			if (colInfo.id.startsWith(CUSTOM_COLUMN)) {
				// Parses the digits after the prefix; this holds because buildColumns only creates
				// ids of the form prefix + index.
				int idx = Integer.parseInt(colInfo.id.substring(CUSTOM_COLUMN.length()));
				String txt = Messages.getFormatedMessage("UserTableModel.CustomField", Integer.toString(idx));
				if (customFieldName.size() > idx) {
					txt = (String) customFieldName.get(idx);
					colInfo.text = txt;
				}
			}
		}
	}

	/**
	 * Static because it runs inside the super(...) call, before any instance field exists.
	 */
	private static Vector<ColumnInfo> buildColumns(IModel model) {
		Vector<ColumnInfo> columns = new Vector<ColumnInfo>();
		columns.add(new ColumnInfo(NAME, Messages.getString("CommonText.Name"), String.class));
		columns.add(new ColumnInfo(FULL_NAME, Messages.getString("UserListPanel.FullName"), String.class));
		columns.add(new ColumnInfo(E_MAIL, Messages.getString("CommonText.Email"), String.class));
		columns.add(new ColumnInfo(DESCRIPTION, Messages.getString("CommonText.Description"), String.class));
		columns.add(new ColumnInfo(MOBILE, Messages.getString("CommonText.Mobile"), String.class));
    	columns.add(new ColumnInfo(MOBILE_BACKUP, Messages.getString("CommonText.Mobile.Backup"), String.class));
    	columns.add(new ColumnInfo(TWO_FACTOR_AUTHENTICATION, Messages.getString("CommonText.TwoFactorAuthentication"), String.class));
		// The same TYPE_GROUP column shows the group list in pro mode and a single type otherwise;
		// getValueAt makes the same choice.
		if (model.getController().isPro()) {
			columns.add(new ColumnInfo(TYPE_GROUP, Messages.getString("UserListPanel.Groups"), String.class));
		}
		else {
			columns.add(new ColumnInfo(TYPE_GROUP, Messages.getString("CommonText.Type"), String.class));
		}
		try {
			FieldNameListType customFieldName = model.getAccountModel().getAccountPublicInfo().getUserCustomFieldName();
			if (customFieldName == null) {
				customFieldName = new FieldNameListType();
			}
			// A custom column is added only for indexes the account has named. With two names,
			// columns customColumn0 and customColumn1 are added, giving ten columns in all.
			for (int i = 0; i < 3; i++) {
				String txt = Messages.getFormatedMessage("UserTableModel.CustomField", Integer.toString(i));
				if (customFieldName.size() > i) {
					txt = (String) customFieldName.get(i);
					columns.add(new ColumnInfo(CUSTOM_COLUMN + i, txt, String.class));
				}
			}
		}
		catch (EcatcherFatalException | DisplayableException e) {
			// If the account info cannot be read, the table keeps only the eight standard columns.
			logger.error("Cannot display user customFieldName");
		}
		return columns;
	}

	/**
	 * Runs on construction and again whenever the caller wants fresh data.
	 */
	public void refresh(IModel model)  throws EcatcherFatalException, DisplayableException {
		this.model = model;
		users = new Vector<UserItem>();

		Iterator<UserData> it = model.getUserModel().getIterator();
		while (it.hasNext()) {
			UserData userInfo = it.next();
			// Users flagged unknown get no row.
			if (!(userInfo.isUnknown())) {
				// The group ids are copied into a HashSet, so repeated ids are looked up once.
				Set<GroupData> groupInfos = model.getGroupModel().getGroupInfo(new HashSet<Integer>(userInfo.getGroupIds()));
				// Turns each GroupData into its complete form, one lookup per group.
				Collection<GroupDataComplete> dataCompleteSet = CollectionUtils.collect(groupInfos, new Transformer() {
					@Override
					public Object transform(Object arg0) {
						try {
							// If the lookup fails, a GroupDataComplete is built around a new
							// GroupData with the same id and the flag true, and stored in place of
							// the real group.
							return model.getGroupModel().getCompleteGroupData((GroupData) arg0);
						}
						catch (EcatcherFatalException | DisplayableException e) {
							// If group not available add unknown group
							return new GroupDataComplete(new GroupData(((GroupData)arg0).getId(),true));
						}
					}
				});
				// Groups are kept in a HashSet, so entries that are equal collapse into one and
				// their order is not fixed.
				users.add(new UserItem(userInfo, new HashSet<GroupDataComplete>(dataCompleteSet)));
			}
		}
		// Tells the attached table to reread all rows and values.
		fireTableDataChanged();
	}

	@Override
	public int getRowCount() {
		return users.size();
	}

	/**
	 * idx is a row index into the current vector; an index out of range throws.
	 */
	public UserInfo getItemIdAt(int idx) {
		return users.get(idx).getUser();
	}

	/**
	 * A null enabled flag counts as disabled.
	 */
	public boolean isEnable(int index) {
		return falseIfNull(users.get(index).userInfo.getEnabled());
	}

	private boolean falseIfNull(Boolean flag) {
		if (flag == null)
			return false;
		else
			return flag.booleanValue();
	}

	/**
	 * Linear search by user id, returning the first matching row, or -1 if no row matches.
	 */
	public int getItemIdx(int id) {
		for (int i = 0; i < users.size(); i++) {
			if (users.get(i).userInfo.getId() == id) {
				return i;
			}
		}
		return -1;
	}

	// This methods is called to render the list
	@Override
	protected Object getValueAt(int rowIndex, ColumnInfo colInfo) {
		UserInfo user = users.get(rowIndex).getUser();
		switch (colInfo.id) {
		case NAME:
			return user.getUserName();
		case FULL_NAME:
			return user.getFullName();
		case E_MAIL:
			return user.getEmail();
		case DESCRIPTION:
			return user.getDescription();
		case TYPE_GROUP:
			// In pro mode, all groups are joined into one string by the shared table helper.
			if (isPro()) {
				return TableUtils.getGroupListAsString(users.get(rowIndex).getGroups());
			}
			else {
				Set<GroupDataComplete> groups = users.get(rowIndex).getGroups();
				// Outside pro mode, only one group is looked at: the first one the set's iterator
				// returns. An empty set, or an unknown first group, gives an empty cell.
				if (groups.isEmpty() || (groups.iterator().next().isUnknown())) {
					return "";
				}
				return groups.iterator().next().asType().toString();
			}
		case MOBILE:
			// Returns a renderer item rather than a String, so the cell can carry an icon and a
			// tooltip.
			ECatcherTableCellRenderer.ECatcherTableDataItem o = new ECatcherTableCellRenderer.ECatcherTableDataItem(user.getMobilePhone());
			// Two-step authentication enabled: show the verification state of the number
			if (BooleanUtils.isTrue(user.getTwoStepAuthentication()) && !StringUtils.isEmpty(user.getMobilePhone())) {
				Date mobilePhoneVerificationDate = user.getMobilePhoneVerificationDate();
				// The icon and tooltip are only set when two-step authentication is true and a
				// number is present. A non-null verification date picks the verified icon and puts
				// the formatted date in the tooltip.
				if (mobilePhoneVerificationDate != null) {
					ImageIcon icon = ImageLoader.getIconImage(Icons.getFile("mobileVerified"));
					o.setIcon(icon);
					o.setToolTipText(Messages.getFormatedMessage("UserDetail.MobileVerification.Tooltip", DateUtils.formatDate(mobilePhoneVerificationDate)));
				}
				else {
					ImageIcon icon = ImageLoader.getIconImage(Icons.getFile("mobileNotVerified"));
					o.setIcon(icon);
					o.setToolTipText(Messages.getString("UserDetail.NoMobileVerification.Tooltip"));
				}
			}
			return o;
		case MOBILE_BACKUP:
			// Same logic as MOBILE, but using the backup number and its own verification date and
			// tooltip keys.
			ECatcherTableCellRenderer.ECatcherTableDataItem back = new ECatcherTableCellRenderer.ECatcherTableDataItem(user.getMobilePhoneBackup());
			// Two-step authentication enabled: show the verification state of the number
			if (BooleanUtils.isTrue(user.getTwoStepAuthentication()) && !StringUtils.isEmpty(user.getMobilePhoneBackup())) {
				Date mobilePhoneVerificationDate = user.getMobilePhoneBackupVerificationDate();
				if (mobilePhoneVerificationDate != null) {
					ImageIcon icon = ImageLoader.getIconImage(Icons.getFile("mobileVerified"));
					back.setIcon(icon);
					back.setToolTipText(Messages.getFormatedMessage("UserDetail.MobileBackupVerification.Tooltip", DateUtils.formatDate(mobilePhoneVerificationDate)));
				}
				else {
					ImageIcon icon = ImageLoader.getIconImage(Icons.getFile("mobileNotVerified"));
					back.setIcon(icon);
					back.setToolTipText(Messages.getString("UserDetail.NoMobileBackupVerification.Tooltip"));
				}
			}
			return back;
		case TWO_FACTOR_AUTHENTICATION:
			// A null two-step flag is shown as "No".
			boolean enabled = BooleanUtils.isTrue(user.getTwoStepAuthentication());
			if (enabled) {
				return Messages.getString("CommonText.Yes");
			}
			return Messages.getString("CommonText.No");
		// Ids not matched above fall through to the custom column check below.
		default:
		}
		// check if custom column
		if (colInfo.id.startsWith(CUSTOM_COLUMN)) {
			// Custom values are looked up by the index taken from the id. A missing list, or one
			// too short for that index, gives an empty cell.
			int idx = Integer.parseInt(colInfo.id.substring(CUSTOM_COLUMN.length()));
			FieldValueListType fieldValues = user.getCustomFieldValue();
			if (fieldValues == null) {
				return "";
			}
			if (fieldValues.size() <= idx) {
				return "";
			}
			return fieldValues.get(idx);
		}
		// Column ids that match neither a fixed column nor the custom prefix render as null.
		return null;
	}

	/**
	 * Reads the controller through the model stored by refresh.
	 */
	private boolean isPro() {
		return model.getController().isPro();
	}

	/**
	 * Empties the rows only; no table change event is fired here.
	 */
	public void clear() {
		users.clear();
	}

}
