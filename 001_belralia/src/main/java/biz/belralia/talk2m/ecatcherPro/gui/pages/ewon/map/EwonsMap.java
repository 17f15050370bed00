package biz.belralia.talk2m.ecatcherPro.gui.pages.ewon.map;

import biz.belralia.talk2m.ecatcherPro.business.ConnectAction;
import biz.belralia.talk2m.ecatcherPro.gui.base.JSearchTextField;
import biz.belralia.talk2m.ecatcherPro.gui.pages.ewon.EwonList;
import biz.belralia.talk2m.ecatcherPro.gui.pages.ewon.EwonSelectionModel;
import biz.belralia.talk2m.ecatcherPro.gui.pages.ewon.EwonTableItem;
import biz.belralia.talk2m.ecatcherPro.gui.pages.ewon.EwonsListModel;
import biz.belralia.talk2m.ecatcherPro.gui.pages.ewon.PoolComboBox;
import biz.belralia.talk2m.ecatcherPro.gui.utils.map.HttpsOSMTileFactoryInfo;
import biz.belralia.talk2m.ecatcherPro.gui.utils.map.OrderedWaypointPainter;
import biz.belralia.talk2m.ecatcherPro.model.IModel;

import java.awt.BorderLayout;
import java.awt.Point;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.Action;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelListener;

import org.apache.commons.collections4.Predicate;
import org.jxmapviewer.JXMapKit;
import org.jxmapviewer.JXMapViewer;
import org.jxmapviewer.viewer.DefaultTileFactory;
import org.jxmapviewer.viewer.GeoPosition;

/**
 * Map view of the device list: every device with a location is a pin, filtered like the rows of
 * the device table. Selection is shared with the table through the selection model: clicking a
 * pin selects its device (Ctrl adds or removes it), clicking elsewhere clears the selection, a
 * right click opens the device list popup menu and a double click behaves as in the table.
 */
public class EwonsMap extends JPanel {

	private static final int SINGLE_DEVICE_ZOOM = 6;
	/** Share of the map the devices may take when the map is fitted to them. */
	private static final double BEST_FIT_FRACTION = 0.7;

	private final EwonList ewonList;
	private final JXMapKit mapKit = new JXMapKit();
	private final EwonWaypointRenderer renderer = new EwonWaypointRenderer();
	private final EwonsWaypointPainter painter = new EwonsWaypointPainter();

	private EwonSelectionModel ewonSelectionModel;
	private EwonsListModel ewonsListModel;
	private JSearchTextField searchTextField;
	private PoolComboBox poolCombo;
	private Predicate<EwonTableItem> mapSearchFilter = ewon -> true;

	/** Set once the map has been fitted to the devices; reset clears it. */
	private boolean fitted = false;

	/**
	 * The listeners are kept in fields so that the same instance can be removed when a model,
	 * field or combo is replaced.
	 */
	private final ListSelectionListener selectionListener = e -> repaintMap();
	private final TableModelListener ewonsListener = e -> repaintMap();
	private final ActionListener poolListener = e -> repaintMap();
	private final DocumentListener searchListener = new DocumentListener() {
		@Override
		public void insertUpdate(DocumentEvent e) {
			repaintMap();
		}

		@Override
		public void removeUpdate(DocumentEvent e) {
			repaintMap();
		}

		@Override
		public void changedUpdate(DocumentEvent e) {
			repaintMap();
		}
	};

	/**
	 * Paints the displayed devices, the selected ones last so that they stay on top.
	 */
	private class EwonsWaypointPainter extends OrderedWaypointPainter<EwonTableItem> {
		@Override
		public List<EwonTableItem> getWaypoints() {
			return getDisplayedEwons();
		}
	}

	public EwonsMap(EwonList ewonList) {
		this.ewonList = ewonList;

		mapKit.setMiniMapVisible(false);
		mapKit.setName("ewonsMapKit");
		JXMapViewer mainMap = mapKit.getMainMap();
		mainMap.setName("ewonsMap");
		mainMap.setOverlayPainter(painter);
		painter.setRenderer(renderer);

		MapMouseListener mouseListener = new MapMouseListener();
		mainMap.addMouseListener(mouseListener);
		mainMap.addMouseMotionListener(mouseListener);

		setLayout(new BorderLayout());
		add(mapKit, BorderLayout.CENTER);

		// The devices are fitted the first time the map card is shown, once the map has its size.
		addComponentListener(new ComponentAdapter() {
			@Override
			public void componentShown(ComponentEvent e) {
				if (!fitted) {
					fitToEwons();
				}
			}
		});
	}

	public void setEwonSelectionModel(EwonSelectionModel ewonSelectionModel) {
		if (this.ewonSelectionModel != null) {
			this.ewonSelectionModel.removeSelectionListener(selectionListener);
		}
		this.ewonSelectionModel = ewonSelectionModel;
		renderer.setSelectionModel(ewonSelectionModel);
		if (ewonSelectionModel != null) {
			ewonSelectionModel.addSelectionListener(selectionListener);
		}
		repaintMap();
	}

	public void setEwonsListModel(EwonsListModel ewonsListModel) {
		if (this.ewonsListModel != null) {
			this.ewonsListModel.removeTableModelListener(ewonsListener);
		}
		this.ewonsListModel = ewonsListModel;
		if (ewonsListModel != null) {
			ewonsListModel.addTableModelListener(ewonsListener);
		}
		repaintMap();
	}

	/**
	 * The map is repainted when the search text changes. A null field detaches the previous one.
	 */
	public void setSearchTextField(JSearchTextField searchTextField) {
		if (this.searchTextField != null) {
			this.searchTextField.getDocument().removeDocumentListener(searchListener);
		}
		this.searchTextField = searchTextField;
		if (searchTextField != null) {
			searchTextField.getDocument().addDocumentListener(searchListener);
		}
	}

	/**
	 * Devices the filter rejects are not shown.
	 */
	public void setMapSearchFilter(Predicate<EwonTableItem> mapSearchFilter) {
		// The filter must not be null, because getDisplayedEwons calls it for every device.
		this.mapSearchFilter = mapSearchFilter;
		repaintMap();
	}

	/**
	 * The map is repainted when another pool is chosen.
	 */
	public void setPoolCombo(PoolComboBox poolCombo) {
		if (this.poolCombo != null) {
			this.poolCombo.removeActionListener(poolListener);
		}
		this.poolCombo = poolCombo;
		if (poolCombo != null) {
			poolCombo.addActionListener(poolListener);
		}
	}

	public void updateCustomTileFactory(IModel model) {
		mapKit.setTileFactory(new DefaultTileFactory(new HttpsOSMTileFactoryInfo(model)));
	}

	/**
	 * The next time the map is shown, it is fitted to the devices again.
	 */
	public void reset() {
		// If the map is showing now, it is fitted again only after it has been hidden and shown.
		fitted = false;
		repaintMap();
	}

	private void repaintMap() {
		mapKit.getMainMap().repaint();
	}

	/**
	 * Devices with a position that pass the table filters, the selected ones last.
	 */
	private List<EwonTableItem> getDisplayedEwons() {
		if (ewonsListModel == null) {
			// An immutable empty list, so callers must not add to the result.
			return Collections.emptyList();
		}
		List<EwonTableItem> displayed = new ArrayList<EwonTableItem>();
		List<EwonTableItem> selected = new ArrayList<EwonTableItem>();
		for (EwonTableItem ewon : ewonsListModel.getEwons()) {
			if (ewon.isDisplayedOnMap() && mapSearchFilter.evaluate(ewon)) {
				if (isSelected(ewon)) {
					selected.add(ewon);
				} else {
					displayed.add(ewon);
				}
			}
		}
		// Selected devices are painted last, so they lie on top. getEwonAt scans from the end, so
		// a click hits them first.
		displayed.addAll(selected);
		return displayed;
	}

	private boolean isSelected(EwonTableItem ewon) {
		return ewonSelectionModel != null && ewonSelectionModel.getSelectedEwonIds().contains(ewon.getDevice().getId());
	}

	/**
	 * Centers on a single device, or zooms so that all devices fit. Without devices the map is
	 * left as it is and will be fitted the next time it is shown.
	 */
	private void fitToEwons() {
		// The set merges devices at the same position. Two devices on one spot count as one
		// position and get the single-device zoom.
		Set<GeoPosition> positions = new HashSet<GeoPosition>();
		for (EwonTableItem ewon : getDisplayedEwons()) {
			positions.add(ewon.getPosition());
		}
		if (positions.isEmpty()) {
			return;
		}
		JXMapViewer mainMap = mapKit.getMainMap();
		if (positions.size() == 1) {
			mainMap.setZoom(SINGLE_DEVICE_ZOOM);
			mainMap.setCenterPosition(positions.iterator().next());
		} else {
			// With 0.7, the devices take up at most 70% of the view, which leaves a margin around
			// the outer pins.
			mainMap.zoomToBestFit(positions, BEST_FIT_FRACTION);
		}
		// Reached only when there were devices to fit, so an empty map is fitted again the next
		// time it is shown.
		fitted = true;
	}

	/**
	 * The topmost device under the point, or null.
	 */
	private EwonTableItem getEwonAt(Point point) {
		List<EwonTableItem> displayed = getDisplayedEwons();
		// The list is scanned from the end so that it follows the paint order, and the pin drawn
		// on top wins where pins overlap.
		for (int i = displayed.size() - 1; i >= 0; i--) {
			if (renderer.contains(mapKit.getMainMap(), displayed.get(i), point)) {
				return displayed.get(i);
			}
		}
		return null;
	}

	/**
	 * Same popup as the device table. Clicking a device that is not selected selects it alone.
	 */
	private void showPopup(MouseEvent e) {
		EwonTableItem ewon = getEwonAt(e.getPoint());
		// There is no popup over empty map space or when no selection model is set.
		if (ewon == null || ewonSelectionModel == null) {
			return;
		}
		if (!isSelected(ewon)) {
			// The device is selected first so that the popup's actions apply to the clicked
			// device. An existing multiple selection that includes it is kept.
			ewonSelectionModel.setSelectedEwon(Collections.singleton(ewon));
		}
		ewonList.getEwonTablePopup().show(mapKit.getMainMap(), e.getX(), e.getY());
	}

	private class MapMouseListener extends MouseAdapter {

		// The popup trigger comes with the press on some platforms and with the release on others.
		@Override
		public void mousePressed(MouseEvent e) {
			if (e.isPopupTrigger()) {
				showPopup(e);
			}
		}

		@Override
		public void mouseReleased(MouseEvent e) {
			if (e.isPopupTrigger()) {
				showPopup(e);
			}
		}

		@Override
		public void mouseClicked(MouseEvent e) {
			if (e.isPopupTrigger()) {
				showPopup(e);
				return;
			}
			if (!SwingUtilities.isLeftMouseButton(e) || ewonSelectionModel == null) {
				return;
			}
			EwonTableItem ewon = getEwonAt(e.getPoint());
			// The first click of a double click has already run the single-click branch with a
			// click count of 1, so by now the device is selected.
			if (e.getClickCount() == 2) {
				if (ewon == null) {
					return;
				}
				ewonSelectionModel.setSelectedEwon(Collections.singleton(ewon));
				// As in the table: a double click connects when connecting is the action offered,
				// otherwise it opens the popup menu.
				Action contextAction = ewonList.getContextAction();
				if (contextAction instanceof ConnectAction) {
					// The action is called with a null event, so it must not rely on the event.
					contextAction.actionPerformed(null);
				} else {
					ewonList.getEwonTablePopup().show(mapKit.getMainMap(), e.getX(), e.getY());
				}
			} else if (ewon == null) {
				// A Ctrl-click on empty space keeps the current selection.
				if (!e.isControlDown()) {
					ewonSelectionModel.setSelectedEwonIds(Collections.<Integer> emptySet());
				}
			} else if (e.isControlDown()) {
				if (isSelected(ewon)) {
					ewonSelectionModel.deselect(ewon);
				} else {
					ewonSelectionModel.select(ewon);
				}
			} else {
				ewonSelectionModel.setSelectedEwon(Collections.singleton(ewon));
			}
		}

		/**
		 * The name of the device under the mouse is shown as tooltip.
		 */
		@Override
		public void mouseMoved(MouseEvent e) {
			EwonTableItem ewon = getEwonAt(e.getPoint());
			// A null text removes the tooltip when no device is under the mouse.
			mapKit.getMainMap().setToolTipText(ewon == null ? null : ewon.getDevice().getName());
		}
	}
}
