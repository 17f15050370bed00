/*
 * Formats a millisecond count as readable text, with unit words fetched from Messages under
 * "Duration.*" keys. An exact multiple of a week is shown in weeks only. Any other value is split
 * into days, hours, minutes, seconds and milliseconds, and only the non-zero parts are joined with
 * ", ".
 */
package biz.belralia.talk2m.ecatcherPro.utils.text;

import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;

/**
 * Durée exprimée en ms.
 * 
 */
public class Duration {

	/**
	 * Durée en ms.
	 */
	public final long duration_in_ms;
	
	/**
	 * Each unit is derived from the one below it, so WEEK_MS = 7 * 24 * 60 * 60 * 1000 =
	 * 604800000.
	 */
	private static final long SECOND_MS = 1000L;
	private static final long MINUTE_MS = 60 * SECOND_MS;
	private static final long HOUR_MS = 60 * MINUTE_MS;
	private static final long DAY_MS = 24 * HOUR_MS;
	private static final long WEEK_MS = 7 * DAY_MS;

	private static final String separator = ", ";
	
	public Duration(long duration_in_ms) {
		super();
		this.duration_in_ms = duration_in_ms;
	}

	public String format(){
		// Zero also passes this test and gives "0" with the plural week key. 14 days gives "2
		// weeks", but 8 days falls through and gives "8 days".
		if(duration_in_ms % WEEK_MS == 0){
			return getWeeksDuration(duration_in_ms/WEEK_MS);
		}

		long milliseconds = duration_in_ms;
		// Each unit takes the whole count that fits, and its share is subtracted before the next
		// unit. For example, 90061001 gives 1 day, 1 hour, 1 minute, 1 second and 1 ms. For a
		// negative value that is not whole weeks, every part is zero or negative, so the result is
		// empty.
		long days = milliseconds / DAY_MS;
		milliseconds -= days * DAY_MS;
	    long hours = milliseconds / HOUR_MS;
	    milliseconds -= hours * HOUR_MS;
	    long minutes = milliseconds / MINUTE_MS;
	    milliseconds -= minutes * MINUTE_MS;
	    long seconds = milliseconds / SECOND_MS;
	    milliseconds -= seconds * SECOND_MS;
	    
	    StringBuilder buf = new StringBuilder();
	    if(days>0L){
			buf.append(getDaysDuration(days));
		}
	    if(hours>0L){
	    	// The separator goes in only after some earlier part, so the text never starts with ",
	    	// ".
	    	if(buf.length() != 0){
	    		buf.append(separator);
	    	}
			buf.append(getHoursDuration(hours));
		}
	    if(minutes>0L){
	    	if(buf.length() != 0){
	    		buf.append(separator);
	    	}
			buf.append(getMinutesDuration(minutes));
		}
	    if(seconds>0L){
	    	if(buf.length() != 0){
	    		buf.append(separator);
	    	}
			buf.append(getSecondsDuration(seconds));
		}
	    if(milliseconds>0L){
	    	if(buf.length() != 0){
	    		buf.append(separator);
	    	}
			buf.append(getMillisecondsDuration(milliseconds));
		}
	    
	    return buf.toString();
	}
	
	private String getWeeksDuration(long number){
		// Only exactly 1 takes the singular key; 0 and all other counts take the plural one.
		if(number == 1){
			return number + " " + Messages.getString("Duration.week");
		}else{
			return number + " " + Messages.getString("Duration.weeks");
		}
	}
	private String getDaysDuration(long number){
		if(number == 1){
			return number + " " + Messages.getString("Duration.day");
		}else{
			return number + " " + Messages.getString("Duration.days");
		}
	}
	private String getHoursDuration(long number){
		if(number == 1){
			return number + " " + Messages.getString("Duration.hour");
		}else{
			return number + " " + Messages.getString("Duration.hours");
		}
	}
	private String getMinutesDuration(long number){
		if(number == 1){
			return number + " " + Messages.getString("Duration.minute");
		}else{
			return number + " " + Messages.getString("Duration.minutes");
		}
	}
	private String getSecondsDuration(long number){
		if(number == 1){
			return number + " " + Messages.getString("Duration.second");
		}else{
			return number + " " + Messages.getString("Duration.seconds");
		}
	}	
	private String getMillisecondsDuration(long number){
		if(number == 1){
			return number + " " + Messages.getString("Duration.millisecond");
		}else{
			return number + " " + Messages.getString("Duration.milliseconds");
		}
	}
}
