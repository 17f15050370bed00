package biz.belralia.talk2m.ecatcherPro.gui.pages.common.history;

import biz.belralia.talk2m.ecatcherPro.gui.base.EcatcherTextToCopyProvider;
import biz.belralia.talk2m.ecatcherPro.gui.pages.tableutils.EncapsulatingCellRenderer;

import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;

import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.TransferHandler;
import javax.swing.table.TableCellRenderer;

/**
 * Copies the selected rows of the history table as text: one line a row, the shown columns
 * separated by tabs, each cell as its renderer displays it.
 */
@SuppressWarnings("serial")
public class HistoryTransferHandler extends TransferHandler {

	@Override
	public int getSourceActions(JComponent c) {
		// Only copying is offered, never moving, so the table rows are left untouched.
		return COPY;
	}

	@Override
	protected Transferable createTransferable(JComponent c) {
		if (!(c instanceof JTable)) {
			return null;
		}
		JTable table = (JTable) c;
		// These are view indices, and getValueAt and getCellRenderer take view indices. The rows
		// are therefore copied in their sorted order, with columns in their displayed order.
		int[] rows = table.getSelectedRows();
		if (rows.length == 0) {
			// Returning null means there is nothing to put on the clipboard.
			return null;
		}
		StringBuilder text = new StringBuilder();
		for (int row : rows) {
			for (int column = 0; column < table.getColumnCount(); column++) {
				if (column > 0) {
					text.append('\t');
				}
				text.append(getTextToCopy(table, row, column));
			}
			// Every row ends with a newline, including the last one.
			text.append('\n');
		}
		return new StringSelection(text.toString());
	}

	/**
	 * The text of a cell: the one its renderer gives for copying, or else the cell value.
	 */
	private static String getTextToCopy(JTable table, int row, int column) {
		Object value = table.getValueAt(row, column);
		TableCellRenderer renderer = table.getCellRenderer(row, column);
		// Wrappers are unwrapped down to the innermost renderer, because that is the one that may
		// give copy text.
		while (renderer instanceof EncapsulatingCellRenderer) {
			renderer = ((EncapsulatingCellRenderer) renderer).getEncapsulatedRenderer();
		}
		if (renderer instanceof EcatcherTextToCopyProvider) {
			value = ((EcatcherTextToCopyProvider) renderer).getTextToCopy(value);
		}
		// A null becomes an empty string, so the tabs still line up the columns.
		return value == null ? "" : value.toString();
	}
}
