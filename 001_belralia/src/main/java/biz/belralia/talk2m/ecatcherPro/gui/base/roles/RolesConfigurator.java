/*
 * Shows the role assignments configured for a set of pools or groups in a one-column Swing table,
 * one row per entity, with add, modify and remove buttons beside it. The shared state is
 * configuredRolesAssignments. Callers load it through addAllConfiguredIds or addAllConfiguredRoles
 * after setting the available roles and entities, and subclasses change it in their add and edit
 * actions. Each of these paths ends in updateRoleList, which builds a fresh TableModel from the
 * set. The cell renderer turns each row into text from role types and entity names via
 * PermissionManager, while subclasses supply the dialogs, the add-button rule and the entity
 * names.
 */
package biz.belralia.talk2m.ecatcherPro.gui.base.roles;

import biz.belralia.talk2m.client.xmlrpc.Commons.types.RoleAssignement;
import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.talk2m.ecatcherPro.business.PermissionManager;
import biz.belralia.talk2m.ecatcherPro.model.IdProvider;
import biz.belralia.talk2m.ecatcherPro.model.RoleAssignmentData;
import biz.belralia.talk2m.ecatcherPro.model.RoleData;
import biz.belralia.talk2m.ecatcherPro.model.RolePermission;
import biz.belralia.utils.gui.GBC;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;

import org.apache.commons.collections4.CollectionUtils;

/**
 * A table showing different role permission as rows.
 */
@SuppressWarnings("SpellCheckingInspection")
public abstract class RolesConfigurator<G extends IdProvider> extends JPanel {

    // Pool or group to which the configured roles belong to
    protected Collection<G> availablePoolsOrGroups = new ArrayList<>();

    // Represents the roles available to be assigned to a pool
    protected Collection<RoleData> availableRoles = new HashSet<>();

    // List of role assignments using chosen pools/groups to be shown
    // in the user roles configuration interface
    protected Collection<RoleAssignement> configuredRolesAssignments = new HashSet<>();

    // Pool/Group selected in the main table
    protected G defaultSelected = null;
    /**
     * Owner passed to the dialogs opened by subclasses; null until setMainFrame is called.
     */
    protected Frame mainFrame = null;

    private String title = "";
    private javax.swing.JButton remBtn;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JTable roleList;
    private javax.swing.JButton adBtn;
    protected javax.swing.JButton modifyButton;

    public void setMainFrame(Frame mainFrame) {
        this.mainFrame = mainFrame;
    }

    /**
     * True when an entity with this id is among the available pools or groups. It filters loaded
     * assignments and hides table rows for unknown entities.
     */
    public boolean isAKnownPoolGroup(int id) {
        return CollectionUtils.exists(availablePoolsOrGroups, g -> g.getId() == id);
    }

    /**
     * Sets the roles available to assign to groups and pools.
     */
    public void setAvailableRoles(Collection<RoleData> roles) {
        // Stores the reference as given and does not rebuild the table. Call it before loading
        // assignments, because loading filters on these roles.
        this.availableRoles = roles;
    }

    /**
     * Set pool or group to which the configured roles belong to.
     */
    public void setPoolsOrGroups(Collection<G> poolOrGroups) {
        // Like setAvailableRoles, this only stores the collection; updateGroupOrPool stores it and
        // also refreshes the table.
        this.availablePoolsOrGroups = poolOrGroups;
    }

    /**
     * Sets pool/group selected in the main table.
     */
    public void setDefaultSelected(G defaultSelected) {
        this.defaultSelected = defaultSelected;
    }

    /**
     * Sets the title.
     */
    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Builds the widgets at construction time; the table stays empty until assignments are loaded.
     */
    public RolesConfigurator() {
        initGui(this.title);
    }

    public void initGui(String title) {

        this.setLayout(new GridBagLayout());

        adBtn = new JButton();
        this.add(adBtn, new GBC(1, 0).setInsets(0, 5, 5, 0).setFill(GridBagConstraints.BOTH));
        adBtn.setText(Messages.getString("CommonText.Add.Point"));
        adBtn.addActionListener(e -> addRoleButtonWidgetSelected());

        modifyButton = new JButton(Messages.getString("CommonText.Modify"));
        this.add(modifyButton, new GBC(1, 1).setInsets(0, 5, 5, 0).setFill(GridBagConstraints.BOTH));
        // Modify and remove start disabled because no row is selected yet; the selection listener
        // below toggles them.
        modifyButton.setEnabled(false);
        modifyButton.addActionListener(e -> editRoleSelected());

        remBtn = new JButton();
        this.add(remBtn, new GBC(1, 2).setInsets(0, 5, 5, 0).setFill(GridBagConstraints.BOTH));
        remBtn.setText(Messages.getString("CommonText.Remove"));
        remBtn.setEnabled(false);
        remBtn.addActionListener(e -> remRoleButtonWidgetSelected());

        jScrollPane1 = new JScrollPane();
        jScrollPane1.getHorizontalScrollBar().setVisible(false);
        // The table spans four grid rows on the left and takes all extra space, while the buttons
        // sit in column 1.
        this.add(jScrollPane1, new GBC(0, 0).setSpan(1, 4).setFill(GridBagConstraints.BOTH).setWeight(1.0, 1.0).setInsets(0));
        roleList = new JTable();
        jScrollPane1.setViewportView(roleList);
        roleList.setFillsViewportHeight(true);

        roleList.getTableHeader().setVisible(true);
        roleList.getTableHeader().setEnabled(false);
        roleList.getTableHeader().setOpaque(false);
        roleList.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
        roleList.setAutoResizeMode(javax.swing.JTable.AUTO_RESIZE_OFF);
        // Setting the header to null removes it, so the single column shows no title.
        roleList.setTableHeader(null);
        roleList.setRowSelectionAllowed(true);
        roleList.setShowHorizontalLines(false);
        roleList.setShowVerticalLines(false);
        roleList.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        // Every column reports RoleAssignmentOnEntity as its class, so this renderer draws all
        // cells.
        roleList.setDefaultRenderer(RoleAssignmentOnEntity.class, new RoleAssignmentOnEntityCellRenderer());

        roleList.getSelectionModel().addListSelectionListener(e -> {
            ListSelectionModel lsm = (ListSelectionModel) e.getSource();
            remBtn.setEnabled(!lsm.isSelectionEmpty());
            modifyButton.setEnabled(!lsm.isSelectionEmpty());
        });

        // A double click on a row acts like the modify button.
        roleList.addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                if (e.getClickCount() == 2) {
                    editRoleSelected();
                }
            }
        });

        this.setPreferredSize(new Dimension(550, 100));
    }

    /**
     * Replaces the entities and the default selection, then rebuilds the table. Rows for entities
     * no longer known are hidden, while their assignments stay in the set.
     */
    public void updateGroupOrPool(Collection<G> poolOrGroups, G defaultSelected) {
        this.availablePoolsOrGroups = poolOrGroups;
        this.defaultSelected = defaultSelected;

        this.updateRoleList();
    }

    protected void removeSelectedRole() {
        // Remove any selected rows
        RoleAssignmentOnEntity ra = getSelectedRoleAssignements();
        // updateRoleList installs a new model, which clears the JTable selection, so the loop
        // normally ends after one pass.
        while (ra != null) {
            // Removes every assignment of the selected entity, which deletes its whole row.
            configuredRolesAssignments.removeAll(ra.getRoleAssignments());

            // Update Rows
            updateRoleList();
            ra = getSelectedRoleAssignements();
        }
    }

    protected RoleAssignmentOnEntity getSelectedRoleAssignements() {
        int selected = this.roleList.getSelectedRow();

        // getSelectedRow returns -1 when no row is selected.
        if (selected == -1) {
            return null;
        }

        // The model returns the row's RoleAssignmentOnEntity for any column, so column 0 is
        // enough.
        return (RoleAssignmentOnEntity) roleList.getModel().getValueAt(selected, 0);
    }

    protected void remRoleButtonWidgetSelected() {
        removeSelectedRole();
    }

    protected void updateRoleList() {
        // A new model is built on every call instead of updating the old one, so the rows always
        // mirror the current set.
        roleList.setModel(new TableModel(configuredRolesAssignments));
        roleList.setAutoResizeMode(javax.swing.JTable.AUTO_RESIZE_SUBSEQUENT_COLUMNS);
        roleList.doLayout();
        // The subclass decides the add button state, for example whether any entity without
        // assignments remains.
        adBtn.setEnabled(isAddButtonEnabled());
    }

    protected abstract boolean isAddButtonEnabled();

    /**
     * Builds the text shown for the role assignments of one pool or group.
     */
    private String getDisplayName(RoleAssignmentOnEntity roleAssignmentOnEntity) {
        String text;
        // A single assignment is shown as its role type on the entity name. With several, a role
        // other than fleet manager is shown in the fleet management wording: the set {fleet
        // manager, X} on one pool becomes X's text with fleet management for that pool's name.
        if (roleAssignmentOnEntity.getRoleAssignments().size() == 1) {
            RoleAssignement ra = roleAssignmentOnEntity.getRoleAssignments().iterator().next();
            text = PermissionManager.translate(getRoleType(ra.getRoleId()), getPoolOrGroupName(ra.getId()));
        } else {
            // Check if it contains one different than fleet manager
            RoleAssignement roleAssignement = CollectionUtils.find(roleAssignmentOnEntity.getRoleAssignments(), ra -> !isFleetManagementPermission(ra.getRoleId()));
            if (roleAssignement != null) {
                text = PermissionManager.translateWithFleetManagement(getRoleType(roleAssignement.getRoleId()), getPoolOrGroupName(roleAssignement.getId()));
            } else {
                // Reached only when a fleet manager role exists and every assignment has its id;
                // all of them then share role and entity, so any element gives the same text.
                RoleAssignement ra = roleAssignmentOnEntity.getRoleAssignments().iterator().next();
                text = PermissionManager.translate(getRoleType(ra.getRoleId()), getPoolOrGroupName(ra.getId()));
            }
        }
        return text;
    }

    private boolean isFleetManagementPermission(Integer roleId) {
        // Returns false when no available role has the fleet manager type.
        RoleData fleetRole = this.getRoleFromPermission(RolePermission.FLEET_MANAGER);
        return fleetRole!=null && fleetRole.getId().equals(roleId);
    }

    /**
     * Linear scan over the entities; an id with no match gets the localized unnamed-entity label.
     */
    protected String getPoolOrGroupName(int id) {
        for (G entry : availablePoolsOrGroups) {
            if (entry.getId() == id) {
                return getPoolOrGroupName(entry);
            }
        }
        return Messages.getString("RolesConfigurator.UnamedEntity");
    }

    protected abstract String getPoolOrGroupName(G p);

    private RolePermission getRoleType(int id) {
        for (RoleData entry : availableRoles) {
            if (entry.getId() == id) {
                return entry.getRoleType();
            }
        }
        // A role id missing from the available roles maps to UNKNOWN, which is passed on to
        // PermissionManager.
        return RolePermission.UNKNOWN;
    }

    private RoleData getRoleFromPermission(RolePermission rolePermission) {
        return CollectionUtils.find(availableRoles, r -> r.getRoleType() == rolePermission);
    }

    /**
     * With no rows, or with more than one, this returns true without building any display text.
     */
    public boolean isModified() {
        // Unmodified only when there is exactly one row and its cell text equals the multiple
        // value label; the cell text is the display name of the row's role assignments.
        return roleList.getModel().getRowCount() != 1
                || !getDisplayName((RoleAssignmentOnEntity) roleList.getModel().getValueAt(0, 0))
                .contentEquals(Messages.getString("CommonText.MultipleVal"));
    }

    /**
     * Get the list of configured roles ID.
     */
    public Collection<RoleAssignement> getConfiguredIds() {
        // Returns the live set rather than a copy, so callers that change it alter the table's
        // data without a refresh.
        return this.configuredRolesAssignments;
    }

    public void addAllConfiguredIds(@SuppressWarnings("SameParameterValue") Collection<RoleAssignement> c) {
        // Replaces rather than merges: all earlier assignments are dropped first.
        this.configuredRolesAssignments.clear();
        for (RoleAssignement ra : c) {
            // Keeps only assignments whose role is available and whose entity is known, so roles
            // and entities must be set before this call.
            if (CollectionUtils.exists(availableRoles, r -> r.getId().equals(ra.getRoleId())) && isAKnownPoolGroup(ra.getId())) {
                this.configuredRolesAssignments.add(ra);
            }
        }
        this.updateRoleList();
    }

    public void addAllConfiguredRoles(List<? extends RoleAssignmentData<?>> list) {
        this.configuredRolesAssignments.clear();
        for (RoleAssignmentData<?> ra : list) {
            // Only the role is checked here. Assignments on unknown entities stay in the set and
            // are returned by getConfiguredIds, but the table hides them.
            if (CollectionUtils.exists(availableRoles, r -> r.getId().equals(ra.getRoleId()))) {
                this.configuredRolesAssignments.add(ra.getRoleAssignement());
            }
        }
        this.updateRoleList();
    }

    protected abstract void editRoleSelected();

    protected abstract void addRoleButtonWidgetSelected();

    private class TableModel extends AbstractTableModel {

        private final List<RoleAssignmentOnEntity> roleAssignmentOnEntities = new ArrayList<>();

        public TableModel(Collection<RoleAssignement> configuredRoles) {
            // Assignments on unknown entities are skipped, so they get no row.
            Collection<RoleAssignement> roles = CollectionUtils.select(configuredRoles, r -> isAKnownPoolGroup(r.getId()));

            // Groups by the entity id in getId. For example, (pool 7, role A), (pool 7, role B)
            // and (pool 9, role A) give two rows: pool 7 with two assignments and pool 9 with one.
            // The default groupingBy map is a HashMap, so row order is not fixed.
            Map<Integer, List<RoleAssignement>> grouped
                    = roles
                    .stream()
                    .collect(Collectors.groupingBy(r -> r.getId()));
            for (Map.Entry<Integer, List<RoleAssignement>> entry : grouped.entrySet()) {
                roleAssignmentOnEntities.add(new RoleAssignmentOnEntity(entry.getKey(), new HashSet<RoleAssignement>(entry.getValue())));
            }
        }

        @Override
        public Class<?> getColumnClass(int colIndex) {
            // Using the same class for every column sends all cells to the renderer registered in
            // initGui.
            return RoleAssignmentOnEntity.class;
        }

        @Override
        public int getColumnCount() {
            return 1;
        }

        @Override
        public int getRowCount() {
            return roleAssignmentOnEntities.size();
        }

        @Override
        public Object getValueAt(int rowIndex, int columnIndex) {
            // columnIndex is ignored because the model has a single column.
            return roleAssignmentOnEntities.get(rowIndex);
        }
    }

    /**
     * Draws each row as the text from getDisplayName instead of the object's toString; any other
     * value gets the default rendering.
     */
    public class RoleAssignmentOnEntityCellRenderer extends DefaultTableCellRenderer {

        @Override
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
            if (value instanceof RoleAssignmentOnEntity) {
                RoleAssignmentOnEntity roleAssignmentOnEntity = (RoleAssignmentOnEntity) value;
                return super.getTableCellRendererComponent(table, RolesConfigurator.this.getDisplayName(roleAssignmentOnEntity), isSelected, hasFocus, row, column);
            } else {
                return super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
            }
        }
    }
}
