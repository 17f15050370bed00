package biz.belralia.talk2m.ecatcherPro.gui.utils;

import biz.belralia.talk2m.ecatcherPro.Localization.CustomLookAndFeel;
import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Icons;

import com.formdev.flatlaf.extras.FlatSVGIcon;

import java.awt.Image;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * static class for loading images
 */
public class ImageLoader {
	
	/**
	 * This is used to grab images out of project
	 * @param path This is the location of the resource
	 * @return An ImageIcon instance
	 */
	public static ImageIcon getIconImage (String path) {
		// Resolves the path relative to the classpath root, so it takes no leading '/'.
		return new ImageIcon( ImageLoader.class.getClassLoader().getResource(path));
	}
	
	/**
	 * A path that is not found gives a null URL, which ImageIO.read rejects with an exception.
	 */
	public static Image getImage (String path) throws IOException {
		return ImageIO.read(ImageLoader.class.getClassLoader().getResource(path));
	}

	/**
	 * Loads an image and scales it by the rescale percent of the look and feel (see
	 * {@link CustomLookAndFeel#getRescalePercent()}); at 100% it is returned as is.
	 * @param path location of the resource, as for {@link #getIconImage(String)}
	 */
	public static ImageIcon getScaledIconImage (String path) {
		ImageIcon icon = getIconImage(path);
		int rescalePercent = CustomLookAndFeel.getRescalePercent();
		if (rescalePercent == 100) {
			return icon;
		}
		int width = icon.getIconWidth() * rescalePercent / 100;
		int height = icon.getIconHeight() * rescalePercent / 100;
		return new ImageIcon(icon.getImage().getScaledInstance(width, height, Image.SCALE_SMOOTH));
	}

	/**
	 * Loads an SVG icon from the icons folder, at the size the SVG file gives.
	 * @param name file name of the icon, for example "device.svg"
	 */
	public static Icon getSvgIcon (String name) {
		return new FlatSVGIcon(Icons.getFile(name));
	}
}
