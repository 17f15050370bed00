/*
 * Follows the upgrade path from account payments to the pro request wizard on a Free+ account.
 * After seeding and logging in, the test opens the payments page from the credit contract section
 * and starts a new payment. Instead of clicking the warning label, it reads the link's href from
 * the label's HTML and fires an ACTIVATED hyperlink event with that URL. The pro request wizard is
 * then walked page by page with click and check. Finally, the request is read back from the
 * account service's "proRequests" table.
 */
package biz.belralia.talk2m.ecatcherPro.gui.wizard.proRequest;

import static biz.belralia.talk2m.ecatcherPro.ProgramFixture.accountService;
import static biz.belralia.talk2m.ecatcherPro.ProgramFixture.button;
import static biz.belralia.talk2m.ecatcherPro.ProgramFixture.find;
import static biz.belralia.talk2m.ecatcherPro.ProgramFixture.findAll;
import static biz.belralia.talk2m.ecatcherPro.ProgramFixture.onEdt;
import static biz.belralia.talk2m.ecatcherPro.ProgramFixture.section;
import static biz.belralia.talk2m.ecatcherPro.ProgramFixture.waitFor;
import static org.junit.jupiter.api.Assertions.assertEquals;

import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.talk2m.ecatcherPro.ProgramFixture;
import biz.belralia.talk2m.ecatcherPro.gui.MainApp;
import biz.belralia.talk2m.ecatcherPro.gui.utils.JECatcherMultiClickLabel;
import biz.belralia.talk2m.ecatcherPro.gui.utils.ecatcher.Handler;
import biz.belralia.talk2m.ecatcherPro.gui.wizard.WizardDialog;

import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;
import javax.swing.event.HyperlinkEvent;

import org.junit.jupiter.api.Test;

/**
 * On a Free+ account, the new payment wizard's "Upgrade the account" link leads to the pro request
 * wizard instead; with the contacts confirmed and the terms of use (a PDF) accepted, the request
 * is sent to the account service, pending.
 */
class ProRequestTest {

	@Test
	void upgradeLinkOfThePaymentWizardSendsAProRequest() throws Exception {
		ProgramFixture.seedFreePlusAccount();
		ProgramFixture.loginAsAdmin();
		MainApp app = ProgramFixture.start();
		ProgramFixture.openMenu(Messages.getString("CommonText.Account"));
		String credit = Messages.getString("AccountDetail.CreditContractSection");
		waitFor(() -> section(credit) != null, 30);
		onEdt(() -> {
			// The Payments button is searched for inside the credit contract section only, so a
			// button with the same text elsewhere is not picked.
			button(section(credit), Messages.getString("AccountDetail.Payments")).doClick();
			return null;
		});
		waitFor(() -> button(app, Messages.getString("Payments.NewPayment")) != null, 30);
		// invokeLater returns at once, so the test can keep waiting while the click opens the new
		// payment wizard.
		SwingUtilities.invokeLater(() -> button(app, Messages.getString("Payments.NewPayment")).doClick());

		// a click on the link of the warning, as the label reports it
		waitFor(() -> find(WizardDialog.class) != null && find(JECatcherMultiClickLabel.class) != null, 30);
		JECatcherMultiClickLabel warning = onEdt(() -> find(JECatcherMultiClickLabel.class));
		// The group captures the href value up to the first quote, single or double. find's result
		// is not checked, so without a match group(1) throws IllegalStateException and the test
		// fails.
		Matcher href = Pattern.compile("href=['\"]([^'\"]+)").matcher(onEdt(warning::getText));
		href.find();
		// (the test's class loader is not the one Java looks up URL handlers in: the program's handler is given)
		URL link = new URL(null, href.group(1), new Handler());
		// fireHyperlinkUpdate hands the event, with the label as its source, to the label's
		// hyperlink listeners on the event thread.
		SwingUtilities.invokeLater(() -> warning.fireHyperlinkUpdate(new HyperlinkEvent(warning, HyperlinkEvent.EventType.ACTIVATED, link)));

		String verify = Messages.getString("ProRequest.VerifyAccount.Info");
		// The wizard is taken as open once some label shows exactly the verify-account text.
		waitFor(() -> findAll(JLabel.class).stream().anyMatch(label -> verify.equals(label.getText())), 30);
		click(Messages.getString("CommonText.Next"));
		// Each page's checkbox is ticked before its Next or Perform click.
		check(Messages.getString("ProRequest.ConfirmContacts.Confirm"));
		click(Messages.getString("CommonText.Next"));
		check(Messages.getString("ProRequest.Terms.Accept"));
		click(Messages.getString("WizardProRequest.Perform"));

		String done = Messages.getString("ProRequest.Done.Congrat.Text");
		// Matching uses contains, so a label with further text around the message also counts;
		// labels with null text are skipped.
		waitFor(() -> findAll(JLabel.class).stream().anyMatch(label -> label.getText() != null && label.getText().contains(done)), 30);
		assertEquals(1, accountService().getAccount().table("proRequests").size());
		// The row with key 1 is the only request; its status must be 0.
		assertEquals(0, accountService().getAccount().table("proRequests").row(1).get("status"));
	}

	private static void click(String text) throws Exception {
		waitFor(() -> button(find(WizardDialog.class), text) != null, 30);
		// The click is queued and not waited for; the next helper's waitFor is what syncs with the
		// page it leads to.
		SwingUtilities.invokeLater(() -> button(find(WizardDialog.class), text).doClick());
	}

	private static void check(String text) throws Exception {
		waitFor(() -> findAll(JCheckBox.class).stream().anyMatch(box -> text.equals(box.getText())), 30);
		onEdt(() -> {
			// findFirst takes the first box with exactly this text anywhere on screen; setSelected
			// fires item and change events but no action event.
			findAll(JCheckBox.class).stream().filter(box -> text.equals(box.getText())).findFirst().orElseThrow().setSelected(true);
			return null;
		});
	}
}
