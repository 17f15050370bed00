/*
 * Shows Date cells as date and time text and leaves other values unchanged. It offers the same
 * conversion for copying, so copied text matches what the cell displays.
 */
package biz.belralia.talk2m.ecatcherPro.gui.utils;

import biz.belralia.talk2m.ecatcherPro.business.Controller;
import biz.belralia.talk2m.ecatcherPro.gui.base.ECatcherTableCellRenderer;
import biz.belralia.talk2m.ecatcherPro.gui.base.EcatcherTextToCopyProvider;
import biz.belralia.utils.text.DateUtils;

import java.awt.Component;
import java.util.Date;

import javax.swing.JTable;

public class DateTimeTableCellRenderer extends ECatcherTableCellRenderer implements EcatcherTextToCopyProvider {

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
			int row, int column) {
		return super.getTableCellRendererComponent(table, getTextForValue(value), isSelected, hasFocus, row, column);
	}

	/**
	 * Non-Date values, null included, are returned as they are; date text can be changed by
	 * overriding format.
	 */
	private Object getTextForValue(Object value) {
		if (value != null && value instanceof Date) {
			Date date = (Date) value;
			value = format(date);
		}
		return value;
	}

	/**
	 * The text of a date: date and time in the application's time zone.
	 */
	protected String format(Date date) {
		return DateUtils.formatDateTime(date, Controller.getTimeZone());
	}

	public Object getTextToCopy(Object value) {
		return getTextForValue(value);
	}
}
