package biz.belralia.talk2m.ecatcherPro.gui.wizard.approveEwon;

import static biz.belralia.talk2m.ecatcherPro.ProgramFixture.accountService;
import static biz.belralia.talk2m.ecatcherPro.ProgramFixture.button;
import static biz.belralia.talk2m.ecatcherPro.ProgramFixture.find;
import static biz.belralia.talk2m.ecatcherPro.ProgramFixture.findAll;
import static biz.belralia.talk2m.ecatcherPro.ProgramFixture.onEdt;
import static biz.belralia.talk2m.ecatcherPro.ProgramFixture.waitFor;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import biz.belralia.stubs.server.Account;
import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.talk2m.ecatcherPro.ProgramFixture;
import biz.belralia.talk2m.ecatcherPro.gui.pages.ewon.EwonList;
import biz.belralia.talk2m.ecatcherPro.gui.pages.ewon.EwonsTable;
import biz.belralia.talk2m.ecatcherPro.gui.wizard.WizardDialog;
import biz.belralia.talk2m.ecatcherPro.model.DeviceData;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JList;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The approval of a device that has registered itself with the account and waits for approval:
 * approved as a new device under the name given in the wizard, or taking the place of an offline
 * device, which then carries its serial number.
 */
class ApproveEwonWizardTest {

	@BeforeAll
	static void login() throws Exception {
		ProgramFixture.loginAsAdmin();
		// the list has loaded the account's devices before one registers
		waitFor(() -> find(EwonsTable.class) != null && find(EwonsTable.class).getRowCount() == 3, 30);
	}

	@Test
	void approvedDeviceJoinsTheAccountUnderItsNewName() throws Exception {
		// The waiting device's id comes back from register; the wizard acts on the row selected
		// with it.
		WizardDialog wizard = openWizard(register("New-05", "2101-0005-51"));
		click(wizard, Messages.getString("WizardApproveEwon.selectOption.addOption"));
		onEdt(() -> {
			// The name field is the one already holding the registered name; if the wizard does
			// not fill it in, orElseThrow fails here.
			findAll(JTextField.class).stream().filter(field -> SwingUtilities.isDescendingFrom(field, wizard)
					&& "New-05".equals(field.getText())).findFirst().orElseThrow().setText("Boiler-05");
			return null;
		});
		// Two pages lie between the name and the approval button; each click waits for the button
		// to be enabled.
		click(wizard, Messages.getString("CommonText.Next"));
		click(wizard, Messages.getString("CommonText.Next"));
		click(wizard, Messages.getString("WizardApproveEwon.approveAction.name"));
		click(wizard, Messages.getString("CommonText.Close"));

		// Found by serial, since the approval has changed the name and the serial is the one value
		// the test set that must stay.
		Map<String, Object> device = accountService().getAccount().table("devices").values().stream()
				.filter(row -> "2101-0005-51".equals(row.get("sn"))).findFirst().orElseThrow();
		assertEquals("Boiler-05", device.get("name"));
		// register set connectionStatus 5; after the approval the row holds 2.
		assertEquals(2, device.get("connectionStatus"));
		// Pool 1 is the pool register put the device in; the approved device must still be listed
		// there.
		assertTrue(((List<?>) accountService().getAccount().table("pools").get(1).get("deviceList")).contains(device.get("id")));
	}

	@Test
	void replacingDeviceTakesThePlaceOfTheOfflineOne() throws Exception {
		// The id is kept to check afterwards that the waiting device's row has been removed.
		int waiting = register("New-06", "2101-0006-51");
		WizardDialog wizard = openWizard(waiting);
		click(wizard, Messages.getString("WizardApproveEwon.selectOption.replaceOption"));
		onEdt(() -> {
			JList<?> devices = findAll(JList.class).stream().filter(list -> SwingUtilities.isDescendingFrom(list, wizard)).findFirst().orElseThrow();
			for (int i = 0; i < devices.getModel().getSize(); i++) {
				// If no "Robot-02" is listed, nothing is selected and the wait for the replace
				// button below runs out.
				if (((DeviceData) devices.getModel().getElementAt(i)).getName().equals("Robot-02")) {
					devices.setSelectedIndex(i);
				}
			}
			return null;
		});
		// the replacement is confirmed in a message box, which holds the event thread
		waitFor(() -> button(wizard, Messages.getString("WizardApproveEwon.replaceAction.name")).isEnabled(), 30);
		// Clicked from a later event, so this thread is free to close the confirmation box the
		// click opens.
		SwingUtilities.invokeLater(() -> button(wizard, Messages.getString("WizardApproveEwon.replaceAction.name")).doClick());
		assertTrue(ProgramFixture.dismissMessage().contains("Robot-02"));
		click(wizard, Messages.getString("CommonText.Close"));

		// The offline device keeps its row, 2, and now carries the waiting device's serial.
		assertEquals("2101-0006-51", accountService().getAccount().table("devices").get(2).get("sn"));
		assertFalse(accountService().getAccount().table("devices").containsKey(waiting));
	}

	/** Adds to the service a device that has registered itself in pool Plant North; answers its id. */
	private static int register(String name, String serial) throws Exception {
		// A row like the one a device gets when it registers itself; the fields are written in
		// this order.
		Map<String, Object> device = new LinkedHashMap<>();
		device.put("name", name);
		device.put("sn", serial);
		device.put("connectionType", 1);
		// A mutable list rather than List.of, so the row's custom values can still be changed.
		device.put("customFieldValue", new ArrayList<>(List.of("", "", "")));
		device.put("commissioningStatus", 3);
		device.put("connectionStatus", 5);
		Account account = accountService().getAccount();
		// The device and its pool link are added under the account's lock, so no other thread
		// holding that lock sees one without the other.
		synchronized (account) {
			int id = account.table("devices").add(device);
			Account.list(Account.touch(account.table("pools").get(1)), "deviceList").add(id);
			return id;
		}
	}

	/** Selects the device in the refreshed device list and opens the wizard with the list's "Approve". */
	private static WizardDialog openWizard(int deviceId) throws Exception {
		String approve = Messages.getString("EwonListPanel.approve");
		waitFor(() -> find(EwonList.class) != null, 30);
		ProgramFixture.refresh(EwonList.class);
		// the refresh ends on its own time and may drop a selection made before: select until "Approve" is offered
		waitFor(() -> {
			EwonsTable table = find(EwonsTable.class);
			int row = table.getEwonModel().getItemRowIdx(deviceId);
			// getItemRowIdx gives -1 until the refreshed list holds the device, and the wait then
			// tries again. The model row goes through convertRowIndexToView because a sorted table
			// shows rows in another order.
			if (row >= 0 && !table.isRowSelected(table.convertRowIndexToView(row))) {
				table.setRowSelectionInterval(table.convertRowIndexToView(row), table.convertRowIndexToView(row));
			}
			// "Approve" is enabled only while the waiting device is selected, so it doubles as the
			// check that the selection held.
			return button(find(EwonList.class), approve) != null && button(find(EwonList.class), approve).isEnabled();
		}, 30);
		// the wizard is modal: it is opened from a later event so that this thread goes on
		SwingUtilities.invokeLater(() -> button(find(EwonList.class), approve).doClick());
		waitFor(() -> find(WizardDialog.class) != null, 30);
		return onEdt(() -> find(WizardDialog.class));
	}

	/**
	 * Waits for the button to exist and be enabled, because a new page may not show it yet. It
	 * then clicks on the event thread.
	 */
	private static void click(WizardDialog wizard, String text) throws Exception {
		waitFor(() -> button(wizard, text) != null && button(wizard, text).isEnabled(), 30);
		onEdt(() -> {
			button(wizard, text).doClick();
			return null;
		});
	}
}
