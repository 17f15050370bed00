/*
 * Tests editing the offline notification of pool 1 as administrator, and that a later pool edit
 * keeps it. The test opens the pool detail, shows the advanced settings and opens the notification
 * dialog, then the e-mail recipient dialog. It checks that OK stays disabled for a malformed
 * address and becomes enabled for a valid one. It sets the delay to 86400 seconds and saves. It
 * then edits the pool description through GeneralEdit and reads the pool back from the account
 * service with pool() and notification(), to check that the recipient and delay survived. Clicks
 * that open modal dialogs go through click; other Swing work goes through onEdt.
 */
package biz.belralia.talk2m.ecatcherPro.gui.pages.pool;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import biz.belralia.stubs.server.Account;
import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.talk2m.ecatcherPro.ProgramFixture;
import biz.belralia.talk2m.ecatcherPro.gui.pages.ewon.EwonList;

import java.util.Map;

import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/**
 * Editing the offline notification of Plant North: a malformed e-mail address is refused, a good
 * one and a longer delay reach the stand-in, and a later edit of the pool's description keeps them.
 */
class OfflineNotificationEditTest {

	@Test
	void addsAnEmailRecipientAndChangesTheDelay() throws Exception {
		ProgramFixture.loginAsAdmin();
		ProgramFixture.waitFor(() -> ProgramFixture.find(EwonList.class) != null, 30);
		String section = Messages.getString("OfflineNotificationDialog.title");
		ProgramFixture.onEdt(() -> {
			// Opens pool 1 directly through the controller instead of clicking it in the list.
			ProgramFixture.controller().viewPoolDetail(1);
			return null;
		});
		ProgramFixture.waitFor(() -> ProgramFixture.section("Plant North") != null, 30);
		ProgramFixture.clickLink(Messages.getString("CommonText.ShowAdvSettings"));
		ProgramFixture.waitFor(() -> ProgramFixture.section(section) != null, 30);
		click(ProgramFixture.section(section), Messages.getString("CommonText.Modify"));
		ProgramFixture.waitFor(() -> ProgramFixture.find(OfflineNotificationDialog.class) != null, 30);
		click(ProgramFixture.find(OfflineNotificationDialog.class), Messages.getString("OfflineNotificationEditPanel.addEmail"));
		ProgramFixture.waitFor(() -> ProgramFixture.find(EmailRecipientDialog.class) != null, 30);
		String ok = Messages.getString("CommonText.OK");
		type("bad-address");
		// Checked at once after typing, so OK must already be disabled for the malformed address.
		assertFalse(ProgramFixture.onEdt(() -> ProgramFixture.button(ProgramFixture.find(EmailRecipientDialog.class), ok).isEnabled()));
		type("night@demo.example");
		// Waits rather than asserting at once, so the validation has time to enable OK.
		ProgramFixture.waitFor(() -> ProgramFixture.button(ProgramFixture.find(EmailRecipientDialog.class), ok).isEnabled(), 30);
		click(ProgramFixture.find(EmailRecipientDialog.class), ok);
		ProgramFixture.waitFor(() -> ProgramFixture.find(EmailRecipientDialog.class) == null, 30);
		ProgramFixture.onEdt(() -> {
			// 86400 seconds is one day, the value the section text is later expected to show as 1
			// day.
			ProgramFixture.find(OfflineNotificationEditPanel.OfflineNotificationDurationsComboBox.class).setSelectedItem(86400);
			return null;
		});
		click(ProgramFixture.find(OfflineNotificationDialog.class), ok);
		// The recipient is matched loosely in the definition's text form, wherever it sits in the
		// structure.
		ProgramFixture.waitFor(() -> notification().toString().contains("night@demo.example"), 30);
		assertEquals(86400, notification().get("timeout"));
		// Waits until the section shows the new delay, proving the saved value came back to the
		// page.
		ProgramFixture.waitFor(() -> ProgramFixture.sectionText(section).contains("1 day"), 30);

		click(ProgramFixture.section("Plant North"), Messages.getString("CommonText.Modify"));
		ProgramFixture.waitFor(() -> ProgramFixture.find(GeneralEdit.class) != null, 30);
		ProgramFixture.onEdt(() -> {
			GeneralEdit dialog = ProgramFixture.find(GeneralEdit.class);
			// skip(1) takes the dialog's second text field, which the test fills as the
			// description. orElseThrow fails if the dialog has fewer than two fields.
			ProgramFixture.findAll(JTextField.class).stream().filter(f -> SwingUtilities.isDescendingFrom(f, dialog)).skip(1).findFirst()
					.orElseThrow().setText("Presses, robots and welding");
			ProgramFixture.button(dialog, ok).doClick();
			return null;
		});
		// Waiting for the description at the service confirms the pool edit was saved before the
		// notification is checked again.
		ProgramFixture.waitFor(() -> "Presses, robots and welding".equals(pool().get("description")), 30);
		// On failure, the message prints the whole definition.
		assertTrue(notification().toString().contains("night@demo.example"), notification().toString());
		assertEquals(86400, notification().get("timeout"));
	}

	/** Clicks the button later, as the modal dialog it opens would otherwise block the test. */
	private static void click(java.awt.Component in, String text) {
		// Nothing waits for the click, so the caller must wait for whatever it brings up.
		SwingUtilities.invokeLater(() -> ProgramFixture.button(in, text).doClick());
	}

	private static void type(String address) throws Exception {
		ProgramFixture.onEdt(() -> {
			EmailRecipientDialog dialog = ProgramFixture.find(EmailRecipientDialog.class);
			ProgramFixture.findAll(JTextField.class).stream().filter(f -> SwingUtilities.isDescendingFrom(f, dialog)).findFirst().orElseThrow()
					.setText(address);
			return null;
		});
	}

	/**
	 * Reads the pool row afresh on each call. Any exception from the lookup is rethrown unchecked,
	 * so callers need not declare it.
	 */
	private static Map<String, Object> pool() {
		try {
			return ProgramFixture.accountService().getAccount().table("pools").row(1);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private static Map<String, Object> notification() {
		// Account.map turns the stored definition into a map, which the test searches with
		// toString and get.
		return Account.map(pool().get("offlineNotificationDefinition"));
	}
}
