package biz.belralia.talk2m.ecatcherPro.gui.base;

import biz.belralia.talk2m.client.xmlrpc.Commons.types.RoleAssignement;
import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;

import java.util.HashMap;
import java.util.Map;

/**
 * Role editor that only assigns the "User Administrator" role to groups, with at most one role per
 * group; the modify button is hidden.
 */
public class GroupAdminConfigurator extends RolesConfigurator {
	public GroupAdminConfigurator() {
		super();
		modifyButton.setVisible(false);
	}
	
	private boolean findConfiguredIds(int id)
	{
		for (RoleAssignement ra : configuredRoleIds)
		{
			if (ra.getId() == id)
			{
				return true;
			}
		}
		return false;
	}

	@Override
	protected void addRoleButtonWidgetSelected() {
		String desc = Messages.getString("GroupAdminConfigurator.AddUserAdminRoleDialogTitle");//$NON-NLS-1$
		AssignGroupAdministrationDialog addRoleDlg = new AssignGroupAdministrationDialog(mainFrame);
		// Unboxing here throws if the available roles have no "User Administrator" entry.
		int userAdminRoleId = availlableRoleIds.get("User Administrator");//$NON-NLS-1$
		
		//Calculate the set of Group Ids which could be selected (groups for which no role is configured yet).
		Map<String, Integer> filteredGroupId = getAvailableIdsNotUsed();
		addRoleDlg.setData(
				desc,
				RoleDescriptionIds
						.get(userAdminRoleId), filteredGroupId,
				defaultSelected);
		addRoleDlg.setVisible(true);
		int groupId = addRoleDlg.getGroupId();
		// Only a positive group id counts as a choice; any other value leaves the roles as they
		// were, but the list is refreshed either way.
		if (groupId > 0) {
			RoleAssignement ra = new RoleAssignement();
			ra.setId(groupId);
			ra.setRoleId(userAdminRoleId);
			configuredRoleIds.add(ra);
		}
		updateRoleList();
	}

	/**
	 * Returns the list of available group ids, for which there is no configured role already.
	 * @return the list of available group ids, for which there is no configured role already.
	 */
	private Map<String, Integer> getAvailableIdsNotUsed() {
		Map<String, Integer> filteredGroupId =  new HashMap<String, Integer>();
		for (Map.Entry<String,Integer> entry : availlablePoolOrGroupIds.entrySet())
		{
			if (!findConfiguredIds(entry.getValue()))
			{
				filteredGroupId.put(entry.getKey(), entry.getValue());
			}
		}
		return filteredGroupId;
	}

	/**
	 * Editing is left empty on purpose, since the modify button is hidden.
	 */
	@Override
	protected void editRoleSelected() {
	}
	
	/**
	 * The add Button shall be enabled iff there are still some free group ids
	 */
	@Override
	protected boolean isAddButtonEnabled() {
		return !getAvailableIdsNotUsed().isEmpty();
	}

}
