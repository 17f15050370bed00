package biz.belralia.talk2m.ecatcherPro.gui.utils;

import biz.belralia.talk2m.ecatcherPro.business.Controller;
import biz.belralia.utils.text.DateUtils;

import java.util.Date;

/**
 * Shows a Date cell as a short date and time, in the application's time zone.
 */
@SuppressWarnings("serial")
public class ShortDateTimeCellRenderer extends DateTimeTableCellRenderer {

	@Override
	protected String format(Date date) {
		// The time zone is read at each call, so a change of time zone shows at the next repaint.
		return DateUtils.formatDateTimeShort(date, Controller.getTimeZone());
	}
}
