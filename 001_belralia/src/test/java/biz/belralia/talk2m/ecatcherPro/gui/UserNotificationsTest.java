package biz.belralia.talk2m.ecatcherPro.gui;

import static biz.belralia.talk2m.ecatcherPro.ProgramFixture.accountService;
import static biz.belralia.talk2m.ecatcherPro.ProgramFixture.find;
import static biz.belralia.talk2m.ecatcherPro.ProgramFixture.findAll;
import static biz.belralia.talk2m.ecatcherPro.ProgramFixture.onEdt;
import static biz.belralia.talk2m.ecatcherPro.ProgramFixture.waitFor;

import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.talk2m.ecatcherPro.gui.pages.user.UserPages;

import java.awt.event.MouseEvent;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/**
 * The account's notification to its users shows above the pages after login; closing it marks it
 * read for the user at the account service and hides it.
 */
class UserNotificationsTest {

	@Test
	void closedNotificationIsMarkedRead() throws Exception {
		UserPages.loginAsAdmin();
		String close = Messages.getString("DeviceNotification.Section.Close");
		waitFor(() -> closeLabel(close) != null, 30);
		onEdt(() -> {
			JLabel label = closeLabel(close);
			// The close control is a label, so a left click is dispatched to it.
			label.dispatchEvent(new MouseEvent(label, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, 1, 1, 1, false, MouseEvent.BUTTON1));
			return null;
		});
		// The panel hides before the service records the read, so each is waited for on its own.
		waitFor(() -> closeLabel(close) == null, 30);
		waitFor(() -> List.of("1").equals(accountService().getAccount().table("users").get(1).get("readNotifications")), 30);
	}

	/** The close control of the notification shown in the notifications panel, or null. */
	private static JLabel closeLabel(String tooltip) {
		UserNotificationsPanel panel = find(UserNotificationsPanel.class);
		// When no notifications panel shows, the filter rejects every label and the result is
		// null.
		return findAll(JLabel.class).stream()
				.filter(label -> tooltip.equals(label.getToolTipText()) && panel != null && SwingUtilities.isDescendingFrom(label, panel))
				.findFirst().orElse(null);
	}
}
