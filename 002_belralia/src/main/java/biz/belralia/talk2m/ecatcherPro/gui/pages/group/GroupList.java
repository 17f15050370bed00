/*
 * Shows the account's user groups in a sortable table under a toolbar with Add, Properties and
 * Refresh actions, plus a right-click popup and double-click for properties. The constructor only
 * builds the panels; the table is created on the first setContext call, which also installs the
 * controller, waits on a running fetch worker and applies the group-creation permission. Later
 * setContext calls reload the existing table model and restore the selection. getContext saves the
 * column and sort preferences and hands back a context holding the controller. The controller is
 * null until setContext runs, so refresh and the actions depend on that call coming first.
 */
package biz.belralia.talk2m.ecatcherPro.gui.pages.group;

import biz.belralia.talk2m.client.xmlrpc.Commons.types.GroupInfo;
import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Icons;
import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.talk2m.ecatcherPro.business.IController;
import biz.belralia.talk2m.ecatcherPro.business.PermissionManager;
import biz.belralia.talk2m.ecatcherPro.business.exception.DisplayableException;
import biz.belralia.talk2m.ecatcherPro.business.exception.EcatcherFatalException;
import biz.belralia.talk2m.ecatcherPro.business.exception.ErrorManager;
import biz.belralia.talk2m.ecatcherPro.gui.FetchDataStatusDialog;
import biz.belralia.talk2m.ecatcherPro.gui.RefreshableContext;
import biz.belralia.talk2m.ecatcherPro.gui.SelectableContext;
import biz.belralia.talk2m.ecatcherPro.gui.base.ECatcherTableCellRenderer;
import biz.belralia.talk2m.ecatcherPro.gui.base.MenuPanel;
import biz.belralia.talk2m.ecatcherPro.gui.base.PageFrame;
import biz.belralia.talk2m.ecatcherPro.gui.pages.tableutils.ColumnManager;
import biz.belralia.talk2m.ecatcherPro.gui.pages.tableutils.ECatcherTable;
import biz.belralia.talk2m.ecatcherPro.gui.utils.ImageLoader;
import biz.belralia.talk2m.ecatcherPro.gui.workers.FetchUsersAndGroupWorker;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import javax.swing.UIManager;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.apache.log4j.Logger;

public class GroupList extends PageFrame {
    private static final Logger logger = Logger.getLogger(GroupList.class);
    private JPanel mainPanel;
    private JPanel userGroupContentPanel;
    private JPanel userGroupPanel;
    private JScrollPane userGroupScrollPane;
    private JTable userGroupTable;
    private IController controller;
    /**
     * The three actions are built before the constructor body runs, because getUserGroupPanel,
     * called from initGUI, puts them into the menu panel.
     */
    private RefreshUserGroupAction refreshUserGroupAction = new RefreshUserGroupAction(this);
    private NewUserGroupAction newUserGroupAction = new NewUserGroupAction(this);
    private DetailUserGroupAction detailUserGroupAction = new DetailUserGroupAction(this);
    /**
     * True only after a setContext call has completed without an exception; reset clears it.
     */
    private boolean initialized = false;
    private MenuPanel menuPanel;
    /**
     * Decides whether setContext builds a new table or reloads the model of the existing one;
     * reset clears it so the next setContext builds again.
     */
    private boolean tableInitialized;
    public static final String PAGE_NAME = "GROUP_LIST";

    /**
     * Delegates to the controller, so setContext must have installed one first; the Refresh action
     * and F5 both come through here.
     */
    public void refresh() {
        controller.refreshGroupList();
    }

    /**
     * Carries the controller and an optional set of group ids to select between page switches. A
     * null selection means "no explicit choice", and setContext then keeps whatever row the table
     * already shows.
     */
    public static class GroupListContext implements RefreshableContext, SelectableContext {

        private IController controller;
        private Set<Integer> selectedIdGroup = null;

        public GroupListContext(IController controller) {
            this.controller = controller;
        }

        public IController getController() {
            return controller;
        }

        public Set<Integer> getSelectedGroupId() {
            return selectedIdGroup;
        }

        @Override
        public void select(List<Integer> ids) {
            // The ids are copied into a new set, so duplicates collapse and later changes to the
            // caller's list do not reach this context.
            selectedIdGroup = new HashSet<>(ids);
        }

        @Override
        public void refresh() {
        }
    }

    /**
     * Opens the controller's new-group wizard; setContext enables or disables it from the current
     * user's group-creation permission.
     */
    public static class NewUserGroupAction extends AbstractAction {
        private final GroupList userlist;

        public NewUserGroupAction(GroupList ewonlist) {
            super(Messages.getString("CommonText.Add"), ImageLoader.getIconImage(Icons.getFile("addUserGroup")));
            userlist = ewonlist;
        }

        public void actionPerformed(ActionEvent e) {
            userlist.controller.newGroupWizard();
        }
    }

    public static class DetailUserGroupAction extends AbstractAction {
        private final GroupList userlist;

        public DetailUserGroupAction(GroupList ewonlist) {
            super(Messages.getString("CommonText.Properties"), ImageLoader.getIconImage(Icons.getFile("detail")));
            userlist = ewonlist;
        }

        public void actionPerformed(ActionEvent e) {
            Set<Integer> ids = userlist.getSelectedUserGroupIds();
            // Acts only when exactly one group is selected, so an empty selection, such as after a
            // double-click on blank table area, does nothing.
            if (ids.size() == 1) {
                userlist.controller.viewGroupDetail(ids.iterator().next());
            }
        }
    }

    public static class RefreshUserGroupAction extends AbstractAction {

        private final GroupList grouplist;

        public RefreshUserGroupAction(GroupList userlist) {
            super(Messages.getString("CommonText.Refresh"), ImageLoader.getIconImage(Icons.getFile("refresh")));
            this.grouplist = userlist;
        }

        /**
         * Goes through the page's refresh so the button, F5 and any other caller share one path.
         */
        public void actionPerformed(ActionEvent e) {
            grouplist.refresh();
        }
    }

    public class UserGroupTableSelectionListener implements ListSelectionListener {
        public void valueChanged(ListSelectionEvent e) {
            ListSelectionModel lsm = (ListSelectionModel) e.getSource();
            // Properties is enabled whenever any row is selected and disabled when the selection
            // becomes empty.
            detailUserGroupAction.setEnabled(!lsm.isSelectionEmpty());
        }
    }

    public class DoubleClickUserGroupTableListener extends MouseAdapter {

        @Override
        public void mouseClicked(MouseEvent e) {
            if (e.getClickCount() == 2) {
                // The event is passed as null because actionPerformed never reads it; the first
                // click of the pair has already selected the row.
                detailUserGroupAction.actionPerformed(null);
            }
        }

    }

    /**
     * On right-click, the row under the pointer is selected unless it is already selected, so an
     * existing selection is kept, and then the popup opens at the click point.
     */
    class PopUpClickUserGroupListener extends MouseAdapter {
        public void mouseClicked(MouseEvent e) {
            if (SwingUtilities.isRightMouseButton(e)) {
                Point p = e.getPoint();
                int rowNumber = userGroupTable.rowAtPoint(p);
                ListSelectionModel model = userGroupTable.getSelectionModel();
                if (!model.isSelectedIndex(rowNumber)) {
                    model.setSelectionInterval(rowNumber, rowNumber);
                }
                // A new popup is built on each right-click, so it always reflects the action's
                // current enabled state.
                getUserGroupTablePopup().show(userGroupTable, p.x, p.y);
            }

        }
    }

    public GroupList() {
        initGUI();
    }

    private void initGUI() {
        // Any exception during layout is only printed, leaving the page partly built rather than
        // stopping construction.
        try {
            this.setPreferredSize(new Dimension(644, 484));
            BorderLayout thisLayout = new BorderLayout();
            this.setLayout(thisLayout);
            this.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
            this.add(getMainPanel(), BorderLayout.CENTER);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public Object getContext() {
        try {
            // Saving the column sizes and sort order is best effort: a failure is logged at debug
            // level and the context is still returned.
            UserGroupListSizeSortPref userGroupPref = UserGroupListSizeSortPref.getInstance();
            userGroupPref.save(userGroupTable);
        } catch (Exception e) {
            logger.debug("Cannot save pref : ", e);
        }
        // The returned context has no selection, so a later setContext with it keeps the table's
        // current selection.
        return new GroupListContext(controller);
    }

    @Override
    public String getPageName() {
        return PAGE_NAME;
    }

    @Override
    public void setContext(Object o) {
        Object context = o;
        // A null context leaves the page exactly as it was, controller included.
        if (context == null) return;
        try {
            controller = ((GroupListContext) context).getController();
            FetchUsersAndGroupWorker ugWorker = controller.getUserAndGroupWorker();
            // If the background fetch of users and groups is still running, a status dialog tied
            // to that worker is shown so the table is not built from partial data.
            if (ugWorker != null && ugWorker.getState() == SwingWorker.StateValue.STARTED) {
                FetchDataStatusDialog waitDialog = new FetchDataStatusDialog(controller.getMainFrame());
                waitDialog.setVisible(true, ugWorker);
            }
            PermissionManager pm = PermissionManager.instance(controller.getModel());
            // Permission is checked again on every setContext, so a change of user or rights is
            // picked up each time the page is shown.
            newUserGroupAction.setEnabled(pm.isGroupCreationAllowed(controller.getCurrentUser()));
            getUserGroupPanel().setVisible(true);

            Set<Integer> selectedGroupIds = ((GroupListContext) context).getSelectedGroupId();
            // When the table already exists and the context names no groups, the current selection
            // is captured before the model reload. For example, group 7 selected gives {7}, the
            // model is refreshed, and row 7 is reselected if it still exists.
            if (tableInitialized && selectedGroupIds == null) {
                selectedGroupIds = getSelectedUserGroupIds();
            }
            // The first call builds the table; later calls reuse it and only reload its model from
            // the controller's data.
            if (!tableInitialized) {
                initTable();
                tableInitialized = true;
            } else {
                getUserGroupModel().refresh(controller.getModel());
            }
            if (selectedGroupIds != null) {
                selectGroupId(selectedGroupIds);
            }
            initialized = true;
        } catch (EcatcherFatalException e) {
            ErrorManager.handle(controller, logger, e);
        } catch (DisplayableException e) {
            ErrorManager.handle(controller, logger, e);
        }
    }

    /**
     * Builds the table over the controller's model with saved column preferences, defaulting the
     * sort to the name column when none is stored. It needs userGroupScrollPane, created during
     * construction by getUserGroupContent.
     */
    private void initTable() throws EcatcherFatalException, DisplayableException {
        UserGroupTableModel userGroupModel = new UserGroupTableModel(controller.getModel());
        ColumnManager sortingInfo = UserGroupListSizeSortPref.getInstance();
        if (sortingInfo.getSortingColumn().isEmpty()) {
            sortingInfo.setSortingColumn("name");
        }
        userGroupTable = new ECatcherTable(userGroupModel, userGroupModel.getColumnModel(), sortingInfo);
        userGroupTable.setDefaultRenderer(Object.class, new ECatcherTableCellRenderer());
        userGroupTable.addMouseListener(new DoubleClickUserGroupTableListener());
        userGroupTable.addMouseListener(new PopUpClickUserGroupListener());
        userGroupTable.setFillsViewportHeight(true);
        // Single selection keeps the Properties action, which needs exactly one id, meaningful.
        userGroupTable.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        userGroupTable.getSelectionModel().addListSelectionListener(new UserGroupTableSelectionListener());
        userGroupScrollPane.setViewportView(userGroupTable);
    }

    private UserGroupTableModel getUserGroupModel() {
        // The cast holds because initTable always builds the table over a UserGroupTableModel.
        return (UserGroupTableModel) userGroupTable.getModel();
    }

    /**
     * For each id, the model index is looked up and converted to a view index, because sorting
     * reorders rows: a group at model index 3 may appear at row 0 when sorted by name. Ids not
     * found in the model (negative index) are skipped.
     */
    private void selectGroupId(Set<Integer> selectedGroupIds) {
        for (int selectedGroupId : selectedGroupIds) {
            int id = selectedGroupId;
            int itemIdx = getUserGroupModel().getItemIdx(id);
            if (itemIdx >= 0) {
                int tableIdx = userGroupTable.convertRowIndexToView(itemIdx);
                userGroupTable.addRowSelectionInterval(tableIdx, tableIdx);
            }
        }
    }

    /**
     * @return a Set of the ids of the selected user groups
     */
    private Set<Integer> getSelectedUserGroupIds() {
        // Returns an empty set when the table has not been built yet; selected view rows are
        // mapped back to model rows before reading each group's id.
        Set<Integer> ids = new HashSet<>();
        if (userGroupTable != null) {
            int[] rows = userGroupTable.getSelectedRows();
            for (int row : rows) {
                GroupInfo groupInfo = getUserGroupModel().getItemIdAt(userGroupTable.convertRowIndexToModel(row));
                ids.add(groupInfo.getId());
            }
        }
        return ids;
    }

    private JPanel getUserGroupPanel() {
        // Built once and cached. Properties starts disabled until a row is selected, and F5
        // triggers refresh anywhere in the focused window.
        if (userGroupPanel == null) {
            userGroupPanel = new JPanel();
            BorderLayout userGroupPanelLayout = new BorderLayout();
            userGroupPanel.setLayout(userGroupPanelLayout);
            userGroupPanel.setBorder(UIManager.getBorder("Page.List.border"));
            userGroupPanel.setPreferredSize(new Dimension(644, 324));
            menuPanel = new MenuPanel(Messages.getString("CommonText.Groups"), Arrays.asList(new AbstractAction[]{newUserGroupAction, detailUserGroupAction, refreshUserGroupAction}));
            detailUserGroupAction.setEnabled(false);
            menuPanel.registerKeyboardAction(refreshUserGroupAction, KeyStroke.getKeyStroke(KeyEvent.VK_F5, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);
            userGroupPanel.add(menuPanel, BorderLayout.NORTH);
            userGroupPanel.add(getUserGroupContent(), BorderLayout.CENTER);
        }
        return userGroupPanel;
    }

    private JPanel getUserGroupContent() {
        // Creates the scroll pane that initTable later fills, so this must run before the table is
        // built.
        if (userGroupContentPanel == null) {
            userGroupContentPanel = new JPanel();
            BorderLayout userGroupContentPanelLayout = new BorderLayout();
            userGroupContentPanelLayout.setHgap(5);
            userGroupContentPanel.setLayout(userGroupContentPanelLayout);
            userGroupContentPanel.setPreferredSize(new Dimension(642, 201));
            userGroupContentPanel.setOpaque(false);
            userGroupScrollPane = new JScrollPane();
            userGroupScrollPane.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
            userGroupScrollPane.setBackground(UIManager.getColor("table.header.background"));
            userGroupContentPanel.add(userGroupScrollPane, BorderLayout.CENTER);
        }
        return userGroupContentPanel;
    }

    private JPopupMenu getUserGroupTablePopup() {
        JPopupMenu popupMenu = new JPopupMenu();
        JMenuItem detailItem = new JMenuItem(detailUserGroupAction);
        // Style 1 is Font.BOLD, marking Properties as the default item in the menu.
        detailItem.setFont(new Font("Dialog", 1, 12));
        popupMenu.add(detailItem);
        return popupMenu;
    }

    private JPanel getMainPanel() {
        // Built once, from the constructor via initGUI; it hosts the group panel in its center.
        if (mainPanel == null) {
            mainPanel = new JPanel();
            BorderLayout mainPanelLayout = new BorderLayout();
            mainPanel.setLayout(mainPanelLayout);
            mainPanel.setBounds(0, 0, 644, 418);
            mainPanel.setPreferredSize(new Dimension(644, 456));
            mainPanel.add(getUserGroupPanel(), BorderLayout.CENTER);
        }
        return mainPanel;
    }

    @Override
    public boolean isInitialized() {
        return initialized;
    }

    @Override
    public void reset() {
        initialized = false;
        tableInitialized = false;
    }

    @Override
    public String getButtonID() {
        return "groupAction";
    }

    @Override
    public String getHelpId() {
        return "UserWindow";
    }
}
