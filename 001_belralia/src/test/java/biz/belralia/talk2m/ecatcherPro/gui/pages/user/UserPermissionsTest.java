/*
 * Logs in as the seeded operator and checks which buttons on the user list and detail pages are
 * enabled. On the list, Add is off. On user 1's page, edit, delete and disable are off. On user
 * 2's page, the operator's own, edit is on and duplicate is off.
 */
package biz.belralia.talk2m.ecatcherPro.gui.pages.user;

import static biz.belralia.talk2m.ecatcherPro.ProgramFixture.button;
import static biz.belralia.talk2m.ecatcherPro.ProgramFixture.controller;
import static biz.belralia.talk2m.ecatcherPro.ProgramFixture.find;
import static biz.belralia.talk2m.ecatcherPro.ProgramFixture.onEdt;
import static biz.belralia.talk2m.ecatcherPro.ProgramFixture.waitFor;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.talk2m.ecatcherPro.ProgramFixture;
import biz.belralia.talk2m.ecatcherPro.gui.pages.ewon.EwonList;

import org.apache.commons.lang3.StringUtils;
import org.junit.jupiter.api.Test;

/**
 * What the user pages let a user without a role on groups (the seeded "operator") do: no new user,
 * nothing on another user, but the edit of his own identity.
 */
class UserPermissionsTest {

	@Test
	void anOperatorOnlyEditsHimself() throws Exception {
		ProgramFixture.login("operator", "Operator2024");
		// Both a non-empty token and the device list are required before the test goes on, so the
		// operator's login is complete.
		waitFor(() -> !StringUtils.isEmpty(controller().getModel().getToken()) && find(EwonList.class) != null, 30);
		onEdt(() -> {
			controller().viewUserList();
			return null;
		});
		// The Add button is awaited before its state is read, since the list builds after
		// viewUserList.
		waitFor(() -> find(UserList.class) != null && button(find(UserList.class), Messages.getString("CommonText.Add")) != null, 30);
		assertFalse(onEdt(() -> button(find(UserList.class), Messages.getString("CommonText.Add")).isEnabled()));

		// User 1 is another user, the administrator; the operator himself is user 2.
		UserDetailPage admin = UserPages.openDetail(1);
		assertFalse(onEdt(() -> button(admin, Messages.getString("UserDetail.editInfoButton")).isEnabled()));
		assertFalse(onEdt(() -> button(admin, Messages.getString("CommonText.Delete")).isEnabled()));
		assertFalse(onEdt(() -> button(admin, Messages.getString("CommonText.DisableUser")).isEnabled()));

		UserDetailPage own = UserPages.openDetail(2);
		assertTrue(onEdt(() -> button(own, Messages.getString("UserDetail.editInfoButton")).isEnabled()));
		// Duplicate stays off even on the operator's own page, consistent with his being unable to
		// add users.
		assertFalse(onEdt(() -> button(own, Messages.getString("CommonText.Duplicate")).isEnabled()));
	}
}
