/*
 * Adds a logbook message from a device's history page and follows it into the account service, the
 * device history table, and the account's history and log views. Buttons are clicked by their
 * localized text through click. History rows are matched through shows, which scans every cell of
 * the tables under the activity page. The message dialog is modal, so it is opened with
 * invokeLater. The text is then typed and confirmed in one step on the event dispatch thread. The
 * account views are checked only after the device history shows the message.
 */
package biz.belralia.talk2m.ecatcherPro.gui.pages.common.logbook;

import static org.junit.jupiter.api.Assertions.assertTrue;

import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.talk2m.ecatcherPro.ProgramFixture;
import biz.belralia.talk2m.ecatcherPro.gui.pages.account.AccountDetailPage;
import biz.belralia.talk2m.ecatcherPro.gui.pages.common.ActivityPage;
import biz.belralia.talk2m.ecatcherPro.gui.pages.ewon.EwonList;

import java.awt.event.MouseEvent;
import java.util.List;

import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/**
 * The history of a device (its log page) and its logbook: a message added there is kept by the
 * account service and listed in the history, and in the account's history and log.
 */
class LogbookTest {

	@Test
	void messageAddedFromTheDeviceHistoryIsLogged() throws Exception {
		ProgramFixture.loginAsAdmin();
		// Selects the first device, so the list's Log button acts on it.
		ProgramFixture.selectDevice(1);
		ProgramFixture.onEdt(() -> click(ProgramFixture.find(EwonList.class), "CommonText.Log"));
		// The seeded creation event proves the device history has loaded before a message is
		// added.
		ProgramFixture.waitFor(() -> ProgramFixture.find(ActivityPage.class) != null && shows("Device created"), 30);

		SwingUtilities.invokeLater(() -> click(ProgramFixture.find(ActivityPage.class), "Activity.addLog"));
		ProgramFixture.waitFor(() -> ProgramFixture.find(LeaveAMessageDialogAdding.class) != null, 30);
		ProgramFixture.onEdt(() -> {
			LeaveAMessageDialogAdding dialog = ProgramFixture.find(LeaveAMessageDialogAdding.class);
			// The text area is the first one found inside the dialog. orElseThrow fails the test
			// if there is none.
			JTextArea text = ProgramFixture.findAll(JTextArea.class).stream().filter(area -> SwingUtilities.isDescendingFrom(area, dialog)).findFirst()
					.orElseThrow();
			// The area first gets a single click at (5, 5), as a user would click into it before
			// typing.
			text.dispatchEvent(new MouseEvent(text, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, 5, 5, 1, false));
			text.setText("Oil changed");
			// click returns null, so it also serves as the result onEdt needs.
			return click(dialog, "CommonText.OK");
		});

		ProgramFixture.waitFor(() -> shows("Oil changed"), 30);
		// The service keeps the message in the device's log as a USERLOG line, with the user and
		// device ids placed before the text.
		assertTrue(ProgramFixture.accountService().getAccount().logText(List.of("DEV1")).contains("USERLOG:USR1:DEV1:Oil changed"));

		ProgramFixture.openMenu(Messages.getString("CommonText.Account"));
		ProgramFixture.waitFor(() -> ProgramFixture.find(AccountDetailPage.class) != null, 30);
		ProgramFixture.onEdt(() -> click(ProgramFixture.find(AccountDetailPage.class), "CommonText.Log"));
		// The account history lists both account and device events, so the message must appear
		// next to the account creation event.
		ProgramFixture.waitFor(() -> ProgramFixture.find(ActivityPage.class) != null && shows("Account created") && shows("Oil changed"), 30);
		ProgramFixture.onEdt(() -> {
			// The switch button's text is a formatted message that names the logs view.
			ProgramFixture.button(ProgramFixture.find(ActivityPage.class), Messages.getFormatedMessage("Activity.switchTo", Messages.getString("Activity.Logs"))).doClick();
			return null;
		});
		// The log view shows its events as text in a text pane, so both events are looked for in
		// the text of any pane.
		ProgramFixture.waitFor(() -> ProgramFixture.findAll(JTextPane.class).stream()
				.anyMatch(pane -> pane.getText().contains("Account created") && pane.getText().contains("Oil changed")), 30);
	}

	/**
	 * Clicks the button with this localized text inside the given component. The null result lets
	 * a call be the whole body of an onEdt block.
	 */
	private static Object click(java.awt.Component in, String textKey) {
		ProgramFixture.button(in, Messages.getString(textKey)).doClick();
		return null;
	}

	/** Whether the history table of the page shows an event with this text. */
	private static boolean shows(String event) {
		// Only tables inside the activity page count. Each cell is turned into text with
		// String.valueOf, so an empty cell reads as "null".
		for (JTable table : ProgramFixture.findAll(JTable.class)) {
			if (SwingUtilities.isDescendingFrom(table, ProgramFixture.find(ActivityPage.class))) {
				for (int row = 0; row < table.getRowCount(); row++) {
					for (int column = 0; column < table.getColumnCount(); column++) {
						if (String.valueOf(table.getValueAt(row, column)).contains(event)) {
							return true;
						}
					}
				}
			}
		}
		// The result is also false when no activity page is shown, because nothing descends from
		// null, so a wait on this simply keeps waiting.
		return false;
	}
}
