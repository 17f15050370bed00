/*
 * Edits the roles of group 2 through its roles dialog, then checks the result in the account
 * service's groups table and on the group's page. The dialog is opened by a posted click. On the
 * event thread, the MailSender box is then checked, the pool role on entity 2 is selected and
 * removed, and OK is clicked. The roles helper reads the group row's role lists back as plain
 * maps.
 */
package biz.belralia.talk2m.ecatcherPro.gui.pages.group;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import biz.belralia.stubs.server.Account;
import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.talk2m.ecatcherPro.ProgramFixture;
import biz.belralia.talk2m.ecatcherPro.gui.base.roles.PoolRoleConfigurator;
import biz.belralia.talk2m.ecatcherPro.gui.base.roles.RoleAssignmentOnEntity;
import biz.belralia.talk2m.ecatcherPro.gui.pages.ewon.EwonList;

import java.util.List;
import java.util.Map;

import javax.swing.JCheckBox;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/**
 * Editing the roles of the Operators group: sending e-mails becomes an account role of the group
 * and its role on Plant South goes, in the stand-in's account and on the group's page.
 */
class UserGroupRolesTest {

	/** The seed's "Mail Sender" role. */
	private static final int MAIL_SENDER = 9;

	@Test
	void grantsMailSendingAndRemovesAPoolRole() throws Exception {
		ProgramFixture.loginAsAdmin();
		ProgramFixture.waitFor(() -> ProgramFixture.find(EwonList.class) != null, 30);
		ProgramFixture.onEdt(() -> {
			// The group page is opened through the controller directly, not through the groups
			// list.
			ProgramFixture.controller().viewGroupDetail(2);
			return null;
		});
		String title = Messages.getString("GroupDetail.Roles.Title");
		ProgramFixture.waitFor(() -> ProgramFixture.section(title) != null, 30);
		// Posted and not awaited, because Modify opens the roles dialog.
		SwingUtilities.invokeLater(() -> ProgramFixture.button(ProgramFixture.section(title), Messages.getString("CommonText.Modify")).doClick());
		ProgramFixture.waitFor(() -> ProgramFixture.find(UserGroupModifyRoleDialog.class) != null, 30);
		ProgramFixture.onEdt(() -> {
			UserGroupModifyRoleDialog dialog = ProgramFixture.find(UserGroupModifyRoleDialog.class);
			for (JCheckBox box : ProgramFixture.findAll(JCheckBox.class)) {
				// The box is found by component name and kept to the dialog, since other check
				// boxes may be showing.
				if ("MailSender".equals(box.getName()) && SwingUtilities.isDescendingFrom(box, dialog)) {
					box.setSelected(true);
				}
			}
			PoolRoleConfigurator pools = ProgramFixture.find(PoolRoleConfigurator.class);
			for (JTable table : ProgramFixture.findAll(JTable.class)) {
				// The descendant check is in the loop condition, so tables outside the pool
				// configurator visit no rows. setRowSelectionInterval replaces the selection, so
				// if several rows matched, only the last would stay selected.
				for (int row = 0; row < table.getRowCount() && SwingUtilities.isDescendingFrom(table, pools); row++) {
					if (((RoleAssignmentOnEntity) table.getValueAt(row, 0)).getEntityId() == 2) {
						table.setRowSelectionInterval(row, row);
					}
				}
			}
			// Remove is clicked with the entity 2 row selected, then OK closes the dialog.
			ProgramFixture.button(pools, Messages.getString("CommonText.Remove")).doClick();
			ProgramFixture.button(dialog, Messages.getString("CommonText.OK")).doClick();
			return null;
		});
		// Once the section shows the send-mail text, the dialog's changes have reached the page.
		ProgramFixture.waitFor(() -> ProgramFixture.section(title) != null && ProgramFixture.sectionText(title).contains(Messages.getString("GroupDetail.Roles.SendMail")), 30);

		Map<String, Object> group = ProgramFixture.accountService().getAccount().table("groups").row(2);
		// contains is used, so other account roles of the group do not matter. The pool roles
		// below must instead be exactly the one left.
		assertTrue(roles(group, "rolesOnGroupList").contains(Map.of("id", 2, "roleId", MAIL_SENDER)));
		assertEquals(List.of(Map.of("id", 1, "roleId", 2)), roles(group, "rolesOnPoolList"));
		assertFalse(ProgramFixture.onEdt(() -> ProgramFixture.sectionText(title)).contains("Plant South"));
	}

	/** The group's role assignments in the stand-in, as plain maps. */
	private static List<Object> roles(Map<String, Object> group, String key) {
		// map(Object.class::cast) only widens the element type, so that toList yields a
		// List<Object>.
		return Account.list(group, key).stream().map(Account::map).map(Object.class::cast).toList();
	}
}
