package biz.belralia.talk2m.ecatcherPro.gui.pages.user;

import static biz.belralia.talk2m.ecatcherPro.ProgramFixture.accountService;
import static biz.belralia.talk2m.ecatcherPro.ProgramFixture.button;
import static biz.belralia.talk2m.ecatcherPro.ProgramFixture.field;
import static biz.belralia.talk2m.ecatcherPro.ProgramFixture.find;
import static biz.belralia.talk2m.ecatcherPro.ProgramFixture.onEdt;
import static biz.belralia.talk2m.ecatcherPro.ProgramFixture.problem;
import static biz.belralia.talk2m.ecatcherPro.ProgramFixture.waitFor;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;

import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;

import java.util.Map;

import org.junit.jupiter.api.Test;

/**
 * "Change password" on a user's detail page checks the new password against the account's password
 * policy (8 characters, a letter and a digit in the seed) before the password is sent.
 */
class PasswordEditTest {

	@Test
	void passwordOutsideThePolicyIsRefusedAndAGoodOneIsSet() throws Exception {
		UserPages.loginAsAdmin();
		// The password dialog is modal, so the click is queued and does not hold the test.
		UserPages.clickLater(UserPages.openDetail(2), Messages.getString("UserDetail.changePasswordButton"));
		waitFor(() -> find(PasswordEdit.class) != null, 30);

		// Eight letters meet the length rule but hold no digit.
		assertEquals(Messages.getString("validation.atLeastOneDigit"), typeBoth("abcdefgh"));
		// OK stays disabled while a problem shows.
		assertFalse(onEdt(() -> button(find(PasswordEdit.class), Messages.getString("CommonText.OK")).isEnabled()));
		// Four characters, one of them a digit, are too short; the message names the field and the
		// minimum of 8.
		assertEquals(Messages.getFormatedMessage("validation.tooShort", Messages.getString("WizardNewUser1.15"), 8), typeBoth("abc1"));

		// Eight characters with a letter and a digit: the dialog shows no problem.
		assertNull(typeBoth("abcdefg1"));
		onEdt(() -> {
			button(find(PasswordEdit.class), Messages.getString("CommonText.OK")).doClick();
			return null;
		});
		Map<String, Object> operator = accountService().getAccount().table("users").get(2);
		// The password is sent after the click, so the service's row is read until it holds the
		// new one.
		waitFor(() -> "abcdefg1".equals(operator.get("password")), 30);
	}

	/** Types the password in both fields and gives back the problem the dialog shows, or null. */
	private static String typeBoth(String password) throws Exception {
		return onEdt(() -> {
			PasswordEdit dialog = find(PasswordEdit.class);
			field(dialog, Messages.getString("WizardNewUser1.15")).setText(password);
			field(dialog, Messages.getString("WizardNewUser1.17")).setText(password);
			return problem(dialog);
		});
	}
}
