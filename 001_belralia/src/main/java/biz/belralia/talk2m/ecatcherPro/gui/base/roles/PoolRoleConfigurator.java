/*
 * Lets the user assign roles on device pools. The inherited table shows one row per pool, and the
 * add and modify actions open an AssignPoolRoleDialog. The assignments chosen there are merged
 * into the shared configuredRolesAssignments set, and the table is then rebuilt. The add dialog
 * offers only pools that have no assignment yet, and the add button is enabled only while such a
 * pool exists. Editing replaces every assignment of the selected pool with the dialog's result.
 */
package biz.belralia.talk2m.ecatcherPro.gui.base.roles;

import biz.belralia.talk2m.client.xmlrpc.Commons.types.RoleAssignement;
import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.talk2m.ecatcherPro.business.IController;
import biz.belralia.talk2m.ecatcherPro.model.DevicePoolData;
import biz.belralia.talk2m.ecatcherPro.model.RoleData;

import java.util.Arrays;
import java.util.Collection;

import org.apache.commons.collections4.CollectionUtils;

public class PoolRoleConfigurator extends RolesConfigurator<DevicePoolData> {

    private final IController controller;

    /**
     * Passed unchanged to each dialog; stays empty until setUserGroupName is called.
     */
    private String userGroupName = "";

    public PoolRoleConfigurator(IController controller) {
        super();
        this.controller = controller;
    }

    public void setUserGroupName(String userGroupName) {
        this.userGroupName = userGroupName;
    }

    @Override
    protected void addRoleButtonWidgetSelected() {

        String desc = Messages.getString("PoolRoleConfigurator.PoolLabel");

        AssignPoolRoleDialog addRoleDlg = new AssignPoolRoleDialog(mainFrame, userGroupName, controller);

        // A pool that already carries any assignment is left out, so each pool ends up as one
        // table row that is edited as a whole.
        Collection<DevicePoolData> availableToAddPools = getNotYetUsed(availablePoolsOrGroups);
        addRoleDlg.setData(desc, availableRoles, availableToAddPools, defaultSelected);
        addRoleDlg.setVisible(true);

        // The result is read as soon as setVisible returns. A null result leaves the set
        // unchanged, but the list is rebuilt either way, which also refreshes the add button.
        Collection<RoleAssignement> chosenRoleAssignments = addRoleDlg.getChosenRoleAssignments();
        if (chosenRoleAssignments != null) {
            configuredRolesAssignments.addAll(chosenRoleAssignments);
        }
        updateRoleList();
    }

    @Override
    protected void editRoleSelected() {
        RoleAssignmentOnEntity roleAssignmentOnEntity = getSelectedRoleAssignements();
        if (roleAssignmentOnEntity == null) {
            return;
        }

        // Maps each assignment of the row to the available role with the same id, giving the roles
        // to preselect in the dialog.
        Collection<RoleData> roleDatas = CollectionUtils.collect(
                roleAssignmentOnEntity.getRoleAssignments(),
                ra -> CollectionUtils.find(availableRoles,
                        r -> r.getId().equals(ra.getRoleId())));

        DevicePoolData devicePoolData = CollectionUtils.find(availablePoolsOrGroups, p -> p.getId().equals(roleAssignmentOnEntity.getEntityId()));

        String desc = Messages.getString("PoolRoleConfigurator.PoolLabel");

        AssignPoolRoleDialog addRoleDlg = new AssignPoolRoleDialog(mainFrame, userGroupName, controller);
        // The edited pool is the only pool passed in, and it is also the preselected one.
        addRoleDlg.setDataToModify(desc, availableRoles, roleDatas, Arrays.asList(devicePoolData), devicePoolData);
        addRoleDlg.setVisible(true);

        Collection<RoleAssignement> chosenRoleAssignments = addRoleDlg.getChosenRoleAssignments();
        if (chosenRoleAssignments != null) {
            // Old assignments of this pool are dropped before the new ones are added, so roles
            // deselected in the dialog disappear. On a null result nothing changes and the table
            // is not rebuilt.
            configuredRolesAssignments.removeAll(roleAssignmentOnEntity.getRoleAssignments());
            configuredRolesAssignments.addAll(chosenRoleAssignments);
            updateRoleList();
        }
    }

    /**
     * Matches a pool against the entity id carried by each RoleAssignement (getId), the same key
     * the table groups rows by.
     */
    private Collection<DevicePoolData> getNotYetUsed(Collection<DevicePoolData> availablePoolsOrGroups) {
        return CollectionUtils.select(availablePoolsOrGroups,
                ap -> !CollectionUtils.exists(configuredRolesAssignments,
                        r -> r.getId().equals(ap.getId())));
    }

    @Override
    protected boolean isAddButtonEnabled() {
        return !getNotYetUsed(availablePoolsOrGroups).isEmpty();
    }

    @Override
    protected String getPoolOrGroupName(DevicePoolData entry) {
        return entry.getName();
    }
}
