/*
 * Lets the user choose between the permissions on the "same as" radio button, whose text lists
 * every available group name, and a custom list of groups edited with add and remove buttons. The
 * chosen group ids live in one shared set. Adding, deleting and the setters all change that set
 * and then call fillList, which rebuilds the list model from the available groups whose ids are in
 * it. The list stays empty until setAvailableGroups has been called. Both setters put the admin
 * group id into the set, so the admin group is listed once groups are known.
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
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.LayoutManager;
import java.awt.Window;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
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

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.Predicate;

public class FilteringPermissionsPanel extends JPanel {

    /**
     * Shows the selected groups; fillList replaces its model wholesale rather than editing it in
     * place.
     */
    protected AddRemoveEditList<GroupData> list;
    protected JRadioButton sameAsEWON = new JRadioButton();
    protected JRadioButton custom;
    protected ButtonGroup group = new ButtonGroup();
    /**
     * Ids of the groups in the custom list; getConfiguredGroupIds hands out this same set, so
     * callers see later edits and their own changes reach the panel.
     */
    private final Set<Integer> groupIds = new HashSet<>();
    /**
     * Null until setAvailableGroups is called; fillList does nothing while it is null or empty,
     * and the add dialog iterates it directly.
     */
    private Set<GroupData> availableGroups;
    private final Window owner;
    /**
     * Zero until setAvailableGroups supplies it, so a call to setConfiguredGroupIds made earlier
     * inserts id 0.
     */
    private int adminGroupId;

    public FilteringPermissionsPanel(Window owner, boolean isDocOnly) {
        this.owner = owner;
        // The flag only chooses which message key labels the custom button.
        if (isDocOnly) {
            custom = new JRadioButton(Messages.getString("FilteringPermission.custom.docOnly"));
        } else {
            custom = new JRadioButton(Messages.getString("FilteringPermission.custom"));
        }

        // The admin group can never be removed from the list
        list = new AddRemoveEditList<>(new AddRemoveEditList.PermissionManager<GroupData>() {

            // Groups offer no edit action; only adding and removing apply.
            public boolean isEditable(GroupData selection) {
                return false;
            }

            public boolean isremovable(GroupData selection) {
                return selection.getId() != adminGroupId;
            }

            public boolean canAdd() {
                return true;
            }
        }, new AddRemoveEditList.AddListener() {
            public void add() {
                addGroup();
            }
        }, new AddRemoveEditList.DelListener<GroupData>() {
            public void del(List<GroupData> selection) {
                deleteGroup(selection);
            }
        }, null, AddRemoveEditList.AddRemoveEditListButtonLayout.BUTTONS_AT_BOTTOM);

        // Renders each group by its display name instead of the cell's default text.
        list.setCellRenderer(list.new AddRemoveEditListRenderer() {

            public Component getListCellRendererComponent(JList<? extends GroupData> list, GroupData value, int index, boolean isSelected, boolean cellHasFocus) {

                JLabel comp = (JLabel) super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);

                if (value != null) {
                    comp.setText(((GroupData) value).getDisplayName());
                }

                return comp;
            }
        });

        // Several groups can be selected at once, and deleteGroup receives all of them.
        list.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        list.setVisibleRowCount(3);
        list.setDisplayEmptyLabel(false);

        sameAsEWON.setOpaque(false);
        custom.setOpaque(false);
        group.add(sameAsEWON);
        group.add(custom);

        // Components are added while the panel still has its default layout; the grid constraints
        // registered by the layout set below apply once it is installed.
        add(sameAsEWON);
        add(custom);
        add(list);

        // The ButtonGroup deselects custom whenever sameAsEWON is picked, so this one listener
        // sees both directions of the switch.
        custom.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                enableList();
            }
        });
        // The layout constructor reads sameAsEWON, custom and list, so it must be created after
        // all three exist.
        setLayout(new FilteringPermissionsPanelLayout());

        // availableGroups is still null here, so this returns at once and the list keeps its
        // initial model.
        fillList();
    }

    /**
     * Enables the group list only when custom permissions are selected.
     */
    protected void enableList() {
        list.setEnabled(custom.isSelected());
    }

    /**
     * Puts the two radio buttons and the list in one column, one per row; only the list grows
     * vertically, indented 20 pixels with a 5 pixel gap above. setConstraints stores each
     * component's constraints in the layout, so add needs none.
     */
    public class FilteringPermissionsPanelLayout extends GridBagLayout implements LayoutManager {

        public FilteringPermissionsPanelLayout() {
            setConstraints(sameAsEWON, new GBC(1, 0).setAnchor(GridBagConstraints.LINE_START).setFill(GridBagConstraints.HORIZONTAL).setWeight(1, 0));
            setConstraints(custom, new GBC(1, 1).setAnchor(GridBagConstraints.LINE_START).setFill(GridBagConstraints.HORIZONTAL).setWeight(1, 0));
            setConstraints(list, new GBC(1, 2).setAnchor(GridBagConstraints.LINE_START).setFill(GridBagConstraints.BOTH).setWeight(1, 1).setInsets(5, 20, 0, 0));
        }
    }

    /**
     * Lets the user pick groups not yet in the list and adds them.
     */
    protected void addGroup() {
        // The map is built fresh and is never null; an empty map means every available group is
        // already listed, so only a message is shown.
        Map<String, Integer> ids = getNotSelectedGroupIds();
        if (ids != null && ids.isEmpty()) {
            JOptionPane.showMessageDialog(owner,
                    Messages.getString("ContainerIdConfigurator.groupEmpty"),
                    Messages.getString("CommonText.Add"),
                    JOptionPane.INFORMATION_MESSAGE);
        } else {
            // The chosen ids are read right after setVisible returns and merged into the set,
            // which absorbs duplicates.
            SelectionIdDialog selectDlg = new SelectionIdDialog(owner, Messages.getString("ContainerIdConfigurator.groupSelection"));
            selectDlg.setData(ids, Messages.getString("ContainerIdConfigurator.groupEmpty"));
            selectDlg.setVisible(true);
            groupIds.addAll(selectDlg.getChoosenIds());
        }
        // Runs on both branches, so the model always reflects the set.
        fillList();
    }

    /**
     * Maps display name to id for groups not yet in the set, e.g. groups 1 "A", 2 "B", 3 "C" with
     * set {1} give {"B"=2, "C"=3}; two groups with the same name keep only the id put last.
     */
    private Map<String, Integer> getNotSelectedGroupIds() {
        Map<String, Integer> result = new HashMap<>();
        for (GroupData groupInfo : availableGroups) {
            if (!groupIds.contains(groupInfo.getId())) {
                result.put(groupInfo.getDisplayName(), groupInfo.getId());
            }
        }
        return result;
    }

    /**
     * Removes the given groups from the list.
     */
    protected void deleteGroup(List<? extends GroupInfo> selection) {
        // Ids that are not in the set are ignored by remove.
        for (GroupInfo groupInfo : selection) {
                groupIds.remove(groupInfo.getId());
        }
        fillList();
    }

    public Boolean hasCustomPermission() {
        return custom.isSelected();
    }

    public void setHasCustomPermission(Boolean hasCustomPermission) {
        // A null flag is treated as the "same as" choice.
        if (hasCustomPermission == null) {
            hasCustomPermission = false;
        }
        custom.setSelected(hasCustomPermission);
        sameAsEWON.setSelected(!hasCustomPermission);
        // Called directly because an item event only fires when the selection actually changes.
        enableList();
    }

    /**
     * Replaces the whole set and puts the admin id back first, so an empty argument leaves just
     * the admin group; the argument's ids are copied, not kept.
     */
    public void setConfiguredGroupIds(Set<Integer> groupIds) {
        this.groupIds.clear();
        this.groupIds.add(adminGroupId);
        this.groupIds.addAll(groupIds);
        fillList();
    }

    /**
     * Keeps the given set by reference and adds the admin id to the current selection without
     * clearing it, then refreshes both the radio text and the list.
     */
    public void setAvailableGroups(Set<GroupData> groups, int adminGroupId) {
        availableGroups = groups;
        this.adminGroupId = adminGroupId;
        this.groupIds.add(adminGroupId);
        updateSameAsEwon();
        fillList();
    }

    private void updateSameAsEwon() {
        // Sorts names naturally while ignoring case; names that compare equal are kept once.
        Set<String> groupNames = new TreeSet<>(Strings.getNaturalComparatorIgnoreCaseAscii());
        for (GroupData groupInfo : availableGroups) {
            String str = groupInfo.getDisplayName();
            groupNames.add(str);
        }
        // The sorted names, a limit of 90 and two message strings go to StringLimiter, and its
        // result is appended after the "same as" text.
        StringLimiter sl = new StringLimiter(groupNames, 90, Messages.getString("FilteringPermission.moreGroups"), Messages.getString("CommonText.XGroups"));
        sameAsEWON.setText(Messages.getString("FilteringPermission.sameAsEWON") + ": " + sl.getLimitedString());
    }

    public Set<Integer> getConfiguredGroupIds() {
        return groupIds;
    }

    /**
     * Keeps the available groups whose ids are in the set; if none match, the list is shown empty.
     */
    private void fillList() {
        if (availableGroups == null || availableGroups.isEmpty()) {
            return;
        }
        list.setModel(new GroupListModel(CollectionUtils.select(availableGroups, new Predicate() {

            public boolean evaluate(Object item) {
                // CollectionUtils passes untyped objects, so any item that is not a GroupInfo is
                // left out.
                if (item instanceof GroupInfo) {
                    GroupInfo info = (GroupInfo) item;
                    return groupIds.contains(info.getId());
                }
                return false;
            }
        })));
    }

    /**
     * Read-only model sorted by display name with a case-insensitive natural comparator; two
     * groups whose names compare equal occupy one entry, the first one added.
     */
    class GroupListModel extends AbstractListModel<GroupData> {

        private final SortedSet<GroupData> model;

        public GroupListModel(Collection<GroupData> list) {
            model = new TreeSet<>(new Comparator<GroupData>() {
                private Comparator<String> comp = Strings.getNaturalComparatorIgnoreCaseAscii();
                @Override
                public int compare(GroupData first, GroupData second) {
                    return comp.compare(first.getDisplayName(), second.getDisplayName());
                }
            });
            model.addAll(list);
        }

        @Override
        public int getSize() {
            return model.size();
        }

        @Override
        public GroupData getElementAt(int index) {
            // Copies the sorted set to an array on each call, so index 0 is the first name in
            // sorted order.
            return (GroupData) model.toArray()[index];
        }

    }

}
