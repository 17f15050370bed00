/*
 * Formats dates with a short date and medium time, in the time zone given at construction.
 */
package biz.belralia.utils.text;

import java.util.Date;
import java.util.TimeZone;

public class DateConverter{

	private final TimeZone tz; 

	public DateConverter(TimeZone tz){
		super();
		this.tz = tz;
	}

	public String convertDate(Date date){
		return DateUtils.formatDateTime(date, tz);
	}
}
