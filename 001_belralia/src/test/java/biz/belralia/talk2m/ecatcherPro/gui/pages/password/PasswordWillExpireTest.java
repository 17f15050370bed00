/*
 * Tests the warning shown when a password expires soon. The operator row gets passwordExpiration 3
 * before login. The PasswordWillExpire dialog must carry the message formatted with 3. Its three
 * password fields, taken in screen order, are filled with the current password and a repeated new
 * one before OK is clicked. The test then waits for a token and checks that the service stored the
 * new password and dropped the expiration entry.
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
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.talk2m.ecatcherPro.ProgramFixture;

import java.util.Comparator;
import java.util.List;
import java.util.Map;

import javax.swing.JLabel;
import javax.swing.JPasswordField;
import javax.swing.SwingUtilities;

import org.apache.commons.lang3.StringUtils;
import org.junit.jupiter.api.Test;

/**
 * A password that expires within a week is announced at login with the days left, in a dialog that
 * lets the user change it at once; the account service then keeps the new password.
 */
class PasswordWillExpireTest {

	@Test
	void passwordExpiringSoonIsChangedFromTheLoginWarning() throws Exception {
		ProgramFixture.start();
		Map<String, Object> operator = accountService().getAccount().table("users").get(2);
		operator.put("passwordCanExpire", true);
		// With 3 the login shows this warning, whereas 0 leads to the expired-password page in the
		// refused-change test.
		operator.put("passwordExpiration", 3);

		ProgramFixture.login("operator", "Operator2024");
		waitFor(() -> find(PasswordWillExpire.class) != null, 30);
		assertTrue(onEdt(() -> findAll(JLabel.class).stream()
				.anyMatch(label -> Messages.getFormatedMessage("password.willExpire.expl", 3).equals(label.getText()))));

		onEdt(() -> {
			PasswordWillExpire dialog = find(PasswordWillExpire.class);
			List<JPasswordField> fields = findAll(JPasswordField.class);
			// Keeps only the dialog's own fields before sorting them top down, giving current, new
			// and confirm.
			fields.removeIf(field -> !SwingUtilities.isDescendingFrom(field, dialog));
			fields.sort(Comparator.comparingInt(field -> field.getLocationOnScreen().y));
			fields.get(0).setText("Operator2024");
			fields.get(1).setText("Renewed2025");
			fields.get(2).setText("Renewed2025");
			button(dialog, Messages.getString("CommonText.OK")).doClick();
			return null;
		});

		waitFor(() -> controller().getModel() != null && !StringUtils.isEmpty(controller().getModel().getToken()), 30);
		assertEquals("Renewed2025", operator.get("password"));
		// The key must be gone altogether, not set to a new value.
		assertFalse(operator.containsKey("passwordExpiration"));
	}
}
