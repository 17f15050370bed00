package biz.belralia.talk2m.ecatcherPro.utils.os.linux;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Properties;

/**
 * Settings that Windows keeps in the registry (default country, registered organization), read on
 * Linux from a properties file: first the user's file, then the machine-wide one.
 */
public class LinuxConfig {

	/** Machine-wide file, the counterpart of HKEY_LOCAL_MACHINE. */
	static final Path SYSTEM_CONFIG_FILE = Paths.get("/etc/ecatcher/ecatcher.conf");

	/** User file, the counterpart of HKEY_CURRENT_USER. */
	static final Path USER_CONFIG_FILE = Paths.get(System.getProperty("user.home", ""), ".config", "ecatcher", "ecatcher.conf");

	private LinuxConfig() {
	}

	/**
	 * Reads one value.
	 *
	 * @param key
	 *            name of the value, as in the registry (e.g. "DefaultCountry")
	 * @return the trimmed value, or null when no file holds the key
	 * @throws IOException
	 *             when a file exists but cannot be read
	 */
	public static String readfromfile(String key) throws IOException {
		// The user file comes first, so its keys override the machine-wide ones. A key absent from
		// the user file falls through to the system file.
		for (Path file : new Path[] { USER_CONFIG_FILE, SYSTEM_CONFIG_FILE }) {
			// A missing or unreadable file is skipped. IOException can only arise when reading
			// fails after this check.
			if (Files.isReadable(file)) {
				Properties properties = new Properties();
				try (InputStream is = Files.newInputStream(file)) {
					properties.load(is);
				}
				String value = properties.getProperty(key);
				if (value != null) {
					// A key set to a blank value in the user file yields "" and still hides the
					// machine-wide value.
					return value.trim();
				}
			}
		}
		return null;
	}
}
