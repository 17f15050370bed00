package biz.belralia.utils.t2m;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeFormatterBuilder;
import java.time.temporal.ChronoField;
import java.time.temporal.WeekFields;
import java.util.Comparator;
import java.util.Optional;

import lombok.extern.slf4j.Slf4j;

/** Decoder for ewon serial numbers. Serial number is on 12 characters with format `yyww-nnnn-pp`
 *
 * yy is the year in 20yy format<br>
 * ww is the week in 'ww' format from 00 to 53<br>
 * nnnn is the sequencial production number from 0 to 9999<br>
 * pp is the platform code<br>
 *
 */
@Slf4j
public class SerialNumber
{
    public final byte year;
    public final byte week;
    public final short num;
    public final byte pcode;
    /**
     * Parses a six-digit ISO week-based year plus week, defaulting to Monday. This is a
     * per-instance field, so each SerialNumber builds its own formatter.
     */
    private DateTimeFormatter yearWeekFormatter =
            new DateTimeFormatterBuilder()
                .appendValue(WeekFields.ISO.weekBasedYear(), 4)
                .appendValue(WeekFields.ISO.weekOfWeekBasedYear(), 2)
                .parseDefaulting( ChronoField.DAY_OF_WEEK, 1  )
                .toFormatter();

    private static class ProductionDateComparator implements Comparator<SerialNumber>
    {
        public int compare(final SerialNumber sn1, final SerialNumber sn2)
        {
            if( sn1.year == sn2.year )
            {
                // The byte fields are at most 99 and 53, so the subtraction cannot overflow. Num
                // and pcode are ignored, so serials from the same week compare as 0.
                return sn1.week - sn2.week;
            }
            return sn1.year - sn2.year;
        }
    }

    public static final ProductionDateComparator productionDateComparator = new ProductionDateComparator();


    /**
     *
     * @param year is the year in 20yy format.
     * @param week is the week in 'ww' format from 00 to 53
     * @param num is the sequencial production number from 0 to 9999
     * @param pcode is the platform code
     *
     */
    SerialNumber(final byte year, final byte week, final short num, final byte pcode)
    {
        // Range checks run in field order, so the first bad field decides the message.
        if ((year < 0) || (year > 99) )
        {
            throw new IllegalArgumentException("Year in serial number must be >=0 and <=99");
        }
        this.year = year;

        if ((week < 0) || (week > 53) )
        {
            throw new IllegalArgumentException("Week in serial number must be >=0 and <=53");
        }
        this.week = week;

        if ((num < 0) || (num > 9999) )
        {
            throw new IllegalArgumentException(
                    "Sequential production number in serial number must be >=0 and <=9999");
        }
        this.num = num;

        if ((pcode < 0) || (pcode > 99) )
        {
            throw new IllegalArgumentException("PCode in serial number must be >=0 and <=99");
        }
        this.pcode = pcode;
    }

    /**
     * decode a string representing the serial number
     * @param sn Non null string representing the serial number<br>
     * This string must have the format 'yyww-nnnn-pp' where:<br>
     *      yy is the year 20yy<br>
     *      ww is the week number [00-53]<br>
     *      nnnn is the sequential production number [0000-9999]<br>
     *      pp is the platform code [0-99]
     *
     * @return a Serial number.
     * @throws IllegalArgumentException if serial number is null, doesn't have the right format or any value exceeds
     *         its min or max
     * @throws NumberFormatException if any part is not a number
     * @deprecated Use #parse(String)
     */
    @Deprecated
    public static SerialNumber decode(final String sn)
    {
        if (sn == null)
        {
            throw new IllegalArgumentException("Serial number cannot be null");
        }
        if (sn.length() != 12)
        {
            throw new IllegalArgumentException("Serial number must be yyww-nnnn-pp");
        }
        // Only the length is checked; the dash positions 4 and 9 are skipped, not checked. A sign
        // is allowed by Byte.parseByte, so "-1" gives a negative value that the constructor then
        // rejects.
        return new SerialNumber(
                Byte.parseByte(sn.substring(0, 2)),
                Byte.parseByte(sn.substring(2, 4)),
                Short.parseShort(sn.substring(5, 9)),
                Byte.parseByte(sn.substring(10)));
    }

    /**
     * Try to decode a String representing a serial number.
     *
     * @param serialNumber
     *            A string representing a serial number with the format {@code "%02d%02d-%04d-%02d"}. If
     *         string is null or does not match the format, returns an {@link Optional#empty}.
     * @return {@link Optional} of the format {@link Optional#of(Object)} or {@link Optional#empty}.
     */
    public static Optional<SerialNumber> parse( String serialNumber )
    {
        try
        {
            // A null or short input ends up as an empty Optional. NumberFormatException is caught
            // as an IllegalArgumentException and the range errors are caught the same way.
            return Optional.of(new SerialNumber(
                    Byte.parseByte(serialNumber.substring(0, 2)),
                    Byte.parseByte(serialNumber.substring(2, 4)),
                    Short.parseShort(serialNumber.substring(5, 9)),
                    Byte.parseByte(serialNumber.substring(10))));
        }
        catch( NullPointerException e )
        {
            log.error( "Given serial number is null." );
            log.trace( "Stack trace", e );
        }
        catch( IllegalArgumentException | IndexOutOfBoundsException e )
        {
            log.error( "Given serial number {} is invalid: {}",serialNumber, e.getMessage() );
            log.trace( "Stack trace", e );
        }
        return Optional.empty();
    }

    /** Build a string representing the serial number
     *
     * @return a string representing the serial number.
     * This string has the format 'yyww-nnnn-pp' where:
     *      yy is the year 20yy
     *      ww is the week number
     *      nnnn is the sequential production number
     *      pp is the platform code
     */
    @Override
    public String toString() {
        return String.format("%02d%02d-%04d-%02d", year, week, num, pcode);
    }

    @Override
    public int hashCode() {
        // Hashing the formatted text matches equals, which compares that same text.
        return toString().hashCode();
    }

    @Override
    public boolean equals(final Object arg0) {
        if(arg0 == null) {
            return false;
        } else {
            // Any object whose toString gives the same text counts as equal, even if it is not a
            // SerialNumber.
            return toString().equals(arg0.toString());
        }
    }

    public LocalDate getProductionWeek()
    {
        // Week 00 is accepted by the constructor but is not a valid ISO week, so this throws
        // DateTimeParseException for it. Week 53 in a year without one also throws.
        return LocalDate.parse( String.format("20%02d%02d", year, week), yearWeekFormatter);
    }
}
