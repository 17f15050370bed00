/*
 * Builds the read-only section that lists what a user group is permitted to do: account-wide
 * sending and administration rights, roles held on other groups, then roles held on device pools.
 * The constructor chooses between a plain admin-group label and a description panel with a modify
 * button, whose enabled state comes from the PermissionManager. getDescriptionPanel builds the
 * panel once from getDescriptions, which collects the entries in that fixed order and then adds an
 * intro line or a "no permission" line. Long lists of targets are shortened through StringLimiter,
 * and the full list is shown in a tooltip icon. All data is read from context.groupData when the
 * panel is built.
 */
package biz.belralia.talk2m.ecatcherPro.gui.pages.group;

import biz.belralia.talk2m.client.xmlrpc.Commons.types.DevicePoolInfo;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.GroupInfo;
import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Icons;
import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.talk2m.ecatcherPro.business.IController;
import biz.belralia.talk2m.ecatcherPro.business.PermissionManager;
import biz.belralia.talk2m.ecatcherPro.business.exception.EcatcherFatalException;
import biz.belralia.talk2m.ecatcherPro.gui.base.BasicSectionPane;
import biz.belralia.talk2m.ecatcherPro.gui.utils.ImageLoader;
import biz.belralia.talk2m.ecatcherPro.gui.utils.JECatcherMultiClickLabel;
import biz.belralia.talk2m.ecatcherPro.gui.utils.JIconToolTip;
import biz.belralia.talk2m.ecatcherPro.model.GroupData;
import biz.belralia.talk2m.ecatcherPro.model.GroupDataComplete;
import biz.belralia.talk2m.ecatcherPro.model.RoleAssignmentData;
import biz.belralia.talk2m.ecatcherPro.model.RoleData;
import biz.belralia.talk2m.ecatcherPro.model.RolePermission;
import biz.belralia.utils.gui.GBC;
import biz.belralia.utils.text.StringLimiter;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.apache.commons.lang3.StringUtils;

public class UserGroupRolesSection extends BasicSectionPane {

    private final JButton modifyButton;
    private final UserGroupDetailContext context;
    private JPanel descriptionsPanel;

    /**
     * One displayed row: the label text, an optional tooltip holding the untruncated list, and an
     * indent level that becomes a left inset of 15 px per level.
     */
    private static class DescriptionData {
        public String description;
        public String tooltip = null;
        public int indent = 0;

        public DescriptionData(String description) {
            this.description = description;
        }

        /**
         * The length limit is the largest of 80 and the lengths of the two messages. For example,
         * a 30-character allMessage and a 10-character moreMessage give 80. The limited string
         * fills argument {0} of the preprocessed format, and a tooltip is set only when
         * StringLimiter actually cut the list.
         */
        public DescriptionData(String format, List<String> dataList, String moreMessage, String allMessage) {
            StringLimiter stringLimiter = new StringLimiter(dataList, Math.max(allMessage.length(), Math.max(moreMessage.length(), 80)), moreMessage, allMessage, true);

            String preprocessedFormattedString = Messages.preprocessFormattedString(format);

            description = MessageFormat.format(preprocessedFormattedString, stringLimiter.getLimitedString());
            if (stringLimiter.isLimited()) {
                tooltip = stringLimiter.getFullPlainString();
            }
        }
    }

    public UserGroupRolesSection(GroupInfo info, IController controller, Action editAction, UserGroupDetailContext context) throws EcatcherFatalException {
        super(false, Messages.getString("GroupDetail.Roles.Title"));
        this.context = context;
        modifyButton = new JButton(editAction);
        // For the admin group only a label is added: the button is not shown and the layout is not
        // replaced.
        if (!context.isAdminGroup) {
            addButton(modifyButton);
            // The panel must exist before the layout is created, because the
            // UserGroupRolesSectionLayout constructor reads the descriptionsPanel field to
            // register its constraints.
            add(getDescriptionPanel());
            setLayout(new UserGroupRolesSectionLayout());
        } else {
            add(new JLabel(Messages.getString("GroupDetail.AdminGroup")));
        }

        // The enabled state is computed even for the admin group, where the button is never added.
        PermissionManager pm = controller.getModel().getPermissionManager();
        modifyButton.setEnabled(pm.isGroupModificationAllowed(controller.getCurrentUser(), info.getId()));
    }

    /**
     * Builds the panel once and caches it in descriptionsPanel. Each description takes one grid
     * row: the label goes in column 0, and when a tooltip exists an icon goes in column 1 of the
     * same row.
     */
    private JComponent getDescriptionPanel() {
        if (descriptionsPanel == null) {
            descriptionsPanel = new JPanel();
            descriptionsPanel.setLayout(new GridBagLayout());
            List<DescriptionData> descriptions = getDescriptions();

            int row = 0;
            for (DescriptionData descriptionData : descriptions) {
                JECatcherMultiClickLabel label = new JECatcherMultiClickLabel(context.controller);
                label.setText(descriptionData.description);

                // The left inset is indent × 15, so indented bullets (indent 1) start 15 px in,
                // and the intro or "no permission" line (indent 0) is flush left.
                GBC constraint = new GBC(0, row).setWeight(1, 0).setFill(GridBagConstraints.HORIZONTAL).setAnchor(GridBagConstraints.FIRST_LINE_START).setInsets(1, descriptionData.indent * 15, 0, 0);
                descriptionsPanel.add(label, constraint);

                if (descriptionData.tooltip != null) {
                    JIconToolTip toolTipIcon = new JIconToolTip( ImageLoader.getIconImage(Icons.getFile("toolTip") ));
                    // Every comma in the full list becomes an HTML line break, so each listed
                    // target shows on its own tooltip line.
                    toolTipIcon.setToolTipText("<html>" + descriptionData.tooltip.replace(",", "<br>"));

                    GBC constraint1 = new GBC(1, row).setAnchor(GridBagConstraints.FIRST_LINE_START).setInsets(0, 5, 0, 0);
                    descriptionsPanel.add(toolTipIcon, constraint1);
                }
                row++;
            }
        }

        return descriptionsPanel;
    }

    /**
     * Entries come in the order account rights, group roles, pool roles. The intro goes at index 0
     * only when at least one entry exists. For example, a group that is only a mail sender yields
     * [intro, bullet with SendMail].
     */
    private List<DescriptionData> getDescriptions() {

        List<DescriptionData> descriptions = new ArrayList<>();

        getAccountRolesDescriptions(descriptions);

        getGroupRolesDescriptions(descriptions);

        getPoolRolesDescriptions(descriptions);

        if (descriptions.isEmpty()) {
            descriptions.add(new DescriptionData(Messages.getString("GroupDetail.Roles.NoPermission")));
        } else {
            descriptions.add(0, new DescriptionData(Messages.getString("GroupDetail.Roles.PermissionIntro")));
        }

        return descriptions;
    }

    /**
     * Adds one indented bullet per role type held on other groups. Its text is the role's
     * description format filled with group links. Because it iterates a HashMap, the order of
     * these bullets across role types is not fixed.
     */
    private void getGroupRolesDescriptions(List<DescriptionData> descriptions) {
        GroupDataComplete groupData = getGroupData();

        List<RoleAssignmentData<GroupData>> assignmentsList = groupData.getRolesOnOtherGroup();
        if (!assignmentsList.isEmpty()) {
            Map<RolePermission, List<RoleAssignmentData<GroupData>>> classifiedAccordingToRole = classifyAccordingToRole(assignmentsList);

            for (Map.Entry<RolePermission, List<RoleAssignmentData<GroupData>>> entry : classifiedAccordingToRole.entrySet()) {

                List<String> desc = new ArrayList<>();
                List<RoleAssignmentData<GroupData>> assignments = entry.getValue();
                for (RoleAssignmentData<GroupData> assignment : assignments) {
                    desc.add(JECatcherMultiClickLabel.makeGroupLink(assignment.getTargetInfo()));
                }

                // Each list from classifyAccordingToRole holds at least one item and shares one
                // role type, so the first assignment supplies the format and name for all of them.
                RoleData roleData = assignments.get(0).getRoleInfo();
                DescriptionData descr = new DescriptionData(Messages.getString("GroupDetail.Roles.PermissionBullet") + roleData.getLocalizedDescriptionFormat(),
                        desc,
                        Messages.getString("GroupDetail.Roles.Permissions.More"),
                        roleData.getLocalizedName() + Messages.getString("GroupDetail.Roles.Permissions.Summary.Groups"));
                descr.indent = 1;

                descriptions.add(descr);
            }
        }
    }

    /**
     * Same as the group variant, but the bullets follow the fixed permission order below instead
     * of map order.
     */
    private void getPoolRolesDescriptions(List<DescriptionData> descriptions) {
        GroupDataComplete groupData = getGroupData();

        List<RoleAssignmentData<DevicePoolInfo>> assignmentsList = groupData.getRolesOnPools();
        if (!assignmentsList.isEmpty()) {
            Map<RolePermission, List<RoleAssignmentData<DevicePoolInfo>>> classifiedAccordingToRole = classifyAccordingToRole(assignmentsList);

            // Only these five pool permissions are displayed, in this order; assignments with any
            // other role type are left out.
            List<RolePermission> poolRolePermissions = Arrays.asList(RolePermission.DEVICE_ADMINISTRATOR, RolePermission.DEVICE_MODIFICATOR, RolePermission.DEVICE_OPERATOR, RolePermission.DEVICE_VIEWER, RolePermission.FLEET_MANAGER);
            for (RolePermission permission : poolRolePermissions) {
                if (classifiedAccordingToRole.containsKey(permission)) {
                    List<RoleAssignmentData<DevicePoolInfo>> assignments = classifiedAccordingToRole.get(permission);

                    List<String> desc = new ArrayList<>();
                    for (RoleAssignmentData<DevicePoolInfo> assignment : assignments) {
                        desc.add(JECatcherMultiClickLabel.makePoolLink(assignment.getTargetInfo()));
                    }
                    RoleData roleData = assignments.get(0).getRoleInfo();
                    DescriptionData descr = new DescriptionData(Messages.getString("GroupDetail.Roles.PermissionBullet") + roleData.getLocalizedDescriptionFormat(),
                            desc,
                            Messages.getString("GroupDetail.Roles.Permissions.More"),
                            roleData.getLocalizedName() + Messages.getString("GroupDetail.Roles.Permissions.Summary.Pools"));
                    descr.indent = 1;

                    descriptions.add(descr);

                }
            }
        }
    }

    /**
     * Groups assignments by role type, keeping input order inside each list. A key's list is
     * created only when an item is added, so no list is empty. The map itself has no defined key
     * order.
     */
    private <T> Map<RolePermission, List<RoleAssignmentData<T>>> classifyAccordingToRole(List<RoleAssignmentData<T>> assignments) {
        Map<RolePermission, List<RoleAssignmentData<T>>> map = new HashMap<>();
        for (RoleAssignmentData<T> data : assignments) {
            RolePermission key = data.getRoleInfo().getRoleType();
            if (!map.containsKey(key)) {
                map.put(key, new LinkedList<>());
            }
            map.get(key).add(data);
        }
        return map;
    }

    private void getAccountRolesDescriptions(List<DescriptionData> descriptions) {
        GroupDataComplete groupData = getGroupData();

        getOperationalDescriptions(groupData, descriptions);

        getAdminDescriptions(groupData, descriptions);
    }

    /**
     * Merges SMS and mail sending rights into a single bullet joined by ", ". For example, both
     * flags set give bullet + SendSMS, SendMail. Nothing is added when neither flag is set, and
     * these lines get no length limit or tooltip.
     */
    public void getOperationalDescriptions(GroupDataComplete groupData, List<DescriptionData> descriptions) {
        List<String> operationalDescriptions = new ArrayList<>();
        if (groupData.isSmsSender()) {
            operationalDescriptions.add(Messages.getString("GroupDetail.Roles.SendSMS"));
        }
        if (groupData.isMailSender()) {
            operationalDescriptions.add(Messages.getString("GroupDetail.Roles.SendMail"));
        }

        if (!operationalDescriptions.isEmpty()) {
            DescriptionData descr = new DescriptionData(Messages.getString("GroupDetail.Roles.PermissionBullet") + StringUtils.join(operationalDescriptions, ", "));
            descr.indent = 1;
            descriptions.add(descr);
        }
    }

    /**
     * Same single-bullet merge for pool administration, group administration and group creation,
     * in that order.
     */
    public void getAdminDescriptions(GroupDataComplete groupData, List<DescriptionData> descriptions) {
        List<String> adminDescriptions = new ArrayList<>();
        if (groupData.isPoolAdministrator()) {
            adminDescriptions.add(Messages.getString("GroupDetail.Roles.AdministerPools"));
        }
        if (groupData.isUserAdministrator()) {
            adminDescriptions.add(Messages.getString("GroupDetail.Roles.AdministerGroup"));
        }
        if (groupData.isGroupCreator()) {
            adminDescriptions.add(Messages.getString("GroupDetail.Roles.CreateGroups"));
        }
        if (!adminDescriptions.isEmpty()) {
            DescriptionData desc = new DescriptionData(Messages.getString("GroupDetail.Roles.PermissionBullet") + StringUtils.join(adminDescriptions, ", "));
            desc.indent = 1;
            descriptions.add(desc);
        }
    }

    /**
     * An inner class, so it can read the enclosing section's descriptionsPanel. It makes the panel
     * span the width horizontally, anchored at line start, with a 5 px bottom inset.
     */
    public class UserGroupRolesSectionLayout extends GridBagLayout {

        public UserGroupRolesSectionLayout() {
            setConstraints(descriptionsPanel, new GBC(0, 0).setFill(GridBagConstraints.HORIZONTAL).setAnchor(GridBagConstraints.LINE_START).setInsets(0, 0, 5, 0).setWeight(1, 0));
        }
    }

    private GroupDataComplete getGroupData() {
        return context.groupData;
    }
}
