/*
 * Logs in as administrator, opens the pool menu and reads the pools table row by row. It expects
 * exactly the two seeded pools, in name order, each row rendered as "name: description".
 */
package biz.belralia.talk2m.ecatcherPro.gui.pages.pool;

import static org.junit.jupiter.api.Assertions.assertEquals;

import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.talk2m.ecatcherPro.ProgramFixture;
import biz.belralia.talk2m.ecatcherPro.gui.pages.ewon.EwonList;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * The Pools menu lists the seeded pools, sorted by name, with their descriptions.
 */
class PoolListTest {

	@Test
	void showsTheSeededPools() throws Exception {
		ProgramFixture.loginAsAdmin();
		ProgramFixture.waitFor(() -> ProgramFixture.find(EwonList.class) != null, 30);
		ProgramFixture.openMenu(Messages.getString("MainApp.DevicePool"));
		// The table can appear before its rows are filled, so the wait also requires both rows.
		ProgramFixture.waitFor(() -> ProgramFixture.find(PoolsTable.class) != null && shown().size() == 2, 30);
		// The final read runs on the event thread, whereas the polls in waitFor call shown
		// directly.
		assertEquals(List.of("Plant North: Presses and robots", "Plant South: Water treatment"), ProgramFixture.onEdt(PoolListTest::shown));
	}

	/** The cells of each row the table shows (name, description), in its order. */
	private static List<String> shown() {
		List<String> rows = new ArrayList<>();
		PoolsTable table = ProgramFixture.find(PoolsTable.class);
		// Checking for a null table lets shown be polled before the table exists; it then yields
		// an empty list.
		for (int row = 0; table != null && row < table.getRowCount(); row++) {
			List<String> cells = new ArrayList<>();
			for (int column = 0; column < table.getColumnCount(); column++) {
				cells.add(String.valueOf(table.getValueAt(row, column)));
			}
			// A row with the cells "Plant North" and "Presses and robots" becomes "Plant North:
			// Presses and robots".
			rows.add(String.join(": ", cells));
		}
		return rows;
	}
}
