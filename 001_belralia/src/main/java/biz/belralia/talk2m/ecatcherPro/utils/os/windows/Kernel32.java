package biz.belralia.talk2m.ecatcherPro.utils.os.windows;

import com.sun.jna.Native;
import com.sun.jna.Pointer;
import com.sun.jna.win32.StdCallLibrary;

/**
 * Access to kernel32 functions through JNA
 */
public interface Kernel32 extends StdCallLibrary {
	/**
	 * Loaded once when the interface is first touched; on a platform without kernel32 this
	 * initialisation fails.
	 */
	public static final Kernel32 INSTANCE = (Kernel32) Native.loadLibrary("kernel32", Kernel32.class);
	/**
	 * Wraps INSTANCE so calls through it are serialised on one lock.
	 */
	public static final Kernel32 SYNC_INSTANCE = (Kernel32) Native.synchronizedLibrary(INSTANCE);

	/**
	 * Values for the type argument of GetGeoInfoW, selecting which piece of geographical data is
	 * returned.
	 */
	public static final int
			GEO_NATION = 0x0001,
			GEO_LATITUDE = 0x0002,
			GEO_LONGITUDE = 0x0003,
			GEO_ISO2 = 0x0004,
			GEO_ISO3 = 0x0005,
			GEO_RFC1766 = 0x0006,
			GEO_LCID = 0x0007,
			GEO_FRIENDLYNAME = 0x0008,
			GEO_OFFICIALNAME = 0x0009,
			GEO_TIMEZONES = 0x000a,
			GEO_OFFICIALLANGUAGES = 0x000b,
			GEO_ISO_UN_NUMBER = 0x000c;

	public static final int GEO_PARENT = 0x000d;

	/**
	 * Values for GetUserGeoID; UserSettings asks at nation level so the result maps to a country.
	 */
	public static final int
			GEOCLASS_NATION = 16,
			GEOCLASS_REGION = 14,
			GEOCLASS_ALL = 0
	;

	/**
	 * LCTYPE value for GetLocaleInfoW that selects the ISO 639 language name.
	 */
	public static final int LOCALE_SISO639LANGNAME = 0x59;
	/**
	 * Locale identifier meaning the current user's default locale rather than a fixed one.
	 */
	public static final int LOCALE_USER_DEFAULT = 0x0400;

	/**
	 * Returns a GEOID to pass to GetGeoInfoW as its location argument.
	 */
	int GetUserGeoID(int geoClass);
	int GetUserDefaultUILanguage ();

	/**
	 * Retrieves information about a geographical location. Needs prior call to GetUserGeoID.
	 * 
	 * @param location
	 *            [in] An integer that specifies the location identifier (GEOID
	 *            value) of the geographical location for which to retrieve
	 *            information, e.g. the value retrieved by GetUserGeoID.
	 * @param type
	 *            [in] An integer that specifies the type of geographical information to return.
	 * @param lpGeoData
	 *            [out, optional] A pointer to the buffer that receives the geographical information as a string.
	 * @param cchData
	 *            [in] An integer that specifies the number of wide characters (including the terminating null character) available in the buffer specified by the lpGeoData parameter.
	 *            Zero returns the required buffer size.
	 * @param langId
	 *            Reserved; must be set to 0.
	 * @return If the function succeeds and the value of the cchData parameter is nonzero, the return value is the number of characters copied to the lpGeoData buffer.
	 *         If the function succeeds and the value of the cchData parameter is zero, the return value is the size of the buffer required to hold the requested data.
	 *         If the function fails, the return value is zero.
	 */
	int
	
	GetGeoInfoW(int location,
			int type,
			Pointer lpGeoData,
			int cchData,
			int langId) ;


/**
 * 	Retrieves information about a locale.
 * 	@param locale [in] Locale identifier, e.g. LOCALE_USER_DEFAULT.
 * 	@param LCTYPE [in] A value that indicates the type of locale information to retrieve.
 * 	@param lpTime [out] A pointer to the buffer that receives the locale information.
 * 	@param chHour [in] The size, in characters, of the buffer indicated by the <b>lpTime</b> parameter.
 * 			If this value is zero, the function returns the required buffer size.
 *  @return If the function succeeds and the chHour parameter is nonzero, the return value is the number of characters copied to the buffer indicated by the <b>lpTime</b> parameter.<br /><br />
				If the function succeeds and chHour is zero, the return value is the size of the buffer required to hold the data requested.<br /><br />
				If the function fails, the return value is zero.
 */
int 
GetLocaleInfoW(int locale, int LCTYPE, Pointer lpTime, int chHour) ;

/**
 * 	Determines whether a disk drive is a removable, fixed, CD-ROM, RAM disk, or network drive.
 * 	@param lpRootPathName [in] The root directory of the drive, e.g. "D:\\".
 * 	@return The drive type: 0 unknown, 1 no root directory, 2 removable, 3 fixed, 4 remote, 5 CD-ROM, 6 RAM disk.
 */
int
GetDriveTypeA(String lpRootPathName) ;
}
