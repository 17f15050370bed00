/*
 * Builds the device-pool page: a menu bar with add, properties and refresh actions, a search
 * field, and a sortable single-selection table of pools inside a scroll pane. The panel tree is
 * built once in the constructor. The table is only created by the first setContext call, which
 * also takes the controller, reloads the rows from the controller's model and restores a selected
 * pool id. getContext saves column size and sort preferences and returns a context carrying the
 * controller. reset makes the next setContext build a new table. The actions reach the controller
 * through this page, so they need setContext to have supplied one first.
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
import biz.belralia.talk2m.ecatcherPro.gui.SelectableContext;
import biz.belralia.talk2m.ecatcherPro.gui.base.JSearchTextField;
import biz.belralia.talk2m.ecatcherPro.gui.base.MenuPanel;
import biz.belralia.talk2m.ecatcherPro.gui.base.PageFrame;
import biz.belralia.talk2m.ecatcherPro.gui.pages.tableutils.ColumnManager;
import biz.belralia.talk2m.ecatcherPro.gui.pages.tableutils.SearchHighlightRenderer;
import biz.belralia.talk2m.ecatcherPro.gui.utils.ImageLoader;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Arrays;
import java.util.List;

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
import javax.swing.UIManager;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public  class PoolList extends PageFrame{

	public static final String PAGE_NAME = "POOL_LIST";
	/**
	 * Carries the controller and an optional selected pool id between page visits, where -1 means
	 * no selection.
	 */
	public static class PoolListContext implements SelectableContext{
		
		private IController controller;
		private int selectedId=-1;

		
		public PoolListContext(IController controller) {
			this.controller = controller;
		}

		public IController getController() {
			return controller;
		}
		
		public int getSelectedId() {
			return selectedId;
		}


		/**
		 * Keeps only the first id, so [12, 7] selects 12; an empty list leaves the previous value
		 * in place.
		 */
		public void select(List<Integer> ids) {
			if(!ids.isEmpty()){
				selectedId = ids.get(0);
			}
		}
	}

	/**
	 * Opens the pool creation wizard through the controller; setContext enables it from the
	 * permission manager for the current user.
	 */
	public static class NewPoolAction extends AbstractAction{

		private final PoolList poollist;
		public NewPoolAction(PoolList poollist){
			super(Messages.getString("CommonText.Add"), ImageLoader.getIconImage(Icons.getFile("poolAdd")));
			this.poollist = poollist;
				
		}
		
		public void actionPerformed(ActionEvent e) {
			poollist.controller.newPoolWizard();
		}
		
	}	
	
	/**
	 * Opens the properties of the selected pool; with no selected row getSelectedId gives -1 and
	 * nothing happens.
	 */
	public static class DetailAction extends AbstractAction{

		private final PoolList poollist;
		public DetailAction(PoolList poollist){
			super(Messages.getString("CommonText.Properties"), ImageLoader.getIconImage(Icons.getFile("detail")));
			this.poollist = poollist;
		}
		
		public void actionPerformed(ActionEvent e) {
			int id = poollist.getSelectedId();
			if(id >=0){
				poollist.controller.viewPoolDetail(id);
			}
		}
		
	}
	
	/**
	 * Asks the controller for a refresh with its dialog; the menu button and the F5 key binding in
	 * getPoolPanel both use it.
	 */
	public static class RefreshAction extends AbstractAction{
		
		private final PoolList poollist;
		
		public RefreshAction(PoolList poollist){
			super(Messages.getString("CommonText.Refresh"), ImageLoader.getIconImage(Icons.getFile("refresh")));
			this.poollist = poollist;
		}
		public void actionPerformed(ActionEvent arg0) {
			poollist.controller.refreshPoolWithDialog();
		} 
		
	}	
		
	/**
	 * Keeps the properties action enabled only while the table has a selected row.
	 */
	public class PoolTableSelectionListener implements ListSelectionListener{

		public void valueChanged(ListSelectionEvent e) {
			ListSelectionModel lsm = (ListSelectionModel)e.getSource();
		 	detailAction.setEnabled(!lsm.isSelectionEmpty()); 
		}		
	}

	/**
	 * On the second press of a click sequence this calls the detail action directly, bypassing its
	 * enabled state; the id check inside still does nothing without a selection, and the null
	 * event is never read.
	 */
	public class DoubleClickTableListener extends MouseAdapter {
		@Override
		public void mousePressed(MouseEvent e) { 
			if (e.getClickCount() == 2) { 
				detailAction.actionPerformed(null);
			}
		}
	}
	

	
	
	private static final Logger logger = LogManager.getLogger(PoolList.class);

	private JPanel mainPanel;
	private JPanel poolContentPanel;
	private JPanel poolPanel;
	private JScrollPane poolScrollPane;
	private PoolsTable poolTable;
	
	private IController controller;
	/**
	 * Created as field initializers, which run before the constructor body, because initGUI puts
	 * these actions into the menu panel.
	 */
	private DetailAction detailAction = new DetailAction(this);
	private RefreshAction refreshAction = new RefreshAction(this);
	private NewPoolAction newPoolAction = new NewPoolAction(this);
	
	/**
	 * Set true once a setContext call completes; tableInitialized guards the one-time creation of
	 * the table, and reset clears both.
	 */
	private boolean initialized = false;
	private MenuPanel menuPanel;
	private boolean tableInitialized;
	private JToolBar toolbarRightPanel;
	/**
	 * Created in getPoolPanel and shared with the table, both for the highlight renderer and for
	 * the empty-result hint drawn by PoolsTable.
	 */
	private JTextField searchTextField ;

	
	public PoolList() {
		super();
		initGUI();
	}
	
	/**
	 * Builds the panel tree through the lazy getters; an exception is only printed, so the
	 * constructor still completes.
	 */
	private void initGUI() {
		try {
			setPreferredSize(new Dimension(644, 484));
			BorderLayout thisLayout = new BorderLayout();
			this.setLayout(thisLayout);
			this.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
			
			{
			 
				this.add(getMainPanel(), BorderLayout.CENTER);		
				
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Saves the current column widths and sort state before leaving; a failure is only logged at
	 * debug level. The returned context has no selected id, so the next setContext keeps the
	 * table's own selection.
	 */
	public Object getContext() {
		try{
			PoolListSizeSortPref ssPref = PoolListSizeSortPref.getInstance();
			ssPref.save(poolTable);
		}catch (Exception e) {
			logger.debug("Cannot save pref : ", e);
		}
		return new PoolListContext(controller);
	}
	
	public String getPageName() {
		return PAGE_NAME;
	}
	
	/**
	 * A null context is ignored. The controller is taken first because the permission check and
	 * the refresh need it. The current selection is read before the refresh, because reloading the
	 * rows clears the JTable selection. For example, with pool 5 selected and a context id of -1,
	 * selectedId becomes 5, the rows reload, and selectId(5) selects it again if it is still
	 * present.
	 */
	public void setContext(Object context) {
		
		if(context==null) return;
		
		try {
			controller = ((PoolListContext)context).getController();
			PermissionManager pm = controller.getModel().getPermissionManager();
			
			newPoolAction.setEnabled(pm.isPoolCreationAllowed(controller.getCurrentUser()));
			
			int selectedId = ((PoolListContext)context).getSelectedId();
			// The table is only consulted once it exists; on the first call there is nothing to
			// read.
			if(selectedId == -1 && tableInitialized){
				selectedId = getSelectedId();
			}
			
			if(!tableInitialized){
				initTable();
				tableInitialized = true;
			}
			
			getPoolTableModel().refresh(controller.getModel());
			
			if(selectedId != -1){
				selectId(selectedId);
			}
			
			initialized = true;
			
			// Recomputed because the selection may have been restored or lost during the refresh.
			ListSelectionModel lsm = poolTable.getSelectionModel();
			
			detailAction.setEnabled(!lsm.isSelectionEmpty());
			
		} catch (EcatcherFatalException e) {
			ErrorManager.handle(controller, logger, e);
		} catch (DisplayableException e) {
			ErrorManager.handle(controller, logger, e);
		}
	}

	/**
	 * Needs getPoolPanel to have run so that searchTextField and poolScrollPane exist, which the
	 * constructor ensures. Sizes and sorting come from the shared preference singleton, and the
	 * table sorts by name when no sort column was saved.
	 */
	private void initTable() throws EcatcherFatalException, DisplayableException {
		
		PoolTableModel poolModel = new PoolTableModel();
		
		ColumnManager sortingInfo = PoolListSizeSortPref.getInstance();
		if(sortingInfo.getSortingColumn().isEmpty()) sortingInfo.setSortingColumn(PoolTableModel.NAME);
		
		
		poolTable = new PoolsTable(poolModel, poolModel.getColumnModel(), sortingInfo);
		
		poolTable.setName("poolTable");
		
		// Wraps the table's existing default renderer, so normal cell rendering is kept while
		// matches of the search text are highlighted.
		poolTable.setDefaultRenderer(Object.class, new SearchHighlightRenderer(searchTextField, poolTable.getDefaultRenderer(Object.class)));
		poolTable.setComponentPopupMenu(getPoolTablePopup());
		poolTable.setSearchTextField(searchTextField);
		// Single selection lets getSelectedId and the page context carry exactly one pool id.
		poolTable.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		poolTable.getSelectionModel().addListSelectionListener(new PoolTableSelectionListener());
		poolTable.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		poolTable.addMouseListener(new DoubleClickTableListener());
		poolTable.addMouseListener(new PopUpClickListener());
		poolTable.setFillsViewportHeight(true);
		// After a reset, the new table replaces the previous one as the scroll pane's view.
		poolScrollPane.setViewportView(poolTable);
	}

	private PoolTableModel getPoolTableModel() {
		return ((PoolTableModel)poolTable.getModel());
	}

	/**
	 * Maps a pool id to its model row and then to its view row, because sorting reorders rows; id
	 * 12 at model row 3 might show at view row 0 when sorted by name. Negative ids and ids not in
	 * the model are ignored.
	 */
	private void selectId(int selectedId) {
		if(selectedId <0) return;
		int itemIdx = getPoolTableModel().getItemIdx(selectedId);
		if(itemIdx >= 0) {
			int tableIdx = poolTable.convertRowIndexToView(itemIdx);
			if(tableIdx >= 0) {
				poolTable.addRowSelectionInterval(tableIdx, tableIdx);
			}
		}
	}
	
	/**
	 * Reverse of selectId: view row to model row to pool id; gives -1 when there is no table yet
	 * or no selected row.
	 */
	private int getSelectedId(){
		if(poolTable!=null){
			int row = poolTable.getSelectedRow();
			if(row>=0){
				DevicePoolInfo poolInfo = getPoolTableModel().getItemAt(poolTable.convertRowIndexToModel(row));
				return poolInfo.getId();
			}
		}
		return -1;
	}

	/**
	 * The menu lists add, properties and refresh in that order. Properties starts disabled since
	 * nothing is selected, and F5 triggers refresh whenever the window has focus.
	 */
	private JPanel getPoolPanel() {
		if(poolPanel  == null) {
			poolPanel = new JPanel();
			BorderLayout jPanel3Layout = new BorderLayout();
			poolPanel.setLayout(jPanel3Layout);
			poolPanel.setPreferredSize(new Dimension(644, 324));
			{
				
				menuPanel = new MenuPanel(Messages.getString("MainApp.DevicePool"), 
						Arrays.asList(new AbstractAction[]{newPoolAction, detailAction, refreshAction}));
            
				detailAction.setEnabled(false);
				poolPanel.add(menuPanel, BorderLayout.NORTH);
				menuPanel.registerKeyboardAction(refreshAction, KeyStroke.getKeyStroke(KeyEvent.VK_F5, 0),JComponent.WHEN_IN_FOCUSED_WINDOW);
				toolbarRightPanel = new JToolBar();
				searchTextField = new JSearchTextField(Messages.getString("PoolListPanel.searchHint"));
				
				toolbarRightPanel.setRollover(true);
				toolbarRightPanel.setFloatable(false);
				toolbarRightPanel.add(Box.createHorizontalStrut(5));
				toolbarRightPanel.add(searchTextField);
				toolbarRightPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
				menuPanel.addRightPanel(toolbarRightPanel);
			}
			poolPanel.add(getPoolContent(), BorderLayout.CENTER);
		}
		return poolPanel;
	}

	/**
	 * The scroll pane starts empty; initTable later sets the table as its view.
	 */
	private JPanel getPoolContent() {
		if(poolContentPanel == null) {
			poolContentPanel = new JPanel(); 
			BorderLayout ewonContentPanelLayout = new BorderLayout();
			ewonContentPanelLayout.setHgap(5);
			poolContentPanel.setLayout(ewonContentPanelLayout);
			poolContentPanel.setPreferredSize(new Dimension(642, 201));
			{
				poolScrollPane = new JScrollPane();
				poolScrollPane.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
				poolScrollPane.setBackground(UIManager.getColor("table.header.background"));
				poolContentPanel.add(poolScrollPane, BorderLayout.CENTER);
			}
		}
		return poolContentPanel;
	}
	
	/**
	 * A right click first selects the row under the pointer unless it is already selected, so the
	 * popup's properties item acts on that row; then a new popup is shown at the click point.
	 */
	class PopUpClickListener extends MouseAdapter{
		@Override
		public void mouseClicked(MouseEvent e) {
			if(SwingUtilities.isRightMouseButton(e)){
				Point p =e.getPoint();
				int rowNumber= poolTable.rowAtPoint( p );
				ListSelectionModel model = poolTable.getSelectionModel();
				if(!model.isSelectedIndex(rowNumber)){
					model.setSelectionInterval( rowNumber, rowNumber );
				}
				getPoolTablePopup().show(poolTable, p.x, p.y);
			}
		}
	}

	/**
	 * Builds a fresh popup on each call whose single bold item shares detailAction, so the item's
	 * enabled state follows the action.
	 */
	private JPopupMenu getPoolTablePopup() {
		JPopupMenu jPopupMenu = new JPopupMenu();
		JMenuItem detailItem = new JMenuItem( detailAction );
		 jPopupMenu.add(detailItem);
		 detailItem.setFont(new Font("Dialog",1,12));
		 return jPopupMenu;
	}

	private JPanel getMainPanel() {
		if(mainPanel == null) {
			mainPanel = new JPanel();
			BorderLayout jPanel6Layout = new BorderLayout();
			mainPanel.setLayout(jPanel6Layout);
			mainPanel.setBounds(0, 0, 644, 418);
			mainPanel.setPreferredSize(new Dimension(644, 456));
			mainPanel.add(getPoolPanel(), BorderLayout.CENTER);
		}
		return mainPanel;
	}

	public boolean isInitialized() {
		return initialized ;
	}
	
	/**
	 * Clearing both flags makes the next setContext build a new table; the search text is emptied
	 * and the old table is detached from the search field.
	 */
	public void reset(){
		initialized = false;
		tableInitialized = false;
		if(searchTextField!=null){
			searchTextField.setText("");
			if(poolTable!=null) poolTable.setSearchTextField(null);
		}
		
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
