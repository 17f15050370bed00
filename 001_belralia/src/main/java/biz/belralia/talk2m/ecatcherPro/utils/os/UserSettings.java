package biz.belralia.talk2m.ecatcherPro.utils.os;

import biz.belralia.talk2m.ecatcherPro.utils.os.windows.Kernel32;

import com.sun.jna.Memory;
import com.sun.jna.Platform;

public class UserSettings {

    /**
     * Gets the current user default country code.<br/>
     *
     * @return The country code configured by the user.<br/>
     * An empty String to indicate an unsupported OS.
     */
    public static String getISO2CountryCode() {
        if (Platform.isWindows()) {
            Kernel32 lib = Kernel32.INSTANCE;

            // 16 = GEOCLASS_NATION
            int geoId = lib.GetUserGeoID( 16 );

            // getWideString reads UTF-16 up to the first NUL, so a code such as "FR" takes 6 of
            // these 10 bytes.
            Memory m = new Memory(10);
            // 4 = GEO_ISO2
            lib.GetGeoInfoW(geoId, 4, m, 10, 0);
            return m.getWideString(0);
        }
        // Empty on every platform but Windows; callers must treat "" as unknown.
        return "";
    }

    /**
     * Gets the current user default language information by requesting the
     * ISO 639 language name of the default user locale.
     *
     * @return The language code for the default user locale in the system currently.<br/><br/>
     * An empty String to indicate an unsupported OS.
     */
    public static String getISO639LanguageCode() {
        if (Platform.isWindows()) {
            Kernel32 lib = Kernel32.INSTANCE;

            // Same buffer size and decoding as above; a language name such as "en" also fits with
            // its terminator.
            Memory m = new Memory(10);
            // 1024 = LOCALE_USER_DEFAULT, 89 = LOCALE_SISO639LANGNAME
            lib.GetLocaleInfoW(1024,
                    89, m, 10);
            return m.getWideString(0);
        }
        return "";
    }

}
