package biz.belralia.utils.gui;

import java.awt.GridBagConstraints;
import java.awt.Insets;

/**
 * GridBagConstraints with chained setters, so a constraint is built in one expression:
 * <code>new GBC(0, row).setAnchor(GBC.LINE_START).setFill(GBC.HORIZONTAL).setWeight(1, 0)</code>.
 */
public class GBC extends GridBagConstraints {

	/**
	 * GridBagConstraints is Serializable. This subclass adds no fields.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * @param gridx the cell column
	 * @param gridy the cell row
	 */
	public GBC(int gridx, int gridy) {
		// Every other field keeps the GridBagConstraints default: anchor CENTER, fill NONE, span
		// 1, weights 0, zero insets and padding.
		this.gridx = gridx;
		this.gridy = gridy;
	}

	/**
	 * @param anchor where the component sits in its cell (CENTER, LINE_START, ...)
	 * @return this
	 */
	public GBC setAnchor(int anchor) {
		this.anchor = anchor;
		return this;
	}

	/**
	 * @param fill how the component fills its cell (NONE, HORIZONTAL, VERTICAL, BOTH)
	 * @return this
	 */
	public GBC setFill(int fill) {
		this.fill = fill;
		return this;
	}

	/**
	 * @param gridwidth number of columns the cell spans
	 * @param gridheight number of rows the cell spans
	 * @return this
	 */
	public GBC setSpan(int gridwidth, int gridheight) {
		this.gridwidth = gridwidth;
		this.gridheight = gridheight;
		return this;
	}

	/**
	 * @param weightx share of the extra horizontal space
	 * @param weighty share of the extra vertical space
	 * @return this
	 */
	public GBC setWeight(double weightx, double weighty) {
		// With a weight of 0 for every component in a row or column, that row or column takes no
		// extra space, and the grid stays at its preferred size in the middle.
		this.weightx = weightx;
		this.weighty = weighty;
		return this;
	}

	/**
	 * @param distance the same space on all four sides
	 * @return this
	 */
	public GBC setInsets(int distance) {
		return setInsets(distance, distance, distance, distance);
	}

	/**
	 * @return this
	 */
	public GBC setInsets(int top, int left, int bottom, int right) {
		// Replaces the Insets object instead of changing the one held, so an Insets shared with
		// another constraint is left alone.
		this.insets = new Insets(top, left, bottom, right);
		return this;
	}

	/**
	 * @param ipadx internal horizontal padding
	 * @param ipady internal vertical padding
	 * @return this
	 */
	public GBC setIpad(int ipadx, int ipady) {
		this.ipadx = ipadx;
		this.ipady = ipady;
		return this;
	}
}
