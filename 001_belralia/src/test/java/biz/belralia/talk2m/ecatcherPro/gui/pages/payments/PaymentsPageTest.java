/*
 * Tests the route from the account page to the credit and payments page as administrator. It
 * clicks the Account menu button, then Payments in the credit and contract section. It waits for
 * the transactions table to show two rows and reads their invoice ids in the displayed order. It
 * then checks at the account service that transaction row 1 keeps status 0, and that the page
 * offers no new-payment button.
 */
package biz.belralia.talk2m.ecatcherPro.gui.pages.payments;

import static biz.belralia.talk2m.ecatcherPro.ProgramFixture.accountService;
import static biz.belralia.talk2m.ecatcherPro.ProgramFixture.button;
import static biz.belralia.talk2m.ecatcherPro.ProgramFixture.find;
import static biz.belralia.talk2m.ecatcherPro.ProgramFixture.onEdt;
import static biz.belralia.talk2m.ecatcherPro.ProgramFixture.section;
import static biz.belralia.talk2m.ecatcherPro.ProgramFixture.waitFor;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.talk2m.ecatcherPro.ProgramFixture;
import biz.belralia.talk2m.ecatcherPro.gui.MainApp;

import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;

import org.junit.jupiter.api.Test;

/**
 * The account page's "Payments" opens the credit and payments page: it lists the account's
 * transactions, the unpaid SMS package among them, and offers no new payment on a Pro contract
 * (payments are for Free+ accounts).
 */
class PaymentsPageTest {

	@Test
	void listsTheUnpaidTransaction() throws Exception {
		ProgramFixture.loginAsAdmin();
		// start returns the main window, in which the menu button is then found by its localized
		// text.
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
		// Waits for the page, the table and both rows, so the loop below reads complete data.
		waitFor(() -> find(CreditAndPaymentsPage.class) != null && find(TransactionsTable.class) != null
				&& find(TransactionsTable.class).getRowCount() == 2, 30);

		List<String> invoices = onEdt(() -> {
			TransactionsTable table = find(TransactionsTable.class);
			List<String> shown = new ArrayList<>();
			for (int row = 0; row < table.getRowCount(); row++) {
				// Converts each view row to its model row, so the ids come in the order shown,
				// sorting included. String.valueOf turns a null id into the text null.
				shown.add(String.valueOf(table.getModel().getItemAt(table.convertRowIndexToModel(row)).getInvoiceId()));
			}
			return shown;
		});
		// Order matters here: MS-2024-02 must be shown above INV-0001.
		assertEquals(List.of("MS-2024-02", "INV-0001"), invoices);
		// the SMS package stays unpaid at the account service
		assertEquals(0, accountService().getAccount().table("transactions").row(1).get("status"));

		AbstractButton newPayment = onEdt(() -> button(find(CreditAndPaymentsPage.class), Messages.getString("Payments.NewPayment")));
		// button returns null when no button carries that text, as the waits above rely on, so
		// null means the action is absent.
		assertNull(newPayment);
	}
}
