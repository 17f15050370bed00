/*
 * Swing page that lists users in a sortable, searchable table, with actions to add a user, show
 * one user's properties, show the event log of the selected users, and refresh. The constructor
 * builds only the panels, toolbar and search field. The first setContext call, which supplies the
 * controller, creates the table inside the scroll pane built earlier; later calls reload the table
 * model and reapply a selection. getContext saves the table's column and sort preferences before
 * the page is left, and the prefetcher refreshes the groups of the listed users.
 */
package biz.belralia.talk2m.ecatcherPro.gui.pages.user;

import biz.belralia.talk2m.client.xmlrpc.Commons.types.ListType;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.UserInfo;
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
import biz.belralia.talk2m.ecatcherPro.gui.utils.ShortDateTimeCellRenderer;
import biz.belralia.talk2m.ecatcherPro.gui.workers.FetchUsersAndGroupWorker;
import biz.belralia.talk2m.ecatcherPro.model.UserData;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.Box;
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

public class UserList extends PageFrame {
	public static final String PAGE_NAME = "USER_LIST";

	/**
	 * Carries the controller and an optional list of user ids to select between page switches;
	 * getContext creates it without ids.
	 */
	public static class UserListContext implements SelectableContext {
		private IController controller;

		private List<Integer> selectedIds;

		public UserListContext(IController controller) {
			this.controller = controller;
		}

		public IController getController() {
			return controller;
		}

		@Override
		public void select(List<Integer> ids) {
			this.selectedIds = ids;
		}
		/**
		 * Returns null when select was never called, so setContext can tell "no ids given" from an
		 * empty selection; otherwise it returns a new set holding the ids.
		 */
		public Set<Integer> getSelectedIds() {
			if (selectedIds == null) {
				return null;
			}
			return new HashSet<Integer>(selectedIds);
		}
	}
	public static class NewUserAction extends AbstractAction {

		private final UserList userlist;

		public NewUserAction(UserList userlist) {
			super(Messages.getString("CommonText.Add"), ImageLoader.getIconImage(Icons.getFile("userAdd")));
			this.userlist = userlist;
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			userlist.controller.newUserWizard();
		}
	}
	public static class DetailUserAction extends AbstractAction {
		private final UserList userlist;

		public DetailUserAction(UserList userlist) {
			super(Messages.getString("CommonText.Properties"), ImageLoader.getIconImage(Icons.getFile("detail")));
			this.userlist = userlist;
		}

		@Override
		public void actionPerformed(ActionEvent e) {

			Set<Integer> ids = userlist.getSelectedUserIds();
			// Opens details only when exactly one user is selected; with none or several selected
			// nothing happens. The event argument is not read, which lets the double-click
			// listener pass null.
			if (ids.size() == 1) {
				userlist.controller.viewUserDetail(ids.iterator().next());
			}
		}
	}
	public static class HistoryUserAction extends AbstractAction {

		private final UserList userlist;

		public HistoryUserAction(UserList userlist) {
			super(Messages.getString("CommonText.Log"), ImageLoader.getIconImage(Icons.getFile("history")));
			this.userlist = userlist;
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			// Display the event log of the users selected in the table. Nothing is done if no user is selected
			Set<Integer> ids = userlist.getSelectedUserIds();
			// getSelectedUserIds never returns null, so only the empty case needs checking here.
			if (ids.size() <= 0) {
				return;
			}
			userlist.controller.displayUserActivity(ids);
		}
	}
	public static class RefreshUserAction extends AbstractAction {

		private final UserList userlist;

		public RefreshUserAction(UserList userlist) {
			super(Messages.getString("CommonText.Refresh"), ImageLoader.getIconImage(Icons.getFile("refresh")));
			this.userlist = userlist;
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			userlist.refresh();
		}
	}
	/**
	 * Keeps the toolbar actions in step with the selection: with three rows selected, the log
	 * action is enabled and the properties action is disabled.
	 */
	public class UserTableSelectionListener implements ListSelectionListener {
		@Override
		public void valueChanged(ListSelectionEvent e) {
			int selectedRowCount = userTable.getSelectedRowCount();

			detailUserAction.setEnabled(selectedRowCount == 1);
			historyUserAction.setEnabled(selectedRowCount > 0);
		}
	}
	public class DoubleClickUserTableListener extends MouseAdapter {
		@Override
		public void mouseClicked(MouseEvent e) {
			if (e.getClickCount() == 2) {
				detailUserAction.actionPerformed(null);
			}
		}
	}

	/**
	 * On a right-click over a row that is not already selected, the selection is replaced by that
	 * row, so the popup acts on the row under the cursor; a right-click inside a multi-row
	 * selection keeps that selection.
	 */
	class PopUpClickUserListener extends MouseAdapter {
	    @Override
	    public void mouseClicked(MouseEvent e) {
	        if (SwingUtilities.isRightMouseButton(e)) {
	            Point p = e.getPoint();
	            int rowNumber = userTable.rowAtPoint(p);
	            ListSelectionModel model = userTable.getSelectionModel();
	            if (!model.isSelectedIndex(rowNumber))
	            	model.setSelectionInterval(rowNumber, rowNumber);
	            getUserTablePopup().show(userTable, p.x, p.y);
	        }
	    }
	}

	private static final Logger logger = LogManager.getLogger(UserList.class);
	private JPanel userPanel;
	private JPanel mainPanel;
	private JPanel userContentPanel;
	private JScrollPane tableScrollPane;
	private UsersTable userTable;

	private IController controller;
	/**
	 * These actions are created during field initialisation, which runs before the constructor
	 * body, so they already exist when initGUI passes them to the menu panel.
	 */
	private NewUserAction newUserAction = new NewUserAction(this);
	private DetailUserAction detailUserAction = new DetailUserAction(this);
	private HistoryUserAction historyUserAction = new HistoryUserAction(this);
	private RefreshUserAction refreshUserAction = new RefreshUserAction(this);
	private JToolBar toolbarRightPanel;
	private JTextField searchTextField;
	/**
	 * initialized reports the page as ready only after setContext has finished without an error;
	 * tableInitialized records whether the table has been built.
	 */
	private boolean initialized = false;
	private MenuPanel menuPanel;
	private boolean tableInitialized;

	/**
	 * Builds only the layout; the table waits for setContext, because its model needs the
	 * controller's data model.
	 */
	public UserList() {
		this.initGUI();
	}

	public void refresh() {
		// Delegates the reload to the controller, which uses controller's dialog-based refresh.
		controller.refreshUserWithDialog();
	}

	private void initGUI() {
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


	/**
	 * Before the page is left, the current column sizes and sort order are written to the shared
	 * preference object. A failure is only logged at debug level so that the page switch goes on.
	 * The returned context carries no selected ids.
	 */
	@Override
	public Object getContext() {
			try {
				UserListSizeSortPref userPref = UserListSizeSortPref.getInstance();
				userPref.save(userTable);
			} catch (Exception e) {
				logger.debug("Cannot save pref : ",e);
			}

		return new UserListContext(controller);
	}

	@Override
	public String getPageName() {
		return PAGE_NAME;
	}

	@Override
	public void setContext(Object context) {
		// A null context leaves the page untouched and initialized unchanged.
		if (context == null) { return;}
		try {
			controller = ((UserListContext)context).getController();
			if (controller == null) { return; }

			FetchUsersAndGroupWorker ugWorker = controller.getUserAndGroupWorker();
			// If the background user and group fetch is still running, a status dialog tied to
			// that worker is shown.
			if (ugWorker != null && ugWorker.getState() == SwingWorker.StateValue.STARTED) {
				FetchDataStatusDialog waitDialog = new FetchDataStatusDialog(controller.getMainFrame());
				waitDialog.setVisible(true, ugWorker);
			}

			PermissionManager pm = controller.getModel().getPermissionManager();
			newUserAction.setEnabled(pm.isUserCreationAllowed(controller.getCurrentUser()));

			// Ids passed in the context take precedence. Otherwise the current table selection is
			// captured before the model is reloaded, so that it can be reapplied afterwards.
			Set<Integer> selectedIds = ((UserListContext)context).getSelectedIds();
			if (selectedIds == null && tableInitialized) {
				selectedIds = getSelectedUserIds();
			}

			// The first call builds the table; later calls reload the existing model from the
			// controller's data.
			if (!tableInitialized) {
				initTable();
				tableInitialized = true;
			} else {
				getUserModel().refresh(controller.getModel());
			}
			// Column names depend on the account's public info, so they are refreshed on every
			// call.
			getUserModel().refreshColumnName(controller.getModel().getAccountModel().getAccountPublicInfo());
			if (selectedIds != null) {
				selectUserId(selectedIds);
			}

			// On logout the table model is cleared, so no user data stays visible.
			controller.addPropertyChangeListener(e -> {
				if (e instanceof IController.UserLoggedOutEvent) {
					if (userTable != null) {
						getUserModel().reset();
					}
				}
			});
			initialized = true;
		} catch (EcatcherFatalException e) {
			ErrorManager.handle(controller, logger, e);
		} catch (DisplayableException e) {
			ErrorManager.handle(controller, logger, e);
		}
	}

	private UserTableModel getUserModel() {
		return  (UserTableModel) userTable.getModel();
	}

	/**
	 * Needs tableScrollPane and searchTextField, which initGUI created in the constructor. When no
	 * sort column has been stored yet, the table sorts by "name".
	 */
	private void initTable() throws EcatcherFatalException, DisplayableException {
		UserTableModel userModel = new UserTableModel(controller.getModel());
		ColumnManager sortingInfo = UserListSizeSortPref.getInstance();
		if (sortingInfo.getSortingColumn().isEmpty()) {
			sortingInfo.setSortingColumn("name");
		}

		userTable = new UsersTable(userModel, userModel.getColumnModel(), sortingInfo);
		userTable.setName("userTable");
		userTable.addMouseListener(new DoubleClickUserTableListener());
		userTable.addMouseListener(new PopUpClickUserListener());
		// Set the scrollpane the same background as the table
		userTable.setFillsViewportHeight(true);
		tableScrollPane.setViewportView(userTable);
		userTable.setSearchTextField(searchTextField);
		// Both renderers are wrapped so that cells matching the search text are highlighted; Date
		// columns keep a short date-time format underneath.
		userTable.setDefaultRenderer(Object.class, new SearchHighlightRenderer(searchTextField,userTable.getDefaultRenderer(Object.class)));
		userTable.setDefaultRenderer(Date.class, new SearchHighlightRenderer(searchTextField, new ShortDateTimeCellRenderer()));

		userTable.getSelectionModel().addListSelectionListener(new UserTableSelectionListener());

	}

	/**
	 * Select the cells of the tables matching the IDs in parameter
	 *
	 * @param ids
	 *            the ids of the cells to select
	 */
	private void selectUserId(Set<Integer> ids) {
		// Rows are added to the existing selection, not replaced. An id missing from the model, or
		// a row not present in the view (for example, filtered out), yields -1 and is skipped.
		// With sorting, model index 4 may map to view row 0.
		for (int id : ids) {
			// Get the item position in the model
			int itemIdx = getUserModel().getItemIdx(id);
			// Select the row if it is valid
			if (itemIdx >= 0) {
				// Get the index of the line in the table (taking in account the sorted parameters)
				int tableIdx = userTable.convertRowIndexToView(itemIdx);
				// Add the row selection interval based on the table index
				if (tableIdx >= 0) {
					userTable.addRowSelectionInterval(tableIdx, tableIdx);
				}
			}
		}
	}

	/**
	 * Returns an empty set, never null, when there is no table or no selection. Each view row is
	 * converted to a model row first, because sorting reorders the rows: view row 0 may be model
	 * row 7.
	 */
	private Set<Integer> getSelectedUserIds() {
		Set<Integer> ids = new HashSet<Integer>();
		if (userTable != null) {
			int[] rows = userTable.getSelectedRows();
			for (int row : rows) {
				UserInfo userInfo = getUserModel().getItemAt(userTable.convertRowIndexToModel(row));
				ids.add(userInfo.getId());
			}
		}
		return ids;
	}

	/**
	 * Built once and cached. The menu lists the four actions in order; properties and log stay
	 * disabled until the selection listener enables them. F5 triggers refresh anywhere in the
	 * focused window.
	 */
	private JPanel getUserPanel() {
		if (userPanel == null) {
			userPanel = new JPanel();
			BorderLayout jPanel1Layout = new BorderLayout();
			userPanel.setLayout(jPanel1Layout);
			userPanel.setPreferredSize(new java.awt.Dimension(644, 279));
			menuPanel = new MenuPanel(Messages.getString("CommonText.Users"), Arrays
					.asList(newUserAction, detailUserAction, historyUserAction, refreshUserAction));
			detailUserAction.setEnabled(false);
			historyUserAction.setEnabled(false);
			userPanel.add(menuPanel, BorderLayout.NORTH);
			menuPanel.registerKeyboardAction(refreshUserAction, KeyStroke.getKeyStroke(KeyEvent.VK_F5, 0), WHEN_IN_FOCUSED_WINDOW);
			// Add the toolbar to the right panel of the MenuPanel
			toolbarRightPanel = new JToolBar();
			// Add the text field to search user
			searchTextField = new JSearchTextField(Messages.getString("UserListPanel.searchHint"));
			toolbarRightPanel.setRollover(true);
			toolbarRightPanel.setFloatable(false);
			toolbarRightPanel.add(Box.createHorizontalStrut(5));
			toolbarRightPanel.add(searchTextField);
			toolbarRightPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
			menuPanel.addRightPanel(toolbarRightPanel);
			userPanel.add(getUserContentPanel(), BorderLayout.CENTER);
		}
		return userPanel;
	}

	private JPanel getUserContentPanel() {
		if (userContentPanel == null) {
			userContentPanel = new JPanel();
			BorderLayout userContentPanelLayout = new BorderLayout();
			userContentPanelLayout.setHgap(5);
			userContentPanel.setLayout(userContentPanelLayout);
			userContentPanel.setPreferredSize(new java.awt.Dimension(640, 109));
			tableScrollPane = new JScrollPane();
			tableScrollPane.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

			// The scroll pane takes the table header background colour.
			tableScrollPane.setBackground(UIManager.getColor("table.header.background"));
			userContentPanel.add(tableScrollPane, BorderLayout.CENTER);
		}
		return userContentPanel;
	}

	/**
	 * A new popup is built on every right-click. The properties item uses font style 1 (Font.BOLD)
	 * to mark it as the double-click default.
	 */
	private JPopupMenu getUserTablePopup() {
		JPopupMenu jPopupMenu = new JPopupMenu();
		JMenuItem detailItem = new JMenuItem(detailUserAction);
		detailItem.setFont(new Font("Dialog", 1, 12));
		jPopupMenu.add(detailItem);
		jPopupMenu.add(new JMenuItem(historyUserAction));

		return jPopupMenu;
	}

	/**
	 * Built once and cached; it wraps the user panel, which in turn builds the content panel and
	 * the scroll pane.
	 */
	private JPanel getMainPanel() {
		if (mainPanel == null) {
			mainPanel = new JPanel();
			BorderLayout jPanel6Layout = new BorderLayout();
			mainPanel.setLayout(jPanel6Layout);
			mainPanel.setBounds(0, 0, 644, 418);
			mainPanel.setPreferredSize(new java.awt.Dimension(644, 456));
			mainPanel.add(getUserPanel(), BorderLayout.CENTER);
		}
		return mainPanel;
	}

	@Override
	public boolean isInitialized() {
		return initialized;
	}

	/**
	 * Clearing both flags makes the next setContext build a new table. The search text is emptied
	 * and detached from the old table.
	 */
	@Override
	public void reset() {
		initialized = false;
		tableInitialized = false;
		if (searchTextField != null) {
			searchTextField.setText("");
			if (userTable != null) {
				userTable.setSearchTextField(null);
			}
		}
	}

	@Override
	public String getButtonID() {
		return "userAction";
	}

	@Override
	public String getHelpId() {
		return "UserWindow";
	}

	@Override
	public Prefetcher getPrefetcher() {
		// Gathers the group ids of every known, visible user into one set, so that a shared group
		// is refreshed once: users in groups {1,2} and {2,3} give refreshGroups({1,2,3}). The
		// context is returned unchanged.
		return (context, model) -> {
			UserData userInfo;
			Iterator<UserData> it = model.getUserModel().getIterator();
			Set<Integer> groupIdsToRefresh = new HashSet<Integer>();
			while (it.hasNext()) {
				userInfo = it.next();
				if (!userInfo.isUnknown() && userInfo.isVisible()) {
					ListType userGroupIds = userInfo.getGroupIds();
					groupIdsToRefresh.addAll(userGroupIds);
				}
			}
			model.getGroupModel().refreshGroups(groupIdsToRefresh);
			return context;
		};
	}
}
