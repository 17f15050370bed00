package biz.belralia.utils.text;

import java.text.DateFormat;
import java.util.Date;
import java.util.TimeZone;

public class DateUtils {

	/**
	 * A null date yields null. A null timezone keeps the format's own zone. The zone is set on the
	 * DateFormat passed in, before formatting.
	 */
	private static String formatDate(Date parsedDate, DateFormat format, TimeZone timezone){
		if(parsedDate!=null){
			if(timezone != null){
				format.setTimeZone(timezone);
			}
			return format.format(parsedDate);
		}else{
			return null;
		}
	}

	/**
	 * Format de la date et de l'heure (date courte, heure moyenne).
	 */
	public static String formatDateTime(Date parsedDate, TimeZone timezone){
		return formatDate(parsedDate, DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.MEDIUM),timezone);
	}

	/**
	 * Format de la date..
	 */
	public static String formatDate(Date parsedDate){
		return formatDate(parsedDate, DateFormat.getDateInstance(DateFormat.SHORT),null);
	}

	/**
	 * Format de la date (format court, avec la timezone spécifiée).
	 */
	public static String formatDate(Date parsedDate, TimeZone timezone){
		return formatDate(parsedDate, DateFormat.getDateInstance(DateFormat.SHORT),timezone);
	}
}
