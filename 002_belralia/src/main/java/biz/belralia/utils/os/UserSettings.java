package biz.belralia.utils.os;

import biz.belralia.utils.os.windows.Kernel32;

import com.sun.jna.Memory;
import com.sun.jna.Platform;
import com.sun.jna.Pointer;

/**
 * Utility class to get the user preferences
 *
 */
public class UserSettings {

	/**
	 * returns the ISO 3166 two-letter code of the user's country, e.g. "FR" for France
	 * 
	 * @return Current user country code, or an empty string when not running on Windows
	 */
	public static String getISO2CountryCode () {
		if (Platform.isWindows()) {
			Kernel32 INSTANCE = Kernel32.INSTANCE;
			// first get the user's geographical location id (nation level)
			int geoId = INSTANCE.GetUserGeoID(Kernel32.GEOCLASS_NATION);
			// Room for ten wide characters, terminator included; a two-letter code plus null needs
			// only three.
			int bufferSize = 10;
			Pointer lpGeoData = new Memory(bufferSize);
			// The return value is not checked, so a failed call leaves whatever the fresh buffer
			// held.
			INSTANCE.GetGeoInfoW(geoId, Kernel32.GEO_ISO2, lpGeoData, bufferSize,0);
			// Reads the buffer as a null-terminated UTF-16 string, matching the wide-character W
			// function.
			String countryISO2 = lpGeoData.getString(0, true);
			return countryISO2;
		}
		return "";
	}

	/**
	 * returns the ISO 639 language code of the user's default locale
	 * 
	 * @return Current user language code, or an empty string when not running on Windows
	 */
	public static String getISO639LanguageCode () {
		if (Platform.isWindows()) {
			Kernel32 INSTANCE = Kernel32.INSTANCE;
            int bufferSize = 10;
			Pointer lpGeoData = new Memory(bufferSize);
			// Buffer size is given in characters while Memory allocates bytes, so ten characters
			// may exceed the ten-byte buffer.
			INSTANCE.GetLocaleInfoW(Kernel32.LOCALE_USER_DEFAULT, Kernel32.LOCALE_SISO639LANGNAME, lpGeoData, bufferSize);
			String languageISO639 = lpGeoData.getString(0, true);
			return languageISO639;
		}
		return "";
	}
}
