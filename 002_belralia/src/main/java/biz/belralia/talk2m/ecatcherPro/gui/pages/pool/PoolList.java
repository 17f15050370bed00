/*
 * Shows the device pools as a sortable, single-selection table, with actions to add a pool, open a
 * pool's properties and refresh. The constructor builds only the empty panels and scroll pane. The
 * table itself is built on the first setContext, because its model needs the controller that the
 * context carries. Later setContext calls reload the existing table model and restore the
 * selection. getContext saves the column sizes and sort state, and returns a context holding only
 * the controller. The properties action is enabled only while a row is selected.
 */
package biz.belralia.talk2m.ecatcherPro.gui.pages.pool;

import biz.belralia.talk2m.client.xmlrpc.Commons.types.DevicePoolInfo;
import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Icons;
import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.talk2m.ecatcherPro.business.IController;
import biz.belralia.talk2m.ecatcherPro.business.PermissionManager;
import biz.belralia.talk2m.ecatcherPro.business.exception.DisplayableException;
import biz.belralia.talk2m.ecatcherPro.business.exception.EcatcherFatalException;
import biz.belralia.talk2m.ecatcherPro.business.exception.ErrorManager;
import biz.belralia.talk2m.ecatcherPro.gui.RefreshableContext;
import biz.belralia.talk2m.ecatcherPro.gui.SelectableContext;
import biz.belralia.talk2m.ecatcherPro.gui.base.ECatcherTableCellRenderer;
import biz.belralia.talk2m.ecatcherPro.gui.base.MenuPanel;
import biz.belralia.talk2m.ecatcherPro.gui.base.PageFrame;
import biz.belralia.talk2m.ecatcherPro.gui.pages.tableutils.ColumnManager;
import biz.belralia.talk2m.ecatcherPro.gui.pages.tableutils.ECatcherTable;
import biz.belralia.talk2m.ecatcherPro.gui.utils.ImageLoader;

import java.awt.BorderLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Arrays;
import java.util.List;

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
import javax.swing.UIManager;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.apache.log4j.Logger;

public class PoolList extends PageFrame {
    public static final String PAGE_NAME = "POOL_LIST";

	/**
	 * Context handed to this page when it is shown; it carries the controller and, optionally, the
	 * id of a pool to select.
	 */
	public static class PoolListContext implements RefreshableContext, SelectableContext {
		// if selectedId is not -1, that pool is selected when the context is restored
		private IController controller;
		/**
		 * -1 means no pool was requested, so setContext keeps whatever row is already selected.
		 */
		private int selectedId = -1;
		
		public PoolListContext(IController controller) {
			this.controller = controller;
		}
		public IController getController() {
			return this.controller;
		}
		public int getSelectedId() {
			return selectedId;
		}
		/**
		 * Only the first id is kept, because the table allows a single selection; an empty list
		 * leaves the previous value in place.
		 */
		@Override
		public void select(List<Integer> ids) {
			if (! ids.isEmpty())
				this.selectedId = ids.get(0);
		}
		/**
		 * Empty because the page reloads its own data each time setContext runs.
		 */
		@Override
		public void refresh() {}
	}
	
	public static class NewPoolAction extends AbstractAction {
		private final PoolList poollist;

		public NewPoolAction(PoolList poollist) {
			super(Messages.getString("CommonText.Add"), ImageLoader.getIconImage(Icons.getFile("poolAdd"))); //$NON-NLS-1$ //$NON-NLS-2$
			this.poollist = poollist;
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			// Relies on setContext having set the page's controller; the wizard is driven entirely
			// by the controller.
			this.poollist.controller.newPoolWizard();
		}
	}
	
	public static class DetailAction extends AbstractAction {
		private final PoolList poollist;

		public DetailAction(PoolList poollist) {
			super(Messages.getString("CommonText.Properties"), ImageLoader.getIconImage(Icons.getFile("detail"))); //$NON-NLS-1$ //$NON-NLS-2$
			this.poollist = poollist;
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			// getSelectedId gives -1 when no row is selected or the table is not built yet, so the
			// action then does nothing.
			int id = this.poollist.getSelectedId();
			if (id >= 0)
				this.poollist.controller.viewPoolDetail(id);
		}
	}
	
	public static class RefreshAction extends AbstractAction {
		private final PoolList poollist;

		public RefreshAction(PoolList poollist) {
			super(Messages.getString("CommonText.Refresh"), ImageLoader.getIconImage(Icons.getFile("refresh"))); //$NON-NLS-1$ //$NON-NLS-2$
			this.poollist = poollist;
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			this.poollist.controller.refreshPoolWithDialog();
		}
	}
	public class PoolTableSelectionListener implements ListSelectionListener {
        @Override
        public void valueChanged(ListSelectionEvent e) {        	
        	ListSelectionModel lsm = (ListSelectionModel)e.getSource();
    		// Tracks the selection so Properties is enabled exactly while a row is selected.
    		PoolList.this.detailAction.setEnabled(!lsm.isSelectionEmpty());
        }
	}

	public class DoubleClickTableListener  extends MouseAdapter {
		@Override
		public void mousePressed(MouseEvent e) {
	        // Acts on the second press of a double-click; the null event is fine because
	        // DetailAction ignores its argument.
	        if (e.getClickCount() == 2) {
	        	PoolList.this.detailAction.actionPerformed(null);
	        }			
		}
	}

	class PopUpClickListener extends MouseAdapter {
		@Override
		public void mouseClicked(MouseEvent e) {
			if (SwingUtilities.isRightMouseButton(e)) {
				Point p = e.getPoint();
				final int rowNumber = poolTable.rowAtPoint(p);
				ListSelectionModel model = poolTable .getSelectionModel();
				// Moves the selection to the row under the cursor unless it is already selected,
				// so the popup's Properties opens the clicked pool.
				if (! model.isSelectedIndex(rowNumber)) {
					poolTable.getSelectionModel().setSelectionInterval(rowNumber,rowNumber);
				}
				PoolList.this.getPoolTablePopup().show(PoolList.this.poolTable, p.x, p.y);
			}
		}
	}

	private static final Logger logger = Logger.getLogger(PoolList.class);

	
	private JPanel mainPanel;
	private JPanel poolContentPanel;
	private JPanel poolPanel;
	private JScrollPane poolScrollPane;
	private JTable poolTable;
	private IController controller;
	/**
	 * Created at field initialization, before the constructor runs initGUI, so the menu panel can
	 * be built from them.
	 */
	private DetailAction detailAction = new DetailAction(this);
	private RefreshAction refreshAction = new RefreshAction(this);
	private NewPoolAction newPoolAction = new NewPoolAction(this);
	/**
	 * Reported to the page framework; tableInitialized separately tells setContext whether to
	 * build the table or only refresh it.
	 */
	private boolean initialized = false;
	private MenuPanel menuPanel;
	private boolean tableInitialized;
	
	public PoolList() {
		super();
		initGUI();
	}


	private void initGUI() {
		try {
			
			this.setPreferredSize(new java.awt.Dimension(644, 484));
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
			PoolListSizeSortPref ssPref = PoolListSizeSortPref.getInstance();
			ssPref.save(poolTable);
		} catch (Exception e) {
			// cannot save pref
			logger.debug("Cannot save pref : ", e);			
		}
		return new PoolListContext(controller);
	}
	
	@Override
	public String getPageName() {
		return PAGE_NAME;
	}

	@Override
	public void setContext(Object context) {
		// A null context is ignored and the page keeps its current state.
		if (context == null) 
			return;

		try {
			this.controller = ((PoolListContext)context).getController(); 
			// Re-checked on every setContext so the Add action follows the current user's
			// pool-creation permission.
			PermissionManager pm = PermissionManager.instance(controller.getModel());
			this.newPoolAction.setEnabled(pm.isPoolCreationAllowed(controller.getCurrentUser()));
			
			int selectedId = ((PoolListContext)context).getSelectedId();
			// The row is read before the refresh because reloading fires a full data change, which
			// clears the table's selection. Example: pool 7 is selected and the returned context
			// holds -1, so 7 is read here and selected again after the reload.
			if (selectedId == -1 && tableInitialized) {
				// keep the current selection across the refresh
				selectedId = getSelectedId();
			}
				
			if (! tableInitialized) {
				initTable();
				tableInitialized = true;
			}
			else {
				getPoolTableModel().refresh(controller.getModel());
			}
			if (selectedId != -1) {
				// Done after the build or refresh so the id is looked up in the new rows.
				this.selectId(selectedId);
			}
			
			initialized = true;
			ListSelectionModel lsm = poolTable .getSelectionModel();
			// Set directly because the selection listener fires only when the selection actually
			// changes.
			this.detailAction.setEnabled(!lsm.isSelectionEmpty());
			
		} catch (EcatcherFatalException e) {
			ErrorManager.handle(controller, logger, e);
		} catch (DisplayableException e) {
			ErrorManager.handle(controller, logger, e);
		} 
	}
	
	/**
	 * Needs the controller from setContext, and the scroll pane that getPoolContent created during
	 * construction.
	 */
	private void initTable() throws EcatcherFatalException, DisplayableException {
        PoolTableModel poolModel = new PoolTableModel(controller.getModel());
        ColumnManager sortingInfo = PoolListSizeSortPref.getInstance();
        // With no saved sort column, the table sorts by pool name.
        if (sortingInfo.getSortingColumn().isEmpty()) {
        	sortingInfo.setSortingColumn(PoolTableModel.NAME);
        }
        poolTable = new ECatcherTable(poolModel, poolModel.getColumnModel(), sortingInfo);
        poolTable.setDefaultRenderer(Object.class, new ECatcherTableCellRenderer());
        poolTable.setComponentPopupMenu(getPoolTablePopup());

		// Single selection is assumed by getSelectedId and by PoolListContext.select, which each
		// handle one id.
		poolTable.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

		ListSelectionModel rowSM = this.poolTable.getSelectionModel();
		rowSM.addListSelectionListener(new PoolTableSelectionListener());
		this.poolTable .getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);  
		poolTable.addMouseListener(new DoubleClickTableListener());
		
		
		poolTable.addMouseListener(new PopUpClickListener ());
 
		this.poolTable.setFillsViewportHeight(true);
		poolScrollPane.setViewportView(this.poolTable);
	}
		
	private PoolTableModel getPoolTableModel() {
		return (PoolTableModel)this.poolTable.getModel();
	}
	
	private void selectId(int selectedId) {
		if (selectedId < 0) {
			return;
		}
		// Converts the model index to a view index because sorting reorders rows. An id no longer
		// present in the model gives -1, and nothing is selected.
		int itemIdx = getPoolTableModel().getItemIdx(selectedId);
		if (itemIdx >= 0) {
			int tableIdx = this.poolTable.convertRowIndexToView(itemIdx);
			this.poolTable.addRowSelectionInterval(tableIdx, tableIdx);
		}
	}

	
	private int getSelectedId() {
		if (poolTable != null) {
			int row = this.poolTable.getSelectedRow();
			if (row>= 0) {
				// The view row is mapped back to the model index before lookup, since sorting can
				// place pool rows in a different order on screen.
				DevicePoolInfo poolInfo = this.getPoolTableModel().getItemIdAt(this.poolTable.convertRowIndexToModel(row));
				return poolInfo.getId();
			}
		}
		return -1;
	}
	
	private JPanel getPoolPanel() {
		if(poolPanel == null) {
			poolPanel = new JPanel();
			BorderLayout jPanel3Layout = new BorderLayout();
			poolPanel.setLayout(jPanel3Layout);
			poolPanel.setBorder(UIManager.getBorder("Page.List.border"));
			poolPanel.setPreferredSize(new java.awt.Dimension(644, 324));
		
			menuPanel = new MenuPanel(Messages.getString("MainApp.DevicePool"),
					Arrays.asList(new AbstractAction[]{newPoolAction, detailAction,refreshAction}));
			// Starts disabled until a row is selected.
			this.detailAction.setEnabled(false);
			
			poolPanel.add(menuPanel, BorderLayout.NORTH);
			// F5 triggers the refresh from anywhere in the focused window, not only when the menu
			// has focus.
			menuPanel.registerKeyboardAction(refreshAction,
					KeyStroke.getKeyStroke(KeyEvent.VK_F5, 0),
					JComponent.WHEN_IN_FOCUSED_WINDOW);
			poolPanel.add(getPoolContent(), BorderLayout.CENTER);

		}
		return poolPanel;
	}
	
	private JPanel getPoolContent() {
		if(poolContentPanel == null) {
			poolContentPanel = new JPanel();
			BorderLayout ewonContentPanelLayout = new BorderLayout();
			ewonContentPanelLayout.setHgap(5);
			poolContentPanel.setLayout(ewonContentPanelLayout);
			poolContentPanel.setPreferredSize(new java.awt.Dimension(642, 201));
			
			poolScrollPane = new JScrollPane();
			poolScrollPane.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
			poolScrollPane.setBackground(UIManager.getColor("table.header.background"));
			poolContentPanel.add(poolScrollPane, BorderLayout.CENTER);
			
		}
		return poolContentPanel;
	}
	
	/**
	 * Builds a new popup on every call; it is used both as the table's component popup and for the
	 * right-click handler.
	 */
	private JPopupMenu getPoolTablePopup() {
		JPopupMenu jPopupMenu = new JPopupMenu();
		JMenuItem detailItem = new JMenuItem(detailAction);
		jPopupMenu.add(detailItem);
		detailItem.setFont(new java.awt.Font("Dialog",1,12));
		
		return jPopupMenu;
	}

	private JPanel getMainPanel() {
		if(mainPanel == null) {
			mainPanel = new JPanel();
			BorderLayout jPanel6Layout = new BorderLayout();
			mainPanel.setLayout(jPanel6Layout);
			mainPanel.setBounds(0, 0, 644, 418);
			mainPanel.setPreferredSize(new java.awt.Dimension(644, 456));
			mainPanel.add(getPoolPanel(), BorderLayout.CENTER);
			
		}
		return mainPanel;
	}

	@Override
	public boolean isInitialized() {
		return initialized;
	}

	@Override
	public void reset() {
		// Forces the next setContext to rebuild the table through initTable, and makes the page
		// report itself as not initialized until then.
		initialized = false;
		tableInitialized = false;
	}

	@Override
	public String getButtonID() {
		return "poolAction";
	}

	@Override
	public String getHelpId() {
		return "PoolWindow";
	}

}
