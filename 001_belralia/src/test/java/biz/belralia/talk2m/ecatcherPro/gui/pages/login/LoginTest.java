/*
 * Tests the login page and the version notice against a seeded account service. Before any test
 * runs, the seed named newer-version is edited to report version 8.1.0, which makes the notice
 * appear after start. The notice test listens for download requests on the user bar and clicks the
 * notice's links by synthetic mouse events through clickNoticeLink. It then waits for the panel to
 * be removed. The password test checks that a refused login leaves no token, then logs in as the
 * administrator.
 */
package biz.belralia.talk2m.ecatcherPro.gui.pages.login;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import biz.belralia.talk2m.ecatcherPro.ProgramFixture;
import biz.belralia.talk2m.ecatcherPro.gui.UserAndNotificationBar;
import biz.belralia.talk2m.ecatcherPro.gui.VersionNotificationPanel;
import biz.belralia.talk2m.ecatcherPro.gui.pages.ewon.EwonList;
import biz.belralia.utils.gui.JMultiClickLabel;

import java.awt.event.MouseEvent;
import java.awt.geom.Rectangle2D;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.commons.lang3.StringUtils;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Logging in through the login page: a wrong password keeps the login page, the right one opens the
 * device list as the seeded account's administrator. The service announces a newer version, whose
 * notice offers to download it and to hide the notice.
 */
class LoginTest {

	@BeforeAll
	@SuppressWarnings("unchecked")
	static void announceANewerVersion() throws Exception {
		// Runs once for the whole class, so both tests see the announced version.
		ProgramFixture.seed("newer-version", seed -> ((Map<String, Object>) seed.get("latestVersion")).put("version", "8.1.0"));
	}

	@Test
	void theNewVersionNoticeLinksDownloadAndHide() throws Exception {
		ProgramFixture.start();
		ProgramFixture.waitFor(() -> ProgramFixture.find(VersionNotificationPanel.class) != null && ProgramFixture.find(VersionNotificationPanel.class).getWidth() > 0, 30);
		// A thread-safe list, as the listener adds to it on the event thread while the test thread
		// reads it.
		List<String> followed = new CopyOnWriteArrayList<>();
		ProgramFixture.onEdt(() -> {
			ProgramFixture.find(UserAndNotificationBar.class).addDownloadVersionListener(followed::add);
			return null;
		});
		clickNoticeLink("Download");
		// Exactly one entry with the seeded download address proves the Download link reached the
		// listener once.
		assertEquals(List.of("https://localhost/download"), followed);
		clickNoticeLink("Hide");
		// Hide is checked by the panel leaving the component tree, so that find returns null.
		ProgramFixture.waitFor(() -> ProgramFixture.find(VersionNotificationPanel.class) == null, 30);
	}

	/** Clicks, as the mouse would, the link of the version notice that has this text. */
	private static void clickNoticeLink(String text) throws Exception {
		ProgramFixture.onEdt(() -> {
			JMultiClickLabel label = (JMultiClickLabel) ProgramFixture.find(VersionNotificationPanel.class).getComponent(0);
			// The offset of the link text plus one lands inside its first character. A text that
			// is not found gives -1 + 1 = 0, the start of the label.
			Rectangle2D at = label.modelToView2D(label.getDocument().getText(0, label.getDocument().getLength()).indexOf(text) + 1);
			// A MOUSE_CLICKED event with one click and button 1 at the centre of that character is
			// dispatched straight to the label, so no real mouse is needed.
			label.dispatchEvent(new MouseEvent(label, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, (int) at.getCenterX(), (int) at.getCenterY(), 1, false, MouseEvent.BUTTON1));
			return null;
		});
	}

	@Test
	void wrongPasswordIsRefusedThenTheRightOneOpensTheDeviceList() throws Exception {
		ProgramFixture.login(ProgramFixture.ADMIN, "wrong");
		assertTrue(ProgramFixture.dismissMessage().contains("password"));
		// Waits for the login button to be enabled again before retrying, so the second login is
		// not sent while the refusal is still being handled.
		ProgramFixture.waitFor(() -> ProgramFixture.loginButton() != null && ProgramFixture.loginButton().isEnabled(), 30);
		assertTrue(StringUtils.isEmpty(ProgramFixture.controller().getModel().getToken()));

		ProgramFixture.loginAsAdmin();
		ProgramFixture.waitFor(() -> ProgramFixture.find(EwonList.class) != null, 30);
		assertEquals(ProgramFixture.ADMIN, ProgramFixture.controller().getModel().getUserModel()
				.getUserInfo(ProgramFixture.controller().getModel().getUserModel().getCurrentUser()).getUserName());
	}
}
