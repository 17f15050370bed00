package biz.belralia.talk2m.ecatcherPro.gui.pages.ewon.details;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import biz.belralia.stubs.server.Account;
import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.talk2m.ecatcherPro.ProgramFixture;
import biz.belralia.talk2m.ecatcherPro.gui.base.PageTitle;
import biz.belralia.talk2m.ecatcherPro.gui.pages.ewon.EwonList;
import biz.belralia.talk2m.ecatcherPro.model.DeviceConnectionData;

import java.awt.Component;
import java.awt.Window;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.netbeans.validation.api.ui.ValidationPanel;

/**
 * The device detail page: editing the general properties is saved in the account service; a name
 * another device has, a bad network mask and a refusal of the service are shown to the user; a
 * change of connection that the page's refresh finds is told to the connection listeners.
 */
public class EwonDetailPageTest {

	/**
	 * One login serves all tests. Each editor is opened by going back to the list first, as a test
	 * may leave the details page open.
	 */
	@BeforeAll
	static void login() throws Exception {
		ProgramFixture.loginAsAdmin();
	}

	@Test
	void editedNameAndDescriptionAreSaved() throws Exception {
		GeneralSectionEditor editor = openEditor(1, "CommonText.Modify", GeneralSectionEditor.class);
		ProgramFixture.onEdt(() -> {
			// The first field is the name and the last one is the description, so this depends on
			// the editor's field order.
			List<JTextField> fields = fields(editor);
			fields.get(0).setText("Press-01b");
			fields.get(fields.size() - 1).setText("Big hydraulic press");
			return click(editor, "CommonText.OK");
		});
		// The editor closes once the service has saved the change.
		ProgramFixture.waitFor(() -> !editor.isShowing(), 30);
		Map<String, Object> device = ProgramFixture.accountService().getAccount().table("devices").row(1);
		assertEquals("Press-01b", device.get("name"));
		assertEquals("Big hydraulic press", device.get("description"));
		// The program's own model is updated after the save, so it is polled.
		ProgramFixture.waitFor(() -> "Press-01b".equals(ProgramFixture.controller().getModel().getEwonModel().getEwonInfo(1).getName()), 30);
	}

	@Test
	void nameOfAnotherDeviceAndBadMaskAreRefusedInTheEditors() throws Exception {
		GeneralSectionEditor editor = openEditor(3, "CommonText.Modify", GeneralSectionEditor.class);
		ProgramFixture.onEdt(() -> {
			// Device 2 is named "Robot-02", so the check on existing names ignores case.
			fields(editor).get(0).setText("robot-02");
			return null;
		});
		// The problem shows while typing, before any OK.
		assertTrue(ProgramFixture.onEdt(() -> problem(editor)).contains("already exists"));
		ProgramFixture.onEdt(() -> click(editor, "CommonText.Cancel"));

		LanSubnetEditor subnet = openEditor(3, "EwonDetail.Lan.editSubnet", LanSubnetEditor.class);
		ProgramFixture.onEdt(() -> {
			fields(subnet).get(1).setText("255.0.255.0");
			return null;
		});
		assertEquals(Messages.getString("WizardNewEwon2.8"), ProgramFixture.onEdt(() -> problem(subnet)));
		assertFalse(ProgramFixture.button(subnet, Messages.getString("CommonText.OK")).isEnabled());
		ProgramFixture.onEdt(() -> click(subnet, "CommonText.Cancel"));
		// Cancel leaves the saved mask as it was.
		assertEquals("255.255.255.0", ProgramFixture.accountService().getAccount().table("devices").row(3).get("subnetMask"));
	}

	@Test
	void nameTakenMeanwhileIsRefusedWithTheServiceMessage() throws Exception {
		GeneralSectionEditor editor = openEditor(2, "CommonText.Modify", GeneralSectionEditor.class);
		// Mixer-04 is added to the service only. The program does not know it, so only the service
		// can refuse the name.
		Account account = ProgramFixture.accountService().getAccount();
		synchronized (account) {
			Map<String, Object> other = new LinkedHashMap<>();
			other.put("name", "Mixer-04");
			account.table("devices").add(other);
		}
		ProgramFixture.onEdt(() -> {
			fields(editor).get(0).setText("Mixer-04");
			return null;
		});
		// the refusal shows in a message box, modal: the click is not waited for
		SwingUtilities.invokeLater(() -> click(editor, "CommonText.OK"));
		assertTrue(ProgramFixture.dismissMessage().contains("already exists"));
		ProgramFixture.onEdt(() -> click(editor, "CommonText.Cancel"));
		// The refused rename left the device's name unchanged.
		assertEquals("Robot-02", account.table("devices").row(2).get("name"));
	}

	@Test
	void connectionChangeFoundByOpeningTheDetailsIsTold() throws Exception {
		if (ProgramFixture.find(EwonDetailPage.class) != null) {
			ProgramFixture.onEdt(() -> click(ProgramFixture.find(EwonDetailPage.class), "CommonText.Back.eWON"));
		}
		ProgramFixture.selectDevice(3);
		// The listener may run on another thread while this thread reads the list, hence a
		// copy-on-write list.
		List<DeviceConnectionData> told = new CopyOnWriteArrayList<>();
		ProgramFixture.controller().getModel().getEwonModel().addDeviceConnectionChangeListener((old, now) -> told.add(now));
		Account account = ProgramFixture.accountService().getAccount();
		synchronized (account) {
			// The operator's connection is set only in the service, after the device is selected,
			// so the program has not yet seen it.
			account.table("devices").row(3).put("connectedUserIds", new ArrayList<>(List.of(2)));
		}
		// the operator, connected from elsewhere meanwhile, is first seen by the refresh of the details
		ProgramFixture.onEdt(() -> click(ProgramFixture.find(EwonList.class), "CommonText.Properties"));
		// A listener call can pass null as the new connection; such calls are skipped.
		ProgramFixture.waitFor(() -> ProgramFixture.find(EwonDetailPage.class) != null
				&& told.stream().anyMatch(now -> now != null && now.getDeviceId() == 3 && now.getConnectedUserIds().contains(2)), 30);
	}

	/**
	 * Opens the details of the device from the list, then an editor through the button of the page
	 * with this text (the first one: "Modify" of the general section comes before the others).
	 */
	public static <T extends Window> T openEditor(int deviceId, String buttonKey, Class<T> editor) throws Exception {
		if (ProgramFixture.find(EwonDetailPage.class) != null) {
			ProgramFixture.onEdt(() -> click(ProgramFixture.find(EwonDetailPage.class), "CommonText.Back.eWON"));
		}
		ProgramFixture.selectDevice(deviceId);
		ProgramFixture.onEdt(() -> click(ProgramFixture.find(EwonList.class), "CommonText.Properties"));
		// The device's name is read before the page opens, to recognise its title.
		String title = ProgramFixture.controller().getModel().getEwonModel().getEwonInfo(deviceId).getName();
		// The title ending in ": " and the name means the page shows this device and not one
		// opened before.
		ProgramFixture.waitFor(() -> ProgramFixture.find(EwonDetailPage.class) != null && ProgramFixture.findAll(PageTitle.class).stream()
				.anyMatch(label -> label.getText().endsWith(": " + title) && SwingUtilities.isDescendingFrom(label, ProgramFixture.find(EwonDetailPage.class))), 30);
		// Editors are dialogs that may block, so the button is clicked from a later event.
		SwingUtilities.invokeLater(() -> click(ProgramFixture.find(EwonDetailPage.class), buttonKey));
		ProgramFixture.waitFor(() -> ProgramFixture.find(editor) != null, 30);
		return ProgramFixture.onEdt(() -> ProgramFixture.find(editor));
	}

	public static Object click(Component in, String textKey) {
		ProgramFixture.button(in, Messages.getString(textKey)).doClick();
		return null;
	}

	/** The text fields of the dialog, in their order. */
	public static List<JTextField> fields(Window dialog) {
		List<JTextField> fields = ProgramFixture.findAll(JTextField.class);
		// Only fields inside the dialog are kept, in the order findAll gives.
		fields.removeIf(field -> !SwingUtilities.isDescendingFrom(field, dialog));
		return fields;
	}

	/** The message of the worst problem the dialog's validation shows, or "". */
	public static String problem(Window dialog) {
		for (ValidationPanel panel : ProgramFixture.findAll(ValidationPanel.class)) {
			// The first validation panel inside the dialog that has a problem gives the message.
			if (SwingUtilities.isDescendingFrom(panel, dialog) && panel.getProblem() != null) {
				return panel.getProblem().getMessage();
			}
		}
		return "";
	}
}
