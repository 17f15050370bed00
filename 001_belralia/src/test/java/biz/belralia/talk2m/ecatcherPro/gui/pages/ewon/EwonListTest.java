/*
 * Checks the device list after an admin login. It covers which of the three seeded devices are
 * shown, how the search text and the pool filter narrow the list, and which actions and
 * right-click menu entries each device's state gives. The tests share one login and one list, so
 * each test first resets the filter with filter("", "All") or restores it at its end. filter, menu
 * and shownNames read or set Swing components, and the tests call them through onEdt. The last
 * test also clears a device's notifications and follows the change through the account service and
 * a refresh.
 */
package biz.belralia.talk2m.ecatcherPro.gui.pages.ewon;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.talk2m.ecatcherPro.ProgramFixture;
import biz.belralia.talk2m.ecatcherPro.business.ConnectAction;
import biz.belralia.talk2m.ecatcherPro.gui.base.JSearchTextField;
import biz.belralia.talk2m.ecatcherPro.gui.pages.fleet.FleetPage;
import biz.belralia.talk2m.ecatcherPro.gui.pages.tableutils.TableUtils;
import biz.belralia.talk2m.ecatcherPro.model.DevicePoolData;

import java.awt.Component;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.ComboBoxModel;
import javax.swing.JMenuItem;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The device list after login: the seeded devices (with and without notifications), the search
 * field, the pool filter, and the actions and menu each device's state gives.
 */
class EwonListTest {

	@BeforeAll
	static void login() throws Exception {
		ProgramFixture.loginAsAdmin();
		// For these tests, login counts as finished only once all three seeded devices are in the
		// table.
		ProgramFixture.waitFor(() -> shownNames().size() == 3, 30);
	}

	@Test
	void showsTheSeededDevicesSortedByName() throws Exception {
		filter("", "All");
		// The names come out in view order, so this also checks the sort by name.
		assertEquals(List.of("Press-01", "Pump-03", "Robot-02"), ProgramFixture.onEdt(EwonListTest::shownNames));
	}

	@Test
	void searchAndPoolKeepOnlyTheMatchingDevices() throws Exception {
		// No device name holds this word, so the match shows that the search also looks beyond
		// names.
		filter("hydraulic", "All");
		assertEquals(List.of("Press-01"), ProgramFixture.onEdt(EwonListTest::shownNames));
		// With the search cleared, choosing a pool by name leaves only that pool's device.
		filter("", "Plant South");
		assertEquals(List.of("Pump-03"), ProgramFixture.onEdt(EwonListTest::shownNames));
		// Puts the full list back for whichever test runs next.
		filter("", "All");
	}

	@Test
	void actionsFollowTheDeviceStateAndClearedNotificationsAreRead() throws Exception {
		filter("", "All");
		ProgramFixture.selectDevice(2);
		// The second device offers no context action.
		assertNull(ProgramFixture.onEdt(() -> ProgramFixture.find(EwonList.class).getContextAction()));
		ProgramFixture.selectDevice(3);
		// The third device's default action is a connect.
		assertTrue(ProgramFixture.onEdt(() -> ProgramFixture.find(EwonList.class).getContextAction()) instanceof ConnectAction);
		// Its menu holds two action names picked by index, a separator read as "", then Log and
		// Properties.
		assertEquals(List.of(TableUtils.getActionName(1), TableUtils.getActionName(3), "", Messages.getString("CommonText.Log"),
				Messages.getString("CommonText.Properties")), ProgramFixture.onEdt(EwonListTest::menu));

		// the fleet page reads every device: from then on the program reads again only what the service reports changed
		ProgramFixture.openMenu(Messages.getString("CommonText.Fleet"));
		ProgramFixture.waitFor(() -> ProgramFixture.find(FleetPage.class) != null, 30);
		ProgramFixture.openMenu(Messages.getString("CommonText.eWONs"));
		ProgramFixture.waitFor(() -> ProgramFixture.find(EwonList.class) != null, 30);
		ProgramFixture.selectDevice(1);
		// The clear entry shows only for a device with notifications, so its presence is checked
		// before it is clicked.
		String clear = Messages.getString("Notification.clearAllNotifications");
		assertTrue(ProgramFixture.onEdt(EwonListTest::menu).contains(clear));
		ProgramFixture.onEdt(() -> {
			// Clicks every menu entry whose text is the clear text. Separators fail the instanceof
			// test and are skipped.
			for (Component item : ProgramFixture.find(EwonList.class).getEwonTablePopup().getComponents()) {
				if (item instanceof JMenuItem && clear.equals(((JMenuItem) item).getText())) {
					((JMenuItem) item).doClick();
				}
			}
			return null;
		});
		Map<?, ?> notification = (Map<?, ?>) ((List<?>) ProgramFixture.accountService().getAccount().table("devices").row(1).get("deviceNotifications")).get(0);
		// Waits until the service marks the first notification of device 1 as read.
		ProgramFixture.waitFor(() -> Boolean.TRUE.equals(notification.get("read")), 30);
		// a Refresh reads them again
		ProgramFixture.refresh(EwonList.class);
		// After the refresh, the clear entry is gone from the menu.
		ProgramFixture.waitFor(() -> !menu().contains(clear), 10);
	}

	/** The texts of the device's right-click menu ("" for a separator). */
	private static List<String> menu() {
		List<String> texts = new ArrayList<>();
		for (Component item : ProgramFixture.find(EwonList.class).getEwonTablePopup().getComponents()) {
			// Each non-item component, such as a separator, is recorded as "" so the positions in
			// the list stay aligned with the menu.
			texts.add(item instanceof JMenuItem ? ((JMenuItem) item).getText() : "");
		}
		return texts;
	}

	/** Types the search text and picks the pool (by name, "All" for the first entry) as a user would. */
	private static void filter(String search, String pool) throws Exception {
		// The search text is set before the pool is chosen.
		ProgramFixture.onEdt(() -> {
			ProgramFixture.find(JSearchTextField.class).setText(search);
			PoolComboBox combo = ProgramFixture.find(PoolComboBox.class);
			ComboBoxModel<DevicePoolData> pools = combo.getModel();
			for (int i = 0; i < pools.getSize(); i++) {
				// Index 0 is the all-pools entry and matches only the word "All"; the other
				// entries match by pool name. If nothing matches, the selection stays as it was.
				if (i == 0 ? pool.equals("All") : pools.getElementAt(i).getName().equals(pool)) {
					combo.setSelectedIndex(i);
				}
			}
			return null;
		});
	}

	/** The names of the devices the table shows, in its order. */
	private static List<String> shownNames() {
		List<String> names = new ArrayList<>();
		EwonsTable table = ProgramFixture.find(EwonsTable.class);
		// If the table is not built yet, the result is an empty list rather than an error, so the
		// wait in login keeps waiting.
		for (int row = 0; table != null && row < table.getRowCount(); row++) {
			// Each view row is mapped to its model row first, so the names follow the sorted and
			// filtered view.
			names.add(table.getEwonModel().getEwonTableItemAtRow(table.convertRowIndexToModel(row)).getDevice().getName());
		}
		return names;
	}
}
