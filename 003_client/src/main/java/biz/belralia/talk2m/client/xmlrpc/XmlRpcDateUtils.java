package biz.belralia.talk2m.client.xmlrpc;

import java.time.LocalDateTime;
import java.time.OffsetDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeFormatterBuilder;
import java.time.temporal.TemporalAccessor;
import java.util.Date;

/**
 * Dates travel in the XML-RPC structs as strings in ISO 8601 form, in GMT:
 * <code>2024-03-01T13:45:00+00:00</code>. A string without offset is read as GMT, and the basic
 * XML-RPC form <code>20240301T13:45:00</code> is read as well.
 */
public final class XmlRpcDateUtils {

	/**
	 * The pattern xxx writes a zero offset as +00:00, never as Z, and encodeDate always formats at
	 * UTC.
	 */
	private static final DateTimeFormatter ENCODER = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ssxxx");

	/**
	 * Both date forms are optional, so whichever matches is used. The offset may be +HH:MM or Z,
	 * or missing.
	 */
	private static final DateTimeFormatter DECODER = new DateTimeFormatterBuilder()
			.appendOptional(DateTimeFormatter.ISO_LOCAL_DATE_TIME)
			.appendOptional(DateTimeFormatter.ofPattern("yyyyMMdd'T'HH:mm:ss"))
			.optionalStart().appendOffset("+HH:MM", "Z").optionalEnd()
			.toFormatter();

	private XmlRpcDateUtils() {
	}

	/**
	 * @param date the string of a struct member, for example "2024-03-01T13:45:00+00:00"
	 * @return the date, or null for null
	 * @throws java.time.format.DateTimeParseException if the string is not such a date
	 */
	public static Date parseDate(String date) {
		if (date == null) {
			return null;
		}
		// parseBest tries OffsetDateTime first and falls back to LocalDateTime when no offset is
		// present. Leading and trailing spaces are dropped first.
		TemporalAccessor parsed = DECODER.parseBest(date.trim(), OffsetDateTime::from, LocalDateTime::from);
		if (parsed instanceof OffsetDateTime) {
			return Date.from(((OffsetDateTime) parsed).toInstant());
		}
		// A date without an offset is read as UTC, so "2024-03-01T13:45:00" gives the same instant
		// as "2024-03-01T13:45:00Z".
		return Date.from(((LocalDateTime) parsed).toInstant(ZoneOffset.UTC));
	}

	/**
	 * @param date a date
	 * @return its string for a struct member, in GMT, or null for null
	 */
	public static String encodeDate(Date date) {
		if (date == null) {
			return null;
		}
		return ENCODER.format(date.toInstant().atOffset(ZoneOffset.UTC));
	}
}
