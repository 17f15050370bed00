/*
 * Shows the model's devices in a sortable table, under a vertical split pane whose top half shows
 * the state of the current VPN connection. setContext drives the page: it takes the controller and
 * the selection from an EwonListContext, builds the table on the first call and refreshes its
 * model on later calls, restores the selection, then fills the top panel with one connection
 * state. Each table selection change runs enableButtons, which picks a single context action (wake
 * up, connect, disconnect, go offline or a disabled placeholder) for both the menu button and the
 * right-click popup. getContext saves column sizes and sorting and captures the selection, while
 * the Prefetcher loads connection and user data into the model and writes the current user's
 * connection info into the context.
 */
package biz.belralia.talk2m.ecatcherPro.gui.pages.ewon;

import biz.belralia.swing.custom.JGradientPanel;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.DeviceInfo;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.DeviceServiceInfo;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.UserConnectionInfo;
import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Icons;
import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.talk2m.ecatcherPro.business.Controller;
import biz.belralia.talk2m.ecatcherPro.business.IController;
import biz.belralia.talk2m.ecatcherPro.business.PermissionManager;
import biz.belralia.talk2m.ecatcherPro.business.exception.DisplayableException;
import biz.belralia.talk2m.ecatcherPro.business.exception.EcatcherFatalException;
import biz.belralia.talk2m.ecatcherPro.business.exception.ErrorManager;
import biz.belralia.talk2m.ecatcherPro.gui.RefreshableContext;
import biz.belralia.talk2m.ecatcherPro.gui.SelectableContext;
import biz.belralia.talk2m.ecatcherPro.gui.base.MenuPanel;
import biz.belralia.talk2m.ecatcherPro.gui.base.PageFrame;
import biz.belralia.talk2m.ecatcherPro.gui.pages.ewon.activeConnection.VpnConnectionStatusPanel;
import biz.belralia.talk2m.ecatcherPro.gui.pages.tableutils.ColumnManager;
import biz.belralia.talk2m.ecatcherPro.gui.pages.tableutils.ECatcherTable;
import biz.belralia.talk2m.ecatcherPro.gui.pages.tableutils.TableUtils;
import biz.belralia.talk2m.ecatcherPro.gui.utils.ImageLoader;
import biz.belralia.talk2m.ecatcherPro.model.DeviceConnectionData;
import biz.belralia.talk2m.ecatcherPro.model.IModel;
import biz.belralia.talk2m.ecatcherPro.model.LanDeviceData;
import biz.belralia.talk2m.ecatcherPro.model.UserData;
import biz.belralia.utils.text.Strings;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.plaf.basic.BasicSplitPaneDivider;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.Predicate;
import org.apache.log4j.Logger;

/**
 * Most fields are only usable after setContext has run: controller, connectAction,
 * disconnectAction and ewonTable are all assigned there, and the table listeners that call back
 * into this page are only registered by initTable.
 */
public class EwonList extends PageFrame {

	public static final String PAGE_NAME = "EWON_LIST";

	private static final Logger logger = Logger.getLogger(EwonList.class);

	/**
	 * Carries the controller, the selected device ids and the user's connection info into
	 * setContext; a null selectedId means no stored selection, and setContext then keeps whatever
	 * the existing table has selected.
	 */
	public static class EwonListContext implements RefreshableContext, SelectableContext {
		private IController controller;
		private Set<Integer> selectedId = null;
		private UserConnectionInfo userConnectedInfo;

		public EwonListContext(IController controller, Set<Integer> selectedId, UserConnectionInfo userConnectedInfo) {
			super();
			this.controller = controller;
			this.selectedId = selectedId;
			this.userConnectedInfo = userConnectedInfo;
		}

		public IController getController() {
			return controller;
		}

		@Override
		public void refresh() throws EcatcherFatalException, DisplayableException {
		}

		public Set<Integer> getSelectedId() {
			return selectedId;
		}

		@Override
		public void select(List<Integer> ids) {
			// Replaces the stored selection with a set built from the list, so duplicate ids
			// collapse into one entry.
			selectedId = new HashSet(ids);
		}

		/**
		 * Alias of getUserConnectedInfo, which is the name setContext reads.
		 */
		public UserConnectionInfo getUserConnectionInfo() {
			return getUserConnectedInfo();
		}

		public UserConnectionInfo getUserConnectedInfo() {
			return userConnectedInfo;
		}

		public void setUserConnectedInfo(UserConnectionInfo userConnectedInfo) {
			this.userConnectedInfo = userConnectedInfo;
		}

	}

	/**
	 * Its enabled state is set at the end of setContext from PermissionManager's device-creation
	 * check for the current user.
	 */
	public static class NewEwonAction extends AbstractAction {
		private final EwonList ewonlist;

		public NewEwonAction(EwonList ewonlist) {
			super(Messages.getString("CommonText.Add"), ImageLoader.getIconImage(Icons.getFile("deviceNew")));
			this.ewonlist = ewonlist;
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			ewonlist.controller.newEwonWizard();
		}
	}

	/**
	 * Acts only when exactly one row is selected and does nothing for zero or several, matching
	 * enableButtons, which enables it only for a count of 1.
	 */
	public static class DetailAction extends AbstractAction {
		private final EwonList ewonlist;

		public DetailAction(EwonList ewonlist) {
			super(Messages.getString("CommonText.Properties"), ImageLoader.getIconImage(Icons.getFile("detail")));
			this.ewonlist = ewonlist;
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			Set<Integer> ids = ewonlist.getSelectedIds();
			if (ids.size() == 1)
				ewonlist.controller.viewEwonDetail(ids.iterator().next());
		}
	}

	/**
	 * Passes the whole selected id set, unlike the device actions below, which use a single id.
	 */
	public static class ActivityAction extends AbstractAction {
		private final EwonList ewonlist;

		public ActivityAction(EwonList ewonlist) {
			super(Messages.getString("CommonText.Log"), ImageLoader.getIconImage(Icons.getFile("history")));
			this.ewonlist = ewonlist;
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			Set<Integer> ids = ewonlist.getSelectedIds();
			if (ids.size() > 0)
				ewonlist.controller.displayEwonActivity(ids);
		}
	}

	/**
	 * Besides its menu entry, this action is bound to F5 for the whole window in getEwonPanel.
	 */
	public static class RefreshAction extends AbstractAction {
		private final EwonList ewonlist;

		public RefreshAction(EwonList ewonlist) {
			super(Messages.getString("CommonText.Refresh"), ImageLoader.getIconImage(Icons.getFile("refresh")));
			this.ewonlist = ewonlist;
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			ewonlist.refresh();
		}
	}

	/**
	 * Disabled placeholder that enableButtons uses when no row is selected or the row offers no
	 * context action; it also fills secondActionItem when no second action applies. Writing the
	 * protected enabled field directly fires no property change, which is enough here because
	 * nothing listens yet during construction.
	 */
	public static class NoAction extends AbstractAction {
		public NoAction() {
			super(Messages.getString("EwonListPanel.NoAction"), ImageLoader.getIconImage(Icons.getFile("disconnect")));
			this.enabled = false;
		}

		@Override
		public void actionPerformed(ActionEvent e) {
		}
	}

	/**
	 * Uses device action code 3, the same code enableButtons reads from the model's context
	 * actions. With several rows selected it acts on the first id the HashSet yields, which need
	 * not be the top row.
	 */
	public static class GoOffLineAction extends AbstractAction {
		private final EwonList ewonlist;

		public GoOffLineAction(EwonList ewonlist) {
			super(TableUtils.getActionName(3), TableUtils.getActionImage(3));
			this.ewonlist = ewonlist;
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			Set<Integer> ids = ewonlist.getSelectedIds();
			if (ids.size() > 0) {
				ewonlist.controller.executeDeviceAction(ids.iterator().next(), 3);
			}
		}
	}

	/**
	 * Same pattern as GoOffLineAction but with device action code 0, which enableButtons maps to
	 * this action.
	 */
	public static class WakeUpAction extends AbstractAction {
		private final EwonList ewonlist;

		public WakeUpAction(EwonList ewonlist) {
			super(TableUtils.getActionName(0), TableUtils.getActionImage(0));
			this.ewonlist = ewonlist;
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			Set<Integer> ids = ewonlist.getSelectedIds();
			if (ids.size() > 0) {
				ewonlist.controller.executeDeviceAction(ids.iterator().next(), 0);
			}
		}
	}

	/**
	 * Re-evaluates the actions on every selection change, passing the current number of selected
	 * rows.
	 */
	public class EwonTableSelectionListener implements ListSelectionListener {
		@Override
		public void valueChanged(ListSelectionEvent e) {
			EwonList.this.enableButtons(ewonTable.getSelectedRowCount());
		}
	}

	/**
	 * Opens the popup on a right-button click; popUpEwonMenu adjusts the selection before showing
	 * it.
	 */
	class PopUpClickListener extends MouseAdapter {
		public void mouseClicked(MouseEvent e) {
			if (SwingUtilities.isRightMouseButton(e)) {
				EwonList.this.popUpEwonMenu(e);
			}
		}
	}
	
	/**
	 * On the second press of a double click, connects straight away when the current context
	 * action is the connect action, and otherwise shows the popup instead. It depends on
	 * contextActionItem already holding the action that enableButtons chose for the selection.
	 */
	public class DoubleClickTableListener extends MouseAdapter {
		@Override
		public void mousePressed(MouseEvent e) {
			if (e.getClickCount() == 2) {
				if (contextActionItem.getAction() instanceof Controller.ConnectAction)
					connectAction.actionPerformed(null);
				else
					popUpEwonMenu(e);
			}
		}
	}


	/**
	 * Becomes true only when setContext finishes without a handled exception; reset clears it.
	 */
	private boolean initialized = false;
	private JLabel jLabel1;
	private JGradientPanel activeConnectionHeadertitle;
	private JPanel activeConnectionPanel;
	private JSplitPane mainPanel;
	private JPanel ewonContentPanel;
	private JPanel ewonPanel;
	private JPanel activeConnectionContentPanel;
	private JScrollPane ewonScrollPane;
	private JTable ewonTable;
	private IController controller;
	private Controller.DisconnectAction disconnectAction;
	private DetailAction detailAction = new DetailAction(this);
	private ActivityAction activityAction = new ActivityAction(this);
	private RefreshAction refreshAction = new RefreshAction(this);
	private NoAction noAction = new NoAction();
	private WakeUpAction wakeUpAction = new WakeUpAction(this);
	private GoOffLineAction goOffLineAction = new GoOffLineAction(this);
	private Controller.ConnectAction connectAction;
	private NewEwonAction newEwonAction = new NewEwonAction(this);
	private JButton contextBtn;
	/**
	 * Both menu items are reused for every popup; enableButtons swaps their actions instead of
	 * creating new items.
	 */
	private JMenuItem contextActionItem = new JMenuItem(noAction);
	private JMenuItem secondActionItem = new JMenuItem(noAction);
	private VpnConnectionStatusPanel vpnConnectionStatusPanel;
	private MenuPanel menuPanel;
	/**
	 * Makes initTable run once; after that, setContext only refreshes the model. reset clears it
	 * so that the next setContext builds a new table.
	 */
	private boolean tableInitialized = false;
	/**
	 * While true, preferred-size changes of the status panel snap the divider back to its
	 * preferred place. It is cleared when the divider ends up more than 10 pixels away from that
	 * place, and set again by a context-button click and by the no-connection and
	 * forcibly-disconnected displays.
	 */
	protected boolean isDividerAutoSet = true;

	private UserConnectionInfo userConnectioninfo;

	/**
	 * The preferredSize listener defers adjustSplitter with invokeLater, so the divider is reset
	 * after the current event has been handled rather than while the size change is still in
	 * progress.
	 */
	public EwonList(VpnConnectionStatusPanel vpnConnectionStatusPanel) {
		this.vpnConnectionStatusPanel = vpnConnectionStatusPanel;
		vpnConnectionStatusPanel.addPropertyChangeListener("preferredSize", new PropertyChangeListener() {

			@Override
			public void propertyChange(PropertyChangeEvent evt) {
				SwingUtilities.invokeLater(new Runnable() {
					@Override
					public void run() {
						adjustSplitter();
					}
				});
			}
		});
		initGUI();
	}

	/**
	 * The detail and activity actions start disabled because no row can be selected yet.
	 */
	private void initGUI() {
		try {
			BorderLayout thisLayout = new BorderLayout();
			this.setLayout(thisLayout);
			this.add(getMainPanel(), BorderLayout.CENTER);
			detailAction.setEnabled(false);
			activityAction.setEnabled(false);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Saves column widths and sort order to the EwonListSizeSortPref singleton before capturing
	 * the selection. If saving throws, null is returned, and setContext ignores a null context.
	 */
	public Object getContext() {
		try {
			// remember pref of sizes ans sort
			EwonListSizeSortPref ssPref = EwonListSizeSortPref.getInstance();
			ssPref.save(ewonTable);
		} catch (Exception e) {
			return null;
		}
		return new EwonListContext(controller, getSelectedIds(), this.userConnectioninfo);
	}

	public String getPageName() {
		return PAGE_NAME;
	}

	/**
	 * Runs in a fixed order: actions from the controller, the selection fallback, table creation
	 * or refresh, column names, the taller connected row, the action reset, the selection restore,
	 * and then a single connection display chosen by priority (connected device, use forbidden by
	 * another instance, expected connection, forced disconnection, none).
	 */
	public void setContext(Object context) {
		if (context == null)
			return;

		try {
			controller = ((EwonListContext)context).getController();
			if (controller == null)
				return;
			connectAction = controller.getConnectAction(this);
			disconnectAction = controller.getDisconnectAction();
			disconnectAction.setEnabled(false);
			Set<Integer> selectedId = ((EwonListContext)context).getSelectedId();

			// Reads the current table selection before the model refresh below so the same devices
			// can be reselected after it.
			if (selectedId == null && tableInitialized)
				selectedId = getSelectedIds();

			this.userConnectioninfo = ((EwonListContext)context).getUserConnectionInfo();
			// Computed before the table work because it only matters in the second branch of the
			// display choice further down.
			boolean isConnectionPossible = !controller.getConnectionController().isUserOnlineWithAnotherInstance(this.userConnectioninfo);
			if (!tableInitialized) {
				initTable();
				tableInitialized = true;
			} else
				getEwonModel().refresh(controller.getModel());
			getEwonModel().refreshColumnName(controller.getModel().getAccountModel().getAccountPublicInfo());
			// getConnectedRow already returns a view index, so the 30-pixel height lands on the
			// displayed row even when the table is sorted.
			int connected = getConnectedRow();
			if (connected > -1) {
				ewonTable.setRowHeight(connected, 30);
			}

			// Resets every action to the no-selection state first; selectId then fires the
			// selection listener, which enables the actions again for the restored rows.
			enableButtons(0);
			if (selectedId != null)
				selectId(selectedId);

			// Stays disabled unless the device search below finds a connected device.
			disconnectAction.setEnabled(false);

			DeviceInfo devInfo = getConnectedDevice();
			IModel model = controller.getModel();
			if (devInfo != null) {
				disconnectAction.setEnabled(true);
				DeviceConnectionData cnxInfo = model.getEwonModel().getDeviceConnectionInfo(devInfo.getId());
				HashSet<Integer> userIds = new HashSet<Integer>(cnxInfo.getConnectedUserIds());
				Set<UserData> userInfos = model.getUserModel().getUserInfo(userIds);
				// Orders LAN devices by name with a natural, case-insensitive comparator; two
				// entries whose names compare equal are kept only once.
				Set<LanDeviceData> lanDevDatas = new TreeSet<LanDeviceData>(new Comparator<LanDeviceData>() {
					private Comparator<String> comp = Strings.getNaturalComparatorIgnoreCaseAscii();

					@Override
					public int compare(LanDeviceData first, LanDeviceData second) {
						return comp.compare(first.getName(), second.getName());
					}

				});

				// Keeps the LAN device ids the user is allowed that also belong to the connected
				// device, for example allowed {1,2,3} and device {2,3,4} give {2,3}.
				lanDevDatas.addAll(model.getEwonModel().getLanDevicesInfo(new HashSet(CollectionUtils.select(userConnectioninfo.getAllowedLanDeviceIds(), new Predicate() {
					public boolean evaluate(Object lanDeviceId) {
						return devInfo.getLanDeviceIds().contains(lanDeviceId);
					}
				}))));

				// Same intersection as for LAN devices, applied to the user's allowed service ids
				// and the device's service ids.
				List<DeviceServiceInfo> devServiceInfos = model.getEwonModel().getServicesInfo(new HashSet(CollectionUtils.select(userConnectioninfo.getAllowedServiceIds(), new Predicate() {
					public boolean evaluate(Object serviceId) {
						return devInfo.getDeviceServiceIds().contains(serviceId);
					}
				})));

                vpnConnectionStatusPanel.displayConnectedInfo(devInfo, cnxInfo, lanDevDatas, devServiceInfos, userInfos,
						controller.getConnectionController().getConnectionStatus().isRouted(), controller.isPro(),
						controller.getModel());
			} else if (!isConnectionPossible) {
				vpnConnectionStatusPanel.setConnectionForbidden(model);
			} else if (controller.getConnectionController().isExpectingConnection()) {
				// The cancel listener stops waiting for the expected connection and switches the
				// panel to the no-connection display.
				vpnConnectionStatusPanel.setExpectingConnection(model.getEwonModel().getEwonInfo(controller.getConnectionController().getDeviceIdExpectedConnection()), new ActionListener() {

					@Override
					public void actionPerformed(ActionEvent e) {
						controller.getConnectionController().cancelExpectingConnection();
						vpnConnectionStatusPanel.setNoConnection();
					}
				});
			} else if (controller.getConnectionController().isForciblyDisconnected()) {
				vpnConnectionStatusPanel.setWasForciblyDisconnected(controller.getConnectionController().getForciblyDisconnectedFrom(), controller.getConnectionController()
						.getForciblyDisconnectedBy());
				// Lets the divider follow the status panel's new preferred size again.
				this.isDividerAutoSet = true;
			} else {
				vpnConnectionStatusPanel.setNoConnection();
				this.isDividerAutoSet = true;
			}
			// Recomputed on every setContext, so a change in permissions shows up the next time
			// the page is entered.
			newEwonAction.setEnabled(PermissionManager.instance(controller.getModel()).isDeviceCreationAllowed(controller.getCurrentUser()));

			initialized = true;
		} catch (EcatcherFatalException e) {
			// In these three handlers initialized stays false, because the assignment above is
			// skipped.
			ErrorManager.handle(controller, logger, e);
		} catch (DisplayableException e) {
			ErrorManager.handle(controller, logger, e);
		} catch (MalformedURLException e) {
			ErrorManager.handle(controller, logger, e);
		}
	}

	/**
	 * Does nothing once the user has moved the divider, so a manual position survives status
	 * changes.
	 */
	private void adjustSplitter() {
		logger.trace("adjustSplitter : DividerAutoSet :" + this.isDividerAutoSet);
		if (this.isDividerAutoSet)
			this.getMainPanel().resetToPreferredSizes();
	}

	/**
	 * Returns the first model row the table model reports as connected, converted to its view
	 * index because sorting can reorder rows; -1 means no row is connected.
	 */
	private int getConnectedRow() {
		EwonTableModel ewonModel = getEwonModel();
		for (int i = 0; i < ewonModel.getRowCount(); i++) {
			if (ewonModel.isConnected(i)) {
				return ewonTable.convertRowIndexToView(i);
			}
		}

		return -1;
	}

	/**
	 * Falls back to sorting by the "name" column when no sort column is stored. The 1000x100
	 * viewport size is only a preferred size, so the split pane can still stretch it.
	 */
	private void initTable() throws EcatcherFatalException, DisplayableException {
		EwonTableModel ewonModel = new EwonTableModel(controller.getModel());

		ColumnManager sortingInfo = EwonListSizeSortPref.getInstance();

		if (sortingInfo.getSortingColumn().isEmpty())
			sortingInfo.setSortingColumn("name");

		ewonTable = new ECatcherTable(ewonModel, ewonModel.getColumnModel(), sortingInfo);

		ewonTable.setFillsViewportHeight(true);
		ewonScrollPane.setViewportView(ewonTable);
		ewonTable.setPreferredScrollableViewportSize(new Dimension(1000, 100));
		ewonTable.getSelectionModel().addListSelectionListener(new EwonTableSelectionListener());
		ewonTable.addMouseListener(new DoubleClickTableListener());
		ewonTable.addMouseListener(new PopUpClickListener());
		ewonTable.setDefaultRenderer(Object.class, new EwonCellRenderer());
		ewonTable.setDefaultRenderer(JLabel.class, new EwonJLabelCellRenderer());
		ewonTable.setTransferHandler(new EwonTransferHandler());
	}


	/**
	 * Scans every device and returns the first one whose connection status code is 5, which the
	 * inline comment names Connected; it returns null when none matches.
	 */
	private DeviceInfo getConnectedDevice() throws EcatcherFatalException, DisplayableException {
		IModel model = controller.getModel();
		Iterator<DeviceInfo> it = model.getEwonModel().getIterator();
		while (it.hasNext()) {
			DeviceInfo devInfo = it.next();
			DeviceConnectionData cnxInfo = model.getEwonModel().getDeviceConnectionInfo(devInfo.getId());
			if (cnxInfo.getStatus() == 5) {// Connected
				return devInfo;
			}
		}

		return null;
	}

	/**
	 * Ids the model does not know (a negative index) are skipped, and every found row is added to
	 * the existing selection without clearing it first.
	 */
	private void selectId(Set<Integer> selectedIds) {
		for (int id : selectedIds) {
			int itemIdx = getEwonModel().getItemIdx(id);
			if (itemIdx >= 0) {
				int tableIdx = ewonTable.convertRowIndexToView(itemIdx);
				ewonTable.addRowSelectionInterval(tableIdx, tableIdx);
			}
		}
	}

	/**
	 * The refresh itself, including its dialog, is done by the controller.
	 */
	public void refresh() {
		controller.refreshEwonWithDialog();
	}

	/**
	 * Converts each selected view row to its model index before the lookup, so the ids stay
	 * correct under sorting; with no selection it returns an empty set.
	 */
	public Set<Integer> getSelectedIds() {
		Set<Integer> ids = new HashSet<Integer>();
		int[] rows = ewonTable.getSelectedRows();
		for (int row : rows) {
			DeviceInfo devInfo = getEwonModel().getItemIdAt(ewonTable.convertRowIndexToModel(row));
			ids.add(devInfo.getId());
		}
		return ids;
	}

	/**
	 * Built lazily, once; the content is added in CENTER and the gradient title bar in NORTH.
	 */
	private JPanel getActiveConnectionPanel() {
		if (activeConnectionPanel == null) {
			activeConnectionPanel = new JPanel(new BorderLayout());
			activeConnectionPanel.setBorder(UIManager.getBorder("ConnectionPanel.border"));

			activeConnectionPanel.add(getactiveConnectionContentPanel(), BorderLayout.CENTER);

			// title
			activeConnectionHeadertitle = new JGradientPanel(26);
			activeConnectionPanel.add(activeConnectionHeadertitle, BorderLayout.NORTH);
			BoxLayout titleLayout1 = new BoxLayout(activeConnectionHeadertitle, BoxLayout.X_AXIS);
			activeConnectionHeadertitle.setBackground(UIManager.getColor("title.gradient.start"));
			activeConnectionHeadertitle.setLayout(titleLayout1);
			activeConnectionHeadertitle.setBackgroundEnd(UIManager.getColor("title.gradient.end"));
			// Draws a one-pixel grey line under the title only.
			activeConnectionHeadertitle.setBorder(BorderFactory.createMatteBorder(0, 0, 1, 0, new Color(0xC0, 0xC0, 0xC0)));
			jLabel1 = new JLabel();
			activeConnectionHeadertitle.add(jLabel1);
			jLabel1.setText(Messages.getString("ConnectionForm.ActiveConnection")); //$NON-NLS-1$
			jLabel1.setBorder(BorderFactory.createEmptyBorder(0, 10, 0, 0));
			jLabel1.setFont(UIManager.getFont("header.font"));
		}
		return activeConnectionPanel;
	}

	/**
	 * Wraps the status panel passed to the constructor in a 5-pixel padded panel.
	 */
	private JPanel getactiveConnectionContentPanel() {
		if (activeConnectionContentPanel == null) {
			activeConnectionContentPanel = new JPanel();
			BorderLayout activeConnectionContentPanelLayout = new BorderLayout();
			activeConnectionContentPanelLayout.setHgap(5);
			activeConnectionContentPanel.setLayout(activeConnectionContentPanelLayout);
			activeConnectionContentPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 0, 5));
			activeConnectionContentPanel.add(vpnConnectionStatusPanel, BorderLayout.CENTER);
		}
		return activeConnectionContentPanel;
	}

	private JPanel getEwonPanel() {
		if (ewonPanel == null) {
			ewonPanel = new JPanel(new BorderLayout());
			ewonPanel.setBorder(UIManager.getBorder("Page.List.border"));
			// The noAction slot becomes the context button, whose action enableButtons swaps
			// later. The listener added below is separate from that action, so it survives every
			// setAction and re-enables divider auto-sizing after each click.
			menuPanel = new MenuPanel(Messages.getString("EwonListPanel.Title"), Arrays.asList(newEwonAction, detailAction, activityAction, noAction, refreshAction));
			contextBtn = menuPanel.getButtonForAction(noAction);

			contextBtn.addActionListener(new ActionListener() {

				@Override
				public void actionPerformed(ActionEvent e) {
					isDividerAutoSet = true;
				}

			});
			ewonPanel.add(menuPanel, BorderLayout.NORTH);
			menuPanel.registerKeyboardAction(this.refreshAction, KeyStroke.getKeyStroke(KeyEvent.VK_F5, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);

			ewonPanel.add(getEwonContent(), BorderLayout.CENTER);
		}

		return ewonPanel;

	}

	/**
	 * The scroll pane starts empty; initTable later sets the table as its view.
	 */
	private JPanel getEwonContent() {
		if (ewonContentPanel == null) {

			ewonContentPanel = new JPanel(new BorderLayout(5, 0));
			ewonContentPanel.setBorder(BorderFactory.createEmptyBorder());
			ewonContentPanel.setOpaque(true);

			ewonScrollPane = new JScrollPane();
			ewonScrollPane.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
			ewonScrollPane.setOpaque(true);
			ewonContentPanel.add(ewonScrollPane, BorderLayout.CENTER);
		}
		return ewonContentPanel;
	}

	/**
	 * Builds a new popup each time from the current action states. The detail item appears only
	 * when enabled, the activity item is always present, a separator is added only when a context
	 * or second item follows, and the connect action is shown in bold.
	 */
	private JPopupMenu getEwonTablePopup() {
		JPopupMenu jPopupMenu = new JPopupMenu();
		if (detailAction.isEnabled())
			jPopupMenu.add(new JMenuItem(detailAction));
		JMenuItem historyItem = new JMenuItem(activityAction);
		jPopupMenu.add(historyItem);
		if (secondActionItem.isEnabled() || contextActionItem.isEnabled())
			jPopupMenu.addSeparator();
		if (secondActionItem.isEnabled())
			jPopupMenu.add(secondActionItem);
		if (contextActionItem.getAction() instanceof Controller.ConnectAction) {
			contextActionItem.setFont(historyItem.getFont().deriveFont(Font.BOLD));
		} else
			contextActionItem.setFont(historyItem.getFont());
		if (contextActionItem.isEnabled())
			jPopupMenu.add(contextActionItem);

		return jPopupMenu;
	}

	/**
	 * Puts the status panel on top and the device list below. It assumes the look and feel places
	 * the divider at child index 2, which is what the cast relies on.
	 */
	private JSplitPane getMainPanel() {
		if (mainPanel == null) {
			mainPanel = new JSplitPane(JSplitPane.VERTICAL_SPLIT, getActiveConnectionPanel(),getEwonPanel());
			mainPanel.setDividerSize(5);
			mainPanel.setBorder(null);
			BasicSplitPaneDivider divider = ((BasicSplitPaneDivider)mainPanel.getComponent(2));
			divider.setBackground(UIManager.getColor("Panel.background")); //($NON-NLS-filter)
			divider.setBorder(null);
			mainPanel.addPropertyChangeListener(JSplitPane.DIVIDER_LOCATION_PROPERTY, new PropertyChangeListener() {

				@Override
				public void propertyChange(PropertyChangeEvent evt) {
					// For example, a preferred height of 180 and a divider at 195 differ by 15,
					// which is more than 10, so auto-sizing is switched off.
					if (Math.abs(mainPanel.getTopComponent().getPreferredSize().height - mainPanel.getDividerLocation()) > 10) {
						// divider out of sync on the preference size is moved by the user
						isDividerAutoSet = false;
					}
				}
			});
		}
		return mainPanel;
	}

	public boolean isInitialized() {
		return initialized;
	}

	/**
	 * Right-clicking an unselected row makes it the only selection; right-clicking a row that is
	 * already selected keeps a multi-row selection intact.
	 */
	private void popUpEwonMenu(MouseEvent e) {
		Point p = e.getPoint();
		int rowNumber = ewonTable.rowAtPoint(p);

		ListSelectionModel model = ewonTable.getSelectionModel();
		if (!model.isSelectedIndex(rowNumber))
			model.setSelectionInterval(rowNumber, rowNumber);

		getEwonTablePopup().show(ewonTable, p.x, p.y);
	}

	/**
	 * The next setContext rebuilds the table and re-marks the page as initialized.
	 */
	public void reset() {
		initialized = false;
		tableInitialized = false;
	}

	/**
	 * The context action comes from the first code in the model's context actions for
	 * getSelectedRow, which is the topmost selected view row: 0 wake up, 1 connect, 2 disconnect,
	 * 3 go offline, and any other code keeps noAction. Only a second code of 3 shows a second
	 * item, so [1,3] gives connect plus go offline. With nothing selected, secondActionItem is
	 * left as it was.
	 */
	protected void enableButtons(int selectedRowsCount) {
		detailAction.setEnabled(selectedRowsCount == 1);
		activityAction.setEnabled(selectedRowsCount > 0);

		Action contextAction = noAction;
		if (selectedRowsCount > 0) {
			ArrayList<Integer> actions = getEwonModel().getContextActionsAt(ewonTable.convertRowIndexToModel(ewonTable.getSelectedRow()));
			int firstAction = actions.size() > 0 ? actions.get(0) : -1;
			switch (firstAction) {
				case -1:
					break;
				case 0:
					contextAction = wakeUpAction;
					contextAction.setEnabled(true);
					break;
				case 1:
					contextAction = connectAction;
					contextAction.setEnabled(true);
					break;
				case 2:
					contextAction = disconnectAction;
					contextAction.setEnabled(true);
					break;
				case 3:
					contextAction = goOffLineAction;
					contextAction.setEnabled(true);
					break;
			}
			int secondAction = actions.size() > 1 ? actions.get(1) : -1;
			if (secondAction == 3) {
				secondActionItem.setAction(goOffLineAction);
				secondActionItem.setVisible(true);
			} else {
				secondActionItem.setAction(noAction);
				secondActionItem.setVisible(false);
			}
		}
		contextBtn.setAction(contextAction);
		contextActionItem.setAction(contextAction);
	}

	/**
	 * Returns the context unchanged once the controller is disposed. Otherwise it fetches
	 * connection info for all devices, loads user info for every connected user, fetches the
	 * current user's connection info and writes it straight into the context's field.
	 */
	public Prefetcher getPrefetcher() {

		return new Prefetcher() {

			@Override
			public Object prefetch(Object context, IModel model) throws EcatcherFatalException, DisplayableException {
					if (model.getController().isDisposed())
						return context;

					Iterator<DeviceInfo> it = model.getEwonModel().getIterator();
					HashSet<Integer> connectedUserId = new HashSet<Integer>();
					model.getEwonModel().fetchConnectionInfo();
					while (it.hasNext()) {
						DeviceInfo deviceInfo = it.next();
						DeviceConnectionData cnxInfo = model.getEwonModel().getDeviceConnectionInfo(deviceInfo.getId());
						connectedUserId.addAll(cnxInfo.getConnectedUserIds());
					}
					model.getUserModel().getUserInfo(connectedUserId);
					model.getUserModel().fetchConnectionInfo(model.getUserModel().getCurrentUser());
					if (context != null)
						((EwonListContext)context).userConnectedInfo = model.getUserModel().getUserConnectionInfo(model.getUserModel().getCurrentUser());
				return context;
			}
		};
	}

	public String getButtonID() {
		return "deviceAction";
	}

	/**
	 * The cast only works after initTable has installed an EwonTableModel; before that ewonTable
	 * is null.
	 */
	public EwonTableModel getEwonModel() {
		return (EwonTableModel)ewonTable.getModel();
	}
	
	@Override
	public String getHelpId() {
		return "ConnectionWindow"; //($NON-NLS-filter HELP)
	}

}
