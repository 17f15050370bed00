/*
 * Group-level role editor built on RolesConfigurator, where each assignment makes the user
 * administrator of one group. Adding opens AssignGroupAdministrationDialog with the
 * user-administrator role and only the groups not yet in configuredRolesAssignments, then appends
 * the chosen group id and refreshes the list. Modify and edit do nothing.
 */
package biz.belralia.talk2m.ecatcherPro.gui.base.roles;

import biz.belralia.talk2m.client.xmlrpc.Commons.types.RoleAssignement;
import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.talk2m.ecatcherPro.model.GroupData;
import biz.belralia.talk2m.ecatcherPro.model.RoleData;
import biz.belralia.talk2m.ecatcherPro.model.RolePermission;

import java.util.Collection;

import org.apache.commons.collections4.CollectionUtils;

public class GroupAdminConfigurator extends RolesConfigurator<GroupData> {

    /**
     * Constructor.
     */
    public GroupAdminConfigurator() {
        modifyButton.setVisible(false); // Pas de modification. Sélection d'une liste.
    }

    /**
     * @param id Le group
     * @return true s'il est présent dans la liste
     */
    private boolean findConfiguredIds(int id) {
        // A linear scan that returns true when any existing assignment already targets this group
        // id.
        for (RoleAssignement ra : configuredRolesAssignments) {
            if (ra.getId().intValue() == id) {
                return true;
            }
        }

        return false;
    }

    @Override
    protected void addRoleButtonWidgetSelected() {
        String desc = Messages.getString("GroupAdminConfigurator.AddUserAdminRoleDialogTitle");
        AssignGroupAdministrationDialog addRoleDlg = new AssignGroupAdministrationDialog(mainFrame);

        RoleData userAdminRole = CollectionUtils.find(availableRoles, a -> a.getRoleType().equals(RolePermission.USER_ADMINISTRATOR));
        Collection<GroupData> filteredGroups = getAvailableIdsNotUsed();

        addRoleDlg.setData(desc, userAdminRole, filteredGroups, defaultSelected);
        // The dialog is modal, so setVisible blocks until it closes. A cancelled dialog returns 0,
        // which the check below treats as no choice.
        addRoleDlg.setVisible(true);
        int groupId = addRoleDlg.getGroupId();

        if (groupId > 0) {
            RoleAssignement ra = new RoleAssignement();
            ra.setId(groupId);
            ra.setRoleId(userAdminRole.getId());
            configuredRolesAssignments.add(ra);
        }

        // The list is refreshed even when nothing was added.
        updateRoleList();
    }

    /**
     * @return la liste des groups non encore utilisés.
     */
    private Collection<GroupData> getAvailableIdsNotUsed() {
        return CollectionUtils.select(availablePoolsOrGroups, o -> !findConfiguredIds(o.getId()));
    }

    @Override
    protected boolean isAddButtonEnabled() {
        // Add is disabled once every group already has an assignment.
        return !getAvailableIdsNotUsed().isEmpty();
    }

    @Override
    protected void editRoleSelected() {
        // Pas d'édition.
    }

    @Override
    protected String getPoolOrGroupName(GroupData id) {
        return id.getDisplayName();
    }
}
