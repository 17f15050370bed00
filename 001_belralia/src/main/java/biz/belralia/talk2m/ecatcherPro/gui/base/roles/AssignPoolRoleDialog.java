/*
 * Lets the user pick a device pool and a set of role checkboxes, and turns the choice into
 * RoleAssignement objects tied to that pool. Callers use setData for a new assignment or
 * setDataToModify to show existing roles; both fill the pool combo from the stored collections.
 * The widgets are placed by buildCenterPanel together with AssignPoolRoleDialogLayout. Item
 * listeners chain the four connection checkboxes and drive the action button through
 * OkButtonEnabling. onOK reads the combo and checkboxes, looks the pool and roles up again by name
 * and type, and leaves the result in chosenRoleAssignments.
 */
package biz.belralia.talk2m.ecatcherPro.gui.base.roles;

import biz.belralia.talk2m.client.xmlrpc.Commons.types.RoleAssignement;
import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.talk2m.ecatcherPro.business.IController;
import biz.belralia.talk2m.ecatcherPro.gui.utils.ImpliesOtherSelectedListener;
import biz.belralia.talk2m.ecatcherPro.gui.utils.OkCancelAbstractDialog;
import biz.belralia.talk2m.ecatcherPro.model.DevicePoolData;
import biz.belralia.talk2m.ecatcherPro.model.RoleData;
import biz.belralia.talk2m.ecatcherPro.model.RolePermission;
import biz.belralia.utils.gui.GBC;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedList;

import javax.swing.BorderFactory;
import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import lombok.Getter;

import org.apache.commons.collections4.CollectionUtils;

/**
 * Le dialog utilisé pour la sélection d'un pool et d'un rôle lors de l'attribution par l'utilisateur.
 */
public class AssignPoolRoleDialog extends OkCancelAbstractDialog {

    /**
     * The controller.
     */
    private final IController controller;

    /**
     * @param owner Le {@link Frame} parent.
     */
    public AssignPoolRoleDialog(Frame owner, String userGroupName, IController controller) {
        super(owner, Messages.getString("RolesConfigurator.roleSelection"), true);
        this.userGroupName = userGroupName;
        this.controller = controller;
        initComponents();
    }

    /**
     * @param owner Le {@link Dialog} parent.
     */
    public AssignPoolRoleDialog(Dialog owner, String userGroupName, IController controller) {
        super(owner, Messages.getString("RolesConfigurator.roleSelection"), true);
        this.userGroupName = userGroupName;
        this.controller = controller;
        initComponents();
    }

    /**
     * Initialise les composants du dialog.
     */
    private void initComponents() {

        // Each listener is given the next box in the chain admin, modifier, eCatcher connection,
        // M2Web connection. Only the last box and the fleet box feed OkButtonEnabling.
        adminRoleCb.addItemListener(new ImpliesOtherSelectedListener(this.modifierRole));
        modifierRole.addItemListener(new ImpliesOtherSelectedListener(this.ecatcherConnectionRole));
        ecatcherConnectionRole.addItemListener(new ImpliesOtherSelectedListener(this.m2WebConnectionRole));
        m2WebConnectionRole.addItemListener(new OkButtonEnabling());
        fleetManagementRole.addItemListener(new OkButtonEnabling());

        // The fleet checkbox is shown only when the feature switch is on, and OkButtonEnabling
        // checks the same switch.
        fleetManagementRole.setVisible(this.controller.getModel().getFeatureSwitches().isDisplayFleetManagement());
    }

    /**
     * @param description The title of the dialog.
     * @param availableRoles The available roles.
     * @param pools The available pools.
     * @param defaultSelectedPool The default selected pool.
     */
    public void setData(String description, Collection<RoleData> availableRoles, Collection<DevicePoolData> pools, DevicePoolData defaultSelectedPool) {
        this.availableRoles = availableRoles;
        this.availablePools = pools;
        this.defaultSelectedPool = defaultSelectedPool;
        // modify must be set before fillRoleAppliesOnCombo, which reads it to decide whether a
        // found default pool stays changeable.
        this.modify = false;
        this.label1.setText(description);
        fillRoleAppliesOnCombo();
        // For a new assignment the action button starts disabled, and only OkButtonEnabling
        // enables it once a checkbox changes.
        this.getActionButton().setEnabled(false);
    }

    /**
     * @param description The title of the dialog.
     * @param availableRoles The available roles.
     * @param selectedRoles The roles to display.
     * @param pools The available pools.
     * @param forceSelectedPool The default selected pool.
     */
    public void setDataToModify(String description, Collection<RoleData> availableRoles, Collection<RoleData> selectedRoles, Collection<DevicePoolData> pools, DevicePoolData forceSelectedPool) {
        this.availableRoles = availableRoles;
        this.availablePools = pools;
        this.defaultSelectedPool = forceSelectedPool;
        this.modify = true;
        this.label1.setText(description);
        fillRoleAppliesOnCombo();
        // Checkboxes are ticked after the combo is filled. setSelected fires the item listeners
        // when a box changes state, so the chain listeners and the action button react as if the
        // user had clicked.
        displaySelectedRole(selectedRoles);
    }

    /**
     * Applique l'état sélectionné des rôles.
     * 
     * @param selectedRoles La liste des rôles appliquées.
     */
    private void displaySelectedRole(Collection<RoleData> selectedRoles) {
        // Roles are matched by identity between the two collections. A selected role that is not
        // the same object as an entry in availableRoles, or whose type is not listed in the
        // switch, ticks nothing.
        for (RoleData entry : this.availableRoles) {
            for (RoleData selectedRole : selectedRoles) {
                if (entry == selectedRole) {
                    RolePermission roleType = entry.getRoleType();
                    switch (roleType) {
                        case DEVICE_ADMINISTRATOR:
                            this.adminRoleCb.setSelected(true);
                            break;

                        case DEVICE_MODIFICATOR:
                            this.modifierRole.setSelected(true);
                            break;

                        case DEVICE_OPERATOR:
                            this.ecatcherConnectionRole.setSelected(true);
                            break;

                        case DEVICE_VIEWER:
                            this.m2WebConnectionRole.setSelected(true);
                            break;

                        case FLEET_MANAGER:
                            this.fleetManagementRole.setSelected(true);
                            break;

                        default:
                            break;
                    }
                }
            }
        }
    }

    /**
     * Remplis le combobox des pools.
     */
    private void fillRoleAppliesOnCombo() {
        String defaultSelectedName = null;
        LinkedList<String> appliedOnStrings = new LinkedList<>();

        for (DevicePoolData entry : this.availablePools) {
            if (entry == this.defaultSelectedPool) {
                defaultSelectedName = entry.getName();
            }
            appliedOnStrings.add(entry.getName());
        }
        // The sort ignores case, so pools "b1", "A2" show as A2, b1, and the default pool is then
        // found again by name.
        appliedOnStrings.sort(String.CASE_INSENSITIVE_ORDER);

        // Position of the default pool in the sorted list.
        int defaultSelectedIndex = defaultSelectedName == null ? -1 : appliedOnStrings.indexOf(defaultSelectedName);

        ComboBoxModel<String> cbModel = new DefaultComboBoxModel<>(appliedOnStrings.toArray(new String[] {}));
        poolCb.setModel(cbModel);

        // With one pool, it is selected and locked. With several pools and a found default, the
        // default is selected and locked only in modify mode; in add mode the combo is also made
        // editable, and typed text that matches no entry yields index -1 in onOK. With no default,
        // the first pool is selected, or nothing when the list is empty.
        if (this.availablePools.size() == 1) {
            poolCb.setSelectedIndex(0);

            poolCb.setEditable(false);
            poolCb.setEnabled(false);
        }
        else {
            if (defaultSelectedIndex != -1) {
                poolCb.setSelectedIndex(defaultSelectedIndex);
                // When modifying, a forced pool stays the only choice. When adding, the combo is
                // left enabled and editable.
                poolCb.setEditable(!this.modify);
                poolCb.setEnabled(!this.modify);
            }
            else {
                if (this.availablePools.size() > 0) {
                    poolCb.setSelectedIndex(0);
                }
            }
        }
    }

    @Override
    protected void onOK() {
        int index = this.poolCb.getSelectedIndex();

        // Without a selected pool, OK returns early and the dialog stays open.
        if (index < 0) {
            return;
        }

        RolePermission rolePermission = null;

        // Only one of the four chained permissions is kept: the highest ticked one, in the order
        // administrator, modifier, operator, viewer. For example, admin and viewer both ticked
        // give just DEVICE_ADMINISTRATOR.
        if (this.adminRoleCb.isSelected()) {
            rolePermission = RolePermission.DEVICE_ADMINISTRATOR;
        }
        else if (this.modifierRole.isSelected()) {
            rolePermission = RolePermission.DEVICE_MODIFICATOR;
        }
        else if (this.ecatcherConnectionRole.isSelected()) {
            rolePermission = RolePermission.DEVICE_OPERATOR;
        }
        else if (this.m2WebConnectionRole.isSelected()) {
            rolePermission = RolePermission.DEVICE_VIEWER;
        }

        String poolName = this.poolCb.getModel().getElementAt(index);
        DevicePoolData devicePoolData = getDevicePoolData(poolName);
        this.chosenRoleAssignments = new ArrayList<>();

        // Nothing is added for a permission that has no matching role in availableRoles, or for a
        // pool name with no match.
        if (rolePermission != null) {
            RoleData roleData = getRoleData(rolePermission);
            if (roleData != null && devicePoolData != null) {
                this.chosenRoleAssignments.add(RoleAssignement.builder().roleId(roleData.getId()).id(devicePoolData.getId()).build());
            }
        }

        // Fleet management is a separate assignment on the same pool, so admin plus fleet ticked
        // yields two entries, one per role id.
        if (this.fleetManagementRole.isSelected()) {
            RoleData roleData = getRoleData(RolePermission.FLEET_MANAGER);
            if (roleData != null && devicePoolData != null) {
                this.chosenRoleAssignments.add(RoleAssignement.builder().roleId(roleData.getId()).id(devicePoolData.getId()).build());
            }
        }

        // An empty result is stored as null, the value the field holds before any OK, so callers
        // only need to check for null.
        if (this.chosenRoleAssignments.isEmpty()) {
            this.chosenRoleAssignments = null;
        }

        dispose();
    }

    /**
     * @param poolName The pool name.
     * @return the pool with this name, or null.
     */
    private DevicePoolData getDevicePoolData(String poolName) {
        // Returns the first pool with an equal name, because names are what the combo holds.
        return CollectionUtils.find(availablePools, p -> p.getName().equals(poolName));
    }

    /**
     * @param rolePermission The role type.
     * @return the role of this type, or null.
     */
    private RoleData getRoleData(RolePermission rolePermission) {
        // Returns the first role of the given type, or null when the list offers none; onOK skips
        // that case.
        return CollectionUtils.find(availableRoles, r -> r.getRoleType().equals(rolePermission));
    }

    @Override
    protected void buildCenterPanel(JPanel centerPanel) {
        centerPanel.add(this.label1);
        centerPanel.add(this.poolCb);
        String message;
        // userGroupName must not be null. An empty name selects the text for a group still being
        // created; otherwise the name is inserted into the message.
        if (this.userGroupName.isEmpty()) {
            message = Messages.getString("RolesConfigurator.userInNewGroupCan");
        }
        else {
            message = Messages.getFormatedMessage("RolesConfigurator.userInGroupCan", this.userGroupName);
        }
        this.label2.setText(message);
        centerPanel.add(this.label2);
        centerPanel.add(this.adminRoleCb);
        centerPanel.add(this.fleetManagementRole);
        centerPanel.add(this.modifierRole);
        centerPanel.add(this.ecatcherConnectionRole);
        centerPanel.add(this.m2WebConnectionRole);

        // GridBagLayout keeps the constraints that AssignPoolRoleDialogLayout registers, so the
        // components added above without constraints are still placed by them.
        centerPanel.setLayout(new AssignPoolRoleDialogLayout());

        // Padding autour pour éviter que ce soit collé.
        centerPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
    }

    /**
     * Roles offered by the last setData or setDataToModify; onOK looks permissions up here by
     * type.
     */
    private Collection<RoleData> availableRoles;

    private Collection<DevicePoolData> availablePools;

    private DevicePoolData defaultSelectedPool;

    @Getter
    private Collection<RoleAssignement> chosenRoleAssignments;

    private final String userGroupName;

    /**
     * The admin choice.
     */
    private final JCheckBox adminRoleCb = new JCheckBox(Messages.getString("RolesConfigurator.administerthisGroup"));

    /**
     * The fleet management option.
     */
    private final JCheckBox fleetManagementRole = new JCheckBox(Messages.getString("RolesConfigurator.fleetManagement"));

    /**
     * The modifier choice.
     */
    private final JCheckBox modifierRole = new JCheckBox(Messages.getString("RolesConfigurator.modifyeWon"));

    private final JCheckBox ecatcherConnectionRole = new JCheckBox(Messages.getString("RolesConfigurator.connectEcatcher"));

    private final JCheckBox m2WebConnectionRole = new JCheckBox(Messages.getString("RolesConfigurator.connectM2Web"));

    private final JLabel label1 = new JLabel();

    private final JLabel label2 = new JLabel();

    private final JComboBox<String> poolCb = new JComboBox<>();

    /**
     * false if add new.
     */
    private boolean modify;

    /**
     * On ne peut appliquer l'autorisation que si un item de connexion est sélectionné.
     */
    class OkButtonEnabling implements ItemListener {
        @Override
        public void itemStateChanged(ItemEvent e) {
            // && binds tighter than ||, so the button is enabled when M2Web connection is ticked,
            // or when fleet management is ticked and the feature is switched on. The other three
            // boxes count only through the changes they cause in these two.
            AssignPoolRoleDialog.this.getActionButton().setEnabled(AssignPoolRoleDialog.this.m2WebConnectionRole.isSelected() ||
                AssignPoolRoleDialog.this.fleetManagementRole.isSelected() && AssignPoolRoleDialog.this.controller.getModel().getFeatureSwitches().isDisplayFleetManagement());
        }
    }

    public class AssignPoolRoleDialogLayout extends GridBagLayout {
        public AssignPoolRoleDialogLayout() {
            int row = 0;
            // Row 0 holds the pool label and combo, and the combo takes all extra width through
            // its x weight.
            setConstraints(AssignPoolRoleDialog.this.label1, new GBC(0, row).setFill(GridBagConstraints.BOTH).setInsets(0, 0, 0, 10));
            setConstraints(AssignPoolRoleDialog.this.poolCb, new GBC(1, row).setFill(GridBagConstraints.BOTH).setWeight(1.0D, 0.0D));
            row++;
            // The message spans both columns with 10 pixels above and below. The checkboxes follow
            // one per row, indented 10 pixels, with fleet management first.
            setConstraints(AssignPoolRoleDialog.this.label2, new GBC(0, row).setFill(GridBagConstraints.BOTH).setSpan(2, 1).setInsets(10, 0, 10, 0));
            row++;
            setConstraints(AssignPoolRoleDialog.this.fleetManagementRole, new GBC(0, row++).setFill(GridBagConstraints.BOTH).setSpan(2, 1).setInsets(0, 10, 0, 0));
            setConstraints(AssignPoolRoleDialog.this.adminRoleCb, new GBC(0, row++).setFill(GridBagConstraints.BOTH).setSpan(2, 1).setInsets(0, 10, 0, 0));
            setConstraints(AssignPoolRoleDialog.this.modifierRole, new GBC(0, row++).setFill(GridBagConstraints.BOTH).setSpan(2, 1).setInsets(0, 10, 0, 0));
            setConstraints(AssignPoolRoleDialog.this.ecatcherConnectionRole,
                    new GBC(0, row++).setFill(GridBagConstraints.BOTH).setSpan(2, 1).setInsets(0, 10, 0, 0));
            setConstraints(AssignPoolRoleDialog.this.m2WebConnectionRole,
                    new GBC(0, row++).setFill(GridBagConstraints.BOTH).setSpan(2, 1).setInsets(0, 10, 0, 0));
        }
    }
}
