/*
 * Supplies the rows and cells of the user list table. refresh walks the user model and keeps only
 * users that are known and visible. For each kept user it resolves the group ids into complete
 * group data and stores the pair as one row. The columns are fixed once, at construction, by
 * buildColumns, and getValueAt switches on a column's id to turn a row into a cell value. The
 * model that refresh stores is the one isPro reads when the group cell is built.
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
import biz.belralia.talk2m.ecatcherPro.gui.base.ECatcherTableCellRenderer.ECatcherTableDataItem;
import biz.belralia.talk2m.ecatcherPro.gui.pages.tableutils.ColumnInfo;
import biz.belralia.talk2m.ecatcherPro.gui.pages.tableutils.EcatcherTableModel;
import biz.belralia.talk2m.ecatcherPro.gui.pages.tableutils.TableUtils;
import biz.belralia.talk2m.ecatcherPro.gui.utils.ImageLoader;
import biz.belralia.talk2m.ecatcherPro.model.GroupData;
import biz.belralia.talk2m.ecatcherPro.model.GroupDataComplete;
import biz.belralia.talk2m.ecatcherPro.model.IModel;
import biz.belralia.talk2m.ecatcherPro.model.UserData;
import biz.belralia.talk2m.ecatcherPro.model.impl.Model;
import biz.belralia.utils.text.DateUtils;

import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.Vector;

import javax.swing.ImageIcon;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.configuration2.Configuration;
import org.apache.commons.lang3.BooleanUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class UserTableModel extends EcatcherTableModel<UserInfo> {

	private static final Logger log = LoggerFactory.getLogger(UserTableModel.class);

	/**
	 * A custom column id is this prefix followed by an index from 0 to 2. refreshColumnName and
	 * getValueAt parse that suffix back into an int, so ids must keep this exact form.
	 */
	static final String CUSTOM_COLUMN = "customColumn";
	static final String TYPE_GROUP = "type_group";
	static final String DESCRIPTION = "description";
	static final String E_MAIL = "eMail";
	static final String FULL_NAME = "fullName";
	static final String NAME = "name";
	
	static final String MOBILE = "mobile";
	static final String MOBILE_BACKUP = "mobileBackup";
	static final String LOGIN_APPROVAL = "twoFactorAuthentication";
	static final String AUTO_DISABLE_DATE = "autoDisableDate";
	static final String USER_STATUS = "userStatus";

	/**
	 * Configuration key recording that the one-time default-column step in addByDefaultNewColumns
	 * has already run.
	 */
	private static final String ARE_USER_STATUS_AND_EXPIRATION_COLUMNS_ADDED = "userStatusColumnAddedByDefault";


	/**
	 * Holds one entry per known, visible user, in the order the user model's iterator returns
	 * them. refresh replaces the whole vector.
	 */
	private Vector<UserItem> users = new Vector<>();
	private IModel model;

	/**
	 * buildColumns has to run inside the super call, before any field is set, so it takes the
	 * model as an argument instead of reading the field.
	 */
	public UserTableModel(IModel model) throws EcatcherFatalException, DisplayableException {
		super(buildColumns(model));
		refresh(model);
	}

	/**
	 * Only relabels custom columns that already exist and never adds or removes one. For example,
	 * id "customColumn1" parses to idx 1: with two account names the label becomes the second
	 * name, and with one name the label is left unchanged.
	 */
	public void refreshColumnName(final AccountPublicInfo accountPublicInfo) {
		FieldNameListType customFieldName = accountPublicInfo.getUserCustomFieldName();
		if (customFieldName == null) {
			customFieldName = new FieldNameListType();
		}
		for (int i = 0; i < getColumnCount(); i++) {
			ColumnInfo colInfo = getColumnNameIdentifier(i);
			if(colInfo.id.startsWith(CUSTOM_COLUMN)){
				int idx = Integer.parseInt(colInfo.id.substring(CUSTOM_COLUMN.length()));
				if(customFieldName.size() > idx){
					String txt = customFieldName.get(idx);
					colInfo.text = txt;
				}
			}
		}
	}

	/**
	 * The order of the adds fixes the column indices. There are eight fixed columns; pro mode then
	 * adds groups and auto-disable date (10 in all), while other modes add a single type column (9
	 * in all). Custom columns follow.
	 */
	private static Vector<ColumnInfo> buildColumns(final IModel model) {
		Vector<ColumnInfo> columns = new Vector<>();
		columns.add(new ColumnInfo(NAME, Messages.getString("CommonText.Name"), String.class));
		columns.add(new ColumnInfo(FULL_NAME, Messages.getString("UserListPanel.FullName"), String.class));
		columns.add(new ColumnInfo(E_MAIL, Messages.getString("CommonText.Email"), String.class));
		columns.add(new ColumnInfo(DESCRIPTION, Messages.getString("CommonText.Description"), String.class));
		columns.add(new ColumnInfo(MOBILE, Messages.getString("CommonText.Mobile"), ECatcherTableDataItem.class));
		columns.add(new ColumnInfo(MOBILE_BACKUP, Messages.getString("CommonText.Mobile.Backup"), ECatcherTableDataItem.class));
		columns.add(new ColumnInfo(LOGIN_APPROVAL, Messages.getString("CommonText.LoginApprovalMethod"), String.class));
		columns.add(new ColumnInfo(USER_STATUS, Messages.getString("UserListPanel.Status.ColumnName"), UserStatusCellValue.class));
		
		if (model.getController().isPro()) {
			columns.add(new ColumnInfo(TYPE_GROUP, Messages.getString("UserListPanel.Groups"), String.class));
			columns.add(new ColumnInfo(AUTO_DISABLE_DATE, Messages.getString("CommonText.AutoDisableDate"), Date.class));
		} else {
			columns.add(new ColumnInfo(TYPE_GROUP, Messages.getString("CommonText.Type"), String.class));
		}
		FieldNameListType customFieldName = model.getAccountModel().getAccountPublicInfo().getUserCustomFieldName();
		if (customFieldName == null) {
			customFieldName = new FieldNameListType();
		}
		// At most three custom columns are added. Index i gets a column only if the account names
		// at least i+1 fields, so two names give customColumn0 and customColumn1.
		for (int i = 0; i < 3; i++) {
			if(customFieldName.size() > i){
				String txt = customFieldName.get(i);
				columns.add(new ColumnInfo(CUSTOM_COLUMN + i, txt, String.class));
			}
		}
		return columns;
	}

	/**
	 * Rebuilds every row from scratch and ends with a full data-changed event, so listeners
	 * re-read all rows.
	 */
	public void refresh(IModel model) throws EcatcherFatalException, DisplayableException {
		this.model = model;
		this.users = new Vector<>();

		Iterator<UserData> it = model.getUserModel().getIterator();
		while (it.hasNext()) {
			UserData userInfo = it.next();
			// Unknown or hidden users get no row, so a row index is not a position in the user
			// model; use getItemIdx to go from a user id to a row.
			if (!userInfo.isUnknown() && userInfo.isVisible()) {
				Set<GroupData> groupInfos = model.getGroupModel().getGroupInfo(new HashSet<>(userInfo.getGroupIds()));
				
				// If a group's complete data fails to load, a GroupDataComplete built from just
				// its id is used instead, so a failing group does not drop the user's row.
				Collection<GroupDataComplete> dataCompleteSet = CollectionUtils.collect(groupInfos, group -> {
					try {
						return model.getGroupModel().getCompleteGroupData(group);
					} catch (EcatcherFatalException | DisplayableException e) {
						return new GroupDataComplete(new GroupData(group.getId(), true));
					}
				});
				
				// The groups end up in a HashSet, so the "first group" used for the non-pro type
				// cell is whichever one the set happens to iterate first.
				users.add(new UserItem(userInfo, new HashSet<GroupDataComplete>(dataCompleteSet)));
			}
		}
		fireTableDataChanged();
	}

	/**
	 * Unlike refresh, this fires no table event.
	 */
	public void reset() {
		this.model = null;
		this.users.clear();
	}

	@Override
	public int getRowCount() {
		return users.size();
	}

	@Override
	public UserInfo getItemAt(final int idx) {
		return users.get(idx).getUser();
	}

	/**
	 * A null enabled flag counts as disabled.
	 */
	public boolean isEnable(final int index) {
		return falseIfNull(users.get(index).userInfo.getEnabled());
	}

	private boolean falseIfNull(final Boolean flag) {
		if(flag == null){
			return false;
		}else{
			return flag;
		}
	}

	/**
	 * Linear scan over the rows by user id. Returns -1 when no row holds that id, for example a
	 * hidden or unknown user.
	 */
	public int getItemIdx(final int id) {
		for (int i = 0; i < users.size(); i++) {
			if (users.get(i).userInfo.getId() == id) {
				return i;
			}
		}
		return -1;
	}

	@Override
	protected Object getValueAt(final int rowIndex, final ColumnInfo colInfo) {
		UserInfo user = users.get(rowIndex).getUser();
		switch (colInfo.id) {
			case NAME : return user.getUserName();
			case FULL_NAME : return user.getFullName();
			case E_MAIL : return user.getEmail();
			case DESCRIPTION : return user.getDescription();
			
			case TYPE_GROUP : {
				if(isPro()){ //user has access to multiple groups
					return TableUtils.getGroupListAsString(users.get(rowIndex).getGroups());
					}else{
					Set<GroupDataComplete> groups = users.get(rowIndex).getGroups();
					//show the type of the first group, or nothing if that group is unknown
						if (!groups.isEmpty() && !groups.iterator().next().isUnknown()) {
							return groups.iterator().next().asType().toString();
							}
						else {
							return "";
					}
				}
			}
			
			// The cell always carries the number. An icon and tooltip are added only when SMS
			// two-step is on and a number is set: the verified icon with the formatted date if a
			// verification date exists, otherwise the not-verified icon.
			case MOBILE : {
								
				ECatcherTableDataItem o = new ECatcherTableDataItem(user.getMobilePhone());
				
				boolean mobilePhoneVerifiedBackend = BooleanUtils.isTrue(user.getTwoStepAuthentication())&& !StringUtils.isEmpty(user.getMobilePhone());
								
				if(mobilePhoneVerifiedBackend) {
									
					Date mobilePhoneVerificationDate = user.getMobilePhoneVerificationDate();
					
					if(mobilePhoneVerificationDate != null) {
						ImageIcon icon = ImageLoader.getIconImage(Icons.getFile("mobileVerified"));
						o.setIcon(icon);
						o.setToolTipText(Messages.getFormatedMessage("UserDetail.MobileVerification.Tooltip",
								DateUtils.formatDate(mobilePhoneVerificationDate)));
					}
					
					else {
						ImageIcon icon = ImageLoader.getIconImage(Icons.getFile("mobileNotVerified"));
						o.setIcon(icon);
						o.setToolTipText(Messages.getString("UserDetail.NoMobileVerification.Tooltip"));
					}
					
				}
				
				return o;
				
			}
			// Same rule as the mobile cell, but using the backup number and the backup
			// verification date.
			case MOBILE_BACKUP : {
								
				ECatcherTableDataItem o = new ECatcherTableDataItem(user.getMobilePhoneBackup());
				
				boolean mobilePhoneVerifiedBackend = BooleanUtils.isTrue(user.getTwoStepAuthentication())&& !StringUtils.isEmpty(user.getMobilePhoneBackup());
								
				if(mobilePhoneVerifiedBackend) {
									
					Date mobilePhoneVerificationDate = user.getMobilePhoneBackupVerificationDate();
					
					if(mobilePhoneVerificationDate != null) {
						ImageIcon icon = ImageLoader.getIconImage(Icons.getFile("mobileVerified"));
						o.setIcon(icon);
						o.setToolTipText(Messages.getFormatedMessage("UserDetail.MobileBackupVerification.Tooltip",
								DateUtils.formatDate(mobilePhoneVerificationDate)));
					}
					
					else {
						ImageIcon icon = ImageLoader.getIconImage(Icons.getFile("mobileNotVerified"));
						o.setIcon(icon);
						o.setToolTipText(Messages.getString("UserDetail.NoMobileBackupVerification.Tooltip"));
					}
					
				}
				
				return o;
				
			}
			// SMS takes precedence when both flags are set. A null flag counts as false.
			case LOGIN_APPROVAL : {
				
				boolean twoFactorAuth = BooleanUtils.isTrue(user.getTwoStepAuthentication());
				boolean emailAuth = BooleanUtils.isTrue(user.getAuthentificationViaEmail());
				
				if(twoFactorAuth)
					return Messages.getString("UserListPanel.Table.Column.LoginValidation.SMS");
				else if(emailAuth)
					return Messages.getString("UserListPanel.Table.Column.LoginValidation.Email");
				else
					return Messages.getString("UserListPanel.Table.Column.LoginValidation.None");
			}
			case AUTO_DISABLE_DATE : {
				return user.getAutoDisableDate();
			}
			case USER_STATUS : {
				return UserStatusCellValue.build(user);
			}
		}
		// For example, customColumn2 reads value index 2. It yields "" when the user has no values
		// or fewer than three.
		if(colInfo.id.startsWith(CUSTOM_COLUMN)){
			int idx = Integer.parseInt(colInfo.id.substring(CUSTOM_COLUMN.length()));
			FieldValueListType fieldValues = user.getCustomFieldValue();
			if(fieldValues == null) return "";
			if(fieldValues.size() <= idx) return "";
			return fieldValues.get(idx);
		}
		return null;
	}

	private boolean isPro() {
		return this.model.getController().isPro();
	}

	public void clear() {
		users.clear();
	}
	
	
	/**
	 * Runs at most once per configuration, because the key is written after the first attempt
	 * whether or not any column was added; later calls return false without touching the
	 * preferences. Both addDefaultColumn calls always run, and the method returns true if either
	 * one reports an addition.
	 */
	public static boolean addByDefaultNewColumns() {
		boolean columnAdded = false;
		UserListSizeSortPref pref = UserListSizeSortPref.getInstance();
		Configuration config = Model.getConfig();
		
		if(!config.containsKey(ARE_USER_STATUS_AND_EXPIRATION_COLUMNS_ADDED)) {
			log.trace("Checking if default columns of user lists (Expiration & Status) must be added.");
			columnAdded = pref.addDefaultColumn(USER_STATUS, null);
			if(pref.addDefaultColumn(AUTO_DISABLE_DATE, null)) {
				columnAdded = true;
			}
			config.setProperty(ARE_USER_STATUS_AND_EXPIRATION_COLUMNS_ADDED, true);
		}else {
			log.trace("Skipping check for default columns of user lists (Expiration & Status) (already done previously).");
		}
		
		return columnAdded;
	}


	/**
	 * One table row: the user together with its resolved groups.
	 */
	private class UserItem {

		private UserInfo userInfo;
		private Set<GroupDataComplete> groupInfos;

		public UserItem(final UserInfo userInfo, final Set<GroupDataComplete> groupInfos) {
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
}
