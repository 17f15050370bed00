package biz.belralia.talk2m.ecatcherPro.gui.utils.map;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.util.List;

import org.jxmapviewer.JXMapViewer;
import org.jxmapviewer.painter.AbstractPainter;
import org.jxmapviewer.viewer.DefaultWaypointRenderer;
import org.jxmapviewer.viewer.Waypoint;
import org.jxmapviewer.viewer.WaypointRenderer;

/**
 * Map overlay painting waypoints in the order of a list, so the last ones are painted on top
 * (the waypoint painter of the map library keeps its waypoints in a set, in no order). The
 * subclass gives the list.
 *
 * @param <W> type of the waypoints
 */
public abstract class OrderedWaypointPainter<W extends Waypoint> extends AbstractPainter<JXMapViewer> {

	/**
	 * Every waypoint is drawn the same way unless setRenderer replaces this. With a null renderer,
	 * doPaint draws nothing.
	 */
	private WaypointRenderer<? super W> renderer = new DefaultWaypointRenderer();

	protected OrderedWaypointPainter() {
		setAntialiasing(true);
		// the waypoints change with the model, so nothing is cached
		setCacheable(false);
	}

	/**
	 * @param renderer draws each waypoint
	 */
	public void setRenderer(WaypointRenderer<? super W> renderer) {
		this.renderer = renderer;
	}

	/**
	 * @return the waypoints to paint, the one painted last (on top) at the end; may be null
	 */
	public abstract List<W> getWaypoints();

	@Override
	protected void doPaint(Graphics2D g, JXMapViewer map, int width, int height) {
		List<W> waypoints = getWaypoints();
		if (renderer == null || waypoints == null) {
			return;
		}
		// the renderers draw in map pixel coordinates
		Rectangle viewportBounds = map.getViewportBounds();
		// Shifting by the viewport origin turns map pixel positions into panel positions. For
		// example, a waypoint at map x 1500 with the viewport at x 1200 is drawn at x 300.
		g.translate(-viewportBounds.getX(), -viewportBounds.getY());
		for (W waypoint : waypoints) {
			renderer.paintWaypoint(g, map, waypoint);
		}
		// This undoes the shift, so later painters on the same Graphics see panel coordinates
		// again.
		g.translate(viewportBounds.getX(), viewportBounds.getY());
	}
}
