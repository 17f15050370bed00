/*
 * Renders date cells as a short date with a medium time in the controller's time zone, and passes
 * any other value through as its text. Copying a cell gives the same text that is shown.
 */
package biz.belralia.talk2m.ecatcherPro.gui.pages.ewon;

import biz.belralia.talk2m.ecatcherPro.business.Controller;
import biz.belralia.talk2m.ecatcherPro.gui.base.EcatcherTextToCopyProvider;

import java.awt.Component;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.JTable;

public class EwonDateCellRenderer extends EwonCellRenderer implements EcatcherTextToCopyProvider {

    /**
     * Each thread gets its own formatter because a DateFormat holds mutable state. The year in the
     * locale pattern is widened to four digits, e.g. "M/d/yy h:mm:ss a" becomes "M/d/yyyy h:mm:ss
     * a". Only a SimpleDateFormat exposes its pattern, so any other format keeps its default.
     */
    private static ThreadLocal<DateFormat> dateTimeFormatInstance = new ThreadLocal<DateFormat>() {
        @Override
        protected DateFormat initialValue() {
            DateFormat df = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.MEDIUM);
            if (df instanceof SimpleDateFormat) {
                SimpleDateFormat sdf = (SimpleDateFormat) df;
                String pattern = sdf.toPattern().replaceAll("y+", "yyyy");
                sdf.applyPattern(pattern);
            }
            return df;
        }
    };

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        return super.getTableCellRendererComponent(table, getTextForValue(value), isSelected, hasFocus, row, column);
    }

    private String getTextForValue(Object value) {
        // A null value renders as empty text.
        if (value == null) {
            return "";
        }
        if (value instanceof Date) {
            // The time zone is set on every call, so a change in Controller.getTimeZone shows at
            // the next render.
            dateTimeFormatInstance.get().setTimeZone(Controller.getTimeZone());
            return dateTimeFormatInstance.get().format((Date) value);
        } else {
            return value.toString();
        }
    }

    @Override
    public Object getTextToCopy(Object value) {
        return getTextForValue(value);
    }
}
