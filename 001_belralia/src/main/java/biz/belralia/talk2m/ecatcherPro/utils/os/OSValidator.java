package biz.belralia.talk2m.ecatcherPro.utils.os;

import java.util.Locale;

/**
 * Tells on which family of operating system the program runs, from the "os.name" system property.
 */
public class OSValidator {

	/**
	 * Lower-cased with Locale.ROOT so the checks don't depend on the default locale. A missing
	 * property gives "", and then every check is false.
	 */
	private static final String OS = System.getProperty("os.name", "").toLowerCase(Locale.ROOT);

	private OSValidator() {
	}

	/**
	 * @return true on any version of Windows
	 */
	public static boolean isWindows() {
		return OS.contains("win");
	}

	/**
	 * @return true on Linux and the other Unix systems (AIX, Solaris, BSD), macOS excluded
	 */
	public static boolean isUnix() {
		return OS.contains("nix") || OS.contains("nux") || OS.contains("aix") || OS.contains("sunos") || OS.contains("bsd");
	}
}
