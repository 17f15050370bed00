/*
 * Loads the device time zone entries from a JSON resource on the classpath on first request,
 * caches them in a static field and answers lookups against them. Both lookups compare each
 * entry's timezone string, ignoring case, with an ID and return the first match.
 */
package biz.belralia.talk2m.ecatcherPro.business;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.io.InputStream;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Optional;
import java.util.TimeZone;

import lombok.Data;
import lombok.extern.slf4j.Slf4j;

@Slf4j
public class EwonDeviceTimezones {

    private static final String TIMEZONE_FILE_NAME = "biz/belralia/talk2m/ecatcherPro/business/ewon-timezones.json";
    private static final String ETC_GMT = "Etc/GMT";

    /**
     * Null until the first getTimeZones call; after that it holds the loaded list, or an empty
     * list if reading failed, so a failed read is not retried.
     */
    private static List<EwonDeviceTimezone> timezones = null;

    /**
     * Formats whole offsets with an explicit sign, so 3 gives "+3" and -5 gives "-5".
     */
    private static NumberFormat numberFormat = NumberFormat.getNumberInstance(Locale.getDefault());

    static {
        ((DecimalFormat) numberFormat).setPositivePrefix("+");
        ((DecimalFormat) numberFormat).setNegativePrefix("-");
    }

    public static List<EwonDeviceTimezone> getTimeZones() {

        if (timezones == null) {

            // The class's own loader finds the file wherever the program's classes are loaded from.
            try (InputStream is = EwonDeviceTimezones.class.getClassLoader().getResourceAsStream(TIMEZONE_FILE_NAME)) {

                ObjectMapper mapper = new ObjectMapper();
                // Lets the resource file contain comments, which the parser would otherwise
                // reject.
                mapper.enable(JsonParser.Feature.ALLOW_COMMENTS);
                timezones = mapper.readValue(is, new TypeReference<List<EwonDeviceTimezone>>() {
                });

            } catch (IOException e) {
                timezones = new ArrayList<>();
                log.error("Failed to load " + TIMEZONE_FILE_NAME, e);
            }
        }
        return timezones;
    }

    public static Optional<EwonDeviceTimezone> findByTimeZoneId(TimeZone timeZone) {
        return getTimeZones().stream().filter(t -> t.getTimezone().equalsIgnoreCase(timeZone.getID())).findFirst();
    }

    public static Optional<EwonDeviceTimezone> findByTimeZoneOffset(int offset) {

        String timezoneString;
        // Zero is handled on its own because the formatter would give "+0", while the entry to
        // match is plain "Etc/GMT".
        if (offset == 0) {
            timezoneString = "Etc/GMT";
        } else {
            String offsetString = numberFormat.format(offset);
            // Here we build the timezone ID as the timezones.json file has country format, but the GMT can also be used.
            // We don't cover dst (daylight saving time).
            timezoneString = "Etc/GMT" + offsetString;
        }

        // For example, offset 2 builds "Etc/GMT+2"; the first entry equal to that is returned,
        // else an empty Optional.
        return getTimeZones().stream().filter(t -> t.getTimezone().equalsIgnoreCase(timezoneString)).findFirst();
    }

    @Data
    public static class EwonDeviceTimezone {
        String zoneName;
        String country;
        String pin;
        int offset;
        String timezone;
        String path;

    }
}
