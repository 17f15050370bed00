package biz.belralia.talk2m.ecatcherPro.gui;

import static biz.belralia.talk2m.ecatcherPro.ProgramFixture.accountService;
import static biz.belralia.talk2m.ecatcherPro.ProgramFixture.controller;
import static biz.belralia.talk2m.ecatcherPro.ProgramFixture.find;
import static biz.belralia.talk2m.ecatcherPro.ProgramFixture.onEdt;
import static biz.belralia.talk2m.ecatcherPro.ProgramFixture.waitFor;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.talk2m.ecatcherPro.ProgramFixture;
import biz.belralia.talk2m.ecatcherPro.gui.pages.ewon.EwonList;
import biz.belralia.talk2m.ecatcherPro.gui.pages.ewon.EwonListMenuPanel;

import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.junit.jupiter.api.Test;

/**
 * The "Log out" link of the user bar, clicked while the device list is searched: the session ends
 * at the account service and the login page shows again, without the user bar.
 */
class LogoutTest {

	@Test
	void logoutEndsTheSessionAndShowsTheLoginPage() throws Exception {
		ProgramFixture.loginAsAdmin();
		// The search field lives in the menu panel, so the test waits for it as well as the list.
		waitFor(() -> find(EwonList.class) != null && find(EwonListMenuPanel.class) != null, 30);
		onEdt(() -> {
			// The search text is set so that the logout happens while the device list is filtered.
			find(EwonListMenuPanel.class).getSearchTextField().setText("Online");
			return null;
		});

		ProgramFixture.clickLink(Messages.getString("logout"));

		// The login button showing again marks the logout as done on the page.
		waitFor(() -> ProgramFixture.loginButton() != null, 30);
		assertTrue(StringUtils.isEmpty(controller().getModel().getToken()));
		assertNull(find(LoggedUserPanel.class));
		// The session must also be ended at the service, as its log for USR1 shows.
		assertTrue(accountService().getAccount().logText(List.of("USR1")).contains("USR1:Logged out"));
	}
}
