/*
 * Shows the account's users in a sortable table, inside a page with a menu of add, properties, log
 * and refresh actions. The constructor builds the panel tree, but the table itself is created on
 * the first setContext call. That call also supplies the controller, which every action and
 * handler reaches through the controller field. Later setContext calls reload the existing table
 * model and re-apply either the selection carried by the context or the current one. getContext
 * saves column size and sort preferences and returns a context holding only the controller, while
 * reset makes the next setContext rebuild the table.
 */
package biz.belralia.talk2m.ecatcherPro.gui.pages.user;

import biz.belralia.talk2m.client.xmlrpc.Commons.types.UserInfo;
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

/**
 * Users list panel
 */
public class UserList extends PageFrame {

	public static final String PAGE_NAME = "USER_LIST";

	/**
	 * Page state passed between getContext and setContext: the controller, plus an optional list
	 * of user ids to select when the page is shown.
	 */
	public static class UserListContext implements RefreshableContext, SelectableContext {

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
			selectedIds = ids;
		}

		/**
		 * Returns a new set built from the selected ids, so duplicate ids collapse. Returns null
		 * when select was never called, which setContext treats as "keep the table's current
		 * selection".
		 */
		public Set<Integer> getSelectedIds() {
			if (selectedIds == null)
				return null;
			return new HashSet<Integer>(selectedIds);
		}

		@Override
		public void refresh() {
		}
	}

	/**
	 * Add a new user
	 */
	public static class NewUserAction extends AbstractAction {
		private final UserList userlist;

		public NewUserAction(UserList userlist) {
			super(Messages.getString("CommonText.Add"), ImageLoader.getIconImage(Icons.getFile("userAdd"))); //$NON-NLS-1$
			this.userlist = userlist;
		}

		public void actionPerformed(ActionEvent e) {
			// Uses the page's controller field, which is only assigned in setContext.
			userlist.controller.newUserWizard();
		}
	}

	/**
	 * Edit user properties
	 */
	public static class DetailUserAction extends AbstractAction {
		private final UserList userlist;

		public DetailUserAction(UserList userlist) {
			super(Messages.getString("CommonText.Properties"), ImageLoader.getIconImage(Icons.getFile("detail"))); //$NON-NLS-1$
			this.userlist = userlist;
		}

		public void actionPerformed(ActionEvent e) {
			Set<Integer> ids = userlist.getSelectedUserIds();
			// Acts only on a single selection. Double-click calls this method directly, so
			// double-clicking while several rows are selected does nothing.
			if (ids.size() == 1) {
				userlist.controller.viewUserDetail(ids.iterator().next());
			}
		}
	}

	/**
	 * Display user history
	 */
	public static class HistoryUserAction extends AbstractAction {
		private final UserList userlist;

		public HistoryUserAction(UserList userlist) {
			super(Messages.getString("CommonText.Log"), ImageLoader.getIconImage(Icons.getFile("history"))); //$NON-NLS-1$
			this.userlist = userlist;
		}

		public void actionPerformed(ActionEvent e) {
			Set<Integer> ids = userlist.getSelectedUserIds();
			// An empty selection is ignored; otherwise every selected id is passed on in one call.
			if (ids.size() > 0) {
				userlist.controller.displayUserActivity(ids);
			}
		}
	}

	/**
	 * Refresh the table
	 */
	public static class RefreshUserAction extends AbstractAction {
		private final UserList userlist;

		public RefreshUserAction(UserList userlist) {
			super(Messages.getString("CommonText.Refresh"), ImageLoader.getIconImage(Icons.getFile("refresh"))); //$NON-NLS-1$
			this.userlist = userlist;
		}

		public void actionPerformed(ActionEvent e) {
			userlist.refresh();
		}
	}

	public class UserTableSelectionListener implements ListSelectionListener {

		public void valueChanged(ListSelectionEvent e) {
			// Keeps the action states in line with the selection. For example, 3 selected rows
			// disable Properties but enable Log. The popup menu reuses these same action objects.
			int selectedRowCount = userTable.getSelectedRowCount();
			detailUserAction.setEnabled(selectedRowCount == 1);
			historyUserAction.setEnabled(selectedRowCount > 0);
		}
	}

	// List actions
	public class DoubleClickUserTableListener extends MouseAdapter {
		public void mouseClicked(MouseEvent e) {
			if (e.getClickCount() == 2) {
				// Called with a null event, which works because the action reads the selection
				// from the page rather than from the event.
				detailUserAction.actionPerformed(null);
			}
		}
	}

	class PopUpClickUserListener extends MouseAdapter {
		@Override
		public void mouseClicked(MouseEvent e) {
			if (SwingUtilities.isRightMouseButton(e)) {
				Point p = e.getPoint();
				int rowNumber = userTable.rowAtPoint(p);
				ListSelectionModel model = userTable
						.getSelectionModel();
				// Right-clicking an unselected row replaces the selection with just that row.
				// Right-clicking inside an existing multi-selection keeps it, so Log can cover
				// every selected user.
				if (!model.isSelectedIndex(rowNumber)) {
					model.setSelectionInterval(rowNumber, rowNumber);
				}

				// A new popup is built on each right-click, but it holds the shared actions, so it
				// shows their current enabled states.
				getUserTablePopup().show(userTable, p.x,
						p.y);
			}
		}
	}

	private static final Logger logger = Logger.getLogger(UserList.class);

	private JPanel userPanel;
	private JPanel mainPanel;
	private JPanel userContentPanel;
	private JScrollPane tableScrollPane;

	private JTable userTable;

	/**
	 * Null until setContext receives a context with a controller; the actions and refresh
	 * dereference it.
	 */
	private IController controller;

	private NewUserAction newUserAction = new NewUserAction(this);
	private DetailUserAction detailUserAction = new DetailUserAction(this);
	private HistoryUserAction historyUserAction = new HistoryUserAction(this);
	private RefreshUserAction refreshUserAction = new RefreshUserAction(this);

	/**
	 * initialized marks a setContext call that completed, while tableInitialized marks that
	 * initTable has run; reset clears both.
	 */
	private boolean initialized = false;

	private MenuPanel menuPanel;

	private boolean tableInitialized;

	/**
	 * New panel
	 */
	public UserList() {
		initGUI();
	}

	public void refresh() {
		controller.refreshUserWithDialog();
	}

	/**
	 * Building the panel tree through the lazy getters also creates tableScrollPane, which
	 * initTable later needs as the table's container. Exceptions here are only printed.
	 */
	private void initGUI() {
		try {
			setPreferredSize(new Dimension(644, 484));
			BorderLayout thisLayout = new BorderLayout();
			setLayout(thisLayout);
			setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
			this.add(getMainPanel(), BorderLayout.CENTER);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public Object getContext() {
		try {
			// Persists the current column sizes and sort order before the page is left. Any
			// failure is only logged at debug level, so a context is still returned.
			UserListSizeSortPref userPref = UserListSizeSortPref.getInstance();
			userPref.save(userTable);
		} catch (Exception e) {
			logger.debug("Cannot save pref : ", e);
		}
		// The returned context carries no selection, so restoring it keeps whatever rows the table
		// already has selected.
		return new UserListContext(controller);
	}

	@Override
	public String getPageName() {
		return PAGE_NAME;
	}

	@Override
	public void setContext(Object context) {
		if (context == null) {
			return;
		}

		try {
			controller = ((UserListContext) context).getController();

			// Without a controller the page stays uninitialized and nothing else is set up.
			if (controller == null) {
				// Not ready
				return;
			}

			FetchUsersAndGroupWorker ugWorker = controller
					.getUserAndGroupWorker();

			// If the background fetch of users and groups is still running, a wait dialog tied to
			// that worker is shown before the table reads the model.
			if (ugWorker != null
					&& ugWorker.getState() == SwingWorker.StateValue.STARTED) {

				FetchDataStatusDialog waitDialog = new FetchDataStatusDialog(
						controller.getMainFrame());
				waitDialog.setVisible(true, ugWorker);
			}

			PermissionManager pm = PermissionManager.instance(controller
					.getModel());
			newUserAction.setEnabled(pm.isUserCreationAllowed(controller
					.getCurrentUser()));

			Set<Integer> selectedIds = ((UserListContext) context)
					.getSelectedIds();

			// The current selection is read before the model reload below so it can be re-applied
			// afterwards. On the first call there is no table yet, so only a selection from the
			// context applies.
			if (selectedIds == null && tableInitialized) {
				selectedIds = getSelectedUserIds();
			}

			// The first call, or the first call after reset, builds a new table. Later calls only
			// reload the existing model from the controller's model.
			if (!tableInitialized) {
				initTable();
				tableInitialized = true;
			} else {
				getUserModel().refresh(controller.getModel());
			}

			// Column names are refreshed from the account's public info on every call, not only
			// when the table is created.
			getUserModel().refreshColumnName(
					controller.getModel().getAccountModel()
							.getAccountPublicInfo());

			if (selectedIds != null) {
				selectUserId(selectedIds);
			}

			// Reached only when no exception was thrown. Both caught error types go to
			// ErrorManager and leave initialized unchanged.
			initialized = true;
		} catch (EcatcherFatalException e) {
			ErrorManager.handle(controller, logger, e);
		} catch (DisplayableException e) {
			ErrorManager.handle(controller, logger, e);
		}
	}

	private UserTableModel getUserModel() {
		return (UserTableModel) userTable.getModel();
	}

	private void initTable() throws EcatcherFatalException,
			DisplayableException {
		UserTableModel userModel = new UserTableModel(controller.getModel());

		ColumnManager sortingInfo = UserListSizeSortPref.getInstance();

		// With no saved sort column, the table defaults to sorting by the name column.
		if (sortingInfo.getSortingColumn().isEmpty()) {
			sortingInfo.setSortingColumn("name");
		}

		userTable = new ECatcherTable(userModel, userModel.getColumnModel(),
				sortingInfo);

		// select users action
		userTable.addMouseListener(new DoubleClickUserTableListener());

		// right click
		userTable.addMouseListener(new PopUpClickUserListener());

		// to keep the white background here
		userTable.setFillsViewportHeight(true);

		// tableScrollPane already exists here because the constructor built the content panel. A
		// table rebuilt after reset replaces the previous viewport view.
		tableScrollPane.setViewportView(userTable);

		userTable.setDefaultRenderer(Object.class, new UserCellRenderer());
		userTable.getSelectionModel().addListSelectionListener(
				new UserTableSelectionListener());
	}

	/**
	 * Adds rows to the selection rather than replacing it. Ids no longer in the model give a
	 * negative index and are skipped. Model indexes are converted to view indexes because sorting
	 * reorders rows. For example, ids {4, 9} where user 9 was deleted select only user 4's row.
	 */
	private void selectUserId(Set<Integer> selectedIds) {
		for (int id : selectedIds) {
			int itemIdx = getUserModel().getItemIdx(id);
			if (itemIdx >= 0) {
				int tableIdx = userTable.convertRowIndexToView(itemIdx);
				userTable.addRowSelectionInterval(tableIdx, tableIdx);
			}
		}
	}

	private Set<Integer> getSelectedUserIds() {
		Set<Integer> ids = new HashSet<Integer>();
		if (userTable != null) {
			// Selected view rows are converted to model rows before each user is looked up, since
			// sorting makes the two orders differ. With no table yet, the set stays empty.
			int rows[] = userTable.getSelectedRows();
			for (int row : rows) {
				UserInfo userInfo = getUserModel().getItemIdAt(
						userTable.convertRowIndexToModel(row));
				ids.add(userInfo.getId());
			}
		}
		return ids;
	}

	private JPanel getUserPanel() {
		if (userPanel == null) {
			userPanel = new JPanel();
			BorderLayout userPanelLayout = new BorderLayout();
			userPanel.setLayout(userPanelLayout);
			userPanel.setBorder(UIManager.getBorder("Page.List.border")); //$NON-NLS-1$
			userPanel.setPreferredSize(new Dimension(644, 279));
			menuPanel = new MenuPanel(Messages.getString("CommonText.Users"), //$NON-NLS-1$
					Arrays.asList(newUserAction, detailUserAction,
							historyUserAction, refreshUserAction));
			// Properties and Log start disabled because nothing is selected yet; the selection
			// listener enables them later.
			detailUserAction.setEnabled(false);
			historyUserAction.setEnabled(false);
			userPanel.add(menuPanel, BorderLayout.NORTH);

			// F5 triggers a refresh whenever this window has focus, not only when the menu panel
			// does.
			menuPanel.registerKeyboardAction(refreshUserAction,
					KeyStroke.getKeyStroke(KeyEvent.VK_F5, 0),
					JComponent.WHEN_IN_FOCUSED_WINDOW);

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
			userContentPanel.setPreferredSize(new Dimension(640, 109));
			tableScrollPane = new JScrollPane();
			tableScrollPane.setBorder(BorderFactory.createEmptyBorder(0, 0, 0,
					0));
			tableScrollPane.setBackground(UIManager
					.getColor("table.header.background"));
			userContentPanel.add(tableScrollPane, BorderLayout.CENTER);
		}
		return userContentPanel;
	}

	private JPopupMenu getUserTablePopup() {

		JPopupMenu popupMenu = new JPopupMenu();

		// set detail menu item bold
		JMenuItem detailItem = new JMenuItem(detailUserAction);
		detailItem.setFont(new Font("Dialog", 1, 12));
		popupMenu.add(detailItem);
		popupMenu.add(new JMenuItem(historyUserAction));

		return popupMenu;
	}

	private JPanel getMainPanel() {
		if (mainPanel == null) {
			mainPanel = new JPanel();
			BorderLayout mainPanelLayout = new BorderLayout();
			mainPanel.setLayout(mainPanelLayout);
			mainPanel.setBounds(0, 0, 644, 418);
			mainPanel.setPreferredSize(new Dimension(644, 456));
			mainPanel.add(getUserPanel(), BorderLayout.CENTER);
		}
		return mainPanel;
	}

	@Override
	public boolean isInitialized() {
		return initialized;
	}

	@Override
	public void reset() {
		// Clearing both flags makes the next setContext create a fresh table instead of reloading
		// the old model.
		initialized = false;
		tableInitialized = false;
	}

	@Override
	public String getButtonID() {
		return "userAction";
	}

	@Override
	public String getHelpId() {
		return "UserWindow"; //$NON-NLS-1$
	}
}
