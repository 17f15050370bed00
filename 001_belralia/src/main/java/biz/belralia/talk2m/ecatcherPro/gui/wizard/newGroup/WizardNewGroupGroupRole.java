/*
 * Wizard page of the new-group wizard where the user assigns roles on groups. The constructor
 * collects the groups the current user may modify that are not group admins, plus the roles the
 * role model accepts as applicable on a group. It then builds a GroupAdminConfigurator panel over
 * those groups and roles. Moving next or previous copies the configured assignments into
 * rolesOnGroup, which the performing page reads through getRolesOnGroup once the group has been
 * created.
 */
package biz.belralia.talk2m.ecatcherPro.gui.wizard.newGroup;

import biz.belralia.talk2m.client.xmlrpc.Commons.types.DevicePoolInfo;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.RoleAssignement;
import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.talk2m.ecatcherPro.business.PermissionManager;
import biz.belralia.talk2m.ecatcherPro.business.exception.DisplayableException;
import biz.belralia.talk2m.ecatcherPro.business.exception.EcatcherFatalException;
import biz.belralia.talk2m.ecatcherPro.gui.base.roles.GroupAdminConfigurator;
import biz.belralia.talk2m.ecatcherPro.gui.base.roles.RolesConfigurator;
import biz.belralia.talk2m.ecatcherPro.gui.help.HelpFactory;
import biz.belralia.talk2m.ecatcherPro.model.DevicePoolData;
import biz.belralia.talk2m.ecatcherPro.model.GroupData;
import biz.belralia.talk2m.ecatcherPro.model.IModel;
import biz.belralia.talk2m.ecatcherPro.model.RoleData;
import biz.belralia.utils.gui.wizard.WizardPage;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Frame;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import javax.swing.JLabel;
import javax.swing.JPanel;

public class WizardNewGroupGroupRole extends WizardPage {
    public final static String PAGE_NAME = "GroupRoleOnGroupPage";
    /**
     * Id that marks an assignment as targeting the group being created; WizardNewGroupPerform
     * replaces every assignment id equal to it (0) with the id returned by addGroup.
     */
    public final static int NEW_GROUP_ID = 0;

    private RolesConfigurator<GroupData> roleOnGroupConfigurator;

    private JPanel topLevel;
    private Set<GroupData> groups = new HashSet<>();
    private Set<DevicePoolInfo> pools = new HashSet<>();
    private Set<RoleData> roles = new HashSet<>();
    /**
     * Assignments last read back from the configurator; stays the empty set until the user first
     * leaves this page with next or previous.
     */
    private Collection<RoleAssignement> rolesOnGroup = new HashSet<>();
    private Frame mainApp;


    public WizardNewGroupGroupRole(IModel model, Frame mainApp) throws EcatcherFatalException, DisplayableException {
        super(PAGE_NAME, Messages.getString("CommonText.NewGroup"));
        this.mainApp = mainApp;
        groups.addAll(getGroupList(model));
        Iterator<DevicePoolData> poolIt = model.getPoolModel().getIterator();
        while (poolIt.hasNext()) {
            pools.add(poolIt.next());
        }
        Iterator<RoleData> roleIt = model.getRoleModel().getIterator();
        while (roleIt.hasNext()) {
            RoleData info = roleIt.next();
            // Only roles the role model accepts as applicable on a group are offered to the
            // configurator.
            if (model.getRoleModel().isApplicableOnGroup(info)) {
                roles.add(info);
            }
        }
        createControl();
    }

    /**
     * Get the groups that the current user can add roles on
     * (groups that are not group admin and whose modification is allowed)
     *
     * @return Set of GroupData - should not be null
     * @throws biz.belralia.talk2m.ecatcherPro.business.exception.EcatcherFatalException if technical error
     * @throws biz.belralia.talk2m.ecatcherPro.business.exception.DisplayableException   if business error
     */
    private Set<GroupData> getGroupList(IModel model) throws EcatcherFatalException, DisplayableException {
        HashSet<GroupData> result = new HashSet<>();
        PermissionManager permissionManager = model.getPermissionManager();
        int currentUserId = model.getUserModel().getCurrentUser();

        Iterator<GroupData> it = model.getGroupModel().getGroupIterator();
        while (it.hasNext()) {
            GroupData info = it.next();
            // A group is kept only when both checks pass: the permission manager does not see it
            // as a group admin, and the current user id may modify that group id. For example, a
            // modifiable group that is a group admin is still skipped.
            if (!permissionManager.isGroupAdmin(info)) {
                if (permissionManager.isGroupModificationAllowed(currentUserId, info.getId())) {
                    result.add(info);
                }
            }
        }
        return result;
    }

    private void createControl() {
        topLevel = new JPanel();
        topLevel.setFocusable(false);
        BorderLayout topLevelLayout = new BorderLayout();
        topLevel.setLayout(topLevelLayout);

        // The configurator gets its roles and groups before it is placed in the panel and filled
        // with assignments.
        roleOnGroupConfigurator = new GroupAdminConfigurator();
        roleOnGroupConfigurator.setMainFrame(mainApp);
        roleOnGroupConfigurator.setTitle(Messages.getString("WizardNewGroup2.3"));
        roleOnGroupConfigurator.setAvailableRoles(roles);
        roleOnGroupConfigurator.setPoolsOrGroups(groups);


        JLabel desc = new JLabel(Messages.getString("WizardNewGroup2.3"));
        topLevel.add(desc, BorderLayout.NORTH);
        topLevel.add(roleOnGroupConfigurator, BorderLayout.CENTER);
        // set data into the configurator
        roleOnGroupConfigurator.addAllConfiguredIds(rolesOnGroup);
        HelpFactory.getHelp().enableHelpKey(roleOnGroupConfigurator, "GroupDetail.roleOnGroup");
        topLevel.requestFocus();

    }


    /**
     * Next and previous both read back the configurator state and always allow the move, so
     * getRolesOnGroup reflects the last time the user left this page.
     */
    public boolean gotoNext() {
        readBackValue();
        return true;
    }

    private void readBackValue() {
        rolesOnGroup = roleOnGroupConfigurator.getConfiguredIds();
    }

    public boolean gotoPrevious() {
        readBackValue();
        return true;
    }


    /**
     * Returns the field itself, so the performing page's id rewrites act on the assignment objects
     * this page holds.
     */
    public Collection<RoleAssignement> getRolesOnGroup() {
        return rolesOnGroup;
    }

    public Component getComponent() {
        return topLevel;
    }

    public String getHelpId() {
        return "Wizard.newGroup.pg2";
    }
}
