/*
 * Tests the new group wizard against the account service's groups table and the group's detail
 * page. Both tests share one administrator login and one account, made in the @BeforeAll method,
 * so each creates a group under its own name. create walks the wizard: name, role check boxes, a
 * page passed as it is, an optional pool role added through a dialog, then Create. It then finds
 * the new row by name, opens its detail page through the controller, and waits for the page's
 * sections. next presses a button from a later event once it is enabled, and roles makes stored
 * entries comparable with Map.of.
 */
package biz.belralia.talk2m.ecatcherPro.gui.wizard.newGroup;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import biz.belralia.stubs.server.Account;
import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.talk2m.ecatcherPro.ProgramFixture;
import biz.belralia.talk2m.ecatcherPro.gui.base.roles.AssignPoolRoleDialog;
import biz.belralia.talk2m.ecatcherPro.gui.pages.ewon.EwonList;
import biz.belralia.talk2m.ecatcherPro.gui.pages.group.GroupList;
import biz.belralia.talk2m.ecatcherPro.gui.wizard.WizardDialog;

import java.util.List;
import java.util.Map;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The new group wizard: the group, its account role and its pool role reach the stand-in's
 * account and its page; a group made without any role opens with no permission.
 */
class WizardNewGroupTest {

	/** The title of the group page's roles section (read once the program, and its messages, started). */
	private static String rolesTitle;

	/**
	 * Runs once for the class, so the two tests see each other's groups.
	 */
	@BeforeAll
	static void login() throws Exception {
		ProgramFixture.loginAsAdmin();
		ProgramFixture.waitFor(() -> ProgramFixture.find(EwonList.class) != null, 30);
		rolesTitle = Messages.getString("GroupDetail.Roles.Title");
	}

	@Test
	void createsAGroupWithItsRoles() throws Exception {
		Map<String, Object> group = create("Night shift", true);
		int id = (Integer) group.get("id");
		assertEquals(1, group.get("ownerGroupId"));
		// contains, not equals: the list need only hold an entry pairing the new group's own id
		// with role id 9.
		assertTrue(roles(group, "rolesOnGroupList").contains(Map.of("id", id, "roleId", 9)));
		// Exactly one pool role must be stored, the one added in create when roles are asked for.
		assertEquals(List.of(Map.of("id", 1, "roleId", 2)), roles(group, "rolesOnPoolList"));
		String shown = ProgramFixture.onEdt(() -> ProgramFixture.sectionText(rolesTitle));
		// The shown text is passed as the failure message, to show what the section held.
		assertTrue(shown.contains(Messages.getString("GroupDetail.Roles.SendMail")) && shown.contains("Connect to devices of Plant North"), shown);
	}

	@Test
	void aGroupWithoutRolesOpensWithNoPermission() throws Exception {
		// The returned row is not used; only the roles section's text is checked.
		create("Visitors", false);
		assertTrue(ProgramFixture.onEdt(() -> ProgramFixture.sectionText(rolesTitle)).contains(Messages.getString("GroupDetail.Roles.NoPermission")));
	}

	/**
	 * Walks the wizard from the group list's Add button (with mail sending and VPN access to Plant
	 * North, or no role at all), opens the created group and gives back its row in the stand-in.
	 */
	private static Map<String, Object> create(String name, boolean withRoles) throws Exception {
		ProgramFixture.openMenu(Messages.getString("CommonText.Groups"));
		ProgramFixture.waitFor(() -> ProgramFixture.find(GroupList.class) != null, 30);
		SwingUtilities.invokeLater(() -> ProgramFixture.button(ProgramFixture.find(GroupList.class), Messages.getString("CommonText.Add")).doClick());
		ProgramFixture.waitFor(() -> ProgramFixture.find(WizardDialog.class) != null, 30);
		ProgramFixture.onEdt(() -> {
			WizardDialog wizard = ProgramFixture.find(WizardDialog.class);
			// The first text field in the wizard takes the group name.
			ProgramFixture.findAll(JTextField.class).stream().filter(f -> SwingUtilities.isDescendingFrom(f, wizard)).findFirst().orElseThrow().setText(name);
			return null;
		});
		next(Messages.getString("CommonText.Next"));
		ProgramFixture.onEdt(() -> {
			for (JCheckBox box : ProgramFixture.findAll(JCheckBox.class)) {
				if (SwingUtilities.isDescendingFrom(box, ProgramFixture.find(WizardDialog.class))) {
					// Every box in the wizard is set, not just one: with roles only the box named
					// "MailSender" ends checked, without roles all are cleared.
					box.setSelected(withRoles && "MailSender".equals(box.getName()));
				}
			}
			return null;
		});
		next(Messages.getString("CommonText.Next"));
		// The page after the role boxes is passed with its defaults.
		next(Messages.getString("CommonText.Next"));
		if (withRoles) {
			// The pool role dialog is modal, so Add is pressed from a later event and this thread
			// waits for the dialog.
			SwingUtilities.invokeLater(() -> ProgramFixture.button(ProgramFixture.find(WizardDialog.class), Messages.getString("CommonText.Add.Point")).doClick());
			ProgramFixture.waitFor(() -> ProgramFixture.find(AssignPoolRoleDialog.class) != null, 30);
			ProgramFixture.onEdt(() -> {
				AssignPoolRoleDialog dialog = ProgramFixture.find(AssignPoolRoleDialog.class);
				ProgramFixture.button(dialog, Messages.getString("RolesConfigurator.connectEcatcher")).doClick();
				ProgramFixture.button(dialog, Messages.getString("CommonText.OK")).doClick();
				return null;
			});
		}
		next(Messages.getString("CommonText.Create.Perform"));
		// Waiting for the wizard to close comes before reading the account, where the new group is
		// then looked up.
		ProgramFixture.waitFor(() -> ProgramFixture.find(WizardDialog.class) == null, 30);
		Account account = ProgramFixture.accountService().getAccount();
		// The row is found by name, so names must differ between tests; orElseThrow fails the test
		// if no group was stored.
		Map<String, Object> group = account.table("groups").values().stream().filter(g -> name.equals(g.get("name"))).findFirst().orElseThrow();
		ProgramFixture.onEdt(() -> {
			// The detail page is opened through the controller rather than from the group list.
			ProgramFixture.controller().viewGroupDetail((Integer) group.get("id"));
			return null;
		});
		// Waits for both the section titled with the group's name and the roles section before the
		// caller reads them.
		ProgramFixture.waitFor(() -> ProgramFixture.section(name) != null && ProgramFixture.section(rolesTitle) != null, 30);
		return group;
	}

	/** Clicks the wizard's button of this text once the page allows it. */
	private static void next(String text) throws Exception {
		ProgramFixture.waitFor(() -> {
			// The wizard and button are looked up again on each poll; the null check covers a
			// button not yet shown.
			AbstractButton button = ProgramFixture.button(ProgramFixture.find(WizardDialog.class), text);
			return button != null && button.isEnabled();
		}, 30);
		SwingUtilities.invokeLater(() -> ProgramFixture.button(ProgramFixture.find(WizardDialog.class), text).doClick());
	}

	private static List<Object> roles(Map<String, Object> group, String key) {
		// Each entry goes through Account::map so the list can equal Map.of values; the cast gives
		// a List<Object>.
		return Account.list(group, key).stream().map(Account::map).map(Object.class::cast).toList();
	}
}
