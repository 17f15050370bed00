/*
 * Swing table for transaction rows that draws dates, amounts and the document cell with dedicated
 * renderers. A click or hover on the document cell is checked against that cell's renderer. Both
 * handlers map the mouse point to a model cell and prepare that cell's renderer. They size it to
 * the cell rectangle and test the point, in cell coordinates, against the renderer's save area. A
 * left click inside that area opens the renderer's popup of report actions, and hovering over it
 * shows a hand cursor.
 */
package biz.belralia.talk2m.ecatcherPro.gui.pages.payments;

import biz.belralia.talk2m.client.xmlrpc.Commons.types.TransactionInfo;
import biz.belralia.talk2m.ecatcherPro.gui.base.ECatcherTableCellRenderer;
import biz.belralia.talk2m.ecatcherPro.gui.pages.tableutils.ECatcherTable;
import biz.belralia.talk2m.ecatcherPro.gui.utils.DateTableCellRenderer;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.util.Date;

import javax.swing.ListSelectionModel;
import javax.swing.table.TableCellRenderer;

import org.apache.commons.collections4.Closure;

public class TransactionsTable extends ECatcherTable
{
	private DateTableCellRenderer dateTableCellRenderer;
	/**
	 * Single renderer for every document cell; it also holds the report action closures that its
	 * popup runs.
	 */
	private TransactionDocumentCellRenderer transactionDocumentCellRenderer;
	private MoneyTableCellRenderer moneyTableCellRenderer;
	private ECatcherTableCellRenderer defaultRenderer;

	/**
	 * Constructor for static table Model
	 * 
	 * @param transactionsTableModel
	 * @param transactionsSortSizePrefs
	 * @param currency
	 */
	public TransactionsTable( final TransactionsTableModel transactionsTableModel, final TransactionsListSizeSortPref transactionsSortSizePrefs, final String currency )
	{
		// The column model comes from the table model, and the sort/size preferences are passed to
		// the base table.
		super(transactionsTableModel, transactionsTableModel.getColumnModel(), transactionsSortSizePrefs );
		setPopupAllowed(false);
		setAutoResizeMode(AUTO_RESIZE_ALL_COLUMNS);
		setFillsViewportHeight(true);
		// Only one transaction row can be selected at a time.
		getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

		dateTableCellRenderer = new DateTableCellRenderer();
		transactionDocumentCellRenderer = new TransactionDocumentCellRenderer();
		moneyTableCellRenderer = new MoneyTableCellRenderer(currency);
		defaultRenderer = new ECatcherTableCellRenderer();

		// JTable picks a default renderer by the class a column reports. Date, TransactionInfo and
		// Double columns get the three specific renderers, and any other class falls back to the
		// Object renderer.
		setDefaultRenderer(Date.class, dateTableCellRenderer);
		setDefaultRenderer(TransactionInfo.class, transactionDocumentCellRenderer);
		setDefaultRenderer(Double.class, moneyTableCellRenderer);

		setDefaultRenderer(Object.class, defaultRenderer);

		addMouseListener(new MouseAdapter()
		{
			@Override
			public void mouseClicked(MouseEvent e)
			{
				// Only a single left click reaches openDoc; double clicks and other buttons are
				// ignored.
				if( e.getClickCount() == 1 )
				{
					if( e.getButton() == MouseEvent.BUTTON1 )
					{
						openDoc(e);
					}
				}
				if( e.isConsumed() ) return;
			}
		});

		addMouseMotionListener(new MouseMotionAdapter()
		{
			@Override
			public void mouseMoved(MouseEvent e)
			{
				onMouseMove(e);
			}
		});
	}

	@Override
	public TransactionsTableModel getModel()
	{
		return (TransactionsTableModel) super.getModel();
	}

	/**
	 * View indices are converted to model indices because sorting or moving columns makes them
	 * differ. The method returns when the click is outside any cell (index -1) or on a cell whose
	 * value is not a TransactionInfo.
	 */
	private void openDoc(MouseEvent e)
	{
		int viewRow = rowAtPoint(e.getPoint());
		int viewColumn = columnAtPoint(e.getPoint());
		if( viewRow < 0 || viewColumn < 0 )
			return;
		int row = convertRowIndexToModel(viewRow);
		int col = convertColumnIndexToModel(viewColumn);
		Object transactionInfoObj = getModel().getValueAt(row, col);
		if( transactionInfoObj instanceof TransactionInfo )
		{
			TransactionInfo transactionInfo = (TransactionInfo) transactionInfoObj;
			// On recupere le renderer
			TableCellRenderer cellRenderer = getCellRenderer(viewRow, viewColumn);
			// on recupere le composant assoie
			Component c = prepareRenderer(cellRenderer, viewRow, viewColumn);
			// For the document column, prepareRenderer hands back the renderer component itself,
			// already set up for this row.
			if( c instanceof TransactionDocumentCellRenderer )
			{
				TransactionDocumentCellRenderer docRenderer = (TransactionDocumentCellRenderer) c;
				// On place les dimnesions pour calculer le clic wrt to renderer
				Rectangle cellRect = getCellRect(viewRow, viewColumn, false);

				// The renderer is given the cell's bounds so the hit test uses this cell's layout,
				// not the size it had when it last painted.
				c.setBounds(cellRect);

				Point pointInCell = new Point(e.getPoint());
				// Example: a click at (130, 45) in a cell whose rectangle starts at (100, 32)
				// becomes (30, 13), the cell-relative point that isPointOnSave checks.
				pointInCell.translate(-cellRect.x, -cellRect.y);
				if( docRenderer.isPointOnSave(pointInCell) )
				{
					// The popup is placed at the click point in table coordinates, not at the
					// cell-relative point.
					docRenderer.doOpenPopup(transactionInfo, e.getPoint(), this);
				}
			}
		}
	}

	/**
	 * The action setters only forward the closure to the document renderer, which the constructor
	 * always creates.
	 */
	public void setOpenPdfActionListener(Closure<TransactionInfo> openPdfActionListener)
	{
		transactionDocumentCellRenderer.setOpenPdfActionListener(openPdfActionListener);
	}

	public void setOpenPdfFinActionListener(Closure<TransactionInfo> openPdfActionListener)
	{
		transactionDocumentCellRenderer.setOpenPdfFinActionListener(openPdfActionListener);
	}

	public void setOpenPdfLogActionListener(Closure<TransactionInfo> openPdfActionListener)
	{
		transactionDocumentCellRenderer.setOpenPdfLogActionListener(openPdfActionListener);
	}

	public void setOpenXmlActionListener(Closure<TransactionInfo> openXmlActionListener)
	{
		transactionDocumentCellRenderer.setOpenXmlActionListener(openXmlActionListener);
	}

	public void setOpenCsvActionListener(Closure<TransactionInfo> openCsvActionListener)
	{
		transactionDocumentCellRenderer.setOpenCsvActionListener(openCsvActionListener);
	}

	/**
	 * Uses the same hit test as openDoc but only picks the cursor. The hand cursor shows over a
	 * document cell's save area, and the default cursor shows everywhere else, including outside
	 * all cells.
	 */
	protected void onMouseMove(MouseEvent e)
	{
		int cursor = Cursor.DEFAULT_CURSOR;
		// we test the location of mouse wrt renderer and which row has changed
		int viewRow = rowAtPoint(e.getPoint());
		int viewColumn = columnAtPoint(e.getPoint());
		if( viewRow >= 0 && viewColumn >= 0 )
		{
			int row = convertRowIndexToModel(viewRow);
			int col = convertColumnIndexToModel(viewColumn);
			Object transactionInfo = getModel().getValueAt(row, col);
			if( transactionInfo instanceof TransactionInfo )
			{
				// On recupere le renderer
				TableCellRenderer cellRenderer = getCellRenderer(viewRow, viewColumn);
				// on recupere le composant assoie
				Component c = prepareRenderer(cellRenderer, viewRow, viewColumn);
				if( c instanceof TransactionDocumentCellRenderer )
				{
					TransactionDocumentCellRenderer docRenderer = (TransactionDocumentCellRenderer) c;
					// On place les dimnesions pour calculer le clic wrt to renderer
					Rectangle cellRect = getCellRect(viewRow, viewColumn, false);
					c.setBounds(cellRect);

					// on ajoute les la position de x et y du clic
					Point pointInCell = new Point(e.getPoint());
					pointInCell.translate(-cellRect.x, -cellRect.y);
					if( docRenderer.isPointOnSave(pointInCell) )
					{
						cursor = Cursor.HAND_CURSOR;
					}
				}
			}
		}
		Cursor newCursor = Cursor.getPredefinedCursor(cursor);
		// setCursor is called only when the chosen cursor differs from the current one, so most
		// mouse moves cause no update.
		if( getCursor() != null && getCursor() != newCursor )
		{
			setCursor(newCursor);
		}
	}
}
