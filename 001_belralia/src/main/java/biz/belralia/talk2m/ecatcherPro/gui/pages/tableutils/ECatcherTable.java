package biz.belralia.talk2m.ecatcherPro.gui.pages.tableutils;

import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Icons;
import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.talk2m.ecatcherPro.gui.utils.ImageLoader;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.DefaultRowSorter;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.RowFilter;
import javax.swing.event.ChangeEvent;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.TableColumnModelEvent;
import javax.swing.event.TableColumnModelListener;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;
import javax.swing.table.TableRowSorter;
import javax.swing.text.JTextComponent;

import org.apache.commons.lang3.StringUtils;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.oxbow.swingbits.table.filter.TableColumnAdjuster;
import org.oxbow.swingbits.popup.PopupWindow;
import org.oxbow.swingbits.table.filter.JTableFilter;
import org.oxbow.swingbits.table.filter.TableRowFilterSupport;

/**
 * JTable used by eCatcher application with these features : 
 * - column order sort and fileter specific to this class
 * - apply saved column information (order, size, filter and sort) to the
 * Table model
 * - display specific header popup menu
 */
public class ECatcherTable extends JTable {
	// filter support this Table
	private TableRowFilterSupport trf;
	// column filters of this table
	private JTableFilter filter;
	// popup of the column filters, opened only by the header menu (see showFilterPopup)
	private MouseListener filterPopup;
	// column manager for this table
	private TableColumnManager tcm;
	// column size adjuster
	private TableColumnAdjuster tca;
    private boolean isPopupAllowed = true;
	/**
	 * Field whose words filter the rows (see {@link SearchRowFilter}), or null for no search.
	 */
	protected JTextComponent searchTextField;
	// filter applied to the rows together with the search
	private RowFilter<? super TableModel, ? super Integer> additionalRowFilter;
	// applies the search again on every change of the search text
	private final DocumentListener searchListener = new DocumentListener() {
		@Override
		public void insertUpdate(DocumentEvent e) {
			applyRowFilter();
		}

		@Override
		public void removeUpdate(DocumentEvent e) {
			applyRowFilter();
		}

		@Override
		public void changedUpdate(DocumentEvent e) {
			applyRowFilter();
		}
	};

	private final static Logger logger = LogManager.getLogger(ECatcherTable.class);
 
	/**
	 * Constructor
	 * @param model table model used 
	 * @param colModel column model used
	 * @param columnSortSizePref store and restore column information
	 */
	public ECatcherTable(TableModel model, TableColumnModel colModel,
			final ColumnManager columnSortSizePref) {
		super(model,colModel);
		
		// default settings
		//
		// Activate filter
		filter = new JTableFilter(this);
		trf = TableRowFilterSupport.forFilter(filter);
		trf.searchable(true).useTableRenderers(false).enableRightClick(true).apply();
		// The filter popup listens to the header for a right click. It is taken off the header so
		// that a right click opens only the header menu below, whose filter item opens the popup.
		for (MouseListener listener : getTableHeader().getMouseListeners()) {
			if (listener instanceof PopupWindow) {
				filterPopup = listener;
				getTableHeader().removeMouseListener(listener);
			}
		}
		// Add row Sorter
		TableRowSorter<TableModel> sorter = new TableRowSorter<TableModel>(model);
        // sort on a single column only
        sorter.setMaxSortKeys(1);  
		// The sorter is handed to ColumnManager below so the saved sort key can be restored on it.
		setRowSorter(sorter);
		
		// Add the ability to defined visible columns
		//
		tcm = new TableColumnManager(this,false);
		
		// set user stored visible column, column size & sort order.
		columnSortSizePref.setColumnWidthAnsSort(this,tcm,sorter); 

		tca = new TableColumnAdjuster(this);
    	tca.setOnlyAdjustLarger(false);
    	
		// define Table header behavior
		//
		getTableHeader().setBounds(0,0,0,0);
		getTableHeader().setDoubleBuffered(false);
		getTableHeader().setEnabled(true);
		// no border
		getTableHeader().setBorder(BorderFactory.createEmptyBorder(0,0,0,0));	
		
		// define Table Style
		
		// needed to display left border when first column is selected

		setBorder(BorderFactory.createEmptyBorder(0,5,0,0));
		// row height.
		setRowHeight(20);
		setShowVerticalLines(false);
		setGridColor(new Color(192, 192, 192));		

		// add column column listener

		getColumnModel().addColumnModelListener(new TableColumnModelListener() {
			
			public void columnSelectionChanged(ListSelectionEvent e) {
				columnSortSizePref.save(ECatcherTable.this);
				
			}
			
			public void columnRemoved(TableColumnModelEvent e) {
				columnSortSizePref.save(ECatcherTable.this);
				
			}
			
			public void columnMoved(TableColumnModelEvent e) {
				columnSortSizePref.save(ECatcherTable.this);
				
			}
			
			public void columnMarginChanged(ChangeEvent e) {
				columnSortSizePref.save(ECatcherTable.this);
				
			}
			
			public void columnAdded(TableColumnModelEvent e) {
				columnSortSizePref.save(ECatcherTable.this);
				
			}
		});
		
		  // The popup check runs on both press and release because platforms differ on which event
		  // is the popup trigger.
		  getTableHeader().addMouseListener(new MouseAdapter() {
			    @Override
			    public void mouseReleased(MouseEvent e) {
			    	checkForPopup(e);
			    }
			    @Override
			    public void mousePressed(MouseEvent e) {
			    	checkForPopup(e);
			    }
			    @Override 
			    public void mouseClicked(MouseEvent e) {
			    	JTableHeader header = (JTableHeader)e.getSource();
			    	// The reference comparison works because predefined cursors are shared
			    	// instances. A double-click only counts while the pointer sits on a column
			    	// border.
			    	if(header.getCursor() == resizeCursor) {
						if (e.getClickCount() == 2) {
							Point p = e.getPoint();
							// Moving 6 pixels left makes columnAtPoint return the column to the
							// left of the border, which is the one being resized.
							p.x -=6;  // to make resize active 
							int column = header.columnAtPoint(p);
							tca.adjustColumn(column);
							// dispatch a mouse move event to the header after the adjustment
						    header.dispatchEvent(new MouseEvent(header, MouseEvent.MOUSE_MOVED, 
						    		e.getWhen(), e.getModifiers(), e.getX(), e.getY(),
						    		0, false));
						}
			    	}
			    }
			});
		  
		  // add focus listener to repaint table so the selected cell
		  // is redrawn when the focus changes.
		  addFocusListener(new FocusListener() {
			
			@Override
			public void focusLost(FocusEvent e) {
				repaint();
			}
			
			@Override
			public void focusGained(FocusEvent e) {
				repaint();
			}
		});
	}
	
	/**
	 * check and display a popup menu for the specified mouse event on Table Header
	 * @param e Mouse event
	 */

	private void checkForPopup(MouseEvent e) {
		// e.getComponent() is the header because this is only called from the header's mouse
		// listener.
		if (e.isPopupTrigger() && isPopupAllowed) {
		      JTableHeader header = (JTableHeader)e.getComponent();
		      int column = header.columnAtPoint(e.getPoint());
		      showPopup(header,column,e);
		    } 
	}

	/**
	 * Internal  Action used by sorting header popup menu
	 */
	private class ChangeSortOrderAction extends AbstractAction
	{
		private int column;
		public ChangeSortOrderAction(int column)
		{	
			super(Messages.getString("table.changeSortOrder"),ImageLoader.getIconImage(Icons.getFile("sort")));
			this.column = column;
		}		
		@Override
		public void actionPerformed(ActionEvent e) {
		}
	}

	/**
	 * Internal Action used by filter header popup menu
	 */
	private class FilterAction extends AbstractAction
	{
		private int column;
		public FilterAction(int column)
		{
			super(Messages.getString("table.filter"),ImageLoader.getIconImage(Icons.getFile("funnel")));
			this.column = column;
		}
		@Override
		public void actionPerformed(ActionEvent e) {
			showFilterPopup(column);
		}
	}

	/**
	 * Internal Action used by clear filter header popup menu
	 */
	private class RemoveFilterAction extends AbstractAction
	{
		private int column;
		public RemoveFilterAction(int column)
		{
			super(Messages.getString("table.clearThisFilter"),ImageLoader.getIconImage(Icons.getFile("funnel.delete")));
			this.column = column;
		}
		
		@Override
		public void actionPerformed(ActionEvent e) {
			// column is a view index from columnAtPoint. Filters are cleared by model index.
			filter.apply(convertColumnIndexToModel(column), Collections.emptyList());
		}
	}

	/**
	 * Internal Action used by clear all filter header popup menu
	 */
	private class RemoveAllFilterAction extends AbstractAction
	{
		public RemoveAllFilterAction()
		{
			super(Messages.getString("table.clearAllFilter"),ImageLoader.getIconImage(Icons.getFile("funnel.delete")));
		}
		@Override
		public void actionPerformed(ActionEvent e) {
			filter.clear();
		}
		
	}
	
	/**
	 * Internal Action used by Column Chooser header popup menu
	 */	
	private class ColumnAction extends AbstractAction
	{
		private final int pointX,pointY;
		public ColumnAction(int x,int y)
		{
			super(Messages.getString("table.columnChooser"));
			pointX = x;
			pointY = y;
		}
		
		@Override
		public void actionPerformed(ActionEvent e) {
			 
			Rectangle headerRect = getHeaderRect(0);
			int x = headerRect.x + getX() >= 0 ? headerRect.x : -getX();
			// The chooser opens at the header point where the popup was triggered.
			tcm.showDialog(getTableHeader(), pointX, pointY);
		}
		
	}
	
	private class RemoveColumnAction extends AbstractAction
	{
		private int column;
		public RemoveColumnAction(int column)
		{
			super(Messages.getString("table.columnRemove"));
			this.column = column;
		}
		
		@Override
		public void actionPerformed(ActionEvent e) {
			// At least one column is always kept visible. The check is repeated at click time,
			// even though the menu item was already disabled.
			if (tcm.getVisibleColumn().size() > 1)
				tcm.hideColumn(convertColumnIndexToModel(column));
		}
	}

	/**
	 * show a header popup menu at the specified location (calculate from
	 * mouse event)
	 * 
	 * @param header
	 *            Table header
	 * @param column
	 *            column index for this popup
	 * @param e
	 *            Mouse event
	 */
	private void showPopup(JTableHeader header,int column, MouseEvent e) {
		JPopupMenu pop = new JPopupMenu();
		
		pop.add(new JMenuItem(new FilterAction(column)));
		
		Action removeFilter = new RemoveFilterAction(column);
		// The enable state is computed once, when the popup is built.
		removeFilter.setEnabled(filter.isFiltered(convertColumnIndexToModel(column)));
		pop.add(new JMenuItem(removeFilter));

		Action removeAllFilter  = new RemoveAllFilterAction();
		removeAllFilter.setEnabled(isFiltered());
		pop.add(new JMenuItem(removeAllFilter));

		pop.add(new JMenuItem(new ColumnAction(e.getX(),e.getY())));
		RemoveColumnAction removeColumnAction = new RemoveColumnAction(column);
		removeColumnAction.setEnabled(tcm.getVisibleColumn().size() > 1);
		pop.add(new JMenuItem(removeColumnAction));
		pop.show(header,e.getX(),e.getY());
		
	}

	/**
	 * Opens the filter popup of a column under its header, as the right click the popup listens
	 * for would.
	 * 
	 * @param column view index of the column
	 */
	private void showFilterPopup(int column) {
		if (filterPopup == null || column < 0) {
			return;
		}
		Rectangle headerRect = getTableHeader().getHeaderRect(column);
		filterPopup.mouseReleased(new MouseEvent(getTableHeader(), MouseEvent.MOUSE_RELEASED, System.currentTimeMillis(), 0,
				headerRect.x + headerRect.width / 2, headerRect.y + headerRect.height / 2, 1, true, MouseEvent.BUTTON3));
	}

	/**
	 * @return true when a column filter is set on any column
	 */
	private boolean isFiltered() {
		for (int i = 0; i < getModel().getColumnCount(); i++) {
			if (filter.isFiltered(i)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * return the table header rectangle for the specified column
	 * 
	 * @param vColumnIndex
	 * @return
	 */
	private Rectangle getHeaderRect(int vColumnIndex) {
		// The first column loses 2 pixels on the right; the others lose 2 on each side. For
		// example, x=100 and width=80 becomes x=102 and width=76.
		Rectangle headerRect = getTableHeader().getHeaderRect(vColumnIndex);
		if (vColumnIndex == 0) {
			headerRect.width -= 2;
		} else {
			headerRect.grow(-2, 0);
		}
		return headerRect;
	}

	/**
	 * apply the specified ColumnInfo to the specified JTable column index
	 * 
	 * @param table
	 * @param colInfo
	 * @param col_index
	 */
	public static void SetColumnInfo(JTable table, ColumnInfo colInfo,
			int col_index) {
		// The ColumnInfo becomes the header value, shown through its toString. Its id becomes the
		// identifier that table.getColumn and ColumnSizeHelper.save use.
		table.getColumnModel().getColumn(col_index).setHeaderValue(colInfo);
		table.getColumnModel().getColumn(col_index).setIdentifier(colInfo.id);
	}
	// Cursor used when resize columns
    private static Cursor resizeCursor = Cursor.getPredefinedCursor(Cursor.E_RESIZE_CURSOR);
    /* 
     * method to get a full width multi selection table 
     * @see javax.swing.JTable#getScrollableTracksViewportWidth()
     */
    public boolean getScrollableTracksViewportWidth() {
    	// The table stretches to the viewport only while its preferred width is smaller; otherwise
    	// it keeps its width and scrolls horizontally. A parent is required.
    	return getPreferredSize().width < getParent().getWidth();
    }

	@Override
	public void doLayout() {

		// A null resizing column means no user drag, such as a viewport resize or a sort.
		TableColumn resizingColumn = null;
		if (tableHeader != null) {
			resizingColumn = tableHeader.getResizingColumn();
		}
		// Viewport size changed or table sorted
		if (resizingColumn == null) {
			// When no column is being dragged, the columns are stretched to fill the viewport.
			setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
			super.doLayout();
		} else { // JTable behavior for column width changed
		

			TableColumnModel tcm = getColumnModel();
			// During a drag, the current widths become preferred widths so the next layout keeps
			// them.
			for (int i = 0; i < tcm.getColumnCount(); i++) {
				TableColumn tc = tcm.getColumn(i);
				tc.setPreferredWidth(tc.getWidth());
			}
			// If the columns are narrower than the viewport, let them fill it.
			if (tcm.getTotalColumnWidth() < getParent().getWidth())
				setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
			super.doLayout();
		}
        // Auto-resize is always off outside layout, so the table can be wider than the viewport
        // and scroll.
        setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
	}

	/**
	 * Sets the field whose text filters the rows: a row is kept when each word of the text is
	 * found in one of its shown columns. Null only detaches the field (pages do so on reset, once
	 * the session's model is gone, and rebuild the table afterwards), without filtering again.
	 * 
	 * @param searchTextField the search field, or null
	 */
	public void setSearchTextField(JTextComponent searchTextField) {
		if (this.searchTextField != null) {
			this.searchTextField.getDocument().removeDocumentListener(searchListener);
		}
		this.searchTextField = searchTextField;
		if (searchTextField != null) {
			searchTextField.getDocument().addDocumentListener(searchListener);
			applyRowFilter();
		}
	}

	/**
	 * Sets a filter the rows must pass besides the search.
	 * 
	 * @param additionalRowFilter the filter, or null for none
	 */
	public void setAdditionalRowFilter(RowFilter<? super TableModel, ? super Integer> additionalRowFilter) {
		this.additionalRowFilter = additionalRowFilter;
		applyRowFilter();
	}

	/**
	 * Sets on the row sorter the combination of the additional filter and the search.
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	private void applyRowFilter() {
		if (!(getRowSorter() instanceof DefaultRowSorter)) {
			return;
		}
		List<RowFilter> filters = new ArrayList<>();
		if (additionalRowFilter != null) {
			filters.add(additionalRowFilter);
		}
		if (searchTextField != null && !StringUtils.isBlank(searchTextField.getText())) {
			filters.add(new SearchRowFilter<TableModel, Integer>(searchTextField.getText().trim(), getColumnModel()));
		}
		((DefaultRowSorter) getRowSorter()).setRowFilter(filters.isEmpty() ? null : new CombinedTableRowFilter<TableModel, Integer>(filters));
		// The column filters chain to the row filter they find on the sorter: applying one again
		// puts them back on top of the new filter.
		for (int i = 0; i < getModel().getColumnCount(); i++) {
			if (filter.isFiltered(i)) {
				filter.apply(i, new ArrayList<>(filter.getFilterState(i)));
				break;
			}
		}
		repaint();
	}

	public boolean isPopupAllowed() {
		return isPopupAllowed;
	}

	public void setPopupAllowed(boolean isPopupAllowed) {
		this.isPopupAllowed = isPopupAllowed;
	}


}
