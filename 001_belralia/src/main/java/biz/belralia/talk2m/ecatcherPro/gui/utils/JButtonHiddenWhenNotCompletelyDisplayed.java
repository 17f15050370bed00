package biz.belralia.talk2m.ecatcherPro.gui.utils;

import java.awt.Graphics;

import javax.swing.Action;
import javax.swing.JButton;

/**
 * Toolbar button that is not painted at all while it does not fit completely in its parent, so a
 * toolbar too narrow for its buttons shows no half-cut button (the clipped ones are offered by the
 * overflow button of {@link ToolbarContainerWithOverflowButton}).
 */
@SuppressWarnings("serial")
public class JButtonHiddenWhenNotCompletelyDisplayed extends JButton {

	public JButtonHiddenWhenNotCompletelyDisplayed(Action action) {
		super(action);
	}

	@Override
	public void paint(Graphics g) {
		// Only the right edge is checked. A 20 px button at x = 90 in a 100 px parent is not
		// painted, while one without a parent always is.
		if (getParent() == null || getX() + getWidth() <= getParent().getWidth()) {
			super.paint(g);
		}
	}
}
