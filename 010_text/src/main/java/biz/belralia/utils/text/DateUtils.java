package biz.belralia.utils.text;

import java.text.DateFormat;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;

import javax.xml.datatype.DatatypeConfigurationException;
import javax.xml.datatype.DatatypeFactory;
import javax.xml.datatype.XMLGregorianCalendar;

public class DateUtils {

    /**
     * DateFormat is not thread-safe, so each thread gets its own instance; sharing one would
     * corrupt output under concurrent calls.
     */
    private static ThreadLocal<DateFormat> shortDateTimeFormatInstance =
            ThreadLocal.withInitial(
                    () -> DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT));

    private static ThreadLocal<DateFormat> dateTimeFormatInstance =
            ThreadLocal.withInitial(
                    () -> DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.MEDIUM));

    private static ThreadLocal<DateFormat> dateFormatInstance =
            ThreadLocal.withInitial(
                    () -> DateFormat.getDateInstance(DateFormat.SHORT));

    private static ThreadLocal<DateFormat> timeFormatInstance =
            ThreadLocal.withInitial(
                    () -> DateFormat.getTimeInstance(DateFormat.MEDIUM));


    private DateUtils() {
    }


    /**
     * Returns null for a null date. The thread's shared format is set to the given timezone, or to
     * the default zone when the timezone is null.
     */
    private static String formatDate(Date parsedDate, DateFormat format, TimeZone timezone) {
        if (parsedDate != null) {
            format.setTimeZone(timezone != null ? timezone : TimeZone.getDefault());
            return format.format(parsedDate);
        }

        return null;
    }

    public static String formatDateTime(Date parsedDate, TimeZone timezone) {
        return formatDate(parsedDate, dateTimeFormatInstance.get(), timezone);
    }

    public static String formatDateTimeShort(Date parsedDate, TimeZone timezone) {
        return formatDate(parsedDate, shortDateTimeFormatInstance.get(), timezone);
    }

    public static String formatTime(Date parsedDate, TimeZone timezone) {
        return formatDate(parsedDate, timeFormatInstance.get(), timezone);
    }

    public static String formatDate(Date parsedDate) {
        return formatDate(parsedDate, dateFormatInstance.get(), null);
    }

    public static String formatDate(Date date, Locale locale) {
        // Built per call because the locale varies; this instance is not cached or shared.
        DateFormat dateInstance = DateFormat.getDateInstance(DateFormat.SHORT, locale);
        return formatDate(date, dateInstance, null);
    }

    /**
     * Same cached short date format as formatDate(Date), formatted in the given timezone.
     */
    public static String formatDate(Date parsedDate, TimeZone timezone) {
        return formatDate(parsedDate, dateFormatInstance.get(), timezone);
    }

    /**
     * Returns null for null input. The calendar uses the default timezone and locale, so the XML
     * value carries the default zone's offset.
     */
    public static XMLGregorianCalendar dateToXmlGregorianCalendar(Date date)
            throws DatatypeConfigurationException {
        if (date == null) {
            return null;
        }
        GregorianCalendar calendar = new GregorianCalendar();
        calendar.setTime(date);
        // A new DatatypeFactory is looked up on every call.
        return DatatypeFactory.newInstance().newXMLGregorianCalendar(calendar);
    }

    /**
     * Compares two dates, managing null values.
     * If both null, then they are equals.
     * Null value is always less than any date.
     *
     * @param d1 First date
     * @param d2 Second date
     * @return 0 if both dates are equal; a value less than 0 if d1 is before d2; and a value greater than 0 if d1 is after d2.
     */
    public static int compare(Date d1, Date d2) {
        // Nulls sort first, so lists sorted with this comparison put missing dates at the start.
        if (d1 == null && d2 == null) // Both null then "equals"
        {
            return 0;
        } else if (d1 == null) // Only the first one is null: it is the lesser
        {
            return -1;
        } else if (d2 == null) // Only the second one is null: it is the lesser
        {
            return 1;
        } else {
            return d1.compareTo(d2);
        }
    }


}
