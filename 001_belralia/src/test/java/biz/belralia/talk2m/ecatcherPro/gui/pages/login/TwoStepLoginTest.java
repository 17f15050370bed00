/*
 * Tests SMS two-step login for maintenance while counting LoggedInEvent notifications from the
 * controller. The listener is added after start and before login, so every login event is counted.
 * A wrong code is sent first and must leave no token. Then the code stored on row 3 of the users
 * table is sent. The used code must vanish from that row, and exactly one login event may fire.
 */
package biz.belralia.talk2m.ecatcherPro.gui.pages.login;

import static biz.belralia.talk2m.ecatcherPro.ProgramFixture.accountService;
import static biz.belralia.talk2m.ecatcherPro.ProgramFixture.button;
import static biz.belralia.talk2m.ecatcherPro.ProgramFixture.controller;
import static biz.belralia.talk2m.ecatcherPro.ProgramFixture.find;
import static biz.belralia.talk2m.ecatcherPro.ProgramFixture.onEdt;
import static biz.belralia.talk2m.ecatcherPro.ProgramFixture.waitFor;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.talk2m.ecatcherPro.ProgramFixture;
import biz.belralia.talk2m.ecatcherPro.business.IController;

import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.commons.lang3.StringUtils;
import org.junit.jupiter.api.Test;

/**
 * Two-step login of the seeded user "maintenance": the code the stand-in sends by SMS (kept in its
 * account) is asked for on the code page; a wrong code is refused with the attempts left, the right
 * one completes the login, once.
 */
class TwoStepLoginTest {

	@Test
	void wrongCodeIsRefusedThenTheSentCodeLogsIn() throws Exception {
		AtomicInteger loggedIn = new AtomicInteger();
		ProgramFixture.start();
		// Other property changes are ignored. The counter is an AtomicInteger because it is
		// incremented by the listener and read by the test thread.
		controller().addPropertyChangeListener(event -> {
			if (event instanceof IController.LoggedInEvent) {
				loggedIn.incrementAndGet();
			}
		});
		ProgramFixture.login("maintenance", "Maintenance2024");
		waitFor(() -> "LOGIN_SMS_CODE_PAGE".equals(find(CommonLoginPage.class).getCurrentPage().getPageName()), 30);
		Map<String, Object> user = accountService().getAccount().table("users").get(3);
		String code = (String) user.get("loginCode");

		// Chooses a code sure to be wrong: 1111 if the sent code is 0000, otherwise 0000.
		enterCode(code.equals("0000") ? "1111" : "0000");
		// The refusal text is formatted with 2, so the test expects two attempts to remain after
		// the first failure.
		assertEquals(Messages.getFormatedMessage("SmsVerification.Error.InvalidCode", 2), ProgramFixture.dismissMessage());
		assertTrue(StringUtils.isEmpty(controller().getModel().getToken()));

		waitFor(() -> find(CommonLoginPage.class).getCurrentPage() instanceof TwoStepAuthenticationSMSLoginPage
				&& ProgramFixture.loginCodeField().isEditable(), 30);
		enterCode(code);
		waitFor(() -> controller().getModel() != null && !StringUtils.isEmpty(controller().getModel().getToken()), 30);
		assertEquals("maintenance", controller().getModel().getUserModel()
				.getUserInfo(controller().getModel().getUserModel().getCurrentUser()).getUserName());
		// A code once used must no longer be stored on the user's row.
		assertNull(user.get("loginCode"));
		// Gives a late duplicate LoggedInEvent a second to arrive before the count is checked. A
		// count of 2 would mean the login was handled twice.
		Thread.sleep(1000);
		assertEquals(1, loggedIn.get());
	}

	private static void enterCode(String code) throws Exception {
		onEdt(() -> {
			ProgramFixture.loginCodeField().setText(code);
			button(find(CommonLoginPage.class), Messages.getString("TwoFactorAuthenticationForm.Sms.Login")).doClick();
			return null;
		});
	}
}
