package biz.belralia.talk2m.ecatcherPro.gui.utils;

import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;

/**
 * Icon that paints nothing: it only takes its place, so texts line up with those that have an
 * icon.
 */
public class EmptyIcon implements Icon {

	private final int width;
	private final int height;

	/**
	 * The sizes are in pixels. Give the same size as the real icons beside it, or texts will not
	 * line up.
	 */
	public EmptyIcon(int width, int height) {
		this.width = width;
		this.height = height;
	}

	@Override
	public void paintIcon(Component c, Graphics g, int x, int y) {
	}

	@Override
	public int getIconWidth() {
		return width;
	}

	@Override
	public int getIconHeight() {
		return height;
	}
}
