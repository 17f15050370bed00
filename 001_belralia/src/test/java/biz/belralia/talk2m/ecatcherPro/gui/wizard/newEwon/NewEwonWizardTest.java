/*
 * Drives the new device wizard end to end after an administrator login, opening it from the device
 * list's Add button. On the first page a name is typed, and the test waits until the wizard shows
 * it, then checks that Next stays disabled before it types a second name and a description. The
 * next page fills the first custom field, a pool is picked in a selection dialog, and Create ends
 * the wizard. The account service's tables are then read to check the device row, its custom field
 * value and its pool membership. The type helper finds fields by their height on screen, and click
 * waits until a button is enabled before pressing it.
 */
package biz.belralia.talk2m.ecatcherPro.gui.wizard.newEwon;

import static biz.belralia.talk2m.ecatcherPro.ProgramFixture.accountService;
import static biz.belralia.talk2m.ecatcherPro.ProgramFixture.button;
import static biz.belralia.talk2m.ecatcherPro.ProgramFixture.find;
import static biz.belralia.talk2m.ecatcherPro.ProgramFixture.findAll;
import static biz.belralia.talk2m.ecatcherPro.ProgramFixture.onEdt;
import static biz.belralia.talk2m.ecatcherPro.ProgramFixture.waitFor;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.talk2m.ecatcherPro.ProgramFixture;
import biz.belralia.talk2m.ecatcherPro.gui.base.SelectionIdDialog;
import biz.belralia.talk2m.ecatcherPro.gui.pages.ewon.EwonList;
import biz.belralia.talk2m.ecatcherPro.gui.pages.ewon.EwonSetupPage;
import biz.belralia.talk2m.ecatcherPro.gui.wizard.WizardDialog;

import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/**
 * The new device wizard of the device list: a name the account already has is refused on the
 * first page; a new device is created in the chosen pool, with its custom fields, and its setup
 * page opens.
 */
class NewEwonWizardTest {

	@Test
	void addsTheDeviceToTheChosenPool() throws Exception {
		ProgramFixture.loginAsAdmin();
		waitFor(() -> find(EwonList.class) != null && button(find(EwonList.class), Messages.getString("CommonText.Add")) != null, 30);
		// the wizard is modal: it is opened from a later event so that this thread goes on
		SwingUtilities.invokeLater(() -> button(find(EwonList.class), Messages.getString("CommonText.Add")).doClick());
		waitFor(() -> find(WizardDialog.class) != null, 30);
		WizardDialog wizard = onEdt(() -> find(WizardDialog.class));
		String next = Messages.getString("CommonText.Next");

		type(wizard, 0, "Press-01");
		// Waits for a label in the wizard that quotes the typed name, so the Next check below sees
		// the wizard's answer to that name; String.valueOf keeps labels with null text from
		// failing the match.
		waitFor(() -> findAll(JLabel.class).stream().anyMatch(label -> String.valueOf(label.getText()).contains("Press-01")
				&& SwingUtilities.isDescendingFrom(label, wizard)), 30);
		// With "Press-01" shown, the wizard must not let the user go on.
		assertFalse(onEdt(() -> button(wizard, next).isEnabled()));
		type(wizard, 0, "Mixer-04");
		type(wizard, 1, "Mixing unit");
		click(wizard, next);
		// On the second page rank 0 is the first custom field, read back below as index 0 of
		// customFieldValue.
		type(wizard, 0, "East");
		click(wizard, next);

		// The pool selection dialog is modal, so Add is pressed from a later event and this thread
		// waits for the dialog instead.
		SwingUtilities.invokeLater(() -> button(wizard, Messages.getString("CommonText.Add")).doClick());
		waitFor(() -> find(SelectionIdDialog.class) != null, 30);
		onEdt(() -> {
			SelectionIdDialog pools = find(SelectionIdDialog.class);
			JList<?> list = findAll(JList.class).stream().filter(l -> SwingUtilities.isDescendingFrom(l, pools)).findFirst().orElseThrow();
			// Each entry's toString is compared with the pool name; if several match, the last one
			// stays selected.
			for (int i = 0; i < list.getModel().getSize(); i++) {
				if (list.getModel().getElementAt(i).toString().equals("Plant South")) {
					list.setSelectedIndex(i);
				}
			}
			button(pools, Messages.getString("CommonText.OK")).doClick();
			return null;
		});
		click(wizard, Messages.getString("CommonText.Create.Perform"));

		// Both conditions are needed: the wizard closes and the device's setup page opens.
		waitFor(() -> find(WizardDialog.class) == null && find(EwonSetupPage.class) != null, 30);
		Map<String, Object> device = accountService().getAccount().table("devices").values().stream()
				.filter(row -> "Mixer-04".equals(row.get("name"))).findFirst().orElseThrow();
		assertEquals("Mixing unit", device.get("description"));
		assertEquals("East", ((List<?>) device.get("customFieldValue")).get(0));
		// The pools row with key 2 must list the new device's id in its deviceList.
		assertTrue(((List<?>) accountService().getAccount().table("pools").get(2).get("deviceList")).contains(device.get("id")));
	}

	/** Types the text in the wizard's text field of this rank, counted from the top. */
	private static void type(WizardDialog wizard, int rank, String text) throws Exception {
		onEdt(() -> {
			// Sorting by on-screen y makes rank count from the top; getLocationOnScreen needs the
			// fields to be showing.
			List<JTextField> fields = findAll(JTextField.class).stream().filter(field -> SwingUtilities.isDescendingFrom(field, wizard))
					.sorted(Comparator.comparingInt(field -> field.getLocationOnScreen().y)).collect(Collectors.toList());
			fields.get(rank).setText(text);
			return null;
		});
	}

	/**
	 * Unlike the Add clicks, this press runs through onEdt, not from a later event.
	 */
	private static void click(WizardDialog wizard, String text) throws Exception {
		waitFor(() -> button(wizard, text) != null && button(wizard, text).isEnabled(), 30);
		onEdt(() -> {
			button(wizard, text).doClick();
			return null;
		});
	}
}
