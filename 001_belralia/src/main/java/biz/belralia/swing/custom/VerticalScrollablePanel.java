package biz.belralia.swing.custom;

import java.awt.Dimension;
import java.awt.LayoutManager;
import java.awt.Rectangle;

import javax.swing.JPanel;
import javax.swing.Scrollable;

/**
 * Scrolls only vertically. Its width follows the viewport by default, and its height never does.
 */
public class VerticalScrollablePanel extends JPanel implements Scrollable
{
  private boolean trackViewPortWidth = true;
	private int scrollableUnitIncrement = 1;
	private int scrollableBlockIncrement;

	public VerticalScrollablePanel(LayoutManager layoutManager)
	{
		super(layoutManager);
		// Scroll steps default to 1 pixel per unit and 10 pixels per block, whatever the
		// orientation or direction.
		scrollableBlockIncrement = 10;
	}

	@Override
	public Dimension getPreferredScrollableViewportSize() { return getPreferredSize(); }

	@Override
	public int getScrollableUnitIncrement(Rectangle visibleRect, int orientation, int direction) { return scrollableUnitIncrement; }

	@Override
	public int getScrollableBlockIncrement(Rectangle visibleRect, int orientation, int direction) { return scrollableBlockIncrement; }

	@Override
	public boolean getScrollableTracksViewportWidth() { return trackViewPortWidth; }

	/**
	 * Keeping the preferred height lets the content grow past the viewport, so the vertical
	 * scrollbar appears.
	 */
	@Override
	public boolean getScrollableTracksViewportHeight() { return false; }

	public void setTrackViewPortWidth(boolean trackViewPortWidth) { this.trackViewPortWidth = trackViewPortWidth; }

	public void setScrollableUnitIncrement(int scrollableUnitIncrement) { this.scrollableUnitIncrement = scrollableUnitIncrement; }

	public void setScrollableBlockIncrement(int scrollableBlockIncrement) { this.scrollableBlockIncrement = scrollableBlockIncrement; }
}
