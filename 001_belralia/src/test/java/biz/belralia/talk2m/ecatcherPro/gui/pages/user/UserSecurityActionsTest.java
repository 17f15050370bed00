package biz.belralia.talk2m.ecatcherPro.gui.pages.user;

import static biz.belralia.talk2m.ecatcherPro.ProgramFixture.accountService;
import static biz.belralia.talk2m.ecatcherPro.ProgramFixture.button;
import static biz.belralia.talk2m.ecatcherPro.ProgramFixture.controller;
import static biz.belralia.talk2m.ecatcherPro.ProgramFixture.dismissMessage;
import static biz.belralia.talk2m.ecatcherPro.ProgramFixture.find;
import static biz.belralia.talk2m.ecatcherPro.ProgramFixture.onEdt;
import static biz.belralia.talk2m.ecatcherPro.ProgramFixture.waitFor;
import static org.junit.jupiter.api.Assertions.assertEquals;

import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;

import java.awt.Container;
import java.util.Map;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The identity section's actions on another user: forcing a password change at the next login
 * (after a confirmation), and sending the invitation again, after which the user list shows the
 * user as pending.
 */
class UserSecurityActionsTest {

	/**
	 * One login serves every test of the class, so they share the session and the seeded account.
	 */
	@BeforeAll
	static void login() throws Exception {
		UserPages.loginAsAdmin();
	}

	@Test
	void forcesAPasswordChangeAtTheNextLogin() throws Exception {
		String force = Messages.getString("UserSecurity.ForceChangePasswordAtNextLogin.Action");
		UserDetailPage page = UserPages.openDetail(2);
		// The action asks for a confirmation in a modal message, so the click is queued.
		UserPages.clickLater(page, force);
		assertEquals(Messages.getString("UserSecurity.ForceChangePasswordAtNextLogin.Action.Confirm"), dismissMessage());

		Map<String, Object> operator = accountService().getAccount().table("users").get(2);
		// The row map is taken once and read again on each try, so this wait relies on the service
		// updating that same map.
		waitFor(() -> Boolean.TRUE.equals(operator.get("mustChangePassword")), 30);
		// Once the flag is set, the action is offered no more.
		waitFor(() -> button(page, force) != null && !button(page, force).isEnabled(), 30);
	}

	@Test
	void invitesAgainAndTheListShowsTheUserPending() throws Exception {
		UserDetailPage page = UserPages.openDetail(3);
		// Taken before the click, so the showing that follows the invitation can be told from the
		// current one.
		Container sections = UserPages.shownSections();
		UserPages.clickLater(page, Messages.getString("UserDetail.invitation.Action"));
		Map<String, Object> maintenance = accountService().getAccount().table("users").get(3);
		waitFor(() -> maintenance.get("invitationValidityDate") != null, 30);
		// the page shows the user anew once the invitation is sent: the list is opened after that,
		// else that later showing would take its place
		UserPages.waitForReload(sections);

		onEdt(() -> {
			controller().viewUserList();
			return null;
		});
		// status() gives null until the list shows a row for "maintenance", so the wait keeps
		// trying.
		waitFor(() -> find(UsersTable.class) != null && status("maintenance") == UserStatusCellValue.UserStatus.pending, 30);
	}

	/** The status the user list's status column shows for the user of this name, or null. */
	private static UserStatusCellValue.UserStatus status(String userName) {
		UsersTable table = find(UsersTable.class);
		for (int row = 0; row < table.getRowCount(); row++) {
			// Both columns are found by their model identifiers, not by position.
			if (userName.equals(table.getValueAt(row, table.getColumnModel().getColumnIndex(UserTableModel.NAME)))) {
				return ((UserStatusCellValue) table.getValueAt(row, table.getColumnModel().getColumnIndex(UserTableModel.USER_STATUS))).getStatus();
			}
		}
		// No row shows a user of this name.
		return null;
	}
}
