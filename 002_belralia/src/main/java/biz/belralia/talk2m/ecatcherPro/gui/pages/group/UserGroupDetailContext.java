/*
 * Holds the state passed to a user-group detail page: the selected group id, the controller and
 * the tab to open. Only these three are set by the constructor. The maps, permission flags, group
 * data and role list stay null or false until other code assigns them.
 */
package biz.belralia.talk2m.ecatcherPro.gui.pages.group;

import biz.belralia.talk2m.client.xmlrpc.Commons.types.GroupInfo;
import biz.belralia.talk2m.ecatcherPro.business.IController;
import biz.belralia.talk2m.ecatcherPro.model.GroupDataComplete;
import biz.belralia.talk2m.ecatcherPro.model.RoleData;

import java.util.Collection;
import java.util.Map;

public class UserGroupDetailContext {

	protected Map<String, Integer> groupRoleMap;
	protected Map<String, Integer> poolMap;
	protected Map<String, Integer> poolRoleMap;
	protected Map<Integer, String> roleDescMap;
	protected Map<String, Integer> groupMap;
	protected boolean isAdminGroup, isSmsSendingAllowed;
	public boolean isMailSendingAllowed,isGroupCreationAllowed,isPoolCreationAllowed;
	
	public GroupDataComplete groupData;
	public Collection<RoleData> allRoles;
	public int selectedGroup;
	public IController controller;
	/**
	 * Package-private, unlike the other public fields, so only classes in this package can read or
	 * change the tab index.
	 */
	int selectedTab;
	public GroupInfo groupInfo;

	public UserGroupDetailContext(int selectedGroup,
			IController controller,
			int selectedTab) {
		this.controller = controller;
		this.selectedGroup = selectedGroup;
		this.selectedTab = selectedTab;
	}
	
}
