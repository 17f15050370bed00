package biz.belralia.talk2m.ecatcherPro.gui.wizard.newAccount;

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
import biz.belralia.talk2m.ecatcherPro.gui.wizard.WizardDialog;
import biz.belralia.utils.gui.JAbstractLinkLabel;

import java.awt.event.MouseEvent;
import java.util.List;
import java.util.Map;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/**
 * The login page's "Create an account" opens the new account wizard: a name already taken is
 * refused on the first page; with a free name and the company details, the account is created at
 * the account service and the last page says so.
 */
class NewAccountWizardTest {

	@Test
	void createsTheAccountAfterRefusingATakenName() throws Exception {
		// Only start() is called, without a login, so the login page with its link is shown.
		ProgramFixture.start();
		// the wizard is modal: the link is clicked from a later event so that this thread goes on
		JAbstractLinkLabel link = onEdt(() -> findAll(JAbstractLinkLabel.class).stream()
				.filter(label -> label.getText().contains(Messages.getString("LoginForm.createAccountLink"))).findFirst().orElseThrow());
		// The link reacts to mouse events, not to doClick. This sends one left click at (1, 1)
		// inside it.
		SwingUtilities.invokeLater(() -> link.dispatchEvent(new MouseEvent(link, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, 1, 1, 1, false,
				MouseEvent.BUTTON1)));
		// The first page's fields may appear after the dialog itself, so the test also waits for
		// the name field.
		waitFor(() -> find(WizardDialog.class) != null && field(find(WizardDialog.class), name("CommonText.AccountName")) != null, 30);
		onEdt(() -> {
			WizardDialog wizard = find(WizardDialog.class);
			// "demo" is a name the account service already holds. The refusal below depends on it.
			field(wizard, name("CommonText.AccountName")).setText("demo");
			field(wizard, name("CommonText.FirstName.Label")).setText("Ann");
			field(wizard, name("CommonText.LastName.Label")).setText("Acme");
			field(wizard, name("CommonText.Email.Label")).setText("ann@acme.example");
			field(wizard, name("WizardNewAccount.confirmEmail")).setText("ann@acme.example");
			field(wizard, name("CommonText.Password.Label")).setText("Acme2024pass");
			field(wizard, name("WizardNewAccount.confirmPassword")).setText("Acme2024pass");
			return null;
		});
		click(Messages.getString("CommonText.Next"));
		assertEquals(Messages.getFormatedMessage("WizardNewAccount1.IsNotAvailable", "demo"), ProgramFixture.dismissMessage());

		// Only the name changes. The other fields keep what was typed above.
		onEdt(() -> {
			field(find(WizardDialog.class), name("CommonText.AccountName")).setText("acme");
			return null;
		});
		click(Messages.getString("CommonText.Next"));
		waitFor(() -> field(find(WizardDialog.class), name("WizardNewAccount2.companyName")) != null, 30);
		onEdt(() -> {
			WizardDialog wizard = find(WizardDialog.class);
			field(wizard, name("WizardNewAccount2.companyName")).setText("Acme Ltd");
			field(wizard, name("WizardNewAccount2.companyAddress")).setText("2 Side Road");
			field(wizard, name("WizardNewAccount2.companyPostCode")).setText("1000");
			field(wizard, name("WizardNewAccount2.companyCity")).setText("Brussels");
			// These indexes are tied to the order of the lists. Index 1 of the country list must
			// give "BE", and index 1 of the sector list must give "Water", as asserted below.
			combo(name("CommonText.Country.Label")).setSelectedIndex(1);
			combo(name("WizardNewAccount2.companyProfile")).setSelectedIndex(0);
			combo(name("WizardNewAccount2.companyIndustrySector")).setSelectedIndex(1);
			return null;
		});
		click(Messages.getString("CommonText.Create.Perform"));

		String done = Messages.getFormatedMessage("WizardNewAccount.DoneInfo", "acme", "ann@acme.example");
		waitFor(() -> findAll(JLabel.class).stream().anyMatch(label -> done.equals(label.getText())), 30);
		// The account service records each created account in "createdAccounts". The first entry
		// is the one made here.
		Map<?, ?> created = (Map<?, ?>) ((List<?>) accountService().getAccount().data("createdAccounts")).get(0);
		assertEquals("acme", created.get("name"));
		assertEquals("adm", created.get("userName"));
		assertEquals("BE", created.get("countryCode"));
		assertEquals("Water", created.get("industrySector"));
	}

	/** Clicks the wizard's button of this text once it is enabled, from a later event (a message may block it). */
	private static void click(String text) throws Exception {
		waitFor(() -> button(find(WizardDialog.class), text) != null && button(find(WizardDialog.class), text).isEnabled(), 30);
		// A later event is used because the click may open a modal message that would block this
		// thread.
		SwingUtilities.invokeLater(() -> button(find(WizardDialog.class), text).doClick());
	}

	private static JComboBox<?> combo(String name) {
		// The search covers every open window, not only the wizard. orElseThrow fails the test if
		// no combo has this name.
		return findAll(JComboBox.class).stream().filter(combo -> name.equals(combo.getName())).findFirst().orElseThrow();
	}

	/** The name the program gives a field: its label's text without the colon. */
	private static String name(String labelKey) {
		// Every colon is removed, then spaces are trimmed. For example, "City :" becomes "City".
		return Messages.getString(labelKey).replace(":", "").trim();
	}
}
