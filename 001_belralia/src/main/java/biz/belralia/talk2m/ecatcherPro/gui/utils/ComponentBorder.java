package biz.belralia.talk2m.ecatcherPro.gui.utils;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.JComponent;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;

/**
 * Border that keeps room at the right edge of a component (for example a text field) for a
 * small child component, such as an icon label, and places that child there, vertically
 * centered.
 */
public class ComponentBorder implements Border {

	private static final int GAP = 5;

	private final JComponent component;

	/**
	 * @param component the child component shown in the border
	 */
	public ComponentBorder(JComponent component) {
		this.component = component;
	}

	/**
	 * Adds this border inside the current border of the parent. The child must also be added to
	 * the parent.
	 */
	public void install(JComponent parent) {
		Border current = parent.getBorder();
		if (current == null) {
			parent.setBorder(this);
		} else {
			parent.setBorder(new CompoundBorder(current, this));
		}
	}

	@Override
	public Insets getBorderInsets(Component c) {
		// Right inset is the child's preferred width plus the gap. A 16 px wide icon reserves 21
		// px, so the parent's text stops before the child.
		return new Insets(0, 0, 0, component.getPreferredSize().width + GAP);
	}

	@Override
	public boolean isBorderOpaque() {
		return false;
	}

	/**
	 * The child is placed rather than painted: the parent paints it as one of its children.
	 */
	@Override
	public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
		Dimension size = component.getPreferredSize();
		// The child's right edge is at the border's right edge, leaving the gap on its left. With
		// a height of 24 and a 16 px child, it sits at y + 4.
		component.setBounds(x + width - size.width, y + (height - size.height) / 2, size.width, size.height);
	}
}
