package biz.belralia.talk2m.ecatcherPro.gui.base;

import biz.belralia.talk2m.client.xmlrpc.Commons.types.RoleAssignement;
import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Special pool role configurator is able to manage pools and add_deleted to a 
 * user group.
 * this class manages object in "add-on" form.
 * 
 */
public class PoolRoleConfigurator extends RolesConfigurator {

	public void setUserGroupName(String userGroupName) {
		// Passed to the assign dialog each time it opens, so changes take effect on the next add
		// or edit.
		this.userGroupName  = userGroupName;
	}

	private String userGroupName = "";
	
	protected void addRoleButtonWidgetSelected() {
		String desc = Messages.getString("PoolRoleConfigurator.PoolLabel");
		
		AssignPoolRoleDialog addRoleDlg = new AssignPoolRoleDialog(mainFrame, userGroupName);
		// Only pools or groups with no role assigned yet are offered, so each pool holds at most
		// one role.
		Map<String, Integer> availlableToAddPoolIds = getNotYetUsed(availlablePoolOrGroupIds);
		addRoleDlg.setData(desc, availlableRoleIds, availlableToAddPoolIds, defaultSelected);
		addRoleDlg.setVisible(true);
		
		RoleAssignement ra = addRoleDlg.getChoosenRoleAssignement();
		if (ra != null) {
			// An equal assignment returns early and skips the refresh; the contains check below is
			// then always false.
			for (Iterator<RoleAssignement> it = configuredRoleIds.iterator(); it.hasNext();) {
				if (ra.equals(it.next())) {
					// already configured
					return;  // don't update the role list
				}
			}
			if (! configuredRoleIds.contains(ra)) 
				configuredRoleIds.add(ra);

		}
		// update only if changed
		updateRoleList();
	}


	protected void editRoleSelected() {
		final RoleAssignement ra = getSelectedRoleAssignement();
		if (ra == null) return;
		String desc = Messages.getString("PoolRoleConfigurator.PoolLabel");
		
		AssignPoolRoleDialog addRoleDlg = new AssignPoolRoleDialog(mainFrame, userGroupName);
		// Editing cannot move the role to a different pool; only the current pool is offered.
		Map<String, Integer> availlableToAddPoolIds = new HashMap<String, Integer>() {{
			put(getPoolOrGroupName(ra.getId()), ra.getId());
		}};
		addRoleDlg.setDataToModify(desc, availlableRoleIds, ra.getRoleId(), availlableToAddPoolIds, ra.getId());
		addRoleDlg.setVisible(true);
		
		RoleAssignement newRa = addRoleDlg.getChoosenRoleAssignement();
		if (newRa == null) return;
			// If the new assignment already exists, the old one is kept and nothing changes.
			if (! configuredRoleIds.contains(newRa)) {
				configuredRoleIds.remove(ra);
				configuredRoleIds.add(newRa);
		}
		// update only if changed
		updateRoleList();
	}
	
	/**
	 * @param availlablePoolOrGroupIds all available pools or groups
	 * @return the pools or groups not yet used by a configured role
	 */
	private Map<String, Integer> getNotYetUsed(final Map<String, Integer> availlablePoolOrGroupIds) {
		HashMap<String, Integer> ret = new HashMap<String, Integer>(); 
		for (Map.Entry<String, Integer> entry : availlablePoolOrGroupIds.entrySet()) {
			boolean found = false;
			final int poolId = (Integer)entry.getValue();
			for (Iterator<RoleAssignement> it = configuredRoleIds.iterator(); it.hasNext();) {
				// Compares primitive ints because poolId was unboxed above.
				if (it.next().getId() == poolId) {
					found = true;
				}
			}
			if (!found) {
				ret.put(entry.getKey(), entry.getValue());
			}
		}
		return ret;
	}

	/**
	 * @return true if we have at least one available choice for the role
	 */
	protected boolean isAddButtonEnabled() {
		// The add button is disabled once every available pool or group has a role.
		return !getNotYetUsed(availlablePoolOrGroupIds).isEmpty();
	}

}
