package biz.belralia.talk2m.ecatcherPro.business;

import biz.belralia.talk2m.ecatcherPro.settings.Defaults;

import java.util.Comparator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A version number "major.minor.revision[.build]", as the application and the server write it (the
 * build may also follow a space or a dash, e.g. "7.5.0 build 123"). Missing parts count as 0.
 */
public class Version {

	/**
	 * Any run of digits counts, so separators may be any non-digit text.
	 */
	private static final Pattern NUMBERS = Pattern.compile("\\d+");

	private static Version applicationVersion;

	private final String text;
	private final int major;
	private final int minor;
	private final int revision;
	private final int build;

	/**
	 * Compares two versions on major, minor and revision only; the build is ignored.
	 */
	public static class MajorMinorRevisionNumberComparator implements Comparator<Version> {
		@Override
		public int compare(Version v1, Version v2) {
			int result = Integer.compare(v1.getMajor(), v2.getMajor());
			if (result == 0) {
				result = Integer.compare(v1.getMinor(), v2.getMinor());
			}
			if (result == 0) {
				result = Integer.compare(v1.getRevision(), v2.getRevision());
			}
			return result;
		}
	}

	/**
	 * @param version
	 *            the version text; null or text without numbers gives 0.0.0
	 */
	public Version(String version) {
		// Kept trimmed so that toString returns it.
		this.text = version == null ? "" : version.trim();
		int[] parts = new int[4];
		Matcher matcher = NUMBERS.matcher(text);
		// Only the first four numbers are read. "7.5.0 build 123" gives 7, 5, 0, 123 and "7.5"
		// gives 7, 5, 0, 0. Further numbers are ignored.
		for (int i = 0; i < parts.length && matcher.find(); i++) {
			try {
				parts[i] = Integer.parseInt(matcher.group());
			} catch (NumberFormatException e) {
				// A digit run too long for an int becomes MAX_VALUE, so it compares above any
				// parsable part.
				parts[i] = Integer.MAX_VALUE;
			}
		}
		major = parts[0];
		minor = parts[1];
		revision = parts[2];
		build = parts[3];
	}

	/**
	 * The version of the running application, read from the Implementation-Version of the jar
	 * manifest. A development build (no manifest) gets {@link Defaults#DEFAULT_DEV_VERSION}.
	 *
	 * @return the application version
	 */
	public static synchronized Version getApplicationVersion() {
		// Built once and cached. Synchronized so that concurrent first calls build it only once.
		if (applicationVersion == null) {
			// getPackage may return null, in which case the development version is used.
			String implementationVersion = Version.class.getPackage() == null ? null : Version.class.getPackage().getImplementationVersion();
			if (implementationVersion == null || implementationVersion.trim().isEmpty()) {
				implementationVersion = Defaults.DEFAULT_DEV_VERSION;
			}
			applicationVersion = new Version(implementationVersion);
		}
		return applicationVersion;
	}

	public int getMajor() {
		return major;
	}

	public int getMinor() {
		return minor;
	}

	public int getRevision() {
		return revision;
	}

	public int getBuild() {
		return build;
	}

	/**
	 * @return "major.minor.revision", without the build
	 */
	public String toCompactString() {
		return major + "." + minor + "." + revision;
	}

	/**
	 * @return the version as it was given
	 */
	@Override
	public String toString() {
		return text;
	}
}
