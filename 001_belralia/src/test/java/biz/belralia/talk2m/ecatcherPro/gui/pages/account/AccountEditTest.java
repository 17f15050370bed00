package biz.belralia.talk2m.ecatcherPro.gui.pages.account;

import static biz.belralia.talk2m.ecatcherPro.ProgramFixture.accountService;
import static biz.belralia.talk2m.ecatcherPro.ProgramFixture.button;
import static biz.belralia.talk2m.ecatcherPro.ProgramFixture.field;
import static biz.belralia.talk2m.ecatcherPro.ProgramFixture.find;
import static biz.belralia.talk2m.ecatcherPro.ProgramFixture.findAll;
import static biz.belralia.talk2m.ecatcherPro.ProgramFixture.onEdt;
import static biz.belralia.talk2m.ecatcherPro.ProgramFixture.waitFor;
import static org.junit.jupiter.api.Assertions.assertEquals;

import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.talk2m.ecatcherPro.ProgramFixture;
import biz.belralia.talk2m.ecatcherPro.gui.MainApp;

import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.junit.jupiter.api.Test;

/**
 * The account page's first "Modify" opens the account details editor; a new city is saved to the
 * account service and shown on the page once the editor closes.
 */
class AccountEditTest {

	@Test
	void modifiedCityIsSavedAndShown() throws Exception {
		ProgramFixture.loginAsAdmin();
		MainApp app = ProgramFixture.start();
		String menu = Messages.getString("CommonText.Account");
		waitFor(() -> button(app, menu) != null, 30);
		onEdt(() -> {
			button(app, menu).doClick();
			return null;
		});
		String modify = Messages.getString("CommonText.Modify");
		waitFor(() -> find(AccountDetailPage.class) != null && button(find(AccountDetailPage.class), modify) != null, 30);

		// the editor is modal: it is opened from a later event so that this thread goes on
		SwingUtilities.invokeLater(() -> button(find(AccountDetailPage.class), modify).doClick());
		waitFor(() -> find(AccountInfoEditor.class) != null, 30);
		onEdt(() -> {
			AccountInfoEditor editor = find(AccountInfoEditor.class);
			field(editor, Messages.getString("WizardNewAccount2.companyCity")).setText("Shelbyville");
			button(editor, Messages.getString("CommonText.OK")).doClick();
			return null;
		});

		waitFor(() -> find(AccountInfoEditor.class) == null, 30);
		assertEquals("Shelbyville", accountService().getAccount().publicInfo().get("city"));
		waitFor(() -> findAll(JTextComponent.class).stream().anyMatch(text -> text.getText().contains("12345 Shelbyville")), 30);
	}
}
