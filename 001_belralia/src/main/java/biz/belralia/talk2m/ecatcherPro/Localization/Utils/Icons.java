package biz.belralia.talk2m.ecatcherPro.Localization.Utils;

/**
 * Maps an icon key to the path of its image among the class path resources. The images lie in one
 * folder, one file per key: a key naming its own extension (e.g. "error.svg") is the file name, any
 * other key (e.g. "connect") is a PNG image of that name ("connect.png").
 */
public class Icons {

	/** Folder of the images, relative to the class path root (no leading '/'). */
	static final String ICONS_FOLDER = "biz/belralia/talk2m/ecatcherPro/Localization/icons/";
	static final String DEFAULT_EXTENSION = ".png";

	private Icons() {
	}

	/**
	 * @param key
	 *            the icon key
	 * @return the resource path of the image, relative to the class path root, as ImageLoader and
	 *         FlatSVGIcon take it
	 */
	public static String getFile(String key) {
		String fileName = key.matches(".*\\.(png|gif|jpg|svg)") ? key : key + DEFAULT_EXTENSION;
		return ICONS_FOLDER + fileName;
	}
}
