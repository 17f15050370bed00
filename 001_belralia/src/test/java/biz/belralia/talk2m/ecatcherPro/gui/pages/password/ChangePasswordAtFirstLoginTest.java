/*
 * Tests the forced change at first login. The operator row is flagged mustChangePassword, login
 * opens ChangePasswordFirstLoginPage, and fields() supplies the three password fields in screen
 * order. The strength bar is read twice: after a weak new password and after a strong one. The
 * test then waits for a token and checks that the service stored the new password and set the flag
 * to false.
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
import biz.belralia.talk2m.ecatcherPro.gui.utils.JPasswordQualityBarGraph;

import java.util.Comparator;
import java.util.List;
import java.util.Map;

import javax.swing.JPasswordField;
import javax.swing.SwingUtilities;

import org.apache.commons.lang3.StringUtils;
import org.junit.jupiter.api.Test;

/**
 * A user the account service flags to change the password logs in: the change page asks for the
 * current and a new password (its strength bar rates what is typed), the service keeps the new one
 * and the program logs in with it.
 */
class ChangePasswordAtFirstLoginTest {

	@Test
	void flaggedUserChoosesANewPasswordAndIsLoggedIn() throws Exception {
		ProgramFixture.start();
		Map<String, Object> operator = accountService().getAccount().table("users").get(2);
		operator.put("mustChangePassword", true);

		ProgramFixture.login("operator", "Operator2024");
		waitFor(() -> find(ChangePasswordPanel.class) != null, 30);
		assertEquals(ChangePasswordFirstLoginPage.PAGE_NAME, onEdt(() -> find(CommonLoginPage.class).getCurrentPage().getPageName()));

		// Only the new-password field is filled here, so the level rates password1 alone.
		int weak = onEdt(() -> {
			fields().get(1).setText("password1");
			return find(JPasswordQualityBarGraph.class).getLevel();
		});
		int strong = onEdt(() -> {
			List<JPasswordField> fields = fields();
			fields.get(0).setText("Operator2024");
			fields.get(1).setText("Tr0ub4dor&3xyz");
			fields.get(2).setText("Tr0ub4dor&3xyz");
			button(find(CommonLoginPage.class), Messages.getString("LoginForm.Login")).doClick();
			// Read right after the click in the same task, so the bar still rates the strong
			// password typed just before it.
			return find(JPasswordQualityBarGraph.class).getLevel();
		});
		// Both levels must be positive and the second higher. For example, weak 1 and strong 3
		// pass, while equal levels fail and the message shows both.
		assertTrue(weak > 0 && strong > weak, weak + " < " + strong);

		waitFor(() -> controller().getModel() != null && !StringUtils.isEmpty(controller().getModel().getToken()), 30);
		assertEquals("Tr0ub4dor&3xyz", operator.get("password"));
		assertEquals(false, operator.get("mustChangePassword"));
	}

	/** The current, new and confirm password fields, top down. */
	private static List<JPasswordField> fields() {
		// Must run on the event thread with the fields showing, since getLocationOnScreen needs a
		// visible component.
		List<JPasswordField> fields = findAll(JPasswordField.class);
		// Keeps only the change panel's fields, so other password fields in the window are not
		// counted.
		fields.removeIf(field -> !SwingUtilities.isDescendingFrom(field, find(ChangePasswordPanel.class)));
		fields.sort(Comparator.comparingInt(field -> field.getLocationOnScreen().y));
		return fields;
	}
}
