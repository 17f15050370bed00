package biz.belralia.talk2m.ecatcherPro.gui.pages.ewon.map;

import biz.belralia.talk2m.ecatcherPro.gui.pages.ewon.EwonSelectionModel;
import biz.belralia.talk2m.ecatcherPro.gui.pages.ewon.EwonTableItem;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.geom.Arc2D;
import java.awt.geom.Ellipse2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;

import org.jxmapviewer.JXMapViewer;
import org.jxmapviewer.viewer.GeoPosition;
import org.jxmapviewer.viewer.WaypointRenderer;

/**
 * Draws a device as a pin whose tip is on the device position and whose head is colored by the
 * connection status. Devices selected in the selection model, when one is set, get a larger pin
 * with a thicker outline.
 */
public class EwonWaypointRenderer implements WaypointRenderer<EwonTableItem> {

	private static final int HEAD_RADIUS = 7;
	private static final int SELECTED_HEAD_RADIUS = 9;
	/** Distance from the tip to the center of the head, as a multiple of the head radius. */
	private static final double TIP_DISTANCE = 2.2;

	private static final Color OFFLINE = new Color(150, 150, 150);
	private static final Color WAKING_UP = new Color(240, 170, 30);
	private static final Color ONLINE = new Color(60, 170, 60);
	private static final Color CONNECTED = new Color(40, 110, 220);
	private static final Color OFFLINE_NOTIFICATION = new Color(210, 50, 50);

	private EwonSelectionModel selectionModel;

	public void setSelectionModel(EwonSelectionModel selectionModel) {
		this.selectionModel = selectionModel;
	}

	/**
	 * The graphics are in map pixel coordinates, as for the other waypoint renderers of the map.
	 */
	@Override
	public void paintWaypoint(Graphics2D g, JXMapViewer map, EwonTableItem ewon) {
		GeoPosition position = ewon.getPosition();
		if (position == null) {
			return;
		}
		Point2D point = map.getTileFactory().geoToPixel(position, map.getZoom());
		boolean selected = isSelected(ewon);
		Shape pin = getPin(point.getX(), point.getY(), selected);

		// A copy of the graphics, so the hint, stroke and color changes do not reach the painters
		// that run after this one. It is disposed in finally.
		Graphics2D g2 = (Graphics2D) g.create();
		try {
			g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
			g2.setColor(getStatusColor(ewon.getStatus()));
			g2.fill(pin);
			g2.setStroke(new BasicStroke(selected ? 2.5f : 1.2f));
			g2.setColor(selected ? Color.BLACK : Color.DARK_GRAY);
			g2.draw(pin);
			// A white dot in the head makes the pin readable on any tile.
			double radius = (selected ? SELECTED_HEAD_RADIUS : HEAD_RADIUS) / 2.5;
			double headY = point.getY() - TIP_DISTANCE * (selected ? SELECTED_HEAD_RADIUS : HEAD_RADIUS);
			g2.setColor(Color.WHITE);
			g2.fill(new Ellipse2D.Double(point.getX() - radius, headY - radius, 2 * radius, 2 * radius));
		} finally {
			g2.dispose();
		}
	}

	/**
	 * Tells whether a point of the map component falls on the pin of the device.
	 */
	public boolean contains(JXMapViewer map, EwonTableItem ewon, Point point) {
		GeoPosition position = ewon.getPosition();
		if (position == null) {
			return false;
		}
		Point2D pixel = map.getTileFactory().geoToPixel(position, map.getZoom());
		Rectangle viewport = map.getViewportBounds();
		// Mouse points are in component coordinates, but geoToPixel gives world pixels.
		// Subtracting the viewport origin puts the pin in the same space as the point.
		Shape pin = getPin(pixel.getX() - viewport.getX(), pixel.getY() - viewport.getY(), isSelected(ewon));
		// Only the bounding box is tested, so a point in the corners beside the head still hits.
		// For radius 7 the box is 14 px wide and 22.4 px tall above the tip.
		return pin.getBounds2D().contains(point);
	}

	private boolean isSelected(EwonTableItem ewon) {
		// Selection is matched by device id, not by item identity.
		return selectionModel != null && selectionModel.getSelectedEwonIds().contains(ewon.getDevice().getId());
	}

	/**
	 * A circle above the tip, joined to the tip by two tangent-like sides.
	 */
	private Shape getPin(double tipX, double tipY, boolean selected) {
		double radius = selected ? SELECTED_HEAD_RADIUS : HEAD_RADIUS;
		double headY = tipY - TIP_DISTANCE * radius;
		GeneralPath pin = new GeneralPath();
		pin.moveTo(tipX, tipY);
		// This point, about 0.9 radius left and 0.45 below the head center, lies close to where
		// the arc starts at 205 degrees, so the joining segment stays short.
		pin.lineTo(tipX - radius * 0.9, headY + radius * 0.45);
		// With connect set to true the arc joins the left side. It runs clockwise over the top
		// from 205 to -25 degrees, which leaves a 130-degree gap facing the tip.
		pin.append(new Arc2D.Double(tipX - radius, headY - radius, 2 * radius, 2 * radius, 205, -230,
				Arc2D.OPEN), true);
		pin.lineTo(tipX, tipY);
		pin.closePath();
		return pin;
	}

	/**
	 * Colors by status: 0 disabled and 1 offline in grey, 2 waking up in orange, 3 online in green,
	 * 4 and 5 connected in blue, 6 offline with notification in red.
	 */
	private Color getStatusColor(int status) {
		switch (status) {
		case 2:
			return WAKING_UP;
		case 3:
			return ONLINE;
		case 4:
		case 5:
			return CONNECTED;
		case 6:
			return OFFLINE_NOTIFICATION;
		// Any other value, including an unknown one, is drawn grey.
		default:
			return OFFLINE;
		}
	}
}
