package biz.belralia.talk2m.ecatcherPro.gui.pages.ewon.map;

import static biz.belralia.talk2m.ecatcherPro.ProgramFixture.accountService;
import static biz.belralia.talk2m.ecatcherPro.ProgramFixture.button;
import static biz.belralia.talk2m.ecatcherPro.ProgramFixture.controller;
import static biz.belralia.talk2m.ecatcherPro.ProgramFixture.find;
import static biz.belralia.talk2m.ecatcherPro.ProgramFixture.findAll;
import static biz.belralia.talk2m.ecatcherPro.ProgramFixture.onEdt;
import static biz.belralia.talk2m.ecatcherPro.ProgramFixture.waitFor;
import static org.junit.jupiter.api.Assertions.assertEquals;

import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.talk2m.ecatcherPro.ProgramFixture;
import biz.belralia.talk2m.ecatcherPro.gui.pages.ewon.EwonList;
import biz.belralia.talk2m.ecatcherPro.gui.pages.ewon.EwonTableItem;
import biz.belralia.talk2m.ecatcherPro.gui.pages.ewon.details.EwonDetailPage;
import biz.belralia.talk2m.ecatcherPro.gui.utils.map.OrderedWaypointPainter;

import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.util.List;
import java.util.Map;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.jxmapviewer.JXMapViewer;
import org.jxmapviewer.viewer.GeoPosition;

/**
 * The map of the device detail page: "Move" of its popup menu sets the device's location to the
 * point clicked, in the account service; "Reset location" drops it, so the location the device
 * reports shows again.
 */
class MoveEwonActionTest {

	@Test
	void movedDeviceKeepsThePointClickedUntilItsLocationIsReset() throws Exception {
		ProgramFixture.loginAsAdmin();
		ProgramFixture.selectDevice(1);
		onEdt(() -> {
			button(find(EwonList.class), Messages.getString("CommonText.Properties")).doClick();
			return null;
		});
		waitFor(() -> find(EwonDetailPage.class) != null && map() != null, 30);

		// The position of the point 40 pixels right of the map's center, the same point choose
		// right-clicks; the two must stay equal.
		GeoPosition target = onEdt(() -> {
			JXMapViewer map = map();
			return map.convertPointToGeoPosition(new java.awt.Point(map.getWidth() / 2 + 40, map.getHeight() / 2));
		});
		choose(Messages.getString("EwonDetail.map.move"));
		// The service records the move first; the program's model follows later and is awaited
		// below.
		waitFor(() -> accountService().getAccount().table("devices").get(1).get("locationUserDefined") != null, 30);
		Map<?, ?> moved = (Map<?, ?>) accountService().getAccount().table("devices").get(1).get("locationUserDefined");
		// Coordinates are compared to within 1e-6 degrees.
		assertEquals(target.getLatitude(), (Double) moved.get("latitude"), 1e-6);
		assertEquals(target.getLongitude(), (Double) moved.get("longitude"), 1e-6);

		waitFor(() -> controller().getModel().getEwonModel().getEwonInfo(1).getLocationUserDefined() != null, 30);
		// the map takes the moved device in once the move is done: its pin, and its menu's reset, follow it
		waitFor(() -> map() != null && pins().size() == 1 && pins().get(0).getDevice().getLocationUserDefined() != null, 30);
		choose(Messages.getString("EwonDetail.map.resetLocation"));
		waitFor(() -> controller().getModel().getEwonModel().getEwonInfo(1).getLocationUserDefined() == null, 30);
		// After a reset, the service holds no user-defined location for the device.
		assertEquals(null, accountService().getAccount().table("devices").get(1).get("locationUserDefined"));
	}

	/** Opens the map's popup menu with a right click right of its center and picks this item. */
	private static void choose(String item) throws Exception {
		onEdt(() -> {
			JXMapViewer map = map();
			// A right press marked as a popup trigger opens the map's menu.
			map.dispatchEvent(new MouseEvent(map, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(), InputEvent.BUTTON3_DOWN_MASK,
					map.getWidth() / 2 + 40, map.getHeight() / 2, 1, true, MouseEvent.BUTTON3));
			return null;
		});
		waitFor(() -> find(JPopupMenu.class) != null, 30);
		onEdt(() -> {
			// The item is found by its text and must exist; orElseThrow fails otherwise.
			findAll(JMenuItem.class).stream().filter(menu -> item.equals(menu.getText())).findFirst().orElseThrow().doClick();
			return null;
		});
	}

	/** The pins of the detail page's map. */
	@SuppressWarnings("unchecked")
	private static List<EwonTableItem> pins() {
		return ((OrderedWaypointPainter<EwonTableItem>) map().getOverlayPainter()).getWaypoints();
	}

	/** The map of the detail page. */
	private static JXMapViewer map() {
		// Only the map named "ewonDetailsMap" inside the detail page counts, not another map
		// viewer. Null when absent, so waitFor can poll it.
		return findAll(JXMapViewer.class).stream().filter(map -> "ewonDetailsMap".equals(map.getName())
				&& SwingUtilities.isDescendingFrom(map, find(EwonDetailPage.class))).findFirst().orElse(null);
	}
}
