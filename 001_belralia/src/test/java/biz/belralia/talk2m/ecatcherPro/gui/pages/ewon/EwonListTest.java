package biz.belralia.talk2m.ecatcherPro.gui.pages.ewon;

import static org.junit.jupiter.api.Assertions.assertEquals;

import biz.belralia.talk2m.ecatcherPro.ProgramFixture;
import biz.belralia.talk2m.ecatcherPro.gui.base.JSearchTextField;
import biz.belralia.talk2m.ecatcherPro.model.DevicePoolData;

import java.util.ArrayList;
import java.util.List;

import javax.swing.ComboBoxModel;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The device list after login: the seeded devices (with and without notifications), the search
 * field and the pool filter.
 */
class EwonListTest {

	@BeforeAll
	static void login() throws Exception {
		ProgramFixture.loginAsAdmin();
		ProgramFixture.waitFor(() -> shownNames().size() == 3, 30);
	}

	@Test
	void showsTheSeededDevicesSortedByName() throws Exception {
		filter("", "All");
		assertEquals(List.of("Press-01", "Pump-03", "Robot-02"), ProgramFixture.onEdt(EwonListTest::shownNames));
	}

	@Test
	void searchAndPoolKeepOnlyTheMatchingDevices() throws Exception {
		filter("hydraulic", "All");
		assertEquals(List.of("Press-01"), ProgramFixture.onEdt(EwonListTest::shownNames));
		filter("", "Plant South");
		assertEquals(List.of("Pump-03"), ProgramFixture.onEdt(EwonListTest::shownNames));
		filter("", "All");
	}

	/** Types the search text and picks the pool (by name, "All" for the first entry) as a user would. */
	private static void filter(String search, String pool) throws Exception {
		ProgramFixture.onEdt(() -> {
			ProgramFixture.find(JSearchTextField.class).setText(search);
			PoolComboBox combo = ProgramFixture.find(PoolComboBox.class);
			ComboBoxModel<DevicePoolData> pools = combo.getModel();
			for (int i = 0; i < pools.getSize(); i++) {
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
		for (int row = 0; table != null && row < table.getRowCount(); row++) {
			names.add(table.getEwonModel().getEwonTableItemAtRow(table.convertRowIndexToModel(row)).getDevice().getName());
		}
		return names;
	}
}
