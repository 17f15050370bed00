/*
 * Shows payment transactions in a Swing table, picks cell renderers by column class and turns
 * clicks on a document cell into PDF, XML or CSV callbacks. Both mouse handlers follow the same
 * path. They map the pointer to a view cell and convert it to model indices. They continue only
 * when the model value is a TransactionInfo and the prepared renderer component is a
 * TransactionDocumentCellRenderer. They then place that component over the cell and test the
 * pointer in cell-local coordinates. A single left click runs the closure matching the spot hit,
 * and hovering over any such spot shows a hand cursor.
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

import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.TableCellRenderer;

import org.apache.commons.collections.Closure;

/**
 * A table for transactions.<br>
 */
public class TransactionsTable extends ECatcherTable {

	/**
	 * Kept in addition to passing it to the superclass constructor; it is not read again in this
	 * class.
	 */
	private final TransactionsListSizeSortPref transactionsSortSizePrefs;
	
	private DateTableCellRenderer dateTableCellRenderer;
	private TransactionDocumentCellRenderer transactionDocumentCellRenderer;
	/**
	 * Callback for the PDF spot, set through its setter; while it is null, a click on that spot
	 * does nothing.
	 */
	private Closure openPdfActionListener = null;
	private Closure openXmlActionListener = null;
	private Closure openCsvActionListener = null;
	private MoneyTableCellRenderer moneyTableCellRenderer;
	private ECatcherTableCellRenderer defaultRenderer;
		
	public TransactionsTable(TransactionsTableModel transactionsTableModel, TransactionsListSizeSortPref transactionsSortSizePrefs, String currency) {
		super(transactionsTableModel, transactionsTableModel.getColumnModel(), transactionsSortSizePrefs);
		
		this.transactionsSortSizePrefs = transactionsSortSizePrefs;
		
		// Only one row can be selected at a time, and the table fills the whole viewport height,
		// so clicks below the last row still reach the listeners.
		setPopupAllowed(false);
		setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
		setFillsViewportHeight(true);
		getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		
		dateTableCellRenderer = new DateTableCellRenderer();
		transactionDocumentCellRenderer = new TransactionDocumentCellRenderer();
		moneyTableCellRenderer = new MoneyTableCellRenderer(currency);
		defaultRenderer = new ECatcherTableCellRenderer();

		addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				// Only a single left click opens a document; a double click has a count of 2 and
				// is ignored.
				if ((e.getClickCount() == 1) && (e.getButton() == MouseEvent.BUTTON1)) {
					openDoc(e);
				}
				if (e.isConsumed()) {
					return;
				}
			}
		});
		addMouseMotionListener(new MouseMotionAdapter() {
			@Override
			public void mouseMoved(MouseEvent e) {
				onMouseMove(e);
			}
		});
	}

	/**
	 * Rendu des cellules
	 */
	@Override
	public TableCellRenderer getDefaultRenderer(Class<?> columnClass) {
		// Renderers are matched by exact class equality, so a column whose class is a subclass of
		// Date or Double falls through to defaultRenderer.
		if(columnClass == Date.class) {
			return dateTableCellRenderer;
		}
		if(columnClass == TransactionInfo.class) {
			return transactionDocumentCellRenderer;
		}
		if(columnClass == Double.class) {
			return moneyTableCellRenderer;
		}
		return defaultRenderer;
	}

	@Override
	public TransactionsTableModel getModel() {
		// The cast relies on the model being the TransactionsTableModel given to the constructor;
		// setting a model of another type would make this throw ClassCastException.
		return (TransactionsTableModel) super.getModel();
	}
	
	/**
	 * Open a document (invoice or receipt).
	 * @param e
	 */
	private void openDoc(MouseEvent e) {
		final int viewRow = rowAtPoint(e.getPoint());
		final int viewColumn = columnAtPoint(e.getPoint());
		// rowAtPoint and columnAtPoint return -1 outside any cell, for example in the empty area
		// below the last row.
		if ((viewRow < 0) || (viewColumn < 0)) {
			return;
		}
		// View indices can differ from model indices once rows are sorted or columns moved, so the
		// model is read with the converted indices.
		final int row = convertRowIndexToModel(viewRow);
		final int col = convertColumnIndexToModel(viewColumn);
		final Object transactionInfo = getModel().getValueAt(row, col);
		if (! (transactionInfo instanceof TransactionInfo)) {
			return;
		}
		final TableCellRenderer cellRenderer = getCellRenderer(viewRow, viewColumn);
		// prepareRenderer configures the renderer with this row's value, so the hit areas tested
		// below belong to the clicked transaction.
		final Component c = prepareRenderer(cellRenderer, viewRow, viewColumn);
		// Check what is located at the mouse position
		if (c instanceof TransactionDocumentCellRenderer) {
			final TransactionDocumentCellRenderer docRenderer = (TransactionDocumentCellRenderer) c;
			final Rectangle cellRect = getCellRect(viewRow, viewColumn, false);
			// Set the bounds of the table cell rendering component
			c.setBounds(cellRect);
			// Get the physical click coords and get the click position relative to the table cell rendering component
			final Point pointInCell = new Point(e.getPoint());
			// For example, a click at (350, 48) in a cell whose rectangle starts at (300, 40)
			// becomes (50, 8) inside the cell.
			pointInCell.translate(-cellRect.x, -cellRect.y);
			// If clicked on the pdf image, open the pdf
			if (docRenderer.isPointOnPdf(pointInCell)) {
				doOpenPdf(transactionInfo);
				e.consume();
			}
			// If clicked on the xml image, open the xml
			if (docRenderer.isPointOnXml(pointInCell)) {
				doOpenXml(transactionInfo);
				e.consume();
			}
			// If clicked on the csv image, open the csv
			if (docRenderer.isPointOnCsv(pointInCell)) {
				doOpenCsv(transactionInfo);
				e.consume();
			}
		}
	}
	
	/**
	 * Passes the cell's TransactionInfo to the CSV closure, or does nothing when none is set.
	 */
	private void doOpenCsv(Object transactionInfo) {
		if(openCsvActionListener != null) {
			openCsvActionListener.execute(transactionInfo);
		}
	}

	/**
	 * Open an XML document.
	 * @param transactionInfo
	 */
	private void doOpenXml(Object transactionInfo) {
		if(openXmlActionListener != null) {
			openXmlActionListener.execute(transactionInfo);
		}
	}

	/**
	 * Open a PDF file.
	 * @param transactionInfo Information on the invoice or receipt.
	 */
	private void doOpenPdf(Object transactionInfo) {
		if(openPdfActionListener != null) {
			openPdfActionListener.execute(transactionInfo);
		}
	}

	/**
	 * Passing null turns off PDF opening from the table.
	 */
	public void setOpenPdfActionListener(final Closure openPdfActionListener) {
		this.openPdfActionListener = openPdfActionListener;
	}

	public void setOpenXmlActionListener(Closure openXmlActionListener) {
		this.openXmlActionListener = openXmlActionListener;
	}

	public void setOpenCsvActionListener(Closure openCsvActionListener) {
		this.openCsvActionListener = openCsvActionListener;
	}

	/**
	 * Handle mouse motion to set cursor type.
	 * @param e Mouse event.
	 */
	protected void onMouseMove(MouseEvent e) {
		// The cursor stays the default unless the pointer is over a document spot, which uses the
		// same cell and hit-test steps as openDoc.
		int cursor = Cursor.DEFAULT_CURSOR;
		final int viewRow = rowAtPoint(e.getPoint());
		final int viewColumn = columnAtPoint(e.getPoint());
		if ((viewRow >= 0) && (viewColumn >= 0)) {
			final int row = convertRowIndexToModel(viewRow);
			final int col = convertColumnIndexToModel(viewColumn);
			final Object transactionInfo = getModel().getValueAt(row, col);
			if (transactionInfo instanceof TransactionInfo) {
				final TableCellRenderer cellRenderer = getCellRenderer(viewRow, viewColumn);
				final Component c = prepareRenderer(cellRenderer, viewRow, viewColumn);
				if (c instanceof TransactionDocumentCellRenderer) {
					final TransactionDocumentCellRenderer docRenderer = (TransactionDocumentCellRenderer) c;
					final Rectangle cellRect = getCellRect(viewRow, viewColumn, false);
					// Set the bounds of the table cell rendering component
					c.setBounds(cellRect);
					// Get the mouse position relative to the table cell rendering component
					final Point pointInCell = new Point(e.getPoint());
					pointInCell.translate(-cellRect.x, -cellRect.y);
					if (docRenderer.isPointOnPdf(pointInCell) || docRenderer.isPointOnXml(pointInCell) || docRenderer.isPointOnCsv(pointInCell)) {
						cursor = Cursor.HAND_CURSOR;
					}
				}
			}
		}
		final Cursor newCursor = Cursor.getPredefinedCursor(cursor);
		// The cursor is only replaced when it differs, so repeated motion over the same area does
		// not reset it on every event; when getCursor() returns null, nothing is set.
		if ((getCursor() != null) && (!getCursor().equals(newCursor))) {
			setCursor(newCursor);
		}
	}

}
