package biz.belralia.talk2m.ecatcherPro.utils.os.windows;

import biz.belralia.talk2m.ecatcherPro.utils.os.OSValidator;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Optional;

import org.apache.commons.lang3.StringUtils;

/**
 * The folders where the application keeps its per-user files. On Windows they follow the
 * environment of the user (application data, profile, temporary folder); elsewhere they fall back
 * to the home folder and the system temporary folder.
 */
public class WindowsPaths {

	private WindowsPaths() {
	}

	/**
	 * The folder holding the application's per-user folder: the roaming application data folder
	 * (%APPDATA%) on Windows, the home folder elsewhere or when %APPDATA% is not set.
	 *
	 * @return the user path
	 */
	public static Path getEcatcherUserPath() {
		if (OSValidator.isWindows()) {
			String appData = System.getenv("APPDATA");
			// isNotBlank ensures an empty or whitespace-only APPDATA falls back to the home folder
			// instead of producing a relative path.
			if (StringUtils.isNotBlank(appData)) {
				return Paths.get(appData);
			}
		}
		return Paths.get(System.getProperty("user.home"));
	}

	/**
	 * Looks for a folder of the given name left by an older version in the Windows user profile
	 * (%USERPROFILE%, then %HOMEDRIVE%%HOMEPATH%).
	 *
	 * @param folderName
	 *            name of the application's folder
	 * @return the profile folder that holds it, or empty when there is none (always empty off
	 *         Windows)
	 */
	public static Optional<Path> getOldEcatcherUserPath(String folderName) {
		if (!OSValidator.isWindows()) {
			return Optional.empty();
		}
		String userProfile = System.getenv("USERPROFILE");
		String homeDrive = System.getenv("HOMEDRIVE");
		String homePath = System.getenv("HOMEPATH");
		// HOMEDRIVE and HOMEPATH are joined only when both are set, e.g. "C:" plus "\Users\name".
		// Otherwise the entry is null and the loop skips it.
		String[] candidates = { userProfile,
				StringUtils.isNoneBlank(homeDrive, homePath) ? homeDrive + homePath : null };
		for (String candidate : candidates) {
			if (StringUtils.isNotBlank(candidate)) {
				Path path = Paths.get(candidate);
				// The profile folder is returned, not the folder inside it. The first match wins,
				// so USERPROFILE takes precedence.
				if (Files.isDirectory(path.resolve(folderName))) {
					return Optional.of(path);
				}
			}
		}
		return Optional.empty();
	}

	/**
	 * The folder for the user's temporary files (certificates and keys handed to the VPN
	 * service): a folder of the user's own in the system temporary folder. It is not created
	 * here.
	 *
	 * @return the temporary path
	 */
	public static Path getEcatcherUserTempPath() {
		// The user name keeps users on a shared machine apart in a common temporary folder.
		// Paths.get joins the parts whether or not java.io.tmpdir ends with a separator.
		return Paths.get(System.getProperty("java.io.tmpdir"), "eCatcher_" + System.getProperty("user.name"));
	}
}
