/*
 * Runs the new user wizard as administrator through its pages (identity, password, custom fields,
 * groups) and reads the result back from the account service's "users" and "groups" tables. start
 * opens the user list, clicks Add and fills the identity page. fillAndNext waits until every named
 * field of a page exists, then fills them and clicks Next on the event thread. createInOperators
 * picks the group "Operators" in the selection dialog, creates the user and closes the wizard. The
 * helpers must be called in this order, since each waits for the page the previous one leads to.
 */
package biz.belralia.talk2m.ecatcherPro.gui.wizard.newUser;

import static biz.belralia.talk2m.ecatcherPro.ProgramFixture.accountService;
import static biz.belralia.talk2m.ecatcherPro.ProgramFixture.button;
import static biz.belralia.talk2m.ecatcherPro.ProgramFixture.controller;
import static biz.belralia.talk2m.ecatcherPro.ProgramFixture.field;
import static biz.belralia.talk2m.ecatcherPro.ProgramFixture.find;
import static biz.belralia.talk2m.ecatcherPro.ProgramFixture.findAll;
import static biz.belralia.talk2m.ecatcherPro.ProgramFixture.onEdt;
import static biz.belralia.talk2m.ecatcherPro.ProgramFixture.problem;
import static biz.belralia.talk2m.ecatcherPro.ProgramFixture.waitFor;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.talk2m.ecatcherPro.gui.base.SelectionIdDialog;
import biz.belralia.talk2m.ecatcherPro.gui.pages.user.UserList;
import biz.belralia.talk2m.ecatcherPro.gui.pages.user.UserPages;
import biz.belralia.talk2m.ecatcherPro.gui.wizard.WizardDialog;

import java.util.List;
import java.util.Map;

import javax.swing.JList;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * "Add" on the user list runs the new user wizard: identity, password, custom fields and groups;
 * the wizard will not create a user without a group, and the user it creates is in the account
 * service with what was entered, or without a password and invited by email.
 */
class WizardNewUserTest {

	@BeforeAll
	static void login() throws Exception {
		UserPages.loginAsAdmin();
	}

	@Test
	void createsTheUserInTheChosenGroup() throws Exception {
		start("newbie");
		// The keys are the localized labels of the password field and its confirmation; both get
		// the same value.
		fillAndNext(Map.of(Messages.getString("WizardNewUser1.15"), "Newbie2024", Messages.getString("WizardNewUser1.17"), "Newbie2024"));
		fillAndNext(Map.of("Department", "Training"));

		String create = Messages.getString("CommonText.Create.Perform");
		waitFor(() -> button(find(WizardDialog.class), create) != null, 30);
		// Before any group is added, the groups page shows the WizardNewUser3.4 problem text and
		// keeps Create disabled, which is what stops a user without a group.
		assertEquals(Messages.getString("WizardNewUser3.4"), onEdt(() -> problem(find(WizardDialog.class))));
		assertFalse(onEdt(() -> button(find(WizardDialog.class), create).isEnabled()));
		createInOperators();

		Map<String, Object> newbie = user("newbie");
		assertEquals("New Bie", newbie.get("fullName"));
		assertEquals("Newbie2024", newbie.get("password"));
		assertEquals("Training", ((List<?>) newbie.get("customFieldValue")).get(0));
		// The groups row with key 2 must now list the new user's id in its userList.
		assertTrue(((List<?>) accountService().getAccount().table("groups").get(2).get("userList")).contains(newbie.get("id")));
	}

	@Test
	void invitesAUserWhoSetsHisOwnPassword() throws Exception {
		start("guest");
		// After the invitation option is chosen, the next two pages are passed with nothing filled
		// in.
		UserPages.clickLater(find(WizardDialog.class), Messages.getString("WizardNewUser2.invitation"));
		fillAndNext(Map.of());
		fillAndNext(Map.of());
		createInOperators();

		Map<String, Object> guest = user("guest");
		// An invited user has no password, only an invitation validity date set by the service.
		assertNull(guest.get("password"));
		assertTrue(guest.get("invitationValidityDate") != null);
	}

	/** Opens the wizard from the user list and fills its identity page for this user name. */
	private static void start(String userName) throws Exception {
		onEdt(() -> {
			// Runs on the event thread, where Swing work belongs.
			controller().viewUserList();
			return null;
		});
		waitFor(() -> find(UserList.class) != null, 30);
		UserPages.clickLater(find(UserList.class), Messages.getString("CommonText.Add"));
		waitFor(() -> find(WizardDialog.class) != null, 30);
		fillAndNext(Map.of(Messages.getString("WizardNewUser1.11"), userName, Messages.getString("WizardNewUser1.12"), "New Bie", "Email",
				userName + "@demo.example"));
	}

	/** On the groups page, adds the group Operators, creates the user and closes the wizard. */
	private static void createInOperators() throws Exception {
		String create = Messages.getString("CommonText.Create.Perform");
		waitFor(() -> button(find(WizardDialog.class), create) != null, 30);
		UserPages.clickLater(find(WizardDialog.class), Messages.getString("CommonText.Add"));
		waitFor(() -> find(SelectionIdDialog.class) != null, 30);
		onEdt(() -> {
			SelectionIdDialog groups = find(SelectionIdDialog.class);
			// The first list inside the selection dialog is taken as the group list; every element
			// whose text is "Operators" gets selected, so if there are duplicates the last one
			// wins.
			JList<?> list = findAll(JList.class).stream().filter(shown -> SwingUtilities.isDescendingFrom(shown, groups)).findFirst().get();
			for (int i = 0; i < list.getModel().getSize(); i++) {
				if (String.valueOf(list.getModel().getElementAt(i)).equals("Operators")) {
					list.setSelectedIndex(i);
				}
			}
			// The selection and the OK click happen in the same event-thread task, so nothing can
			// change the selection between them.
			button(groups, Messages.getString("CommonText.OK")).doClick();
			return null;
		});
		UserPages.clickLater(find(WizardDialog.class), create);
		UserPages.clickLater(find(WizardDialog.class), Messages.getString("CommonText.Close"));
		// The end of creation is detected by the wizard disappearing, not by the user row
		// appearing.
		waitFor(() -> find(WizardDialog.class) == null, 30);
	}

	/** The stand-in's row of the user of this name. */
	private static Map<String, Object> user(String userName) {
		// orElseThrow fails the test when no row has this user name; if several match, the first
		// found is used.
		return accountService().getAccount().table("users").values().stream().filter(user -> userName.equals(user.get("userName"))).findFirst()
				.orElseThrow();
	}

	/** Fills the named fields of the wizard's page and clicks "Next". */
	private static void fillAndNext(Map<String, String> values) throws Exception {
		// A page counts as ready only when every key names a field of the wizard; an empty map is
		// ready at once, so Next is clicked on whatever page is showing.
		waitFor(() -> values.keySet().stream().allMatch(name -> field(find(WizardDialog.class), name) != null), 30);
		onEdt(() -> {
			WizardDialog wizard = find(WizardDialog.class);
			// Filling and clicking Next happen in one event-thread task, so the page cannot change
			// between them.
			values.forEach((name, value) -> field(wizard, name).setText(value));
			button(wizard, Messages.getString("CommonText.Next")).doClick();
			return null;
		});
	}
}
