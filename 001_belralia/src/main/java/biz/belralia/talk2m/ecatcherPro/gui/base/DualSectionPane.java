package biz.belralia.talk2m.ecatcherPro.gui.base;

import java.awt.Component;
import java.awt.GridLayout;

import javax.swing.JPanel;

/**
 * Section made of two sections shown side by side, each taking half of the width.
 */
public class DualSectionPane implements SectionPane {

	private final SectionPane left;
	private final SectionPane right;
	private JPanel panel;

	/**
	 * @param left the section shown on the left
	 * @param right the section shown on the right
	 */
	public DualSectionPane(SectionPane left, SectionPane right) {
		this.left = left;
		this.right = right;
	}

	@Override
	public Component getContent() {
		if (panel == null) {
			// A single row of two equal columns, so each side gets half the width, whatever its
			// preferred size.
			panel = new JPanel(new GridLayout(1, 2));
			panel.setOpaque(false);
			// Both child contents are built on the first call and added only once.
			panel.add(left.getContent());
			panel.add(right.getContent());
		}
		return panel;
	}

	/**
	 * The pair is advanced only when both its sections are.
	 */
	@Override
	public boolean isAdvanced() {
		return left.isAdvanced() && right.isAdvanced();
	}

	@Override
	public boolean mustBeDisplayed() {
		// The pair is shown if either side must be shown.
		return left.mustBeDisplayed() || right.mustBeDisplayed();
	}

	@Override
	public void shown() {
		left.shown();
		right.shown();
	}

	@Override
	public void hidden() {
		left.hidden();
		right.hidden();
	}
}
