/*
 * Opens the Duplicate wizard on user 2's detail page, types a taken name and checks the refusal
 * and the disabled create button, then types a new name and creates the copy. It then polls the
 * service's account until the copy, its group membership and its detail page all show. The helper
 * fill sets the wizard's fields on the event thread and hands back the wizard's problem for the
 * test to compare.
 */
package biz.belralia.talk2m.ecatcherPro.gui.wizard.duplicateUser;

import static biz.belralia.talk2m.ecatcherPro.ProgramFixture.accountService;
import static biz.belralia.talk2m.ecatcherPro.ProgramFixture.button;
import static biz.belralia.talk2m.ecatcherPro.ProgramFixture.field;
import static biz.belralia.talk2m.ecatcherPro.ProgramFixture.find;
import static biz.belralia.talk2m.ecatcherPro.ProgramFixture.onEdt;
import static biz.belralia.talk2m.ecatcherPro.ProgramFixture.problem;
import static biz.belralia.talk2m.ecatcherPro.ProgramFixture.waitFor;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.talk2m.ecatcherPro.gui.pages.user.UserDetailPage;
import biz.belralia.talk2m.ecatcherPro.gui.pages.user.UserPages;
import biz.belralia.talk2m.ecatcherPro.gui.wizard.WizardDialog;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

/**
 * "Duplicate" on a user's detail page: a name another user has (in any case) is refused with the
 * program's message; a new name gives a copy of the user in the same groups, whose page then shows.
 */
class WizardDuplicateUserTest {

	@Test
	void takenNameIsRefusedAndANewNameMakesTheCopy() throws Exception {
		UserPages.loginAsAdmin();
		UserPages.clickLater(UserPages.openDetail(2), Messages.getString("CommonText.Duplicate"));
		// The wizard appears asynchronously, so the test waits for it before touching its fields.
		waitFor(() -> find(WizardDialog.class) != null, 30);
		String userName = Messages.getString("WizardNewUser1.11");
		String create = Messages.getString("CommonText.Create.Perform");

		// The expected message is built from the field's label and the taken value "Admin", so it
		// names both.
		assertEquals(Messages.getFormatedMessage("validation.alreadyExistsWithField", userName, "Admin"), fill("Admin"));
		assertFalse(onEdt(() -> button(find(WizardDialog.class), create).isEnabled()));

		fill("operator2");
		onEdt(() -> {
			button(find(WizardDialog.class), create).doClick();
			return null;
		});
		Map<Integer, Map<String, Object>> users = accountService().getAccount().table("users");
		// The copy is made asynchronously, so the users table is polled until a row with the new
		// name appears.
		waitFor(() -> users.values().stream().anyMatch(user -> "operator2".equals(user.get("userName"))), 30);
		// The get() relies on the wait above having found such a row.
		Map<String, Object> copy = users.values().stream().filter(user -> "operator2".equals(user.get("userName"))).findFirst().get();
		// The password is the one fill typed, not one taken from user 2.
		assertEquals("Operator2024x", copy.get("password"));
		// The full name must match that of user 2, the user duplicated.
		assertEquals(users.get(2).get("fullName"), copy.get("fullName"));
		waitFor(() -> ((List<?>) accountService().getAccount().table("groups").get(2).get("userList")).contains(copy.get("id")), 30);
		// The wizard must have closed and the detail page must show the copy, matched by id
		// against the page context's selected user.
		waitFor(() -> find(WizardDialog.class) == null && find(UserDetailPage.class) != null
				&& copy.get("id").equals(((UserDetailPage.UserDetailContext) find(UserDetailPage.class).getContext()).selectedUser), 30);
	}

	/** Types the user name and a good password twice, and gives back the problem the wizard shows, or null. */
	private static String fill(String name) throws Exception {
		return onEdt(() -> {
			WizardDialog wizard = find(WizardDialog.class);
			// Each field is located by its label text.
			field(wizard, Messages.getString("WizardNewUser1.11")).setText(name);
			field(wizard, Messages.getString("WizardNewUser1.15")).setText("Operator2024x");
			field(wizard, Messages.getString("WizardNewUser1.17")).setText("Operator2024x");
			return problem(wizard);
		});
	}
}
