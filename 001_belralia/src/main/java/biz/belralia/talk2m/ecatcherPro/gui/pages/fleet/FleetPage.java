/*
 * Builds the Swing page that lists devices with their firmware state and offers detail, firmware
 * update, refresh, wake-up, go-offline and activity actions on the selected rows. The constructor
 * creates the actions and the filter panel above a bottom panel with the menu and an empty scroll
 * pane. The table itself is only built by the first setContext call that carries a controller.
 * Later calls refresh the table and pool models, re-sort and restore the selection. The prefetcher
 * fills the context's fleet description before setContext, getContext saves sort preferences and
 * snapshots the selection, and reset clears the flags so the next setContext builds the table
 * again.
 */
package biz.belralia.talk2m.ecatcherPro.gui.pages.fleet;

import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.talk2m.ecatcherPro.business.IController;
import biz.belralia.talk2m.ecatcherPro.business.exception.DisplayableException;
import biz.belralia.talk2m.ecatcherPro.business.exception.EcatcherFatalException;
import biz.belralia.talk2m.ecatcherPro.gui.SelectableContext;
import biz.belralia.talk2m.ecatcherPro.gui.base.JSearchTextField;
import biz.belralia.talk2m.ecatcherPro.gui.base.PageFrame;
import biz.belralia.talk2m.ecatcherPro.gui.base.PageFrameSplitPane;
import biz.belralia.talk2m.ecatcherPro.gui.pages.ewon.AbstractEwonTableModel;
import biz.belralia.talk2m.ecatcherPro.gui.pages.ewon.EwonListMenuPanel;
import biz.belralia.talk2m.ecatcherPro.gui.pages.ewon.EwonSelectionModel;
import biz.belralia.talk2m.ecatcherPro.gui.pages.ewon.EwonStatusCellValue;
import biz.belralia.talk2m.ecatcherPro.gui.pages.ewon.EwonTablePageFrame;
import biz.belralia.talk2m.ecatcherPro.gui.pages.ewon.EwonsTable;
import biz.belralia.talk2m.ecatcherPro.gui.pages.ewon.PoolComboTableModelAdapter;
import biz.belralia.talk2m.ecatcherPro.gui.pages.ewon.PoolRowFilter;
import biz.belralia.talk2m.ecatcherPro.gui.pages.ewon.actions.ActivityAction;
import biz.belralia.talk2m.ecatcherPro.gui.pages.ewon.actions.DetailAction;
import biz.belralia.talk2m.ecatcherPro.gui.pages.ewon.actions.GoOffLineAction;
import biz.belralia.talk2m.ecatcherPro.gui.pages.ewon.actions.WakeUpAction;
import biz.belralia.talk2m.ecatcherPro.gui.pages.pool.PoolTableModel;
import biz.belralia.talk2m.ecatcherPro.gui.pages.tableutils.ColumnManager;
import biz.belralia.talk2m.ecatcherPro.gui.pages.tableutils.CombinedTableRowFilter;
import biz.belralia.talk2m.ecatcherPro.gui.pages.tableutils.SearchHighlightRenderer;
import biz.belralia.talk2m.ecatcherPro.model.DevicePoolData;
import biz.belralia.talk2m.ecatcherPro.model.IModel;

import java.awt.BorderLayout;
import java.awt.Point;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.ComboBoxModel;
import javax.swing.DefaultRowSorter;
import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.RowFilter;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import lombok.Getter;
import lombok.Setter;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class FleetPage extends EwonTablePageFrame {

    /**
     * Carries the controller, the selected device ids and the fleet description from getContext or
     * the prefetcher into setContext.
     */
    public static class FleetContext implements SelectableContext {
        @Getter
        @Setter
        private IController controller;

        @Getter
        @Setter
        private Set<Integer> selectedId;

        @Getter
        @Setter
        private String fleetGeneralDescription = "";

        public FleetContext(IController controller, Set<Integer> selectedId) {
            this.controller = controller;
            this.selectedId = selectedId;
        }

        @Override
        public void select(List<Integer> ids) {
            // Copies the list into a set. A null list stays null, which setContext reads as "keep
            // the current table selection" once the table exists.
            selectedId = ids == null ? null : new HashSet<>(ids);
        }
    }

    /**
     * Mutates and returns the same context object, and casts it to FleetContext. It does nothing
     * unless fleet management display is switched on, and it leaves the context unchanged when the
     * controller is already disposed.
     */
    private static class FleetPagePrefetcher implements PageFrame.Prefetcher{
        @Override
        public Object prefetch(Object context, IModel model) throws EcatcherFatalException, DisplayableException{
            if(model.getFeatureSwitches().isDisplayFleetManagement()){
                IController controller = model.getController();
                if (controller.isDisposed()) {
                    return context;
                }
                FetchFleetPageWorker fetchFleetPageWorker = new FetchFleetPageWorker(model);
                fetchFleetPageWorker.fetchData(model);

                FleetContext fleetContext = (FleetContext) context;
                fleetContext.setFleetGeneralDescription(fetchFleetPageWorker.getFleetDescription());
            }
            return context;
        }
    }

    public static final String PAGE_NAME = "FLEET";

    private static final Logger logger = LogManager.getLogger(FleetPage.class);
    /**
     * True once initTable has built the table and cleared again by reset. The permission filter
     * hides every row while it is false.
     */
    private boolean tableInitialized = false;
    /**
     * Set at the end of a complete setContext. reset only clears the table and search state when
     * this is true.
     */
    private boolean initialized = false;
    private FleetBottomPanel ewonPanel;

    private PageFrameSplitPane mainPanel;
    private EwonListMenuPanel menuPanel;

    private JScrollPane ewonScrollPane;
    private EwonsTable ewonTable;
    private PoolTableModel poolModel = new PoolTableModel();
    private ComboBoxModel<DevicePoolData> poolComboModel = new PoolComboTableModelAdapter(poolModel, this);

    /**
     * The visibility check is a lambda, so menuPanel is read only when the filter runs, after
     * getMenuPanel has created it. setContext shows the combo only when the pool model has more
     * than one row.
     */
    private RowFilter<AbstractEwonTableModel, Integer> poolRowFilter = new PoolRowFilter(poolComboModel, () -> menuPanel.getPoolCombo().isVisible());
    private RowFilter<AbstractEwonTableModel, Integer> permissionFilter = new FleetPermissionFilter();

    private final DetailAction detailAction;
    private final WakeUpAction wakeUpAction;
    private final GoOffLineAction goOfflineAction;
    private ActivityAction activityAction = new ActivityAction(this);
    private FleetRefreshAction refreshAction = new FleetRefreshAction(this);
    private final UpdateFirmwareAction updateFirmwareAction;
    private FleetFilteringPanel filterPanel;

    public FleetPage() {
        detailAction = new DetailAction(this);
        detailAction.setEnabled(false);
        wakeUpAction = new WakeUpAction(this);
        wakeUpAction.setEnabled(false);
        goOfflineAction = new GoOffLineAction(this);
        goOfflineAction.setEnabled(false);
        activityAction.setEnabled(false);
        // The callback asks the controller to refresh the fleet page once the firmware wizard call
        // has returned.
        updateFirmwareAction = new UpdateFirmwareAction(this, this, () -> getController().refreshFleetPage());

        // Must run after every action field is assigned, because getMenuPanel puts these actions
        // into the menu list.
        initGUI();
    }

    private void initGUI() {
        // Any failure while building the layout is only logged, so the page can stay empty instead
        // of failing construction.
        try {
            setLayout(new BorderLayout());
            add(getMainPanel(), BorderLayout.CENTER);

        } catch (Exception e) {
            logger.error(e);
            e.printStackTrace();
        }
    }

    private PageFrameSplitPane getMainPanel() {
        if (mainPanel == null) {
            // Builds the filter panel before the bottom panel, and the bottom panel builds the
            // menu and the scroll pane.
            mainPanel = new PageFrameSplitPane(getFleetFilterPanel(), getFleetBottomPanel());
        }
        return mainPanel;
    }

    private FleetFilteringPanel getFleetFilterPanel() {
        if (filterPanel == null) {
            filterPanel = new FleetFilteringPanel(this);
            // Re-sorting makes the row sorter apply the row filters again. This listener assumes
            // ewonTable has already been built by initTable.
            filterPanel.addActionListener(e ->
                    ((DefaultRowSorter) ewonTable.getRowSorter()).sort());
        }
        return filterPanel;
    }

    private FleetBottomPanel getFleetBottomPanel() {
        if (ewonPanel == null) {
            ewonPanel = new FleetBottomPanel(getMenuPanel(), getEwonPanel());
        }
        return ewonPanel;
    }

    private JComponent getEwonPanel() {
        // Returns a scroll pane with no view until initTable sets the table as its viewport.
        if (ewonScrollPane == null) {

            ewonScrollPane = new JScrollPane();

            ewonScrollPane.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
            ewonScrollPane.setOpaque(true);
        }
        return ewonScrollPane;
    }

    private EwonListMenuPanel getMenuPanel() {
        if (menuPanel == null) {
            menuPanel = new EwonListMenuPanel(Messages.getString("FleetPage.ewonsList.title"),
                    Arrays.asList(detailAction, updateFirmwareAction, refreshAction, wakeUpAction, goOfflineAction,
                            activityAction));

            menuPanel.getPoolCombo().setModel(poolComboModel);

            // Changing the pool re-sorts so the pool row filter is applied to every row again.
            menuPanel.getPoolCombo().addActionListener(e ->
                    ((DefaultRowSorter) ewonTable.getRowSorter()).sort()
            );

            // F5 triggers a refresh whenever the page's window has focus, not only when the menu
            // has focus.
            menuPanel.registerKeyboardAction(refreshAction, KeyStroke.getKeyStroke(KeyEvent.VK_F5, 0),
                    JComponent.WHEN_IN_FOCUSED_WINDOW);

        }
        return menuPanel;
    }

    @Override
    public String getPageName() {
        return PAGE_NAME;
    }

    @Override
    public FleetContext getContext() {
        //Store sorting for the current page
        if (ewonTable != null) {
            // Stores column sizes and sorting in the shared preference instance that initTable
            // reads. A failure is logged and the context is still returned.
            try {
                FleetListSizeSortPref ssPref = FleetListSizeSortPref.getInstance();
                ssPref.save(ewonTable);
            } catch (Exception e) {
                logger.error(e.getMessage(), e);
            }
        }

        return new FleetContext(controller, getSelectedIds());
    }

    @Override
    public void setContext(Object context) throws EcatcherFatalException, DisplayableException {
        // A null context or a context without a controller leaves the page untouched and not
        // initialized.
        if (context == null){
            return;
        }
        FleetContext fleetContext = (FleetContext) context;
        this.controller = fleetContext.getController();
        if (this.controller == null){
            return;
        }
        Set<Integer> selectedIds = fleetContext.getSelectedId();
        if (selectedIds == null && tableInitialized) {
            // With no saved selection, the current table selection is kept. Before the table
            // exists, selectedIds stays null and the selection is cleared below.
            selectedIds = ewonSelectionModel.getSelectedEwonIds();
        }

        //Build the table on first use, otherwise just refresh the existing model
        if (!tableInitialized) {
            initTable();

            // Registered each time initTable runs. On every LoggedInEvent the pool combo jumps
            // back to its first entry.
            controller.addPropertyChangeListener(e -> {
                if (e instanceof IController.LoggedInEvent) {
                    //Reset the pool combo to its first entry
                    menuPanel.getPoolCombo().setSelectedIndex(0);
                }
            });
        } else {
            // An existing table only reloads its rows from the possibly new controller's model.
            getEwonTableModel().refresh(controller.getModel());

        }

        poolModel.refresh(controller.getModel());
        //Sort the table and make the pools visible if necessary.
        ((DefaultRowSorter) ewonTable.getRowSorter()).sort();
        // For example, one pool row hides the combo and two rows show it.
        getMenuPanel().getPoolCombo().setVisible(poolModel.getRowCount() > 1);

        //If a previous selection exists, the former need to be set
        if (selectedIds != null) {
            // The selection is only set when it differs. For example, {3, 5} against {5, 3} counts
            // as equal and is left alone.
            if (!CollectionUtils.isEqualCollection(selectedIds, getEwonSelectionModel().getSelectedEwonIds())) {
                getEwonSelectionModel().setSelectedEwonIds(selectedIds);
            }
        } else {
            getEwonSelectionModel().setSelectedEwonIds(new HashSet<>());
        }

        // Runs after the selection is set, so the button states match the new selection.
        getMenuPanel().enableButtons();
        filterPanel.setGeneralDescription(fleetContext.getFleetGeneralDescription());
        initialized = true;
    }

    public FleetTableModel getEwonTableModel() {
        // The cast and the call need initTable to have run first, since ewonTable is null before
        // that.
        return (FleetTableModel) ewonTable.getModel();
    }

    private void initTable() throws EcatcherFatalException, DisplayableException {
        FleetTableModel ewonTableModel = new FleetTableModel( controller.getModel());
        ColumnManager sortingInfo = FleetListSizeSortPref.getInstance();

        // Falls back to sorting by the name column when no sort column has been stored yet.
        if (sortingInfo.getSortingColumn().isEmpty()) {
            sortingInfo.setSortingColumn("name");
        }
        ewonTable = new EwonsTable(ewonTableModel, ewonTableModel.getColumnModel(), sortingInfo, getEwonSelectionModel());
        ewonTable.setName("ewonTable");

        ewonScrollPane.setViewportView(ewonTable);

        //Add search text and color
        JSearchTextField searchTextField = menuPanel.getSearchTextField();
        ewonTable.setSearchTextField(searchTextField);
        // Wraps the table's current default renderers so text matching the search field is
        // highlighted. Status cells get their own wrapper because they use a separate renderer
        // class.
        ewonTable.setDefaultRenderer(Object.class, new SearchHighlightRenderer(searchTextField, ewonTable.getDefaultRenderer(Object.class)));
        ewonTable.setDefaultRenderer(EwonStatusCellValue.class, new SearchHighlightRenderer(searchTextField, ewonTable.getDefaultRenderer(EwonStatusCellValue.class)));

        // The row filters are the permission check, the pool choice and the filter panel's own
        // filter.
        CombinedTableRowFilter combinedRowFilter = new CombinedTableRowFilter(Arrays.asList(
                permissionFilter,
                poolRowFilter,
                getFleetFilterPanel().getRowFilter()
        ));

        ewonTable.setAdditionalRowFilter(combinedRowFilter);

        // The listener goes on the current selection model, so a model replaced by reset has to be
        // wired again by the next initTable.
        getEwonSelectionModel().addSelectionListener(new EwonSelectionListener());
        ewonTable.addMouseListener(new DoubleClickUserTableListener());
        ewonTable.addMouseListener(new PopUpClickListener());
        // Set last, so the permission filter excludes every row while the table is still being
        // built.
        tableInitialized = true;

    }

    @Override
    public boolean isInitialized() {
        return initialized;
    }

    @Override
    public void reset() {
        if (initialized) {
            if (tableInitialized) {
                // Unlinks the search field from the old table, and clearing tableInitialized makes
                // the next setContext build a new table.
                ewonTable.setSearchTextField(null);
                tableInitialized = false;
            }
            getMenuPanel().getSearchTextField().setText("");
            initialized = false;

        }
        // Filters and the selection model are reset even when the page was never initialized.
        getFleetFilterPanel().deselectAllFilters();

        ewonSelectionModel = new EwonSelectionModel();
    }

    @Override
    public String getHelpId() {
        return "FleetPage";
    }

    @Override
    public Prefetcher getPrefetcher() {
        return new FleetPagePrefetcher();
    }

    @Override
    public String getButtonID() {
        return "FleetAction";
    }

    public AbstractEwonTableModel getTableModel() {
        // Unlike getEwonTableModel, returns null instead of failing when the table has not been
        // built.
        if (ewonTable == null) {
            return null;
        }
        return (AbstractEwonTableModel) ewonTable.getModel();
    }

    /**
     * Looks up the device id for the model row and the current user id, then asks the permission
     * manager whether that user may manage that device. A lookup exception hides the row instead
     * of propagating.
     */
    private class FleetPermissionFilter extends RowFilter<AbstractEwonTableModel, Integer> {
        @Override
        public boolean include(Entry<? extends AbstractEwonTableModel, ? extends Integer> entry) {
            try {
                if (!tableInitialized) {
                    return false;
                }

                AbstractEwonTableModel model = entry.getModel();
                Integer deviceId = model.getEwonTableItemAtRow(entry.getIdentifier()).getDevice().getId();
                int currentUserId = getController().getModel().getUserModel().getCurrentUser();
                return controller.getModel().getPermissionManager().isFleetManagementAllowedOnDevice(currentUserId, deviceId);
            } catch (EcatcherFatalException | DisplayableException e) {
                logger.error(e);
                return false;
            }
        }
    }

    public class EwonSelectionListener implements ListSelectionListener {

        @Override
        public void valueChanged(ListSelectionEvent e) {
            menuPanel.enableButtons();
        }
    }

    public class DoubleClickUserTableListener extends MouseAdapter {
        @Override
        public void mouseClicked(MouseEvent e) {
            //Double clicking on a row triggers the detail action.
            if (e.getClickCount() == 2) {
                // Passes a null event, so the detail action must work from the current selection
                // alone.
                detailAction.actionPerformed(null);
            }
        }
    }

    class PopUpClickListener extends MouseAdapter {

        @Override
        public void mouseClicked(MouseEvent e) {
            if (SwingUtilities.isRightMouseButton(e)) {
                Point p = e.getPoint();
                // Right-clicking a row outside the current selection selects only that row.
                // Right-clicking inside it keeps a multi-row selection for the popup actions.
                int rowNumber = ewonTable.rowAtPoint(p);
                ListSelectionModel model = ewonTable.getSelectionModel();
                if (!model.isSelectedIndex(rowNumber)) {
                    model.setSelectionInterval(rowNumber, rowNumber);
                }
                JPopupMenu jPopupMenu = new JPopupMenu();
                jPopupMenu.add(new JMenuItem(detailAction));
                jPopupMenu.add(new JMenuItem(activityAction));
                jPopupMenu.show(ewonTable, p.x, p.y);
            }
        }
    }
}
