package biz.belralia.talk2m.ecatcherPro.gui.utils;

import java.awt.Image;
import java.io.IOException;

import javax.imageio.ImageIO;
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
}
