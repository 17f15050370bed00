/*
 * Tests that the expired-password page refuses a wrong current password. The operator row at index
 * 2 gets passwordCanExpire with passwordExpiration 0 before login. The test then fills the three
 * password fields of ChangePasswordPanel and submits. It checks the service's message, that the
 * page stays, that no token exists and that the stored password is still the old one.
 */
package biz.belralia.talk2m.ecatcherPro.gui.pages.password;

import static biz.belralia.talk2m.ecatcherPro.ProgramFixture.accountService;
import static biz.belralia.talk2m.ecatcherPro.ProgramFixture.button;
import static biz.belralia.talk2m.ecatcherPro.ProgramFixture.controller;
import static biz.belralia.talk2m.ecatcherPro.ProgramFixture.find;
import static biz.belralia.talk2m.ecatcherPro.ProgramFixture.findAll;
import static biz.belralia.talk2m.ecatcherPro.ProgramFixture.onEdt;
import static biz.belralia.talk2m.ecatcherPro.ProgramFixture.waitFor;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.talk2m.ecatcherPro.ProgramFixture;
import biz.belralia.talk2m.ecatcherPro.gui.pages.login.CommonLoginPage;

import java.util.Comparator;
import java.util.List;
import java.util.Map;

import javax.swing.JPasswordField;
import javax.swing.SwingUtilities;

import org.apache.commons.lang3.StringUtils;
import org.junit.jupiter.api.Test;

/**
 * A user whose password has expired gets the expired-password page; a wrong current password there
 * is refused with the account service's message, the page stays and the password is unchanged.
 */
class ChangeExpiredPasswordRefusedTest {

	@Test
	void wrongCurrentPasswordIsRefusedOnTheExpiredPasswordPage() throws Exception {
		ProgramFixture.start();
		Map<String, Object> operator = accountService().getAccount().table("users").get(2);
		operator.put("passwordCanExpire", true);
		operator.put("passwordExpiration", 0);

		ProgramFixture.login("operator", "Operator2024");
		waitFor(() -> find(ChangePasswordPanel.class) != null, 30);
		// The page name is read on the event thread. Finding ChangePasswordPanel alone would not
		// tell the expired page from the first-login page, which uses the same panel.
		assertEquals(ChangePasswordExpiredPage.PAGE_NAME, onEdt(() -> find(CommonLoginPage.class).getCurrentPage().getPageName()));

		onEdt(() -> {
			List<JPasswordField> fields = findAll(JPasswordField.class);
			// Keeps only the fields inside the panel. Sorting by screen y then gives current, new
			// and confirm in that order, which needs the fields to be showing.
			fields.removeIf(field -> !SwingUtilities.isDescendingFrom(field, find(ChangePasswordPanel.class)));
			fields.sort(Comparator.comparingInt(field -> field.getLocationOnScreen().y));
			fields.get(0).setText("NotMine2024");
			fields.get(1).setText("Renewed2025");
			fields.get(2).setText("Renewed2025");
			// Clicked later rather than now, because the error dialog it opens would block this
			// event-thread task and dismissMessage could not run.
			SwingUtilities.invokeLater(() -> button(find(CommonLoginPage.class), Messages.getString("LoginForm.Login")).doClick());
			return null;
		});

		assertTrue(ProgramFixture.dismissMessage().contains("Invalid account, user name or password"));
		assertEquals(ChangePasswordExpiredPage.PAGE_NAME, onEdt(() -> find(CommonLoginPage.class).getCurrentPage().getPageName()));
		assertTrue(StringUtils.isEmpty(controller().getModel().getToken()));
		assertEquals("Operator2024", operator.get("password"));
	}
}
