package biz.belralia.talk2m.ecatcherPro.gui.wizard.newPayment;

import static biz.belralia.talk2m.ecatcherPro.ProgramFixture.accountService;
import static biz.belralia.talk2m.ecatcherPro.ProgramFixture.button;
import static biz.belralia.talk2m.ecatcherPro.ProgramFixture.find;
import static biz.belralia.talk2m.ecatcherPro.ProgramFixture.findAll;
import static biz.belralia.talk2m.ecatcherPro.ProgramFixture.onEdt;
import static biz.belralia.talk2m.ecatcherPro.ProgramFixture.section;
import static biz.belralia.talk2m.ecatcherPro.ProgramFixture.waitFor;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.talk2m.ecatcherPro.ProgramFixture;
import biz.belralia.talk2m.ecatcherPro.gui.MainApp;
import biz.belralia.talk2m.ecatcherPro.gui.pages.payments.CreditAndPaymentsPage;
import biz.belralia.talk2m.ecatcherPro.gui.wizard.WizardDialog;

import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/**
 * On a Free+ account, the payments page's "New payment" leads to the outside payment service; the
 * wizard then waits for the payment, which never comes: it ends on "Payment failed" and the
 * account keeps its credit and transactions.
 */
class NewPaymentWizardTest {

	@Test
	void paymentEndsUnpaid() throws Exception {
		// The account is seeded before login, so the session starts on a Free+ account.
		ProgramFixture.seedFreePlusAccount();
		ProgramFixture.loginAsAdmin();
		MainApp app = ProgramFixture.start();
		String menu = Messages.getString("CommonText.Account");
		waitFor(() -> button(app, menu) != null, 30);
		onEdt(() -> {
			button(app, menu).doClick();
			return null;
		});
		String credit = Messages.getString("AccountDetail.CreditContractSection");
		waitFor(() -> section(credit) != null, 30);
		onEdt(() -> {
			button(section(credit), Messages.getString("AccountDetail.Payments")).doClick();
			return null;
		});
		waitFor(() -> find(CreditAndPaymentsPage.class) != null && button(app, Messages.getString("Payments.NewPayment")) != null, 30);
		// The payment wizard is modal, so it is opened from a later event.
		SwingUtilities.invokeLater(() -> button(app, Messages.getString("Payments.NewPayment")).doClick());

		click(Messages.getString("CommonText.Next"));
		click(Messages.getString("WizardNewPayment.Paypal.OpenPayPal"));
		// This starts the wizard's wait for a new transaction. The 60 s limit below leaves room
		// beyond the wizard's own 30 s.
		click(Messages.getString("WizardNewPayment.Action"));
		// the wizard waits up to 30 s for a new transaction
		waitFor(() -> findAll(JLabel.class).stream().anyMatch(label -> Messages.getString("WizardNewPayment.Fail.Header").equals(label.getText())), 60);

		// The count stays at 2, meaning the failed payment added no transaction.
		assertEquals(2, accountService().getAccount().table("transactions").size());
		// Integer.valueOf(0).equals fails the check if a status is missing or stored as another
		// number type.
		assertTrue(accountService().getAccount().table("transactions").values().stream().allMatch(t -> Integer.valueOf(0).equals(t.get("status"))));
		// The credit must be the Double 0.0. An Integer 0 would not be equal.
		assertEquals(0.0, accountService().getAccount().publicInfo().get("credit"));
		onEdt(() -> {
			button(find(WizardDialog.class), Messages.getString("CommonText.Close")).doClick();
			return null;
		});
	}

	/** Clicks the wizard's button of this text once shown, from a later event (the page may block it). */
	private static void click(String text) throws Exception {
		// This waits only for the button to show, not for it to be enabled.
		waitFor(() -> find(WizardDialog.class) != null && button(find(WizardDialog.class), text) != null, 30);
		SwingUtilities.invokeLater(() -> button(find(WizardDialog.class), text).doClick());
	}
}
