package biz.belralia.talk2m.ecatcherPro.gui.pages.ewon.map;

import static biz.belralia.talk2m.ecatcherPro.ProgramFixture.button;
import static biz.belralia.talk2m.ecatcherPro.ProgramFixture.find;
import static biz.belralia.talk2m.ecatcherPro.ProgramFixture.onEdt;
import static biz.belralia.talk2m.ecatcherPro.ProgramFixture.waitFor;
import static org.junit.jupiter.api.Assertions.assertEquals;

import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.talk2m.ecatcherPro.ProgramFixture;
import biz.belralia.talk2m.ecatcherPro.gui.pages.ewon.EwonList;
import biz.belralia.talk2m.ecatcherPro.gui.pages.ewon.EwonTableItem;
import biz.belralia.talk2m.ecatcherPro.gui.utils.map.OrderedWaypointPainter;

import java.awt.Point;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.util.Set;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;
import org.jxmapviewer.JXMapViewer;

/**
 * The map view of the device list: a pin for each device with a location (the device without one
 * has none); a click on a pin selects its device, as a click on its row would.
 */
class EwonsMapTest {

	@Test
	void devicesWithALocationArePinsThatSelectTheirDevice() throws Exception {
		ProgramFixture.loginAsAdmin();
		waitFor(() -> find(EwonList.class) != null && button(find(EwonList.class), Messages.getString("EwonListPanel.viewMap")) != null, 30);
		onEdt(() -> {
			button(find(EwonList.class), Messages.getString("EwonListPanel.viewMap")).doClick();
			return null;
		});
		// Exactly two pins: the third device has no location and gets none.
		waitFor(() -> find(EwonsMap.class) != null && pins().size() == 2, 30);
		// Compared as a set, since the painter puts the selected pins last.
		assertEquals(Set.of("Press-01", "Pump-03"), onEdt(EwonsMapTest::pins).stream().map(pin -> pin.getDevice().getName()).collect(Collectors.toSet()));

		onEdt(() -> {
			JXMapViewer map = find(JXMapViewer.class);
			// The pin of device 3 is the one clicked, so only id 3 must end up selected.
			EwonTableItem pump = pins().stream().filter(pin -> pin.getDevice().getId() == 3).findFirst().orElseThrow();
			Point2D tip = map.convertGeoPositionToPoint(pump.getPosition());
			// a little above the tip, on the head of the pin
			Point head = new Point((int) tip.getX(), (int) tip.getY() - 10);
			// A single left click, sent straight to the map with no real mouse.
			map.dispatchEvent(new MouseEvent(map, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), InputEvent.BUTTON1_DOWN_MASK,
					head.x, head.y, 1, false, MouseEvent.BUTTON1));
			return null;
		});
		assertEquals(Set.of(3), onEdt(() -> find(EwonList.class).getSelectedIds()));
	}

	/** The devices the map pins, the selected ones last. */
	@SuppressWarnings("unchecked")
	private static java.util.List<EwonTableItem> pins() {
		// Assumes the map's overlay painter is an OrderedWaypointPainter; the cast fails
		// otherwise.
		return ((OrderedWaypointPainter<EwonTableItem>) find(JXMapViewer.class).getOverlayPainter()).getWaypoints();
	}
}
