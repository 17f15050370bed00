/*
 * Adds an empty group to the account service before login, then deletes groups through their
 * detail page. It checks the outcome both in the account service and in the program's group model.
 * delete opens the page through the controller and posts the Delete click without waiting, because
 * confirmation comes as a message box; each test then answers the messages with dismissMessage.
 */
package biz.belralia.talk2m.ecatcherPro.gui.pages.group;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;

import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.talk2m.ecatcherPro.ProgramFixture;
import biz.belralia.talk2m.ecatcherPro.gui.pages.ewon.EwonList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Deleting a group from its page: a group that still has users is refused with the service's
 * reason and stays; an empty one goes.
 */
class GroupDeleteTest {

	private static int emptyGroup;

	@BeforeAll
	static void login() throws Exception {
		// The program is started before the group is added, and the admin logs in only afterwards,
		// so the new group is already in the account at login.
		ProgramFixture.start();
		// The row is copied into a HashMap because Map.of alone gives an unmodifiable map.
		Map<String, Object> group = new HashMap<>(Map.of("name", "Visitors", "description", "", "ownerGroupId", 1, "userList", new ArrayList<>(),
				"rolesOnGroupList", new ArrayList<>(), "rolesOnPoolList", new ArrayList<>(), "lastModifiedDate", "2024-03-01T09:00:00+00:00"));
		// add returns the id of the new row, which is kept for the second test.
		emptyGroup = ProgramFixture.accountService().getAccount().table("groups").add(group);
		ProgramFixture.loginAsAdmin();
		ProgramFixture.waitFor(() -> ProgramFixture.find(EwonList.class) != null, 30);
	}

	@Test
	void aGroupWithUsersIsNotDeleted() throws Exception {
		delete(2);
		// The first message is the confirmation, whose text dismissMessage returns. The second is
		// the refusal, carrying the service's reason.
		assertEquals(Messages.getString("GroupDetail.AreYouSureYouWantToDeleteGroup"), ProgramFixture.dismissMessage());
		assertEquals("The group still has users", ProgramFixture.dismissMessage());
		ProgramFixture.waitFor(() -> ProgramFixture.find(UserGroupDetailPage.class) == null, 30);
		// Group 2 stays both in the account service and in the program's model.
		assertNotNull(ProgramFixture.accountService().getAccount().table("groups").get(2));
		assertNotNull(ProgramFixture.controller().getModel().getGroupModel().getGroupInfo(2));
	}

	@Test
	void anEmptyGroupIsDeleted() throws Exception {
		delete(emptyGroup);
		// Only the confirmation is answered here; no refusal is expected for an empty group.
		ProgramFixture.dismissMessage();
		ProgramFixture.waitFor(() -> ProgramFixture.find(UserGroupDetailPage.class) == null
				&& ProgramFixture.controller().getModel().getGroupModel().getGroups().stream().noneMatch(g -> g.getId() == emptyGroup), 30);
		assertNull(ProgramFixture.accountService().getAccount().table("groups").get(emptyGroup));
	}

	/** Opens the group's page and clicks its Delete action. */
	private static void delete(int group) throws Exception {
		ProgramFixture.onEdt(() -> {
			ProgramFixture.controller().viewGroupDetail(group);
			return null;
		});
		// The name is read from the account's row, because the page shows a section titled with
		// it.
		String name = (String) ProgramFixture.accountService().getAccount().table("groups").row(group).get("name");
		String delete = Messages.getString("CommonText.Delete");
		ProgramFixture.waitFor(() -> ProgramFixture.section(name) != null && ProgramFixture.button(ProgramFixture.find(UserGroupDetailPage.class), delete) != null, 30);
		// Posted and not awaited, because the click opens a confirmation message box.
		SwingUtilities.invokeLater(() -> ProgramFixture.button(ProgramFixture.find(UserGroupDetailPage.class), delete).doClick());
	}
}
