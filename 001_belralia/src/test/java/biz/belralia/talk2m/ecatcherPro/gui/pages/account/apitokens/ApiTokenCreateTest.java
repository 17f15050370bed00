package biz.belralia.talk2m.ecatcherPro.gui.pages.account.apitokens;

import static biz.belralia.talk2m.ecatcherPro.ProgramFixture.accountService;
import static biz.belralia.talk2m.ecatcherPro.ProgramFixture.button;
import static biz.belralia.talk2m.ecatcherPro.ProgramFixture.clickLink;
import static biz.belralia.talk2m.ecatcherPro.ProgramFixture.field;
import static biz.belralia.talk2m.ecatcherPro.ProgramFixture.find;
import static biz.belralia.talk2m.ecatcherPro.ProgramFixture.onEdt;
import static biz.belralia.talk2m.ecatcherPro.ProgramFixture.section;
import static biz.belralia.talk2m.ecatcherPro.ProgramFixture.waitFor;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.talk2m.ecatcherPro.ProgramFixture;
import biz.belralia.talk2m.ecatcherPro.gui.MainApp;
import biz.belralia.talk2m.ecatcherPro.gui.pages.account.AccountDetailPage;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.table.TableColumn;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The API tokens section (an advanced section, shown when the account service switches the feature
 * on) manages the account's tokens: a created token is saved in the first pool of the account and
 * its key is shown once; a second token of the same name is refused with the service's message.
 * The token list shows its columns from the first start on.
 */
class ApiTokenCreateTest {

	/**
	 * All tests share one program and one open manage dialog. Each test must leave that dialog in
	 * front and use token names of its own, since a name already saved is refused.
	 */
	@BeforeAll
	static void openManageDialog() throws Exception {
		ProgramFixture.loginAsAdmin();
		MainApp app = ProgramFixture.start();
		String menu = Messages.getString("CommonText.Account");
		waitFor(() -> button(app, menu) != null, 30);
		onEdt(() -> {
			button(app, menu).doClick();
			return null;
		});
		// The contact section showing means the page is filled; the advanced settings link is
		// clicked only then.
		waitFor(() -> find(AccountDetailPage.class) != null && section(Messages.getString("AccountDetail.ContactSection")) != null, 30);
		clickLink(Messages.getString("CommonText.ShowAdvSettings"));
		String title = Messages.getString("AccountDetail.apiTokens.title");
		waitFor(() -> section(title) != null, 30);
		// The manage dialog is opened from a later event so that, being a dialog, it does not hold
		// this thread.
		SwingUtilities.invokeLater(() -> button(section(title), Messages.getString("CommonText.Manage")).doClick());
		waitFor(() -> find(ManageApiTokensDialog.class) != null, 30);
	}

	@Test
	void theTokenListShowsItsColumns() throws Exception {
		// These are the column identifiers, not the shown headers, so the check does not depend on
		// the language.
		List<Object> columns = onEdt(() -> Collections.list(find(ApiTokenTable.class).getColumnModel().getColumns()).stream()
				.map(TableColumn::getIdentifier).collect(Collectors.toList()));
		assertEquals(List.of("name", "key_prefix", "device_pool", "api", "last_used"), columns);
	}

	@Test
	void createdTokenIsSavedAndItsKeyShown() throws Exception {
		create("scada-reader");
		waitFor(() -> find(ApiTokenCreatedDialog.class) != null, 30);
		// The key is the text of the first text field inside the created dialog.
		String key = onEdt(() -> ProgramFixture.findAll(JTextField.class).stream()
				.filter(field -> SwingUtilities.isDescendingFrom(field, find(ApiTokenCreatedDialog.class))).findFirst().orElseThrow().getText());
		Map<String, Object> token = accountService().getAccount().table("applicationTokens").values().stream()
				.filter(row -> "scada-reader".equals(row.get("name"))).findFirst().orElseThrow();
		// The shown key is 40 characters long and must begin with the prefix the service saved for
		// the token.
		assertEquals(40, key.length());
		assertTrue(key.startsWith((String) token.get("prefix")));
		// Plant North comes first by name among the pools, and read only is the default
		assertEquals(1, token.get("devicesPool"));
		assertEquals(1, token.get("operationPermited"));
		// Disposing the created dialog leaves the manage dialog in front for the next test.
		onEdt(() -> {
			find(ApiTokenCreatedDialog.class).dispose();
			return null;
		});
	}

	@Test
	void aSecondTokenOfTheSameNameIsRefused() throws Exception {
		create("duplicate");
		waitFor(() -> find(ApiTokenCreatedDialog.class) != null, 30);
		onEdt(() -> {
			find(ApiTokenCreatedDialog.class).dispose();
			return null;
		});
		create("duplicate");
		// dismissMessage returns the text of the message box and closes it.
		assertTrue(ProgramFixture.dismissMessage().contains("already exists"));
		// the dialog stays open for another name
		onEdt(() -> {
			button(find(CreateModifyApiTokenDialog.class), Messages.getString("CommonText.Cancel")).doClick();
			return null;
		});
		// The refused second attempt saved nothing, so exactly one "duplicate" row remains.
		assertEquals(1, accountService().getAccount().table("applicationTokens").values().stream()
				.filter(row -> "duplicate".equals(row.get("name"))).count());
	}

	/** Fills the name in the create dialog (opened from the manage dialog) and clicks OK. */
	private static void create(String name) throws Exception {
		// The create dialog is opened from a later event so this thread goes on. The method does
		// not wait for the dialog to close; callers wait for what follows, either the created
		// dialog or a message.
		SwingUtilities.invokeLater(() -> button(find(ManageApiTokensDialog.class), Messages.getString("AccountDetail.apiTokens.createTokenButton")).doClick());
		waitFor(() -> find(CreateModifyApiTokenDialog.class) != null, 30);
		onEdt(() -> {
			CreateModifyApiTokenDialog dialog = find(CreateModifyApiTokenDialog.class);
			field(dialog, Messages.getString("CommonText.Name")).setText(name);
			// The name and the OK click happen in one event-thread call, so the click sees the
			// name already set.
			button(dialog, Messages.getString("CommonText.OK")).doClick();
			return null;
		});
	}
}
