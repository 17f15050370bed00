/*
 * Shows the user groups in a sortable, searchable table with toolbar actions to add a group, open
 * the selected group's properties and refresh the list. The constructor builds the panels lazily,
 * in the chain main panel, group panel, content panel; the scroll pane and search field must exist
 * before initTable uses them. The controller is null until setContext supplies it through a
 * GroupListContext, so refresh and the actions only work after that. setContext builds the table
 * the first time and afterwards only refreshes its model, keeping the selection. getContext saves
 * column preferences, and reset forces the table to be rebuilt on the next setContext.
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
import biz.belralia.talk2m.ecatcherPro.gui.SelectableContext;
import biz.belralia.talk2m.ecatcherPro.gui.base.JSearchTextField;
import biz.belralia.talk2m.ecatcherPro.gui.base.MenuPanel;
import biz.belralia.talk2m.ecatcherPro.gui.base.PageFrame;
import biz.belralia.talk2m.ecatcherPro.gui.pages.tableutils.ColumnManager;
import biz.belralia.talk2m.ecatcherPro.gui.pages.tableutils.SearchHighlightRenderer;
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
import javax.swing.Box;
import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import javax.swing.UIManager;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Page displaying the list of existing user groups, from which a group can be
 * created or its details opened
 */
public class GroupList extends PageFrame {
	/**
     * Name of this page
     * 
     */
    public static final String PAGE_NAME = "GROUP_LIST";

    /**
     * Passes parameters
     * 
     */
    public static class GroupListContext implements SelectableContext {
        /**
         * Filled only by the constructor, so each context handed back by getContext carries only
         * the controller.
         */
        private IController controller;
        /**
         * Stays null until select is called; setContext treats null as "keep the selection the
         * table already has".
         */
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

        /**
         * Copies the list into a set, so duplicate ids collapse; for example, [4, 4, 9] becomes
         * {4, 9}.
         */
        public void select(List<Integer> ids) {
            selectedIdGroup = new HashSet<Integer>(ids);
        }
    }

    /**
     * Action to create a new user group
     * 
     */
    public static class NewUserGroupAction extends AbstractAction {
		private final GroupList userlist;

        public NewUserGroupAction(GroupList ewonlist) {
            super(Messages.getString("CommonText.Add"), ImageLoader.getIconImage(Icons.getFile("addUserGroup")));
            userlist = ewonlist;
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            // Reads the page's controller field, which is null until setContext has run.
            userlist.controller.newGroupWizard();
        }
    }

    /**
     * Action to display the detail of the selected group
     * 
     */
    public static class DetailUserGroupAction extends AbstractAction {
        private final GroupList userlist;

        public DetailUserGroupAction(GroupList ewonlist) {
            super(Messages.getString("CommonText.Properties"), ImageLoader.getIconImage(Icons.getFile("detail")));
            userlist = ewonlist;
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            // Acts only when exactly one group is selected; with an empty selection nothing
            // happens. The table's single-selection mode makes one the usual count.
            Set<Integer> ids = userlist.getSelectedUserGroupIds();
            if (ids.size() == 1) {
                userlist.controller.viewGroupDetail(ids.iterator().next());
            }
        }
    }

    /**
     * Action to refresh the group list
     */
    public static class RefreshUserGroupAction extends AbstractAction {
        private final GroupList grouplist;

        public RefreshUserGroupAction(GroupList userlist) {
            super(Messages.getString("CommonText.Refresh"), ImageLoader.getIconImage(Icons.getFile("refresh")));
            grouplist = userlist;
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            grouplist.refresh();
        }
    }

    public class UserGroupTableSelectionListener implements ListSelectionListener {
        public void valueChanged(ListSelectionEvent e) {
            ListSelectionModel lsm = (ListSelectionModel) e.getSource();
            // Keeps Properties enabled only while a row is selected, matching the check in
            // DetailUserGroupAction.
            detailUserGroupAction.setEnabled(!lsm.isSelectionEmpty());
        }
    }

    public class DoubleClickUserGroupTableListener extends MouseAdapter {

        public void mouseClicked(MouseEvent e) {
            if (e.getClickCount() == 2) {
                // Passes a null event, which is possible because the detail action never reads its
                // event.
                detailUserGroupAction.actionPerformed(null);
            }
        }
    };

    /**
     * Shows the context menu of the group table on right click
     * 
     */
    class PopUpClickUserGroupListener extends MouseAdapter {
        public void mouseClicked(MouseEvent e) {
            if (SwingUtilities.isRightMouseButton(e)) {
                Point p = e.getPoint();

                int rowNumber = userGroupTable.rowAtPoint(p);
                ListSelectionModel model = userGroupTable.getSelectionModel();
                // Right-clicking a row that is not selected first makes it the only selection, so
                // the popup's Properties item acts on the clicked row.
                if (!model.isSelectedIndex(rowNumber)) {
                    model.setSelectionInterval(rowNumber, rowNumber);
                }

                // A new popup is built on each right click and shown at the click point.
                getUserGroupTablePopup().show(userGroupTable, p.x, p.y);
            }
        }
    }

    /**
     * The default static logger
     */
    private static final Logger logger = LogManager.getLogger(GroupList.class);

    private JPanel mainPanel;

    private JPanel userGroupContentPanel;

    private JPanel userGroupPanel;

    private JScrollPane userGroupScrollPane;

    /**
     * Stays null until the first setContext calls initTable, and is replaced by a new table after
     * reset.
     */
    private GroupsTable userGroupTable;

    private IController controller;

    private RefreshUserGroupAction refreshUserGroupAction = new RefreshUserGroupAction(this);

    private NewUserGroupAction newUserGroupAction = new NewUserGroupAction(this);

    private DetailUserGroupAction detailUserGroupAction = new DetailUserGroupAction(this);

    /**
     * Reported by isInitialized; set only at the end of a setContext that did not throw.
     */
    private boolean initialized = false;

    private MenuPanel menuPanel;

    /**
     * Decides whether setContext creates a new table or only refreshes the existing model; reset
     * clears it.
     */
    private boolean tableInitialized;

    private JToolBar toolbarRightPanel;

    private JTextField searchTextField;

    public GroupList() {
        super();
        initGUI();
    }

    public void refresh() {
        controller.refreshGroupList();
    }

    private void initGUI() {
        try {
            setPreferredSize(new Dimension(644, 484));
            BorderLayout thisLayout = new BorderLayout();
            this.setLayout(thisLayout);
            this.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
            {
                // Building the main panel also builds the group panel, which creates the search
                // field and the scroll pane that initTable needs.
                add(getMainPanel(), "Center");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public Object getContext() {
        try {
            // The preferences object is also the sorting information passed to the table in
            // initTable, so saving here keeps column sizes and order for the next build.
            UserGroupListSizeSortPref userGroupPref = UserGroupListSizeSortPref.getInstance();
            userGroupPref.save(userGroupTable);
        } catch (Exception e) {
            logger.debug("Cannot save pref : ", e);
        }
        return new GroupListContext(controller);
    }

    @Override
    public String getPageName() {
        return PAGE_NAME;
    }

    @Override
    public void setContext(Object context) {
        // With a null context nothing changes, and the controller may stay null.
        if (context == null)
            return;

        try {
            controller = ((GroupListContext) context).getController();

            FetchUsersAndGroupWorker ugWorker = controller.getUserAndGroupWorker();
            // When the background user and group fetch is still running, the wait dialog is shown
            // with that worker before the table reads the model.
            if (ugWorker != null && ugWorker.getState() == SwingWorker.StateValue.STARTED) { // worker
                                                                                             // is
                                                                                             // running
                FetchDataStatusDialog waitDialog = new FetchDataStatusDialog(controller.getMainFrame());
                waitDialog.setVisible(true, ugWorker);
            }

            PermissionManager pm = controller.getModel().getPermissionManager();
            // Add is enabled only if the current user may create groups; this is checked again on
            // every setContext.
            newUserGroupAction.setEnabled(pm.isGroupCreationAllowed(controller.getCurrentUser()));

            getUserGroupPanel().setVisible(true);

            // get selected ids before refresh only when the table was already
            // created
            Set<Integer> selectedGroupIds = ((GroupListContext) context).getSelectedGroupId();
            // If the table already exists and the context names no groups, the current selection
            // is read before the model refresh so it can be reapplied afterwards. For example,
            // after getContext, whose context has no selection, group 12 stays selected.
            if (tableInitialized && selectedGroupIds == null)
                selectedGroupIds = getSelectedUserGroupIds();

            if (!tableInitialized) {
                // create or re-create the table
                initTable();
                tableInitialized = true;
            } else {
                // refresh the table
                getUserGroupModel().refresh(controller.getModel());
            }

            // On a first build with no ids in the context, no row is selected.
            if (selectedGroupIds != null)
                selectGroupId(selectedGroupIds);

            initialized = true;

        } catch (EcatcherFatalException e) {
            // Both exception types go to ErrorManager. initialized then stays false, and
            // tableInitialized stays false if initTable itself failed.
            ErrorManager.handle(controller, logger, e);
        } catch (DisplayableException e) {
            ErrorManager.handle(controller, logger, e);
        }
    }

    private void initTable() throws EcatcherFatalException, DisplayableException {

        // Columns are named, Table sorted by name
        UserGroupTableModel userGroupModel = new UserGroupTableModel(controller.getModel());

        ColumnManager sortingInfo = UserGroupListSizeSortPref.getInstance();

        // With no sorting column stored, the table is sorted by the "name" column.
        if (sortingInfo.getSortingColumn().isEmpty()) {
            sortingInfo.setSortingColumn("name");
        }

        userGroupTable = new GroupsTable(userGroupModel, userGroupModel.getColumnModel(), sortingInfo);
        userGroupTable.setName("groupTable");
        // The search renderer wraps the table's current default renderer, so cells keep their
        // normal look and matches to the search text are highlighted.
        userGroupTable.setDefaultRenderer(Object.class,
                new SearchHighlightRenderer(searchTextField, userGroupTable.getDefaultRenderer(Object.class)));
        userGroupTable.setSearchTextField(searchTextField);

        userGroupTable.addMouseListener(new DoubleClickUserGroupTableListener());
        userGroupTable.addMouseListener(new PopUpClickUserGroupListener());
        userGroupTable.setFillsViewportHeight(true);
        // Only one row can be selected at a time, so the detail action and selection restore deal
        // with at most one group in practice.
        userGroupTable.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        userGroupTable.getSelectionModel().addListSelectionListener(new UserGroupTableSelectionListener());

        // Until this runs, the scroll pane built in getUserGroupContent has no view.
        userGroupScrollPane.setViewportView(userGroupTable);

    }

    private UserGroupTableModel getUserGroupModel() {
        return ((UserGroupTableModel) userGroupTable.getModel());
    }

    /**
     * Selects the table rows of the given groups
     * 
     * @param selectedGroupIds
     *            the ids of the groups to select
     */
    private void selectGroupId(Set<Integer> selectedGroupIds) {

        // Each id goes from model index to view index. Ids missing from the model (-1) and rows
        // hidden by sorting or filtering (view index -1) are skipped. Selections are added, but in
        // single-selection mode each add replaces the previous one, so only the last matching id
        // stays selected. For example, id 7 at model row 3, sorted to view row 1, selects row 1.
        for (int id : selectedGroupIds) {
            int itemIdx = getUserGroupModel().getItemIdx(id);
            if (itemIdx >= 0) {
                int tableIdx = userGroupTable.convertRowIndexToView(itemIdx);
                if (tableIdx >= 0) {
                    userGroupTable.addRowSelectionInterval(tableIdx, tableIdx);
                }
            }
        }

    }

    private Set<Integer> getSelectedUserGroupIds() {
        Set<Integer> ids = new HashSet<Integer>();
        if (userGroupTable != null) {
            // Selected rows are view indexes, so each is converted to a model index before the
            // group is looked up. With no table yet, the set returned is empty.
            int rows[] = userGroupTable.getSelectedRows();
            for (int row : rows) {
                GroupInfo groupInfo = getUserGroupModel().getItemAt(userGroupTable.convertRowIndexToModel(row));
                ids.add(groupInfo.getId());
            }
        }
        return ids;
    }

    private JPanel getUserGroupPanel() {
        // Built once; later calls return the same panel.
        if (userGroupPanel == null) {
            userGroupPanel = new JPanel();
            BorderLayout jPanel3Layout = new BorderLayout();
            userGroupPanel.setLayout(jPanel3Layout);
            userGroupPanel.setPreferredSize(new Dimension(644, 324));
            menuPanel = new MenuPanel(Messages.getString("CommonText.Groups"), Arrays.asList(newUserGroupAction,
                    detailUserGroupAction, refreshUserGroupAction));
            // Properties starts disabled until the selection listener sees a selected row.
            detailUserGroupAction.setEnabled(false);
            // F5 triggers refresh whenever the window has focus, not only when the menu panel
            // does.
            menuPanel.registerKeyboardAction(refreshUserGroupAction, KeyStroke.getKeyStroke(KeyEvent.VK_F5, 0),
                    JComponent.WHEN_IN_FOCUSED_WINDOW);

            toolbarRightPanel = new JToolBar();

            // The same field is later given to the table and to its highlight renderer, so typing
            // here filters and highlights the table.
            searchTextField = new JSearchTextField(Messages.getString("GroupListPanel.searchHint"));

            toolbarRightPanel.setRollover(true);
            toolbarRightPanel.setFloatable(false);
            toolbarRightPanel.add(Box.createHorizontalStrut(5));
            toolbarRightPanel.add(searchTextField);

            toolbarRightPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
            menuPanel.addRightPanel(toolbarRightPanel);

            userGroupPanel.add(menuPanel, BorderLayout.NORTH);
            userGroupPanel.add(getUserGroupContent(), BorderLayout.CENTER);
        }
        return userGroupPanel;
    }

    private JPanel getUserGroupContent() {
        if (userGroupContentPanel == null) {
            userGroupContentPanel = new JPanel();
            BorderLayout ewonContentPanelLayout = new BorderLayout();
            ewonContentPanelLayout.setHgap(5);
            userGroupContentPanel.setLayout(ewonContentPanelLayout);
            userGroupContentPanel.setPreferredSize(new Dimension(642, 201));
            userGroupContentPanel.setOpaque(false);
            {
                userGroupScrollPane = new JScrollPane();

                userGroupScrollPane.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

                // the color to use for the table header in the
                // header and filter-row is the same: set it from
                // "table.header.background"
                userGroupScrollPane.setBackground(UIManager.getColor("table.header.background"));

                userGroupContentPanel.add(userGroupScrollPane, BorderLayout.CENTER);
            }
        }
        return userGroupContentPanel;
    }

    private JPopupMenu getUserGroupTablePopup() {
        JPopupMenu jPopupMenu = new JPopupMenu();
        JMenuItem detailItem = new JMenuItem(detailUserGroupAction);
        // Style 1 is Font.BOLD. The item shares the detail action, so its label, icon and enabled
        // state follow that action.
        detailItem.setFont(new Font("Dialog", 1, 12));
        jPopupMenu.add(detailItem);
        return jPopupMenu;
    }

    private JPanel getMainPanel() {
        if (mainPanel == null) {
            mainPanel = new JPanel();
            BorderLayout jPanel6Layout = new BorderLayout();
            mainPanel.setLayout(jPanel6Layout);
            mainPanel.setBounds(0, 0, 644, 418);
            mainPanel.setPreferredSize(new Dimension(644, 456));
            {
                mainPanel.add(getUserGroupPanel(), BorderLayout.CENTER);
            }
        }
        return mainPanel;
    }

    @Override
    public boolean isInitialized() {
        return initialized;
    }

    @Override
    public void reset() {
        // Clearing both flags makes the next setContext build a new table instead of refreshing
        // the old model.
        initialized = false;
        tableInitialized = false;
        if (searchTextField != null) {
            searchTextField.setText("");
            if (userGroupTable != null) {
                // Detaches the search field from the old table after its text is cleared.
                userGroupTable.setSearchTextField(null);
            }
        }
    }

    @Override
    public String getButtonID() {
        return "groupAction";
    }

    @Override
    public String getHelpId() {
        return "GroupWindow";
    }
}
