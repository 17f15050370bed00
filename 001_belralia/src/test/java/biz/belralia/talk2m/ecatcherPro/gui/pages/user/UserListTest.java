package biz.belralia.talk2m.ecatcherPro.gui.pages.user;

import static biz.belralia.talk2m.ecatcherPro.ProgramFixture.button;
import static biz.belralia.talk2m.ecatcherPro.ProgramFixture.find;
import static biz.belralia.talk2m.ecatcherPro.ProgramFixture.onEdt;
import static biz.belralia.talk2m.ecatcherPro.ProgramFixture.waitFor;
import static org.junit.jupiter.api.Assertions.assertEquals;

import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.talk2m.ecatcherPro.ProgramFixture;
import biz.belralia.talk2m.ecatcherPro.gui.MainApp;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * The Users menu lists the seeded users, sorted by name, under the columns of a first start;
 * "Properties" on a selected row opens that user's detail page.
 */
class UserListTest {

	@Test
	void listsTheSeededUsersAndOpensTheSelectedOne() throws Exception {
		UserPages.loginAsAdmin();
		MainApp app = ProgramFixture.start();
		String menu = Messages.getString("CommonText.Users");
		waitFor(() -> button(app, menu) != null, 30);
		onEdt(() -> {
			button(app, menu).doClick();
			return null;
		});
		// All three seeded rows must be there before the names are read.
		waitFor(() -> find(UsersTable.class) != null && find(UsersTable.class).getRowCount() == 3, 30);

		// the name column shows among the columns of a first start
		List<String> names = onEdt(() -> {
			UsersTable table = find(UsersTable.class);
			List<String> shown = new ArrayList<>();
			for (int row = 0; row < table.getRowCount(); row++) {
				// The column is found by its identifier, not its position; getColumnIndex throws
				// if no column has the identifier "name".
				shown.add(String.valueOf(table.getValueAt(row, table.getColumnModel().getColumnIndex("name"))));
			}
			return shown;
		});
		// The rows come sorted by name.
		assertEquals(List.of("admin", "maintenance", "operator"), names);

		onEdt(() -> {
			// Row 2 is the third row, "operator", the user with id 2.
			find(UsersTable.class).setRowSelectionInterval(2, 2);
			button(find(UserList.class), Messages.getString("CommonText.Properties")).doClick();
			return null;
		});
		// The page context's selectedUser tells which user the detail page shows.
		waitFor(() -> find(UserDetailPage.class) != null
				&& ((UserDetailPage.UserDetailContext) find(UserDetailPage.class).getContext()).selectedUser == 2, 30);
	}
}
