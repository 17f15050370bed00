/*
 * Lets the user choose between the device's own permissions and a custom set of groups. It shows
 * two radio buttons above an add/remove list, and the list is enabled only while the custom button
 * is selected. The chosen group ids live in one set that the add dialog, list removals and the
 * setters all change. Each change ends in fillList, which rebuilds the list from the available
 * groups whose id is in that set. setAvailableGroups must run before the list shows anything or
 * the add button is used. The admin group id is re-added by both setters, and the list is told its
 * row is not removable.
 */
package biz.belralia.talk2m.ecatcherPro.gui.pages.ewon.details.firewall;

import biz.belralia.talk2m.client.xmlrpc.Commons.types.GroupInfo;
import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.talk2m.ecatcherPro.gui.base.AddRemoveEditList;
import biz.belralia.talk2m.ecatcherPro.gui.base.SelectionIdDialog;
import biz.belralia.talk2m.ecatcherPro.model.GroupData;
import biz.belralia.utils.gui.GBC;
import biz.belralia.utils.text.StringLimiter;
import biz.belralia.utils.text.Strings;

import java.awt.Component;
import java.awt.GridBagLayout;
import java.awt.LayoutManager;
import java.awt.Window;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

import javax.swing.AbstractListModel;
import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.ListSelectionModel;

import org.apache.commons.collections4.CollectionUtils;

public class FilteringPermissionsPanel extends JPanel {
    /**
     * Parent for the group selection dialog and for the message shown when no groups are left to
     * add.
     */
    private final Window owner;

    protected AddRemoveEditList<GroupData> list;
    protected JRadioButton sameAsEWON = new JRadioButton();
    protected JRadioButton custom;
    protected ButtonGroup group = new ButtonGroup();
    /**
     * Ids of the groups granted access. fillList and the add dialog read it, and
     * getConfiguredGroupIds returns it as is.
     */
    private final Set<Integer> groupIds = new HashSet<>();
    /**
     * Every group that may be chosen. It stays null until setAvailableGroups runs, and until then
     * fillList does nothing.
     */
    private Set<GroupData> availableGroups;
    /**
     * Stays 0 until setAvailableGroups supplies it, so before that the removal check compares ids
     * against 0.
     */
    private int adminGroupId;
    
    public FilteringPermissionsPanel(Window owner, boolean isDocOnly) {
        this.owner = owner;
        // Only the custom option's wording depends on isDocOnly; the rest of the panel is built
        // the same way.
        if( isDocOnly )
            custom = new JRadioButton(Messages.getString("FilteringPermission.custom.docOnly"));
        else
            custom = new JRadioButton(Messages.getString("FilteringPermission.custom"));
        // Rows are never editable and adding is always allowed; only the admin group's row is
        // refused removal. Add opens the selection dialog, remove drops the selected ids, and no
        // edit handler is given.
        list = new AddRemoveEditList<GroupData>(new AddRemoveEditList.PermissionManager<GroupData>(){
            public boolean isEditable(GroupData selection) {
                return false;
            } 
            public boolean isRemovable(GroupData selection) {
                return selection.getId() != adminGroupId;
            }
            public boolean canAdd() {
                return true;
            }
        },
        ()->addGroup(),
        (selection)->deleteGroup(selection),
        null,
        AddRemoveEditList.AddRemoveEditListButtonLayout.BUTTONS_AT_BOTTOM);
        // Shows each group's display name in place of the base renderer's text; a null value keeps
        // whatever the base renderer set.
        list.setCellRenderer(list.new AddRemoveEditListRenderer() {
            public Component getListCellRendererComponent(JList<? extends GroupData> list, GroupData value, int index, boolean isSelected, 
                    boolean cellHasFocus) {
                JLabel comp = (JLabel)super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
                
                if( value != null )
                    comp.setText(value.getDisplayName());
                
                return comp;
            }
        });
        list.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        list.setVisibleRowCount(3);
        list.setDisplayEmptyLabel(false);

        
        sameAsEWON.setOpaque(false);
        custom.setOpaque(false);
        
        group.add(sameAsEWON);
        group.add(custom);
        add(sameAsEWON);
        add(custom);
        add(list);
        
        // Keeps the list's enabled state in step with custom whenever its selection changes,
        // including when choosing sameAsEWON deselects it through the button group.
        custom.addItemListener(e->enableList());
        
        setLayout(new FilteringPermissionsPanelLayout());
        
        // availableGroups is still null here, so this returns without setting a model.
        fillList();
    }
    
    protected void enableList() {
        list.setEnabled(custom.isSelected());
    }



    
    /**
     * Places the controls in one column. The radio buttons stretch only horizontally, while the
     * list takes all extra height and is indented 20 pixels under the custom option.
     */
    public class FilteringPermissionsPanelLayout extends GridBagLayout implements LayoutManager {
        public FilteringPermissionsPanelLayout() {
            this.setConstraints(sameAsEWON,           new GBC(1, 0).setAnchor(GBC.LINE_START).setFill(GBC.HORIZONTAL).setWeight(1, 0));
            this.setConstraints(custom, new GBC(1, 1).setAnchor(GBC.LINE_START).setFill(GBC.HORIZONTAL).setWeight(1, 0));
            this.setConstraints(list,     new GBC(1, 2).setAnchor(GBC.LINE_START).setFill(GBC.BOTH).setWeight(1, 1).setInsets(5, 20, 0, 0));
        }
    }
    
    protected void addGroup() {
        // The map is keyed by display name, so two unselected groups sharing a name yield one
        // entry, whichever is met last.
        Map<String, Integer> ids = getNotSelectedGroupIds();
        // getNotSelectedGroupIds never returns null, so an empty map means every available group
        // is already selected, and a message is shown in place of the dialog.
        if( ids!=null && ids.isEmpty() ) {
            JOptionPane.showMessageDialog(owner, Messages.getString("ContainerIdConfigurator.groupEmpty"), Messages.getString("CommonText.Add"), JOptionPane.INFORMATION_MESSAGE);
        } else {
            final SelectionIdDialog selectDlg = new SelectionIdDialog(owner, Messages.getString("ContainerIdConfigurator.groupSelection"));
            selectDlg.setData(ids, Messages.getString("ContainerIdConfigurator.groupEmpty"));
            selectDlg.setVisible(true);
            // Only a confirmed dialog changes the set, and ids already present are not duplicated
            // because it is a set.
            if( selectDlg.isOK() )
                groupIds.addAll(selectDlg.getChoosenIds());
        }
        // Runs even when nothing changed, so the model is rebuilt every time.
        fillList();
    }

    private Map<String, Integer> getNotSelectedGroupIds() {
        Map<String, Integer> result = new HashMap<String, Integer>();
        for(GroupData groupInfo :availableGroups) {
            if( !groupIds.contains(groupInfo.getId()) )
                result.put(groupInfo.getDisplayName(), groupInfo.getId());
        }
        return result;
    }

    /**
     * Removing an id that is not in the set has no effect, so repeated removals change nothing.
     */
    protected void deleteGroup(List<? extends GroupInfo> selection) {
        for( GroupInfo groupInfo : selection ) {
            this.groupIds.remove(groupInfo.getId());
        }
        fillList();
    }

    public Boolean hasCustomPermission() {
        return custom.isSelected();
    }
    
    public void setHasCustomPermission(Boolean hasCustomPermission) {
        // A null flag counts as not custom.
        if( hasCustomPermission==null )
            hasCustomPermission = false;
        custom.setSelected(hasCustomPermission);
        sameAsEWON.setSelected(!hasCustomPermission);
        // Called directly because setSelected fires no item event when custom already has the
        // requested state, which would leave the list's enabled state unsynced.
        enableList();
    }
    
    public void setConfiguredGroupIds(Set<Integer> groupIds) {
        // Replaces the whole set, then re-adds the admin group so it stays listed whatever the
        // caller passed.
        this.groupIds.clear();
        this.groupIds.add(adminGroupId);
        this.groupIds.addAll(groupIds);
        fillList();
    }
    
    public void setAvailableGroups(Set<GroupData> groups, int adminGroupId) {
        this.availableGroups = groups;
        this.adminGroupId = adminGroupId;
        // Adds the admin id to whatever ids are already set. The sameAsEWON caption is rebuilt
        // from the new groups before the list refreshes.
        groupIds.add(adminGroupId);
        updateSameAsEwon();
        fillList();
    }



    private void updateSameAsEwon() {
        // Names are sorted with the same natural, case-insensitive comparator as the list rows,
        // and names that compare equal appear once.
        Set<String> groupNames = new TreeSet<String>(Strings.getNaturalComparatorIgnoreCaseAscii());
        for(GroupData groupInfo : availableGroups) {
            String groupName = groupInfo.getDisplayName();
            groupNames.add(groupName);
        }
        // StringLimiter builds the displayed text from the sorted names, the number 90 and the two
        // localized texts it is given. The result is appended to the sameAsEWON caption after a
        // colon.
        StringLimiter groupLimiter = new StringLimiter(groupNames, 90, Messages.getString("FilteringPermission.moreGroups"), Messages.getString("CommonText.XGroups"));
        sameAsEWON.setText(Messages.getString("FilteringPermission.sameAsEWON")+": "+groupLimiter.getLimitedString());
    }

    /**
     * Returns the live set, not a copy, so changes made by the caller affect the panel; it
     * includes the admin group id.
     */
    public Set<Integer> getConfiguredGroupIds() {
        return groupIds;
    }
    
    private void fillList() {
        // With no available groups the list keeps whatever model it already had.
        if( availableGroups==null || availableGroups.isEmpty() )
            return;
        // Example: available groups A(1), B(2) and C(3) with ids {1, 3} give a model holding A and
        // C, sorted by display name. Ids with no matching available group stay in the set but are
        // not shown.
        list.setModel(new GroupListModel(CollectionUtils.select(availableGroups, groupData->groupIds.contains(groupData.getId()))));
    }
    
    /**
     * A sorted snapshot of the groups to show. fillList builds a new one each time instead of
     * changing this one, so it fires no change events.
     */
    class GroupListModel extends AbstractListModel<GroupData> {
        private final SortedSet<GroupData> model;
        public GroupListModel(Collection<GroupData> list) {
            // Groups whose display names compare equal under this comparator collapse into one
            // row.
            model = new TreeSet<>(new Comparator<GroupData>() {
                private Comparator<String> comp = Strings.getNaturalComparatorIgnoreCaseAscii();
                public int compare(GroupData arg0, GroupData arg1) {
                    return comp.compare(arg0.getDisplayName(), arg1.getDisplayName());
                }
            });
            model.addAll(list);
        }
        public int getSize() {
            return model.size();
        }
        public GroupData getElementAt(int index) {
            // Copies the sorted set to an array on each call to reach the index, so index 0 is the
            // first name in natural order.
            return (GroupData)(model.toArray())[index];
        }
    }
}
