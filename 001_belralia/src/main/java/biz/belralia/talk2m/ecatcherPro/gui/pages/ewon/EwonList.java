/*
 * Shows the devices visible to the current user in a sortable, searchable table. A card layout can
 * swap the table for a map, and a split pane places it beside a panel that shows the active VPN
 * connection. The prefetcher first fetches connection data, notifications and user info, and
 * stores the current user's connection info in the context. setContext then wires the controller's
 * actions, builds the table on its first call and refreshes it on later calls, restores the
 * selection, and drives the connection status panel, including a USB plug/unplug listener.
 * Selection changes run enableButtons, which picks the button and popup actions. reset clears the
 * state so the next setContext rebuilds the table.
 */
package biz.belralia.talk2m.ecatcherPro.gui.pages.ewon;

import biz.belralia.talk2m.client.xmlrpc.Commons.types.DeviceNotification;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.DeviceServiceInfo;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.PermissionEnum;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.SeverityEnum;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.UserConnectionInfo;
import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.talk2m.ecatcherPro.business.ApproveAction;
import biz.belralia.talk2m.ecatcherPro.business.ConnectAction;
import biz.belralia.talk2m.ecatcherPro.business.DisconnectAction;
import biz.belralia.talk2m.ecatcherPro.business.IController;
import biz.belralia.talk2m.ecatcherPro.business.PermissionManager;
import biz.belralia.talk2m.ecatcherPro.business.RejectAction;
import biz.belralia.talk2m.ecatcherPro.business.UsbController;
import biz.belralia.talk2m.ecatcherPro.business.UsbEvent;
import biz.belralia.talk2m.ecatcherPro.business.UsbEventListener;
import biz.belralia.talk2m.ecatcherPro.business.exception.DisplayableException;
import biz.belralia.talk2m.ecatcherPro.business.exception.EcatcherFatalException;
import biz.belralia.talk2m.ecatcherPro.business.exception.ErrorManager;
import biz.belralia.talk2m.ecatcherPro.gui.SelectableContext;
import biz.belralia.talk2m.ecatcherPro.gui.base.JSearchTextField;
import biz.belralia.talk2m.ecatcherPro.gui.base.PageFrame;
import biz.belralia.talk2m.ecatcherPro.gui.base.PageFrameSplitPane;
import biz.belralia.talk2m.ecatcherPro.gui.base.PageTitle;
import biz.belralia.talk2m.ecatcherPro.gui.pages.ewon.actions.ActivityAction;
import biz.belralia.talk2m.ecatcherPro.gui.pages.ewon.actions.ClearAllNotificationsAction;
import biz.belralia.talk2m.ecatcherPro.gui.pages.ewon.actions.DetailAction;
import biz.belralia.talk2m.ecatcherPro.gui.pages.ewon.actions.GoOffLineAction;
import biz.belralia.talk2m.ecatcherPro.gui.pages.ewon.actions.NewEwonAction;
import biz.belralia.talk2m.ecatcherPro.gui.pages.ewon.actions.NoAction;
import biz.belralia.talk2m.ecatcherPro.gui.pages.ewon.actions.RefreshAction;
import biz.belralia.talk2m.ecatcherPro.gui.pages.ewon.actions.SwitchViewAction;
import biz.belralia.talk2m.ecatcherPro.gui.pages.ewon.actions.WakeUpAction;
import biz.belralia.talk2m.ecatcherPro.gui.pages.ewon.activeConnection.VpnConnectionStatusPanel;
import biz.belralia.talk2m.ecatcherPro.gui.pages.ewon.details.firewall.PredefinedService;
import biz.belralia.talk2m.ecatcherPro.gui.pages.ewon.map.EwonsMap;
import biz.belralia.talk2m.ecatcherPro.gui.pages.pool.PoolTableModel;
import biz.belralia.talk2m.ecatcherPro.gui.pages.tableutils.ColumnManager;
import biz.belralia.talk2m.ecatcherPro.gui.pages.tableutils.CombinedTableRowFilter;
import biz.belralia.talk2m.ecatcherPro.gui.pages.tableutils.SearchHighlightRenderer;
import biz.belralia.talk2m.ecatcherPro.model.DeviceData;
import biz.belralia.talk2m.ecatcherPro.model.DevicePoolData;
import biz.belralia.talk2m.ecatcherPro.model.IModel;
import biz.belralia.talk2m.ecatcherPro.model.LanDeviceData;
import biz.belralia.talk2m.ecatcherPro.model.UserData;
import biz.belralia.talk2m.ecatcherPro.model.impl.Model;
import biz.belralia.utils.t2m.devicefiltering.portSyntax.Port;
import biz.belralia.utils.t2m.devicefiltering.portSyntax.Ports;
import biz.belralia.utils.text.Strings;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Container;
import java.awt.Font;
import java.awt.Point;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import javax.annotation.CheckForNull;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.ComboBoxModel;
import javax.swing.DefaultRowSorter;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.RowFilter;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableModel;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.configuration2.Configuration;
import org.apache.commons.lang3.BooleanUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class EwonList extends EwonTablePageFrame {

    /**
     * Name under which this page is known, returned by getPageName.
     */
    public static final String PAGE_NAME = "EWON_LIST";

    // /////////////////////////////////////////////////////////////
    // Context
    // /////////////////////////////////////////////////////////////
    public static class EwonListContext implements SelectableContext {

        private IController controller;
        /**
         * Null means no selection was captured; setContext then keeps the table's current
         * selection if the table already exists. An empty set clears the selection.
         */
        private Set<Integer> selectedId = null;
        private UserConnectionInfo userConnectedInfo;

        public EwonListContext(IController controller, Set<Integer> selectedId, UserConnectionInfo userConnectedInfo) {
            this.controller = controller;
            this.selectedId = selectedId;
            this.userConnectedInfo = userConnectedInfo;
        }

        /**
         * @return the controller
         */
        public IController getController() {
            return controller;
        }

        /**
         * @return the selectedId
         */
        public Set<Integer> getSelectedId() {
            return selectedId;
        }

        @Override
        public void select(List<Integer> ids) {
            // Copies the list into a new set, so duplicate ids collapse into one, e.g. [4, 4, 9]
            // becomes {4, 9}. A null list stays null, which setContext reads as "keep the current
            // selection".
            selectedId = ids == null ? null : new HashSet<Integer>(ids);
        }

        /**
         * @return the userConnectedInfo
         */
        public biz.belralia.talk2m.client.xmlrpc.Commons.types.UserConnectionInfo getUserConnectionInfo() {
            return getUserConnectedInfo();
        }

        /**
         * @return the userConnectedInfo
         */
        public biz.belralia.talk2m.client.xmlrpc.Commons.types.UserConnectionInfo getUserConnectedInfo() {
            return userConnectedInfo;
        }

        /**
         * @param userConnectedInfo the userConnectedInfo to set
         */
        public void setUserConnectedInfo(biz.belralia.talk2m.client.xmlrpc.Commons.types.UserConnectionInfo userConnectedInfo) {
            this.userConnectedInfo = userConnectedInfo;
        }

    }

    // /////////////////////////////////////////////////////////////
    // Member variable
    // /////////////////////////////////////////////////////////////
    private static final Logger logger = LogManager.getLogger(EwonList.class);
    /**
     * Set to true only at the end of a setContext that throws no exception, and cleared by reset.
     */
    private boolean initialized = false;
    private JPanel activeConnectionPanel;
    private PageFrameSplitPane mainPanel;
    private JPanel ewonContentPanel;
    private JPanel ewonPanel;
    private JPanel activeConnectionContentPanel;
    private JScrollPane ewonScrollPane;
    private EwonsTable ewonTable;
    /**
     * Obtained from the controller in setContext, so it is null until the first setContext with a
     * non-null controller.
     */
    private DisconnectAction disconnectAction;
    private final DetailAction detailAction;
    private ActivityAction activityAction = new ActivityAction(this);
    private RefreshAction refreshAction = new RefreshAction(this);
    private NoAction noAction = new NoAction();
    private final WakeUpAction wakeUpAction;
    private ClearAllNotificationsAction clearAllNotifications = new ClearAllNotificationsAction(this);
    private GoOffLineAction goOffLineAction = new GoOffLineAction(this);
    private ConnectAction connectAction;
    private NewEwonAction newEwonAction = new NewEwonAction(this);
    private ApproveAction approveAction;
    private RejectAction rejectAction;
    private SwitchViewAction switchViewAction;
    private JButton contextBtn;
    /**
     * Starts as the placeholder noAction. enableButtons later replaces it with a real action or
     * with null, so readers must check for null (see getContextAction).
     */
    private Action contextAction = noAction;
    /**
     * Set by enableButtons from the second action code of the first selected device: go offline,
     * reject, or null.
     */
    private Action secondAction = noAction;
    private VpnConnectionStatusPanel vpnConnectionStatusPanel;
    private EwonListMenuPanel menuPanel;
    private PoolTableModel poolModel = new PoolTableModel();
    /**
     * Exposes the pool table model as the items of the pool combo box.
     */
    private ComboBoxModel<DevicePoolData> poolComboModel = new PoolComboTableModelAdapter(poolModel, this);
    /**
     * The supplier reads menuPanel only when the filter runs, so it works even though menuPanel is
     * created later. It tells the filter whether the pool combo is shown, which setContext allows
     * only when there is more than one pool.
     */
    private RowFilter<AbstractEwonTableModel, Integer> poolRowFilter = new PoolRowFilter(poolComboModel, () -> menuPanel
            .getPoolCombo().isVisible());
    /**
     * Makes initTable run once, until reset clears this flag.
     */
    private boolean tableInitialized = false;
    private UserConnectionInfo userConnectioninfo;
    /**
     * At most one listener is kept and registered with the USB controller. It is null whenever
     * none is registered.
     */
    private UsbEventListener usbEventListener;
    private JPanel ewonCardPanel;
    @SuppressWarnings("unchecked")
    private RowFilter<AbstractEwonTableModel, Integer> permissionFilter = new EwonListPermissionFilter();

    private EwonsMap ewonsMap;
    public final static String LIST_PANEL = "Ewons List";
    public final static String MAP_PANEL = "Ewons Map";

    /**
     * Selection shared by the table, the map and the selection listener. reset replaces it with a
     * fresh instance.
     */
    private EwonSelectionModel ewonSelectionModel = new EwonSelectionModel();

    /**
     * Toggled by navigateIn and navigateOut. The prefetcher fetches device notifications only
     * while this is true.
     */
    private boolean ewonListDisplayed = true;

    // /////////////////////////////////////////////////////////////
    // Constructor
    // /////////////////////////////////////////////////////////////

    public EwonList(VpnConnectionStatusPanel vpnConnectionStatusPanel) {
        super();
        this.vpnConnectionStatusPanel = vpnConnectionStatusPanel;
        // When the status panel's preferred size changes, the splitter is re-adjusted on a later
        // event-dispatch pass, after the current event has finished.
        vpnConnectionStatusPanel.addPropertyChangeListener("preferredSize",
                evt -> SwingUtilities.invokeLater(() -> adjustSplitter()));
        // These two fields are final, so they are built here. This happens before initGUI, whose
        // getters reference them.
        detailAction = new DetailAction(this);
        wakeUpAction = new WakeUpAction(this);
        // Builds the whole component tree through the lazy getters, starting with the split pane.
        initGUI();
    }

    private void initGUI() {
        try {
            BorderLayout thisLayout = new BorderLayout();
            this.setLayout(thisLayout);
            add(getMainPanel(), BorderLayout.CENTER);
            // Details and activity stay disabled until enableButtons finds a selection.
            detailAction.setEnabled(false);
            activityAction.setEnabled(false);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // /////////////////////////////////////////////////////////////
    // Public method
    // /////////////////////////////////////////////////////////////

    @Override
    public Object getContext() {
        // Saves the table's column sizes and sort to the preference singleton. If saving throws,
        // null is returned, and setContext ignores a null context.
        try {
            EwonListSizeSortPref ssPref = EwonListSizeSortPref.getInstance();
            ssPref.save(ewonTable);
        } catch (Exception e) {
            return null;
        }
        // Captures the current selection so a later setContext can restore it.
        return new EwonListContext(controller, getSelectedIds(), userConnectioninfo);
    }

    @Override
    public String getPageName() {
        return PAGE_NAME;
    }

    @Override
    public void setContext(Object context) {
        if (context == null)
            return;

        try {
            // setController updates the map's tile factory only when the controller actually
            // changes.
            setController(((EwonListContext) context).getController());
            if (controller == null)
                return;

            // The actions come from the controller on every call, so they follow the current
            // controller.
            connectAction = controller.getConnectAction(this);
            approveAction = controller.getApproveAction(this);
            rejectAction = controller.getRejectAction(this);
            disconnectAction = controller.getDisconnectAction();
            disconnectAction.setEnabled(false);

            // isNotFalse treats a missing (null) flag as allowed. Only an explicit false hides the
            // switch-view button and forces the list card.
            boolean isGeolocationAllowed = BooleanUtils.isNotFalse(controller.getModel().getAccountModel()
                    .getAccountPublicInfo().getGeolocationAllowed());
            menuPanel.getButtonForAction(switchViewAction).setVisible(isGeolocationAllowed);
            if (!isGeolocationAllowed) {
                // Back to Ewons table
                Container cardPanel = getEwonCardPanel();
                ((CardLayout) cardPanel.getLayout()).show(cardPanel, LIST_PANEL);
            }

            // -------------------------------------------------------------
            // ---------- Table
            // -------------------------------------------------------------
            Set<Integer> selectedIds = ((EwonListContext) context).getSelectedId();
            // With no selection in the context and an existing table, the rows selected in the
            // table are kept.
            if (selectedIds == null && tableInitialized)
                selectedIds = ewonTable.getIdsSelectedInTable();

            userConnectioninfo = ((EwonListContext) context).getUserConnectionInfo();
            // First call: build the table and register a listener that selects the first pool
            // entry on each login event. Later calls refresh the model data and repaint the map.
            if (!tableInitialized) {
                initTable();
                controller.addPropertyChangeListener(propertyEvent -> {
                    if (propertyEvent instanceof IController.LoggedInEvent) {
                            menuPanel.getPoolCombo().setSelectedIndex(0);
                    }
                });
                tableInitialized = true;
            } else {
                getEwonModel().refresh(controller.getModel());
                ewonsMap.repaint();
            }
            getEwonModel().refreshColumnName(controller.getModel().getAccountModel().getAccountPublicInfo());
            poolModel.refresh(controller.getModel());
            ((DefaultRowSorter<?, ?>) ewonTable.getRowSorter()).sort();
            // With one pool or none the combo is hidden, and poolRowFilter's supplier then reports
            // false.
            getMenuPanel().getPoolCombo().setVisible(poolModel.getRowCount() > 1);

            // getConnectedRow returns a view index or -1. The connected row is made 1.4 times
            // taller, e.g. a row height of 20 becomes 28.
            int connected = getConnectedRow();
            if (connected > -1) {
                ewonTable.setRowHeight(connected, (int) (ewonTable.getRowHeight() * 1.4));
            }

            if (selectedIds != null) {
                // The selection is replaced only when the sets differ as collections. A null
                // selection becomes an empty set, which clears it.
                if (!CollectionUtils.isEqualCollection(selectedIds, getEwonSelectionModel().getSelectedEwonIds()))
                    getEwonSelectionModel().setSelectedEwonIds(selectedIds);
            } else
                getEwonSelectionModel().setSelectedEwonIds(new HashSet<Integer>());
            // -------------------------------------------------------------
            // ---------- Active Connection
            // -------------------------------------------------------------
            enableButtons();
            // enableButtons may enable disconnect (action code 2), so it is turned off again here
            // and re-enabled only if a device is actually connected.
            disconnectAction.setEnabled(false);

            // A non-null device means a VPN connection is active, and the status panel is filled
            // with its users, LAN devices and services.
            final DeviceData devInfo = controller.getModel().getEwonModel().getConnectedDevice();
            final IModel model = controller.getModel();
            if (devInfo != null) {
                disconnectAction.setEnabled(true);

                HashSet<Integer> userIds = new HashSet<Integer>(devInfo.getConnectedUserIds());
                final Set<UserData> userInfos = model.getUserModel().getUserInfo(userIds);

                // Sorts LAN devices by name with a natural, case-insensitive comparator, e.g.
                // "plc2" before "plc10". Being a TreeSet, it keeps only one of any entries whose
                // names compare equal.
                Set<LanDeviceData> lanDevDatas = new TreeSet<LanDeviceData>(new Comparator<LanDeviceData>() {
                    private Comparator<String> comp = Strings.getNaturalComparatorIgnoreCaseAscii();

                    @Override
                    public int compare(LanDeviceData arg0, LanDeviceData arg1) {
                        return comp.compare(arg0.getName(), arg1.getName());
                    }
                });
                UserConnectionInfo userConnectionInfo = userConnectioninfo;
                lanDevDatas.addAll(model.getEwonModel().getLanDevicesInfo(userConnectionInfo, devInfo));

                UserConnectionInfo servicesConnectionInfo = userConnectioninfo;
                Collection<DeviceServiceInfo> devServiceInfos = model.getEwonModel().getDeviceServiceInfos(
                        servicesConnectionInfo, devInfo);
                final Collection<DeviceServiceInfo> gatewaysAndServices = new LinkedList<>();
                final Collection<DeviceServiceInfo> usbGateways = new LinkedList<>();
                // Services whose id is the USB service go to a separate list. Only the remaining
                // gateways and services are passed to the status panel.
                for (DeviceServiceInfo deviceServiceInfo : devServiceInfos) {
                    if (PredefinedService.ServiceId.valueOf(deviceServiceInfo.getServiceEnumId())
                            .equals(PredefinedService.ServiceId.USB)) {
                        usbGateways.add(deviceServiceInfo);
                    } else {
                        gatewaysAndServices.add(deviceServiceInfo);
                    }
                }
                // The listener is created and registered once per connection period. Later calls
                // reuse it until a branch below removes it.
                if (usbEventListener == null) {
                    usbEventListener = event -> {
                        // On plug, the device is added to the panel only while a device is
                        // connected. When the filtering level is 2 or more, it is added only if a
                        // service's first port start matches the USB device's port.
                        if (event.getEventType().equals(UsbEvent.Type.PLUGGED)) {
                            try {
                                DeviceData currentDevice = controller.getModel().getEwonModel().getConnectedDevice();
                                if (currentDevice != null) {
                                    // Example: at level 2, a USB device on a port that matches no
                                    // service's first port start is only logged. At level 1 it is
                                    // added directly.
                                    if (currentDevice.getFilteringLevel().intValue() >= 2) {
                                        // filtering level is high so if we don't have any usb service associated to this
                                        // port, we filter it
                                        UserConnectionInfo currentConnectionInfo = userConnectioninfo;
                                        Collection<DeviceServiceInfo> currentServiceInfos = model.getEwonModel()
                                                .getDeviceServiceInfos(currentConnectionInfo, devInfo);
                                        for (DeviceServiceInfo currentServiceInfo : currentServiceInfos) {
                                            // Decodes the service's port string and takes only its
                                            // first port for the comparison.
                                            Port currentPort = (Port) Ports.decodePorts(currentServiceInfo.getPorts())
                                                    .getFirst();
                                            if (currentPort.getStart().equals(event.getDevice().getPort())) {
                                                // we found one usb service with this port so we don't filter it
                                                vpnConnectionStatusPanel.addUsbDevice(event.getDevice());
                                                return;
                                            }
                                        }
                                        logger.info(event.getDevice() + " filtered due to high Firewall level");
                                        return;
                                    } else {
                                        vpnConnectionStatusPanel.addUsbDevice(event.getDevice());
                                    }
                                }
                            } catch (EcatcherFatalException | DisplayableException ex) {
                                // Model errors raised while handling a plug event are logged, and
                                // the device is not added.
                                logger.error("Unable to get Connected Device Info", ex);
                            }
                        } else if (event.getEventType().equals(UsbEvent.Type.UNPLUGGED)) {
                            // Unplugged devices are removed without any filtering check.
                            vpnConnectionStatusPanel.removeUsbDevice(event.getDevice());
                        }
                    };
                    controller.getUsbController().addEventListener(usbEventListener);
                }
                vpnConnectionStatusPanel.displayConnectedInfo(devInfo, lanDevDatas, gatewaysAndServices, userInfos,
                        controller.getConnectionController().getConnectionStatus(), controller.isPro(),
                        controller.getModel());
                try {
                    // Scans USB devices on the connected device's VPN address without forcing.
                    refreshUsb(false);
                } catch (UsbController.ServiceNotRunningException serviceException) {
                    Configuration config = Model.getConfig();
                    // The warning is shown unless the stored flag is true. The user's choice is
                    // written back to the configuration and saved.
                    if (!config.getBoolean("DoNotDisplayNoUsbServiceWarning", false)) {
                        boolean donotDisplayAgain = displayNoUsbServiceWarning();
                        config.setProperty("DoNotDisplayNoUsbServiceWarning", donotDisplayAgain);
                        Model.saveConfig();
                    }
                    logger.info("Usb Service is not started");
                }
            } else {
                // The branches run in priority order: user online in another instance, waiting for
                // a connection, forcibly disconnected, and no connection. The waiting branch keeps
                // the USB listener until the user cancels. The others remove it at once.
                if (controller.getConnectionController().isUserOnlineWithAnotherInstance(userConnectioninfo)) {
                    vpnConnectionStatusPanel.setConnectionForbidden(model);
                    if (usbEventListener != null) {
                        controller.getUsbController().removeEventListener(usbEventListener);
                        usbEventListener = null;
                    }
                } else if (controller.getConnectionController().isExpectingConnection()) {
                    vpnConnectionStatusPanel.setExpectingConnection(model.getEwonModel().getEwonInfo(
                            controller.getConnectionController().getDeviceIdExpectedConnection()), cancelEvent -> {
                        controller.getConnectionController().cancelExpectingConnection();
                        vpnConnectionStatusPanel.setNoConnection();
                        if (usbEventListener != null) {
                            controller.getUsbController().removeEventListener(usbEventListener);
                            usbEventListener = null;
                        }
                    });
                } else if (controller.getConnectionController().isForciblyDisconnected()) {
                    vpnConnectionStatusPanel.setWasForciblyDisconnected(controller.getConnectionController()
                            .getForciblyDisconnectedFrom(), controller.getConnectionController()
                            .getForciblyDisconnectedBy());
                    if (usbEventListener != null) {
                        controller.getUsbController().removeEventListener(usbEventListener);
                        usbEventListener = null;
                    }
                    // Lets the split pane set its divider automatically again once the connection
                    // panel shows a non-connected state.
                    getMainPanel().resetDividerAutoSet();
                } else {
                    vpnConnectionStatusPanel.setNoConnection();
                    if (usbEventListener != null) {
                        controller.getUsbController().removeEventListener(usbEventListener);
                        usbEventListener = null;
                    }
                    getMainPanel().resetDividerAutoSet();
                }
            }
            // Device creation follows the current user's permission, checked on every setContext.
            newEwonAction.setEnabled(controller.getModel().getPermissionManager()
                    .isDeviceCreationAllowed(controller.getCurrentUser()));
            initialized = true;

        } catch (EcatcherFatalException | MalformedURLException | DisplayableException e) {
            // Errors go to the ErrorManager. initialized then stays as it was before this call.
            ErrorManager.handle(controller, logger, e);
        }
    }

    /**
     * Asks whether to hide the missing-USB-service warning from now on. Returns true only when the
     * first option, "don't display", is chosen.
     */
    private boolean displayNoUsbServiceWarning() {

        Object[] options = { Messages.getString("UsbWarning.DontDisplay"), Messages.getString("CommonText.OK") };
        final int result = JOptionPane.showOptionDialog(this, Messages.getString("UsbWarning.Text"),
                Messages.getString("UsbWarning.Title"), JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE, null,
                options, options[1]);
        // With custom options, the first button maps to YES_OPTION. Choosing OK or closing the
        // dialog gives another value, so the result is false.
        return result == JOptionPane.YES_OPTION;
    }

    private void adjustSplitter() {
        getMainPanel().adjustSplitter();
    }

    /**
     * Scans the model rows in model order and takes the first connected one, converted to its view
     * index. The result is -1 if no row is connected or if that row is filtered out of the view.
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

    @SuppressWarnings({ "unchecked", "rawtypes" })
    private void initTable() throws EcatcherFatalException, DisplayableException {
        EwonTableModel ewonModel = new EwonTableModel(controller.getModel());
        ColumnManager sortingInfo = EwonListSizeSortPref.getInstance();

        // With no saved sort column, the table is sorted on the name column.
        if (sortingInfo.getSortingColumn().isEmpty()) {
            // default sorting on ewon name
            sortingInfo.setSortingColumn("name");
        }

        ewonTable = new EwonsTable(ewonModel, ewonModel.getColumnModel(), sortingInfo, getEwonSelectionModel());
        ewonTable.setName("ewonTable");
        ewonScrollPane.setViewportView(ewonTable);
        final JSearchTextField searchTextField = menuPanel.getSearchTextField();
        ewonTable.setSearchTextField(searchTextField);

        // The permission filter and the pool filter are handed to the table together as one
        // additional row filter.
        CombinedTableRowFilter<? extends TableModel, ? extends Object> combinedRowFilter = new CombinedTableRowFilter<>(
                Arrays.asList(new RowFilter[] { permissionFilter, poolRowFilter }));
        ewonTable.setAdditionalRowFilter((RowFilter) combinedRowFilter);

        // For these four cell classes, the existing renderer is wrapped so that text matching the
        // search field is highlighted, while drawing is still delegated to the original renderer.
        for (Class<?> clazz : Arrays.asList(Object.class, EwonStatusCellValue.class, EwonNameCellValue.class, Date.class)) {
            ewonTable.setDefaultRenderer(clazz, new SearchHighlightRenderer(searchTextField, ewonTable
                    .getDefaultRenderer(clazz)));
        }
        ewonTable.addMouseListener(new DoubleClickTableListener());
        ewonTable.addMouseListener(new PopUpClickListener());

        getEwonsMap().setEwonSelectionModel(getEwonSelectionModel());
        getEwonsMap().setEwonsListModel(getEwonModel());
        getEwonsMap().setSearchTextField(searchTextField);
        // The map gets the same selection model, data model and search field as the table, plus a
        // predicate built from the table, so its filtering is tied to the table's.
        getEwonsMap().setMapSearchFilter(new TableRowFilterPredicate(ewonTable));
        getEwonsMap().setPoolCombo(getMenuPanel().getPoolCombo());

        // Every selection change runs enableButtons, which keeps the context button and the
        // actions up to date.
        getEwonSelectionModel().addSelectionListener(new EwonSelectionListener());

    }

    /**
     * Built lazily. switchViewAction must already exist when this runs, which is why getEwonPanel
     * creates it before calling here.
     */
    private EwonListMenuPanel getMenuPanel() {
        if (menuPanel == null) {

            // noAction takes the slot of the context button. enableButtons later swaps the action
            // shown on that button.
            menuPanel = new EwonListMenuPanel(Messages.getString("EwonListPanel.Title"), Arrays.asList(newEwonAction,
                    detailAction, activityAction, noAction, refreshAction, switchViewAction));

            final PoolComboBox poolCombo = menuPanel.getPoolCombo();
            poolCombo.setModel(poolComboModel);
            // Choosing a pool re-sorts, which re-applies the pool filter. A null selection is
            // ignored.
            poolCombo.addActionListener(e -> {
                if (poolCombo.getSelectedItem() != null) {
                    ((DefaultRowSorter<?, ?>) ewonTable.getRowSorter()).sort();
                }
            });

            contextBtn = menuPanel.getButtonForAction(noAction);
            // Pressing the context button lets the split pane set its divider automatically again.
            contextBtn.addActionListener(e -> getMainPanel().resetDividerAutoSet());

            // F5 runs refresh whenever the window containing the menu has focus.
            menuPanel.registerKeyboardAction(refreshAction, KeyStroke.getKeyStroke(KeyEvent.VK_F5, 0),
                    JComponent.WHEN_IN_FOCUSED_WINDOW);
        }
        return menuPanel;
    }

    /**
     * Reloads the table model from the given model. Errors are logged, not thrown.
     */
    public void refreshTable(IModel model) {
        try {
            ((EwonTableModel) ewonTable.getModel()).refresh(model);
        } catch (EcatcherFatalException | DisplayableException e) {
            logger.error("Error while refreshing EwonList table : ", e);
        }
    }

    public void refresh() {
        controller.refreshEwonWithDialog();
    }

    // /////////////////////////////////////////////////////////////
    // GETTER
    // /////////////////////////////////////////////////////////////

    private JPanel getActiveConnectionPanel() {
        if (activeConnectionPanel == null) {
            activeConnectionPanel = new JPanel(new BorderLayout());
            activeConnectionPanel.add(getActiveConnectionContentPanel(), BorderLayout.CENTER);
            final String title = Messages.getString("ConnectionForm.ActiveConnection");
            final JComponent activeConnectionHeaderTitle = new PageTitle(title);

            activeConnectionPanel.add(activeConnectionHeaderTitle, BorderLayout.NORTH);
        }
        return activeConnectionPanel;
    }

    private JPanel getActiveConnectionContentPanel() {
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

    /**
     * Holds the menu above the card panel. The switch-view action gets the card panel, the list
     * content and the map to toggle between them.
     */
    private JPanel getEwonPanel() {

        if (ewonPanel == null) {
            ewonPanel = new JPanel(new BorderLayout());

            switchViewAction = new SwitchViewAction(getEwonCardPanel(), getEwonContent(), getEwonsMap());
            ewonPanel.add(getMenuPanel(), BorderLayout.NORTH);
            ewonPanel.add(getEwonCardPanel(), BorderLayout.CENTER);

        }
        return ewonPanel;
    }

    /**
     * A card layout with the list under LIST_PANEL and the map under MAP_PANEL. setContext and
     * reset switch it back by those keys.
     */
    private JPanel getEwonCardPanel() {
        if (ewonCardPanel == null) {
            ewonCardPanel = new JPanel(new CardLayout());
            ewonCardPanel.add(getEwonContent(), LIST_PANEL);
            ewonCardPanel.add(getEwonsMap(), MAP_PANEL);

        }
        return ewonCardPanel;
    }

    private EwonsMap getEwonsMap() {
        if (ewonsMap == null) {
            ewonsMap = new EwonsMap(this);
        }
        return ewonsMap;
    }

    private JPanel getEwonContent() {
        if (ewonContentPanel == null) {
            // CardLayout hides cards through setVisible. This override passes the same visibility
            // on to the table when the list card is hidden or shown.
            ewonContentPanel = new JPanel(new BorderLayout(5, 0)) {

                @Override
                public void setVisible(boolean isVisible) {
                    super.setVisible(isVisible);

                    if (ewonTable != null) {
                        ewonTable.setVisible(isVisible);
                    }

                }

            };
            ewonContentPanel.setBorder(BorderFactory.createEmptyBorder());
            ewonContentPanel.setOpaque(true);
            ewonScrollPane = new JScrollPane();
            ewonScrollPane.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
            ewonScrollPane.setOpaque(true);
            ewonContentPanel.add(ewonScrollPane, BorderLayout.CENTER);
        }
        return ewonContentPanel;
    }

    // /////////////////////////////////////////////////////////////
    // Popup menu
    // /////////////////////////////////////////////////////////////

    public JPopupMenu getEwonTablePopup() {
        // Builds a new menu on each call from the current contextAction and secondAction. A
        // connect action is shown in bold.
        JPopupMenu jPopupMenu = new JPopupMenu();

        if (contextAction != null && contextAction.isEnabled()) {
            JMenuItem item = new JMenuItem(contextAction);
            jPopupMenu.add(item);

            if (contextAction instanceof ConnectAction) {
                item.setFont(item.getFont().deriveFont(Font.BOLD));
            }
        }
        if (secondAction != null && secondAction.isEnabled()) {
            jPopupMenu.add(new JMenuItem(secondAction));
        }

        boolean showClearNotifications = false;
        Collection<Integer> selectedEwons = getSelectedIds();
        // "Clear notifications" is offered if any selected device has a displayable notification.
        // The loop stops at the first such device, e.g. with selection {3, 7} where only 7 has
        // one, it is offered. The check runs only when the first selected id maps to a table item.
        if (!selectedEwons.isEmpty()) {
            Integer id = selectedEwons.iterator().next();
            EwonTableItem ewonTableItem = getEwonModel().getEwonTableItemFromItsId(id);

            if (ewonTableItem != null) {
                for (Integer ewonId : selectedEwons) {
                    EwonTableItem item = getEwonModel().getEwonTableItemFromItsId(ewonId);
                    showClearNotifications = isThereDisplayableNotification(item);
                    if (showClearNotifications) {
                        break;
                    }
                }
            }
        }

        if (clearAllNotifications != null && clearAllNotifications.isEnabled() && showClearNotifications) {
            jPopupMenu.add(new JMenuItem(clearAllNotifications));
        }

        // A separator follows the top group only if at least one of its items was added.
        if ((secondAction != null && secondAction.isEnabled()) || (contextAction != null && contextAction.isEnabled())
                || (clearAllNotifications != null && clearAllNotifications.isEnabled() && showClearNotifications)) {

            jPopupMenu.addSeparator();
        }
        // Activity is always listed. Details are listed only when enabled, which means exactly one
        // device is selected.
        JMenuItem historyItem = new JMenuItem(activityAction);
        jPopupMenu.add(historyItem);
        if (detailAction.isEnabled()) {
            jPopupMenu.add(new JMenuItem(detailAction));
        }
        return jPopupMenu;
    }

    // /////////////////////////////////////////////////////////////
    // listener
    // /////////////////////////////////////////////////////////////
    public class EwonSelectionListener implements ListSelectionListener {

        @Override
        public void valueChanged(ListSelectionEvent e) {
            enableButtons();

        }

    }

    /**
     * The popup trigger is checked on press, release and click, because which mouse event is the
     * trigger depends on the platform.
     */
    class PopUpClickListener extends MouseAdapter {
        @Override
        public void mouseClicked(MouseEvent e) {
            if (e.isPopupTrigger())
                popUpEwonMenu(e);
        }

        @Override
        public void mousePressed(MouseEvent e) {
            if (e.isPopupTrigger())
                popUpEwonMenu(e);
        }

        @Override
        public void mouseReleased(MouseEvent e) {
            if (e.isPopupTrigger())
                popUpEwonMenu(e);
        }

    }

    public class DoubleClickTableListener extends MouseAdapter {
        @Override
        public void mouseClicked(MouseEvent e) {
            // On a double click with a connect context action, the device is connected. Otherwise,
            // a double click with no Ctrl or Shift opens the popup where the user clicked.
            if (e.getClickCount() == 2 && !e.isPopupTrigger()) {
                e.consume();
                if (contextAction != null && contextAction instanceof ConnectAction)
                    connectAction.actionPerformed(null);

                else if (!e.isControlDown() && !e.isShiftDown()) {
                    enableButtons();
                    getEwonTablePopup().show(ewonTable, e.getX(), e.getY());
                }
            }
        }
    }

    @Override
    public boolean isInitialized() {
        return initialized;
    }

    private void popUpEwonMenu(MouseEvent e) {

        Point p = e.getPoint();

        int rowNumber = ewonTable.rowAtPoint(p);
        ListSelectionModel model = ewonTable.getSelectionModel();
        // Right-clicking a row outside the selection selects only that row. Right-clicking inside
        // a multi-row selection keeps the whole selection.
        if (!model.isSelectedIndex(rowNumber)) {
            model.setSelectionInterval(rowNumber, rowNumber);

        }
        enableButtons();
        getEwonTablePopup().show(ewonTable, p.x, p.y);
    }

    // /////////////////////////////////////////////////////////////
    // Business
    // /////////////////////////////////////////////////////////////
    @Override
    public void reset() {
        // Unregisters the USB listener, then clears both flags so the next setContext rebuilds the
        // table. The view goes back to the list card with an empty search.
        if (usbEventListener != null && controller != null) {
            controller.getUsbController().removeEventListener(usbEventListener);
            usbEventListener = null;
        }
        initialized = false;
        tableInitialized = false;

        Container cardPanel = getEwonCardPanel();
        ((CardLayout) cardPanel.getLayout()).show(cardPanel, LIST_PANEL);
        // Unpresses the switch-view toggle so it matches the list card shown above.
        switchViewAction.setPressed(false);
        ewonsMap.reset();
        ewonTable.setSearchTextField(null);
        getEwonsMap().setSearchTextField(null);
        getMenuPanel().getSearchTextField().setText("");
        ewonSelectionModel = new EwonSelectionModel();
    }

    // /////////////////////////////////////////////////////////////
    // Private Methods
    // /////////////////////////////////////////////////////////////
    protected void enableButtons() {
        // Details need exactly one selected device, activity at least one. Only the first selected
        // device's action codes choose the actions; e.g. two selected devices whose first code is
        // 1 give no context action, while code 2 (disconnect) works for any count.
        int selectedRowsCount = getSelectedIds().size();
        detailAction.setEnabled(selectedRowsCount == 1);
        activityAction.setEnabled(selectedRowsCount > 0);
        // A local variable that shadows the field. The field is assigned only at the end, after
        // the button has been updated.
        Action contextAction = null;
        Collection<Integer> selectedEwons = getSelectedIds();
        if (!selectedEwons.isEmpty()) {
            Integer id = selectedEwons.iterator().next();
            EwonTableItem ewonTableItem = getEwonModel().getEwonTableItemFromItsId(id);
            if (ewonTableItem != null) {
                int firstAction = -1;
                ArrayList<Integer> actions = ewonTableItem.getActions();
                firstAction = actions.size() > 0 ? actions.get(0) : -1;

                // action codes: 0 wake up, 1 connect, 2 disconnect, 3 go offline, 4 approve, 5 reject
                switch (firstAction) {
                case 0:
                    if (selectedRowsCount == 1)
                        contextAction = wakeUpAction;
                    break;
                case 1:
                    if (selectedRowsCount == 1)
                        contextAction = connectAction;
                    break;
                case 2:
                    contextAction = disconnectAction;
                    // Disconnect is enabled here whatever state setContext left it in.
                    contextAction.setEnabled(true);
                    break;
                case 3:
                    if (selectedRowsCount == 1)
                        contextAction = goOffLineAction;
                    break;
                case 4:
                    if (selectedRowsCount == 1)
                        contextAction = approveAction;
                    break;
                }

                int secondAction = -1;
                // Example: actions [4, 5] give approve as the context action and reject as the
                // second action. If the first selected id has no table item, secondAction keeps
                // its previous value.
                secondAction = actions.size() > 1 ? actions.get(1) : -1;
                if (secondAction == 3)
                    this.secondAction = goOffLineAction;
                else if (secondAction == 5)
                    this.secondAction = rejectAction;
                else
                    this.secondAction = null;
            }
        }

        // The context button falls back to the placeholder noAction when no action applies.
        contextBtn.setAction(contextAction == null ? noAction : contextAction);
        this.contextAction = contextAction;
    }

    private boolean isThereDisplayableNotification(EwonTableItem item) {

        for (DeviceNotification notification : item.getDevice().getDeviceNotifications()) {
            // A notification is displayable when it is unread and its severity is at least 0 and
            // below Critical.
            if (notification.getRead() == false && notification.getSeverity() >= 0 && notification.getSeverity() < SeverityEnum.Critical) {
                return true;
            }
        }
        return false;
    }

    // /////////////////////////////////////////////////////////////
    // SwingWorker
    // /////////////////////////////////////////////////////////////

    @Override
    public PageFrame.Prefetcher getPrefetcher() {
        // Runs with the model before setContext. It sets the controller and returns the context
        // unchanged if the controller is disposed.
        return (context, model) -> {
            setController(model.getController());
            if (controller.isDisposed()) {
                return context;
            }
            final HashSet<Integer> connectedUserId = new HashSet<Integer>();

            model.getEwonModel().fetchConnectionInfo();
            
            if (ewonListDisplayed) {
                // Notifications are fetched only while this page is displayed.
                model.getEwonModel().fetchDeviceNotifications();
            }

            // Collect the ids of the users connected to the devices
            for (DeviceData devCnxData : model.getEwonModel().getDeviceAndConnectionData()) {
                connectedUserId.addAll(devCnxData.getConnectedUserIds());
            }

            // get devicetypes
            model.getDeviceTypes();

            // Fetch the info of all connected users in one call
            model.getUserModel().getUserInfo(connectedUserId);

            int currentUserId = model.getUserModel().getCurrentUser();
            model.getUserModel().getUserInfo(currentUserId);

            // The user's connection info is stored straight into the context's field, and
            // setContext reads it from there. Nothing is stored when the context is null.
            model.getUserModel().fetchConnectionInfo(currentUserId);
            // will be used in
            // setContext
            if (context != null)
                ((EwonListContext) context).userConnectedInfo = model.getUserModel().getUserConnectionInfo(
                        currentUserId);

            return context;
        };
    }

    @Override
    public String getButtonID() {
        return "deviceAction";
    }

    /**
     * Valid only after initTable has created ewonTable.
     */
    public EwonTableModel getEwonModel() {
        return ((EwonTableModel) ewonTable.getModel());
    }

    @Override
    public String getHelpId() {
        return "ConnectionWindow";
    }

    private PageFrameSplitPane getMainPanel() {
        if (mainPanel == null) {
            // The connection status panel and the device panel are the two sides of the split.
            mainPanel = new PageFrameSplitPane(getActiveConnectionPanel(), getEwonPanel());
        }
        return mainPanel;
    }

    public void refreshUsb(boolean force) throws UsbController.ServiceNotRunningException {
        // Scans only while a device is connected. A ServiceNotRunningException from the scan is
        // logged inside this method.
        DeviceData devInfo = controller.getModel().getEwonModel().getConnectedDevice();
        if (devInfo != null) {
            try {
                controller.getUsbController().scan(devInfo.getVpnIp(), force);
            } catch (UsbController.ServiceNotRunningException e) {
                logger.error("USBIP service seems to be not running : ", e);

            }
        }
    }

    @SuppressWarnings("unchecked")
    private class EwonListPermissionFilter extends RowFilter<AbstractEwonTableModel, Integer> {

        @Override
        public boolean include(Entry<? extends AbstractEwonTableModel, ? extends Integer> entry) {
            try {
                AbstractEwonTableModel model = entry.getModel();
                AbstractEwonTableModel ewonModel = model;
                // The entry identifier is the model row index, used to find that row's device.
                Integer deviceId = ewonModel.getEwonTableItemAtRow(entry.getIdentifier()).getDevice().getId();
                int currentUserId = getController().getModel().getUserModel().getCurrentUser();
                PermissionManager permissionManager = controller.getModel().getPermissionManager();
                return permissionManager.hasPermissionOnDevice(currentUserId, deviceId, PermissionEnum.DEVICE_ADMINISTRATION)
                        || permissionManager.hasPermissionOnDevice(currentUserId, deviceId, PermissionEnum.DEVICE_MODIFICATION)
                        || permissionManager.hasPermissionOnDevice(currentUserId, deviceId, PermissionEnum.DEVICE_WEB_CONNECTION)
                        || permissionManager.hasPermissionOnDevice(currentUserId, deviceId, PermissionEnum.DEVICE_VPN_CONNECTION);

            } catch (EcatcherFatalException | DisplayableException e) {
                logger.error(e);
                return false;
            }

        }

    }

    public void setController(IController controller) {
        // Only a different controller replaces the field and updates the map's tile source from
        // its model.
        if (controller != this.controller) {
            this.controller = controller;
            getEwonsMap().updateCustomTileFactory(controller.getModel());
        }
    }

    @Override
    public EwonSelectionModel getEwonSelectionModel() {
        return ewonSelectionModel;
    }

    @CheckForNull
    public Action getContextAction() {
        return contextAction;
    }

    @Override
    public void navigateIn() {
        super.navigateIn();

        // Marks the list as displayed, so the prefetcher fetches notifications again, and tells
        // the status panel.
        ewonListDisplayed = true;
        vpnConnectionStatusPanel.navigateIn();
    }

    @Override
    public void navigateOut() {
        super.navigateOut();

        // Stops the prefetcher from fetching notifications while the page is not shown.
        ewonListDisplayed = false;
        vpnConnectionStatusPanel.navigateOut();
    }
}
