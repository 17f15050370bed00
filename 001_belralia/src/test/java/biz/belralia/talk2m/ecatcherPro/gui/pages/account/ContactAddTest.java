/*
 * Adds a contact through the account page's contacts section and checks that it reaches both the
 * account service and the page. Two modal dialogs are stacked: the contacts editor, then the
 * contact form on top of it. Each one is opened with invokeLater, so the test thread can keep
 * waiting. The form's fields are found by their label text with the colon removed, through name.
 * The form's Add button adds the contact to the editor. The editor's OK sends the list on, and
 * only after that are the service and the page checked.
 */
package biz.belralia.talk2m.ecatcherPro.gui.pages.account;

import static biz.belralia.talk2m.ecatcherPro.ProgramFixture.accountService;
import static biz.belralia.talk2m.ecatcherPro.ProgramFixture.button;
import static biz.belralia.talk2m.ecatcherPro.ProgramFixture.field;
import static biz.belralia.talk2m.ecatcherPro.ProgramFixture.find;
import static biz.belralia.talk2m.ecatcherPro.ProgramFixture.findAll;
import static biz.belralia.talk2m.ecatcherPro.ProgramFixture.onEdt;
import static biz.belralia.talk2m.ecatcherPro.ProgramFixture.section;
import static biz.belralia.talk2m.ecatcherPro.ProgramFixture.waitFor;
import static org.junit.jupiter.api.Assertions.assertTrue;

import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.talk2m.ecatcherPro.ProgramFixture;
import biz.belralia.talk2m.ecatcherPro.gui.MainApp;
import biz.belralia.talk2m.ecatcherPro.gui.wizard.proRequest.contacts.ModifyContactDialog;

import java.util.List;
import java.util.Map;

import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.junit.jupiter.api.Test;

/**
 * The contacts section's "Modify" opens the contacts editor; a contact added there reaches the
 * account service on OK, as an administrative contact of the account, and the section lists it.
 */
class ContactAddTest {

	@Test
	void addedContactIsSavedAndListed() throws Exception {
		// This test logs in and starts the program itself, so the class needs no setup method.
		ProgramFixture.loginAsAdmin();
		MainApp app = ProgramFixture.start();
		String menu = Messages.getString("CommonText.Account");
		waitFor(() -> button(app, menu) != null, 30);
		onEdt(() -> {
			button(app, menu).doClick();
			return null;
		});
		String contacts = Messages.getString("AccountDetail.ContactSection");
		// section finds a page section by its localized title. The page and the section are waited
		// on together before the section's Modify is used.
		waitFor(() -> find(AccountDetailPage.class) != null && section(contacts) != null, 30);

		// both editors are modal: each is opened from a later event so that this thread goes on
		SwingUtilities.invokeLater(() -> button(section(contacts), Messages.getString("CommonText.Modify")).doClick());
		waitFor(() -> find(ContactsEditorDialog.class) != null, 30);
		// The form is modal over the already modal editor, so it too is opened from a later event.
		SwingUtilities.invokeLater(() -> button(find(ContactsEditorDialog.class), Messages.getString("CommonText.Add.Point")).doClick());
		waitFor(() -> find(ModifyContactDialog.class) != null, 30);
		// All four fields are filled in one step on the event dispatch thread.
		onEdt(() -> {
			ModifyContactDialog dialog = find(ModifyContactDialog.class);
			// Each field name comes from its label key through name.
			field(dialog, name("CommonText.FirstName.Label")).setText("Bob");
			field(dialog, name("CommonText.LastName.Label")).setText("Builder");
			field(dialog, name("CommonText.Email.Label")).setText("bob@demo.example");
			field(dialog, name("CommonText.Phone.Label")).setText("+3222000333");
			return null;
		});
		// the button is enabled once the fields are validated
		waitFor(() -> button(find(ModifyContactDialog.class), Messages.getString("CommonText.Add")).isEnabled(), 30);
		onEdt(() -> {
			button(find(ModifyContactDialog.class), Messages.getString("CommonText.Add")).doClick();
			return null;
		});
		// The form closes once the contact is added, and the editor stays open underneath.
		waitFor(() -> find(ModifyContactDialog.class) == null, 30);
		onEdt(() -> {
			// OK on the editor is the step that hands the changed contact list to the service.
			button(find(ContactsEditorDialog.class), Messages.getString("CommonText.OK")).doClick();
			return null;
		});

		// The service is only read once the editor has closed.
		waitFor(() -> find(ContactsEditorDialog.class) == null, 30);
		// The new contact is found by its e-mail among the rows of the service's contacts table.
		// orElseThrow fails the test if no row matches.
		Map<String, Object> bob = accountService().getAccount().table("contacts").values().stream()
				.filter(contact -> "bob@demo.example".equals(contact.get("eMail"))).findFirst().orElseThrow();
		// Its id must appear in the account's list of admin contact ids.
		assertTrue(((List<?>) accountService().getAccount().publicInfo().get("adminContactIds")).contains(bob.get("id")));
		// The section lists first and last name joined by a space.
		waitFor(() -> findAll(JTextComponent.class).stream().anyMatch(text -> text.getText().contains("Bob Builder")), 30);
	}

	/** The name the program gives a field: its label's text without the colon. */
	private static String name(String labelKey) {
		// A label text such as "Name :" becomes "Name", because trim drops the space the colon
		// leaves behind.
		return Messages.getString(labelKey).replace(":", "").trim();
	}
}
