package biz.belralia.talk2m.ecatcherPro.gui.pages.payments;

import biz.belralia.talk2m.ecatcherPro.gui.base.ECatcherTableCellRenderer;
import biz.belralia.talk2m.ecatcherPro.gui.base.EcatcherTextToCopyProvider;
import biz.belralia.talk2m.ecatcherPro.gui.utils.TextUtils;

import java.awt.Component;

import javax.swing.JTable;

/**
 * Renders an amount in the account currency, as the credit and consumption labels show it.
 */
public class MoneyTableCellRenderer extends ECatcherTableCellRenderer implements EcatcherTextToCopyProvider {

	private final String currency;

	public MoneyTableCellRenderer(String currency) {
		this.currency = currency;
	}

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
			int row, int column) {
		// The base renderer receives the formatted string instead of the raw number, so it sees
		// text for numeric cells.
		return super.getTableCellRendererComponent(table, getTextForValue(value), isSelected, hasFocus, row, column);
	}

	private Object getTextForValue(Object value) {
		// Non-numeric values, including null, are passed through unchanged.
		if (value instanceof Number) {
			// Every Number is widened to double first. For example, Integer 12 and Long 12 both
			// format as the amount 12.0.
			value = TextUtils.formatCurrency(((Number) value).doubleValue(), currency);
		}
		return value;
	}

	/**
	 * Copied text matches the text displayed in the cell.
	 */
	public Object getTextToCopy(Object value) {
		return getTextForValue(value);
	}
}
