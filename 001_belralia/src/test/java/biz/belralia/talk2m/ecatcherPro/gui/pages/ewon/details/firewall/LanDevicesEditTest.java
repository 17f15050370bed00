/*
 * Drives the LAN devices editor of a device's detail page through its widgets on the event thread,
 * then checks the account service's "lanDevices" table. Each test opens the firewall configurator
 * with openEditor; addLanDevice then clicks its add button and fills in the name, address and
 * description of a new LAN device editor, and choose picks a port set by its name. Clicks that
 * open a window are posted with invokeLater and not awaited, and waitFor then polls for the window
 * or the saved row.
 */
package biz.belralia.talk2m.ecatcherPro.gui.pages.ewon.details.firewall;

import static biz.belralia.talk2m.ecatcherPro.gui.pages.ewon.details.EwonDetailPageTest.click;
import static biz.belralia.talk2m.ecatcherPro.gui.pages.ewon.details.EwonDetailPageTest.openEditor;
import static biz.belralia.talk2m.ecatcherPro.gui.pages.ewon.details.EwonDetailPageTest.problem;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import biz.belralia.stubs.server.Account;
import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.talk2m.ecatcherPro.ProgramFixture;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.List;
import java.util.Map;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The LAN devices editor of a device (from its detail page): a LAN device added there is saved in
 * the account service; an address outside the LAN and a missing web access port are refused.
 */
class LanDevicesEditTest {

	@BeforeAll
	static void login() throws Exception {
		ProgramFixture.loginAsAdmin();
	}

	@Test
	void addedLanDeviceIsSaved() throws Exception {
		FirewallConfigurator lanDevices = openEditor(1, "EwonDetail.Lan.editLanDevice", FirewallConfigurator.class);
		LanDeviceEditor editor = addLanDevice(lanDevices, "10.0.1.30");
		ProgramFixture.onEdt(() -> {
			// specificPort is clicked before the port set is chosen. With HTTP picked, the saved
			// row carries protocol "http" and port 80, as the assertion below checks.
			editor.specificPort.doClick();
			return choose(editor, "HTTP");
		});
		// An empty string from problem means no validation panel inside the editor reports a
		// problem.
		assertEquals("", ProgramFixture.onEdt(() -> problem(editor)));
		ProgramFixture.onEdt(() -> click(editor, "CommonText.OK"));
		// The configurator's OK is posted and not awaited. The table is then polled, because the
		// save shows only once a row named Camera appears in the account service.
		SwingUtilities.invokeLater(() -> click(lanDevices, "CommonText.OK"));
		Account.Table saved = ProgramFixture.accountService().getAccount().table("lanDevices");
		ProgramFixture.waitFor(() -> saved.values().stream().anyMatch(row -> "Camera".equals(row.get("name"))), 30);
		// Takes the first row named Camera, which the wait above polled for.
		Map<String, Object> camera = saved.values().stream().filter(row -> "Camera".equals(row.get("name"))).findFirst().get();
		// One assertion compares all five saved values, in this order: device id, address,
		// description, web protocol, web port.
		assertEquals(List.of(1, "10.0.1.30", "Line camera", "http", 80),
				List.of(camera.get("deviceId"), camera.get("ip"), camera.get("description"), camera.get("m2webProtocol"), camera.get("m2webPort")));
	}

	@Test
	void addressOutsideTheLanAndMissingWebPortAreRefused() throws Exception {
		FirewallConfigurator lanDevices = openEditor(3, "EwonDetail.Lan.editLanDevice", FirewallConfigurator.class);
		LanDeviceEditor editor = addLanDevice(lanDevices, "192.168.1.5");
		assertTrue(ProgramFixture.onEdt(() -> problem(editor)).contains("must lie within the LAN subnet 10.0.3.1/24"));
		// While the address problem stands, the editor's OK button is disabled.
		assertFalse(ProgramFixture.button(editor, Messages.getString("CommonText.OK")).isEnabled());

		// all ports of a single host: visible in web access, on a port to give
		ProgramFixture.onEdt(() -> {
			editor.ipEdit.setText("10.0.3.30");
			// leaving the field, as the user's next click does
			for (FocusListener listener : editor.ipEdit.getFocusListeners()) {
				// Setting the text does not move the focus. Calling focusLost on each of the
				// field's listeners lets whatever runs on leaving the field take place.
				listener.focusLost(new FocusEvent(editor.ipEdit, FocusEvent.FOCUS_LOST));
			}
			return null;
		});
		// The expected text is built from the same message keys, so the check does not depend on
		// the language.
		assertEquals(Messages.getFormatedMessage("validation.validInteger", Messages.getString("LanDevicesEditor.m2webPort")),
				ProgramFixture.onEdt(() -> problem(editor)));
		// the HTTP port is the web access port: none to give
		ProgramFixture.onEdt(() -> {
			editor.specificPort.doClick();
			return choose(editor, "HTTP");
		});
		assertEquals("", ProgramFixture.onEdt(() -> problem(editor)));
		ProgramFixture.onEdt(() -> click(editor, "CommonText.Cancel"));
		// Both dialogs are cancelled. The assertion below then proves that no row named Camera for
		// device 3 reached the account service.
		ProgramFixture.onEdt(() -> click(lanDevices, "CommonText.Cancel"));
		assertFalse(ProgramFixture.accountService().getAccount().table("lanDevices").values().stream().anyMatch(row -> row.get("deviceId").equals(3)
				&& "Camera".equals(row.get("name"))));
	}

	/** Opens the editor of a new LAN device and fills its name, address and description. */
	private static LanDeviceEditor addLanDevice(FirewallConfigurator lanDevices, String ip) throws Exception {
		// The click is posted and not awaited, and the new editor is then found by polling.
		SwingUtilities.invokeLater(() -> click(lanDevices, "FireWallConfigurator.main.addLanButton"));
		ProgramFixture.waitFor(() -> ProgramFixture.find(LanDeviceEditor.class) != null, 30);
		return ProgramFixture.onEdt(() -> {
			LanDeviceEditor editor = ProgramFixture.find(LanDeviceEditor.class);
			editor.nameEdit.setText("Camera");
			editor.ipEdit.setText(ip);
			editor.descEdit.setText("Line camera");
			return editor;
		});
	}

	private static Object choose(LanDeviceEditor editor, String ports) {
		for (int i = 0; i < editor.portsCombo.getItemCount(); i++) {
			// Each item whose name equals the text is selected in turn, so with duplicates the
			// last one stays selected. With no match, the selection is left as it was.
			if (editor.portsCombo.getItemAt(i).getName().equals(ports)) {
				editor.portsCombo.setSelectedIndex(i);
			}
		}
		// Returns null so that the call can be the value of an onEdt lambda.
		return null;
	}
}
