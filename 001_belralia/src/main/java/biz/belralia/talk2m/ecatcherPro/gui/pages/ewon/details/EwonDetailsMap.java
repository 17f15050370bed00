/*
 * Shows one device as a marker on a tile map and, for users allowed to modify the device, offers a
 * popup menu that moves the marker or resets a user-defined location. The constructor builds the
 * map, places the marker and lays out the hint and help labels beneath it. positionMarker is the
 * single place that fills the painter's waypoint list from deviceInfo and returns the point to
 * centre on. The popup callbacks reload deviceInfo from the model and call positionMarker again,
 * so deviceInfo and the painter's list stay in step. Zoom slider changes are debounced by a
 * one-shot Swing timer that writes the last zoom level to the application config.
 */
package biz.belralia.talk2m.ecatcherPro.gui.pages.ewon.details;

import biz.belralia.talk2m.client.xmlrpc.Commons.types.Geolocation;
import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.talk2m.ecatcherPro.business.PermissionManager;
import biz.belralia.talk2m.ecatcherPro.business.exception.DisplayableException;
import biz.belralia.talk2m.ecatcherPro.business.exception.EcatcherFatalException;
import biz.belralia.talk2m.ecatcherPro.gui.pages.ewon.EwonTableItem;
import biz.belralia.talk2m.ecatcherPro.gui.pages.ewon.map.EwonWaypointRenderer;
import biz.belralia.talk2m.ecatcherPro.gui.pages.ewon.map.MoveEwonAction;
import biz.belralia.talk2m.ecatcherPro.gui.pages.ewon.map.ResetEwonLocationAction;
import biz.belralia.talk2m.ecatcherPro.gui.utils.HelpAction;
import biz.belralia.talk2m.ecatcherPro.gui.utils.map.HttpsOSMTileFactoryInfo;
import biz.belralia.talk2m.ecatcherPro.gui.utils.map.OrderedWaypointPainter;
import biz.belralia.talk2m.ecatcherPro.model.DeviceData;
import biz.belralia.talk2m.ecatcherPro.model.IModel;
import biz.belralia.utils.gui.GBC;
import biz.belralia.utils.gui.JActionLinkLabel;

import java.awt.Dimension;
import java.awt.GridBagLayout;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.SwingConstants;
import javax.swing.Timer;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.jxmapviewer.JXMapKit;
import org.jxmapviewer.JXMapViewer;
import org.jxmapviewer.viewer.DefaultTileFactory;
import org.jxmapviewer.viewer.GeoPosition;
import org.jxmapviewer.viewer.TileFactory;
import org.jxmapviewer.viewer.TileFactoryInfo;

public class EwonDetailsMap extends JPanel {

	private static final Logger logger = LogManager.getLogger(EwonDetailsMap.class);

	private JXMapKit mapKit;

	/**
	 * Overlay painter whose waypoint list is replaced wholesale by setWaypoints; getWaypoints
	 * returns whichever list was set last.
	 */
	private static class DetailsWaypointPainter extends OrderedWaypointPainter<EwonTableItem> {

		/**
		 * Null until positionMarker first runs, which the constructor does before the panel is
		 * laid out; positionMarker always assigns either an empty list or a one-element list.
		 */
		private List<EwonTableItem> waypoints;

		public DetailsWaypointPainter() {
		}

		@Override
		public List<EwonTableItem> getWaypoints() {
			return waypoints;
		}

		public void setWaypoints(List<EwonTableItem> waypoints) {
			this.waypoints = waypoints;
		}
	}

	/**
	 * Initialised at field level so it already exists when the constructor installs it as the map
	 * overlay and gives it a renderer.
	 */
	private DetailsWaypointPainter painter = new DetailsWaypointPainter();

	private DeviceData deviceInfo;

	private IModel model;

	/**
	 * Zoom level captured by the latest slider change; the timer writes this value, not the map's
	 * zoom at the moment it fires.
	 */
	private int zoomLevelToSave = 1;
	private Timer saveZoomLevelTimer = null;

	/**
	 * @param deviceInfo
	 *            Ewon information displayed on this page
	 * @param model
	 *            Application model
	 * @throws EcatcherFatalException
	 * @throws DisplayableException
	 */

	public EwonDetailsMap(final DeviceData deviceInfo, final IModel model)
			throws EcatcherFatalException, DisplayableException {
		this.deviceInfo = deviceInfo;
		this.model = model;

		mapKit = new JXMapKit();
		mapKit.setMiniMapVisible(false);

		TileFactoryInfo info = new HttpsOSMTileFactoryInfo(model);
		TileFactory tf = new DefaultTileFactory(info);
		mapKit.setTileFactory(tf);

		mapKit.setName("ewonDetailsMapKit");
		JXMapViewer mainMap = mapKit.getMainMap();
		mainMap.setName("ewonDetailsMap");
		mainMap.setOverlayPainter(painter);

		painter.setRenderer(new EwonWaypointRenderer());

		// Permission is checked once here to decide whether to attach the listener, the hint label
		// and the maximum-zoom fallback; displayPopupMenu checks it again on each click.
		final boolean deviceModificationAllowed = isDeviceModificationAllowed();
		if (deviceModificationAllowed) {
			// display a popup menu if device modification is allowed on mouse
			// click
			mainMap.addMouseListener(new MouseAdapter() {
				// All three mouse events test isPopupTrigger because Swing platforms differ in
				// which event reports the popup gesture.
				@Override
				public void mouseClicked(MouseEvent e) {
					if (e.isPopupTrigger()) {
						displayPopupMenu(e.getPoint());
					}
				}

				@Override
				public void mouseReleased(MouseEvent e) {
					if (e.isPopupTrigger()) {
						displayPopupMenu(e.getPoint());
					}
				}

				@Override
				public void mousePressed(MouseEvent e) {
					if (e.isPopupTrigger()) {
						displayPopupMenu(e.getPoint());
					}
				}
			});
		}

		// With a location, the map centres on the marker at the saved or default zoom; without
		// one, an editable device gets the tile factory's maximum zoom level, and otherwise the
		// map's own zoom is left untouched.
		GeoPosition geoPosition = positionMarker();
		if (geoPosition != null) {
			mainMap.setCenterPosition(geoPosition);
			mainMap.setZoom(getDefaultZoomLevel());
		} else if (deviceModificationAllowed) {
			// maximum zoom
			TileFactory tileFactory = mainMap.getTileFactory();
			int maximumZoomLevel = tileFactory.getInfo().getMaximumZoomLevel();
			mainMap.setZoom(maximumZoomLevel);
		}

		// Layout Map
		setLayout(new GridBagLayout());
		// The map spans two columns so that the hint label at (1,2) and the help link at (2,2)
		// share the row beneath it.
		add(mapKit, new GBC(1, 1).setFill(GBC.BOTH).setWeight(1.0, 1.0).setSpan(2, 1));
		mapKit.setPreferredSize(new Dimension(320, 150));
		if (deviceModificationAllowed) {
			final JLabel hintLabel = new JLabel(Messages.getString("EwonDetail.map.moveHint"));
			hintLabel.setName("MapHint");
			hintLabel.setHorizontalAlignment(SwingConstants.LEFT);
			add(hintLabel, new GBC(1, 2).setFill(GBC.HORIZONTAL).setInsets(5, 5, 0, 5).setWeight(0, 1));
		}

		final JActionLinkLabel helpLink = new JActionLinkLabel(new HelpAction("EWONDetail.geolocation"));
		helpLink.setText(Messages.getString("MainApp.Help"));
		helpLink.setName("MapHelp");
		helpLink.setHorizontalAlignment(SwingConstants.RIGHT);
		add(helpLink,
				new GBC(2, 2).setFill(GBC.NONE).setAnchor(GBC.EAST).setWeight(0, 0).setInsets(5, 25, 0, 5));

		// Registered after the initial setZoom calls, so the zoom chosen during construction is
		// not written back to the config.
		mapKit.getZoomSlider().addChangeListener(e -> {
			startSaveZoomTimeout(mapKit.getMainMap().getZoom());
		});
		// Fires 5000 ms after the last restart; for example, slider changes at 0 s and 3 s lead to
		// one save at 8 s holding the second value.
		saveZoomLevelTimer = new Timer(5000, e -> {
			biz.belralia.talk2m.ecatcherPro.model.impl.Model.getConfig().setProperty("detailsMapZoomLevel",
					zoomLevelToSave);
			biz.belralia.talk2m.ecatcherPro.model.impl.Model.saveConfig();
		});
		saveZoomLevelTimer.setRepeats(false);

	}

	/**
	 * Debounce step: records the zoom, then starts the timer or restarts it so the countdown
	 * begins again from the full delay.
	 */
	protected void startSaveZoomTimeout(int zoom) {
		zoomLevelToSave = zoom;
		saveZoomLevelTimer.setRepeats(false);
		if (saveZoomLevelTimer.isRunning()) {
			saveZoomLevelTimer.restart();
		} else {
			saveZoomLevelTimer.start();
		}
	}

	/**
	 * Uses the stored "detailsMapZoomLevel", or else the integer midpoint of the tile factory's
	 * range; for example, minimum 1 and maximum 17 give 9, and 0 and 15 give 7.
	 */
	private int getDefaultZoomLevel() {
		TileFactory tileFactory = mapKit.getMainMap().getTileFactory();
		int maximumZoomLevel = tileFactory.getInfo().getMaximumZoomLevel();
		int minimumZoomLevel = tileFactory.getInfo().getMinimumZoomLevel();
		return biz.belralia.talk2m.ecatcherPro.model.impl.Model.getConfig()
				.getInt("detailsMapZoomLevel", (maximumZoomLevel + minimumZoomLevel) / 2);
	}

	/**
	 * Returns null and clears the marker list when the device has neither an automatic nor a
	 * user-defined location; otherwise it builds one table item carrying the connection status,
	 * read fresh from the ewon model by id, and returns that item's position.
	 */
	private GeoPosition positionMarker() {
		Geolocation locationAuto = deviceInfo.getLocation();
		Geolocation locationUser = deviceInfo.getLocationUserDefined();
		if (locationAuto == null && locationUser == null) {
			painter.setWaypoints(new ArrayList<EwonTableItem>(0));
			return null;
		}

		int status = 1;
		DeviceData cnxInfo = model.getEwonModel().getEwonInfo(deviceInfo.getId());
		status = cnxInfo.getStatus();
		EwonTableItem ewonTableItem = new EwonTableItem(deviceInfo, status, null, null, null, null, null);

		painter.setWaypoints(Arrays.asList(ewonTableItem));

		return ewonTableItem.getPosition();
	}

	/**
	 * The screen point is turned into a map position, so "move" targets exactly where the user
	 * clicked.
	 */
	private void displayPopupMenu(Point point) {
		try {
			boolean isDeviceModificationAllowed = isDeviceModificationAllowed();

			if (isDeviceModificationAllowed) {
				final JPopupMenu popupMenu = new JPopupMenu();
				final JXMapViewer mainMap = mapKit.getMainMap();
				GeoPosition position = mainMap.convertPointToGeoPosition(point);

				MoveEwonAction action = new MoveEwonAction(model.getController(), deviceInfo, position,
						(_model, ex) -> {
							deviceInfo = _model.getEwonModel().getEwonInfo(deviceInfo.getId());
							positionMarker();

							// refresh map with new position
							mapKit.repaint();
						});
				popupMenu.add(new JMenuItem(action));

				// A reset entry is shown only when both locations exist, so there is an automatic
				// one to fall back on.
				if (deviceInfo.getLocationUserDefined() != null && deviceInfo.getLocation() != null) {
					// Add reset location option if a user defined location and
					// an auto location exists
					ResetEwonLocationAction resetAction = new ResetEwonLocationAction(model.getController(), deviceInfo,
							(model2, ex) -> {
								// Reloads the device, rebuilds the marker and recentres the map on
								// the resulting position.
								deviceInfo = model2.getEwonModel().getEwonInfo(deviceInfo.getId());
								GeoPosition geoPosition = positionMarker();
								mapKit.getMainMap().setCenterPosition(geoPosition);

								// refresh map with new position
								mapKit.repaint();
							});
					popupMenu.add(new JMenuItem(resetAction));
				}

				popupMenu.show(mainMap, point.x, point.y);
			}
		} catch (EcatcherFatalException | DisplayableException e) {
			// A failed permission check is logged only, and no menu appears.
			logger.error("Error while checking user permissions", e);
		}
	}

	/**
	 * Package-private so EwonMapSection can ask the same question; returns false when there is no
	 * device data, without consulting the permission manager.
	 */
	boolean isDeviceModificationAllowed() throws EcatcherFatalException, DisplayableException {
		PermissionManager pm = model.getPermissionManager();

		return deviceInfo != null
				&& pm.isDeviceModificationAllowed(model.getController().getCurrentUser(), deviceInfo.getId());
	}
}
