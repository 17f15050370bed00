/*
 * Opens the fleet page once, as administrator, for all tests, and reads its table through the
 * table model and the firmwares helper. The first test checks the firmware cells of one device.
 * The second clicks status filter buttons and compares the device names the table still shows.
 * Both tests share the open page, so the filters clicked in the second stay in effect after it.
 */
package biz.belralia.talk2m.ecatcherPro.gui.pages.fleet;

import static biz.belralia.talk2m.ecatcherPro.ProgramFixture.button;
import static biz.belralia.talk2m.ecatcherPro.ProgramFixture.find;
import static biz.belralia.talk2m.ecatcherPro.ProgramFixture.onEdt;
import static biz.belralia.talk2m.ecatcherPro.ProgramFixture.waitFor;
import static org.junit.jupiter.api.Assertions.assertEquals;

import biz.belralia.talk2m.client.xmlrpc.Commons.types.FirmwareStatusIcon;
import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.talk2m.ecatcherPro.ProgramFixture;
import biz.belralia.talk2m.ecatcherPro.gui.pages.ewon.EwonList;
import biz.belralia.talk2m.ecatcherPro.gui.pages.ewon.EwonTableItem;
import biz.belralia.talk2m.ecatcherPro.gui.pages.ewon.EwonsTable;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The fleet page of the administrator: every device with its firmware, the status the service
 * gives it and the updates open to it; the firmware status filters.
 */
class FleetPageTest {

	@BeforeAll
	static void openFleet() throws Exception {
		ProgramFixture.loginAsAdmin();
		// the device list opens first after login
		waitFor(() -> find(EwonList.class) != null, 30);
		ProgramFixture.openMenu(Messages.getString("CommonText.Fleet"));
		// The wait ends only once all three devices are listed, so no test reads a table still
		// being filled.
		waitFor(() -> find(FleetPage.class) != null && firmwares().size() == 3, 30);
	}

	@Test
	void listsTheDevicesWithTheirFirmwareStatusAndUpdates() throws Exception {
		FleetTableModel model = onEdt(() -> (FleetTableModel) find(EwonsTable.class).getEwonModel());
		// The item for device 2 is found by converting its id to a model row index and reading
		// that row.
		EwonTableItem robot = onEdt(() -> model.getEwonTableItemAtRow(model.getItemRowIdx(2)));
		// The version-and-icon column holds one value that pairs the firmware string with its
		// status icon, hence the cast.
		FirmwareStatusCellValue firmware = (FirmwareStatusCellValue) model.getValueFor(robot, FleetTableModel.FW_VERSION_AND_ICON);
		assertEquals("14.7s0", firmware.getFirmware());
		assertEquals(FirmwareStatusIcon.SEVERE, firmware.getStatusIcon());
		assertEquals("14.8s0", model.getValueFor(robot, FleetTableModel.FW_UPDATE_SECURITY));
		assertEquals("15.0s0", model.getValueFor(robot, FleetTableModel.FW_UPDATE_FEATURE));
		// Map.equals ignores order; the order of rows is checked in the filter test instead.
		assertEquals(Map.of("Press-01", "14.8s0", "Pump-03", "15.0s0", "Robot-02", "14.7s0"), onEdt(FleetPageTest::firmwares));
	}

	@Test
	void statusFiltersKeepOnlyTheDevicesOfTheCheckedStatus() throws Exception {
		String securityIssues = Messages.getString("FleetPage.filter.securityIssues");
		onEdt(() -> {
			button(find(FleetPage.class), securityIssues).doClick();
			return null;
		});
		// With the security issues filter clicked, only Robot-02 stays. List.copyOf of the
		// LinkedHashMap keys keeps the table's order.
		assertEquals(List.of("Robot-02"), List.copyOf(onEdt(FleetPageTest::firmwares).keySet()));
		onEdt(() -> {
			button(find(FleetPage.class), Messages.getString("FleetPage.filter.upToDate")).doClick();
			return null;
		});
		// After the up-to-date filter is clicked as well, all three devices are listed again, in
		// the order given here.
		assertEquals(List.of("Press-01", "Pump-03", "Robot-02"), List.copyOf(onEdt(FleetPageTest::firmwares).keySet()));
	}

	/** The firmware of each device the table shows, by name, in the table's order. */
	private static Map<String, String> firmwares() {
		Map<String, String> firmwares = new LinkedHashMap<>();
		EwonsTable table = find(EwonsTable.class);
		// The null check sits in the loop condition, so a table that is not yet shown gives an
		// empty map instead of an exception. This lets waitFor keep polling.
		for (int row = 0; table != null && row < table.getRowCount(); row++) {
			// convertRowIndexToModel maps each view row, as sorted and filtered, to its model row,
			// so the map follows what the user sees.
			EwonTableItem item = table.getEwonModel().getEwonTableItemAtRow(table.convertRowIndexToModel(row));
			firmwares.put(item.getDevice().getName(), String.valueOf(table.getEwonModel().getValueFor(item, FleetTableModel.FW_VERSION_AND_ICON)));
		}
		return firmwares;
	}
}
