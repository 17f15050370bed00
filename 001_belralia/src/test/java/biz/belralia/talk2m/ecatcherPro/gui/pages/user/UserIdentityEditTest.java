/*
 * Drives the identity editor from a user's detail page through UserPages, filling fields found by
 * their labels. The first test edits user 2 as administrator and checks the fixture's user row and
 * the page title. The second test logs out if someone is logged in, then logs in as the
 * maintenance user and opens user 3. There it types a malformed backup mobile, reads the problem
 * the editor shows and cancels.
 */
package biz.belralia.talk2m.ecatcherPro.gui.pages.user;

import static biz.belralia.talk2m.ecatcherPro.ProgramFixture.accountService;
import static biz.belralia.talk2m.ecatcherPro.ProgramFixture.button;
import static biz.belralia.talk2m.ecatcherPro.ProgramFixture.field;
import static biz.belralia.talk2m.ecatcherPro.ProgramFixture.find;
import static biz.belralia.talk2m.ecatcherPro.ProgramFixture.findAll;
import static biz.belralia.talk2m.ecatcherPro.ProgramFixture.onEdt;
import static biz.belralia.talk2m.ecatcherPro.ProgramFixture.waitFor;
import static org.junit.jupiter.api.Assertions.assertEquals;

import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.talk2m.ecatcherPro.ProgramFixture;
import biz.belralia.talk2m.ecatcherPro.gui.base.PageTitle;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

/**
 * "Edit" on a user's detail page: the full name and a custom field changed in the identity dialog
 * reach the account service and show on the page; a user with SMS login approval outside the
 * administrators cannot give himself a malformed backup mobile.
 */
class UserIdentityEditTest {

	@Test
	void editedIdentityIsSavedAndShown() throws Exception {
		UserPages.loginAsAdmin();
		UserPages.clickLater(UserPages.openDetail(2), Messages.getString("UserDetail.editInfoButton"));
		waitFor(() -> find(UserIdentidyEditor.class) != null, 30);

		onEdt(() -> {
			UserIdentidyEditor editor = find(UserIdentidyEditor.class);
			field(editor, Messages.getString("UserDetailModify.FullName")).setText("Oscar Night Shift");
			// "Phone" is a custom field label, used as written rather than taken from Messages.
			field(editor, "Phone").setText("555-1234");
			button(editor, Messages.getString("CommonText.OK")).doClick();
			return null;
		});

		Map<String, Object> operator = accountService().getAccount().table("users").get(2);
		// The save reaches the service some time after OK, so the full name is polled rather than
		// read once.
		waitFor(() -> "Oscar Night Shift".equals(operator.get("fullName")), 30);
		// Only the second custom value changes; the first and third keep their seeded values.
		assertEquals(List.of("Production", "555-1234", ""), operator.get("customFieldValue"));
		// A page title ending with the new name shows that the page took the change.
		waitFor(() -> ProgramFixture.findAll(PageTitle.class).stream().anyMatch(title -> title.getText().endsWith("Oscar Night Shift")), 30);
	}

	@Test
	void ownMalformedBackupMobileIsRefused() throws Exception {
		ProgramFixture.start();
		// A null login button means a session is open, for instance from the administrator test,
		// so that session is ended first.
		if (ProgramFixture.loginButton() == null) {
			logOut();
		}
		ProgramFixture.loginAsMaintenance();
		UserPages.clickLater(UserPages.openDetail(3), Messages.getString("UserDetail.editInfoButton"));
		waitFor(() -> find(UserIdentidyEditor.class) != null, 30);

		String problem = onEdt(() -> {
			UserIdentidyEditor editor = find(UserIdentidyEditor.class);
			field(editor, Messages.getString("UserDetailModify.MobileBackup")).setText("0470 654321");
			// The problem is read before Cancel, while the editor still shows it.
			String shown = ProgramFixture.problem(editor);
			// Cancel closes the editor without saving the malformed number.
			button(editor, Messages.getString("CommonText.Cancel")).doClick();
			return shown;
		});
		assertEquals(Messages.getString("WizardNewEwon1.9"), problem);
		// Logs out, so that later tests start again from the login page.
		logOut();
	}

	private static void logOut() throws Exception {
		ProgramFixture.clickLink(Messages.getString("logout"));
		// The login button coming back is the sign that the logout is over.
		waitFor(() -> ProgramFixture.loginButton() != null, 30);
	}
}
