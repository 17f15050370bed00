/*
 * Holds what the group detail page needs: the selected group id, the controller, the tab to open,
 * permission flags, role, pool and group collections, and the group's administrators. The
 * constructor sets only the id, controller and tab. Other fields are assigned directly or through
 * the administrators setter, so the collections and group data stay null until assigned.
 */
package biz.belralia.talk2m.ecatcherPro.gui.pages.group;

import biz.belralia.talk2m.client.xmlrpc.Commons.types.GroupInfo;
import biz.belralia.talk2m.ecatcherPro.business.IController;
import biz.belralia.talk2m.ecatcherPro.model.DevicePoolData;
import biz.belralia.talk2m.ecatcherPro.model.GroupData;
import biz.belralia.talk2m.ecatcherPro.model.GroupDataComplete;
import biz.belralia.talk2m.ecatcherPro.model.RoleData;
import biz.belralia.talk2m.ecatcherPro.model.UserData;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

public class UserGroupDetailContext {

	Collection<RoleData> accountRoles;
	Collection<RoleData> groupRoles;
	Collection<RoleData> poolRoles;
	Collection<DevicePoolData> pools;
	Collection<GroupData> groups;
	protected boolean isAdminGroup;
	protected boolean isSmsSendingAllowed;
	public boolean isMailSendingAllowed;
	public boolean isGroupCreationAllowed;
	public boolean isPoolCreationAllowed;
	public GroupDataComplete groupData;
	public int selectedGroup;
	public IController controller;
	int selectedTab;
	public GroupInfo groupInfo;
	/**
	 * Starts as an empty set, never null, until the setter replaces it.
	 */
	private Set<UserData> administrators = new HashSet<UserData>();

	public UserGroupDetailContext(int selectedGroup, IController controller, int selectedTab) {
		super();
		this.controller = controller;
		this.selectedGroup = selectedGroup;
		this.selectedTab = selectedTab;
	}

	public Set<UserData> getAdministrators() {
		return administrators;
	}

	public void setAdministrators(Set<UserData> administrators) {
		// Stores the given set itself, not a copy.
		this.administrators = administrators;
	}

}
