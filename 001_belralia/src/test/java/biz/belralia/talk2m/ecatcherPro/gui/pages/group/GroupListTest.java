package biz.belralia.talk2m.ecatcherPro.gui.pages.group;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.talk2m.ecatcherPro.ProgramFixture;
import biz.belralia.talk2m.ecatcherPro.gui.pages.ewon.EwonList;

import java.util.ArrayList;
import java.util.List;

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
		assertEquals(List.of("Administrators", "Operators"), ProgramFixture.onEdt(GroupListTest::shownNames));
	}

	@Test
	void theDetailOfTheOperatorsShowsTheirPoolRoles() throws Exception {
		openGroups();
		ProgramFixture.onEdt(() -> {
			GroupsTable table = ProgramFixture.find(GroupsTable.class);
			table.setRowSelectionInterval(1, 1);
			ProgramFixture.button(ProgramFixture.find(GroupList.class), Messages.getString("CommonText.Properties")).doClick();
			return null;
		});
		String title = Messages.getString("GroupDetail.Roles.Title");
		ProgramFixture.waitFor(() -> ProgramFixture.section(title) != null, 30);
		String roles = ProgramFixture.onEdt(() -> ProgramFixture.sectionText(title));
		assertTrue(roles.contains("Connect to devices of Plant North, Plant South"), roles);
	}

	/** Clicks the Groups menu and waits for the list of the two seeded groups. */
	private static void openGroups() throws Exception {
		ProgramFixture.openMenu(Messages.getString("CommonText.Groups"));
		ProgramFixture.waitFor(() -> ProgramFixture.find(GroupsTable.class) != null && shownNames().size() == 2, 30);
	}

	/** The names of the groups the table shows, in its order. */
	private static List<String> shownNames() {
		List<String> names = new ArrayList<>();
		GroupsTable table = ProgramFixture.find(GroupsTable.class);
		for (int row = 0; table != null && row < table.getRowCount(); row++) {
			names.add(((UserGroupTableModel) table.getModel()).getItemAt(table.convertRowIndexToModel(row)).getName());
		}
		return names;
	}
}
