package biz.belralia.talk2m.ecatcherPro.gui.pages.user;

import static biz.belralia.talk2m.ecatcherPro.ProgramFixture.accountService;
import static biz.belralia.talk2m.ecatcherPro.ProgramFixture.dismissMessage;
import static biz.belralia.talk2m.ecatcherPro.ProgramFixture.find;
import static biz.belralia.talk2m.ecatcherPro.ProgramFixture.waitFor;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * "Delete" on a user's detail page removes the user after a confirmation and goes back to the
 * list; the account service refuses that a user deletes himself, and the program says so.
 */
class DeleteUserTest {

	/**
	 * One login serves every test of the class, so the tests share the session and the account
	 * service's seeded data.
	 */
	@BeforeAll
	static void login() throws Exception {
		UserPages.loginAsAdmin();
	}

	@Test
	void deletesAnotherUser() throws Exception {
		// User 2 is not the logged-in administrator, who is user 1.
		UserPages.clickLater(UserPages.openDetail(2), Messages.getString("CommonText.Delete"));
		// Answers the confirmation and gives back its text.
		assertEquals(Messages.getString("UserDetail.AreYouSureYouWantToDeleteUser"), dismissMessage());
		waitFor(() -> !accountService().getAccount().table("users").containsKey(2), 30);
		waitFor(() -> find(UserDetailPage.class) == null, 30);
	}

	@Test
	void refusesToDeleteItself() throws Exception {
		UserPages.clickLater(UserPages.openDetail(1), Messages.getString("CommonText.Delete"));
		// The first message is the confirmation; the refusal comes after it.
		dismissMessage();
		String refusal = dismissMessage();
		assertTrue(refusal.contains("cannot delete itself"), refusal);
		// User 1 is still in the account after the refusal.
		assertTrue(accountService().getAccount().table("users").containsKey(1));
		// the program goes back from the page after the refusal too
		waitFor(() -> find(UserDetailPage.class) == null, 30);
	}
}
