/*
 * Drives the running program's account page through its Swing components to check account detail
 * editing from the page to the account service and back. Buttons and fields are looked up by their
 * localized text, and every component change runs on the event dispatch thread through onEdt. The
 * modal editor is opened with invokeLater, so the test thread can keep waiting for it through
 * waitFor. Admin login runs once for the class. The first test starts the program itself; the
 * second uses the controller instead.
 */
package biz.belralia.talk2m.ecatcherPro.gui.pages.account;

import static biz.belralia.talk2m.ecatcherPro.ProgramFixture.accountService;
import static biz.belralia.talk2m.ecatcherPro.ProgramFixture.button;
import static biz.belralia.talk2m.ecatcherPro.ProgramFixture.controller;
import static biz.belralia.talk2m.ecatcherPro.ProgramFixture.field;
import static biz.belralia.talk2m.ecatcherPro.ProgramFixture.find;
import static biz.belralia.talk2m.ecatcherPro.ProgramFixture.findAll;
import static biz.belralia.talk2m.ecatcherPro.ProgramFixture.onEdt;
import static biz.belralia.talk2m.ecatcherPro.ProgramFixture.waitFor;
import static org.junit.jupiter.api.Assertions.assertEquals;

import biz.belralia.talk2m.client.xmlrpc.Commons.types.AccountParam;
import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.talk2m.ecatcherPro.ProgramFixture;
import biz.belralia.talk2m.ecatcherPro.gui.MainApp;
import biz.belralia.talk2m.ecatcherPro.model.IAccount;

import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The account page's first "Modify" opens the account details editor; a new city is saved to the
 * account service and shown on the page once the editor closes; a US account whose state is not
 * stored is saved too.
 */
class AccountEditTest {

	/**
	 * Runs once before both tests, which then work on the same logged-in admin account.
	 */
	@BeforeAll
	static void login() throws Exception {
		ProgramFixture.loginAsAdmin();
	}

	@Test
	void modifiedCityIsSavedAndShown() throws Exception {
		// Keeps the main window, because the menu button is looked up inside it.
		MainApp app = ProgramFixture.start();
		// The lookup uses the localized label, so the test follows whatever text the message
		// bundle gives.
		String menu = Messages.getString("CommonText.Account");
		// The menu button exists only once start has built the window, so it is waited for before
		// the click.
		waitFor(() -> button(app, menu) != null, 30);
		onEdt(() -> {
			button(app, menu).doClick();
			return null;
		});
		String modify = Messages.getString("CommonText.Modify");
		// The page and its Modify button are waited on together, because the click below looks up
		// both again.
		waitFor(() -> find(AccountDetailPage.class) != null && button(find(AccountDetailPage.class), modify) != null, 30);

		// the editor is modal: it is opened from a later event so that this thread goes on
		SwingUtilities.invokeLater(() -> button(find(AccountDetailPage.class), modify).doClick());
		waitFor(() -> find(AccountInfoEditor.class) != null, 30);
		// The city is typed and OK is clicked in one step on the event dispatch thread.
		onEdt(() -> {
			AccountInfoEditor editor = find(AccountInfoEditor.class);
			field(editor, Messages.getString("WizardNewAccount2.companyCity")).setText("Shelbyville");
			button(editor, Messages.getString("CommonText.OK")).doClick();
			return null;
		});

		// The editor closing marks the end of the save, so the service is checked only after that.
		waitFor(() -> find(AccountInfoEditor.class) == null, 30);
		assertEquals("Shelbyville", accountService().getAccount().publicInfo().get("city"));
		// The page shows the postal code and the city in one text, so the new city must appear
		// right after 12345.
		waitFor(() -> findAll(JTextComponent.class).stream().anyMatch(text -> text.getText().contains("12345 Shelbyville")), 30);
	}

	@Test
	void usAccountWithoutStoredStateIsSaved() throws Exception {
		// The account model is changed directly, not through the editor, so the page opens with a
		// US account whose state is empty.
		IAccount account = controller().getModel().getAccountModel();
		// infoToParam builds the parameter object from the current public info, so only the
		// country and the state differ from what is stored.
		AccountParam param = account.infoToParam(account.getAccountPublicInfo());
		param.setCountryCode("US");
		param.setState("");
		account.updateAccountInfo(param);
		// The page is opened through the controller rather than the menu, because this test holds
		// no window reference.
		onEdt(() -> {
			controller().viewAccountPage();
			return null;
		});
		// The country is shown by its name, so this wait proves the page already reflects the US
		// change.
		waitFor(() -> findAll(JTextComponent.class).stream().anyMatch(text -> text.getText().contains("United States")), 30);

		String modify = Messages.getString("CommonText.Modify");
		SwingUtilities.invokeLater(() -> button(find(AccountDetailPage.class), modify).doClick());
		waitFor(() -> find(AccountInfoEditor.class) != null, 30);
		onEdt(() -> {
			// OK is pressed without touching any field, so the empty state is saved as it stands.
			button(find(AccountInfoEditor.class), Messages.getString("CommonText.OK")).doClick();
			return null;
		});
		waitFor(() -> find(AccountInfoEditor.class) == null, 30);
		// The save reached the service with the country still US.
		assertEquals("US", accountService().getAccount().publicInfo().get("countryCode"));
	}
}
