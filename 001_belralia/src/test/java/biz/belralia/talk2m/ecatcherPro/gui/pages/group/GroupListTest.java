/*
 * Walks the groups pages as administrator through the main menu, the groups table and the
 * controller, reading names through the table model. openGroups opens the menu and waits until the
 * two seeded groups are listed. shownNames gives the names in view order. The third test filters
 * with the search field, edits a group's description in its dialog, and then goes back twice to
 * check the page history.
 */
package biz.belralia.talk2m.ecatcherPro.gui.pages.group;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.talk2m.ecatcherPro.ProgramFixture;
import biz.belralia.talk2m.ecatcherPro.gui.base.JSearchTextField;
import biz.belralia.talk2m.ecatcherPro.gui.pages.ewon.EwonList;

import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The Groups menu lists the seeded groups; opening one shows its roles on pools as the program
 * reads them from the account's roles.
 */
class GroupListTest {

	@BeforeAll
	static void login() throws Exception {
		ProgramFixture.loginAsAdmin();
		ProgramFixture.waitFor(() -> ProgramFixture.find(EwonList.class) != null, 30);
	}

	@Test
	void showsTheSeededGroupsSortedByName() throws Exception {
		openGroups();
		// The expected list is in name order. shownNames follows the view, so this checks the
		// sorting.
		assertEquals(List.of("Administrators", "Operators"), ProgramFixture.onEdt(GroupListTest::shownNames));
	}

	@Test
	void theDetailOfTheOperatorsShowsTheirPoolRoles() throws Exception {
		openGroups();
		ProgramFixture.onEdt(() -> {
			GroupsTable table = ProgramFixture.find(GroupsTable.class);
			// Given the sorting checked above, view row 1 is Operators.
			table.setRowSelectionInterval(1, 1);
			ProgramFixture.button(ProgramFixture.find(GroupList.class), Messages.getString("CommonText.Properties")).doClick();
			return null;
		});
		String title = Messages.getString("GroupDetail.Roles.Title");
		ProgramFixture.waitFor(() -> ProgramFixture.section(title) != null, 30);
		String roles = ProgramFixture.onEdt(() -> ProgramFixture.sectionText(title));
		// The section text is passed as the failure message, so a failing run shows what the page
		// held.
		assertTrue(roles.contains("Connect to devices of Plant North, Plant South"), roles);
	}

	@Test
	void backFromAGroupEditedOutOfTheSearchGoesOnBeyondTheGroups() throws Exception {
		openGroups();
		JSearchTextField search = ProgramFixture.onEdt(() -> ProgramFixture.find(JSearchTextField.class));
		ProgramFixture.onEdt(() -> {
			search.setText("maintenance");
			// Row 0 is the first row the search leaves; the wait below expects it to be Operators.
			ProgramFixture.find(GroupsTable.class).setRowSelectionInterval(0, 0);
			ProgramFixture.button(ProgramFixture.find(GroupList.class), Messages.getString("CommonText.Properties")).doClick();
			return null;
		});
		ProgramFixture.waitFor(() -> ProgramFixture.section("Operators") != null, 30);
		// Posted and not awaited, because Modify opens the modify dialog.
		SwingUtilities.invokeLater(() -> ProgramFixture.button(ProgramFixture.section("Operators"), Messages.getString("CommonText.Modify")).doClick());
		ProgramFixture.waitFor(() -> ProgramFixture.find(UserGroupModifyGeneralInfoDialog.class) != null, 30);
		ProgramFixture.onEdt(() -> {
			UserGroupModifyGeneralInfoDialog dialog = ProgramFixture.find(UserGroupModifyGeneralInfoDialog.class);
			ProgramFixture.field(dialog, Messages.getString("CommonText.Description")).setText("Line staff");
			ProgramFixture.button(dialog, Messages.getString("CommonText.OK")).doClick();
			return null;
		});
		// Waits until the section shows the new description, so the edit has reached the page
		// before going back.
		ProgramFixture.waitFor(() -> ProgramFixture.section("Operators") != null && ProgramFixture.sectionText("Operators").contains("Line staff"), 30);
		// back to the groups, whose search no longer shows the selected group, then back to the page before them
		ProgramFixture.onEdt(() -> {
			ProgramFixture.controller().back();
			return null;
		});
		ProgramFixture.waitFor(() -> ProgramFixture.find(GroupsTable.class) != null, 30);
		ProgramFixture.onEdt(() -> {
			// The second back runs while the search still hides the edited group. It must still
			// leave the groups page for the page before it.
			ProgramFixture.controller().back();
			search.setText("");
			return null;
		});
		// The shorter 10-second timeout suffices because back was already done on the event
		// thread.
		ProgramFixture.waitFor(() -> ProgramFixture.find(GroupsTable.class) == null, 10);
	}

	/** Clicks the Groups menu and waits for the list of the two seeded groups. */
	private static void openGroups() throws Exception {
		ProgramFixture.openMenu(Messages.getString("CommonText.Groups"));
		// The size check waits until both seeded groups are listed, not just until the table
		// exists.
		ProgramFixture.waitFor(() -> ProgramFixture.find(GroupsTable.class) != null && shownNames().size() == 2, 30);
	}

	/** The names of the groups the table shows, in its order. */
	private static List<String> shownNames() {
		List<String> names = new ArrayList<>();
		GroupsTable table = ProgramFixture.find(GroupsTable.class);
		for (int row = 0; table != null && row < table.getRowCount(); row++) {
			// Each view row is converted to its model row before the item is read.
			names.add(((UserGroupTableModel) table.getModel()).getItemAt(table.convertRowIndexToModel(row)).getName());
		}
		return names;
	}
}
