/*
 * Goes from the main window's Account button to the account page, then to its Reports button. The
 * transactions table there must hold one item only, the statement MS-2024-02. The test then clicks
 * the download link, answers the file chooser with a file in a fresh temporary directory, and
 * declines the offer to open the file. Finally it checks that the saved bytes start as a PDF and
 * carry the account's current-month text.
 */
package biz.belralia.talk2m.ecatcherPro.gui.pages.reports;

import static biz.belralia.talk2m.ecatcherPro.ProgramFixture.button;
import static biz.belralia.talk2m.ecatcherPro.ProgramFixture.clickLink;
import static biz.belralia.talk2m.ecatcherPro.ProgramFixture.find;
import static biz.belralia.talk2m.ecatcherPro.ProgramFixture.onEdt;
import static biz.belralia.talk2m.ecatcherPro.ProgramFixture.waitFor;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.talk2m.ecatcherPro.ProgramFixture;
import biz.belralia.talk2m.ecatcherPro.gui.MainApp;
import biz.belralia.talk2m.ecatcherPro.gui.pages.account.AccountDetailPage;
import biz.belralia.talk2m.ecatcherPro.gui.pages.payments.TransactionsTable;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

import org.junit.jupiter.api.Test;

/**
 * The account page's "Reports" lists the monthly statements of the account (not its other
 * transactions), and "Download financial report" produces the current month's report: with no
 * viewer to open it, the program saves it where the user chooses.
 */
class ReportsPageTest {

	@Test
	void listsTheStatementsAndProducesTheCurrentMonthReport() throws Exception {
		ProgramFixture.loginAsAdmin();
		// start hands back the main window; the menu buttons are looked up inside it.
		MainApp app = ProgramFixture.start();
		String menu = Messages.getString("CommonText.Account");
		waitFor(() -> button(app, menu) != null, 30);
		// Buttons are looked up again inside each event-thread call, so the click always reaches
		// the component currently shown.
		onEdt(() -> {
			button(app, menu).doClick();
			return null;
		});
		String reports = Messages.getString("AccountDetail.Reports");
		waitFor(() -> find(AccountDetailPage.class) != null && button(app, reports) != null, 30);
		onEdt(() -> {
			button(app, reports).doClick();
			return null;
		});
		waitFor(() -> find(ReportsPage.class) != null && find(TransactionsTable.class) != null, 30);
		assertEquals("MS-2024-02", onEdt(() -> {
			TransactionsTable table = find(TransactionsTable.class);
			// The row count is asserted inside the event-thread call, before the first item is
			// read.
			assertEquals(1, table.getRowCount());
			return table.getModel().getItemAt(0).getInvoiceId();
		}));

		clickLink(Messages.getString("Payments.CurrentMonthFinConsumption.Download"));
		// A new temporary directory on each run means an earlier report can never be read by
		// mistake.
		File saved = new File(Files.createTempDirectory("report").toFile(), "report.pdf");
		waitFor(() -> find(JFileChooser.class) != null, 30);
		onEdt(() -> {
			JFileChooser chooser = find(JFileChooser.class);
			// setSelectedFile followed by approveSelection acts like the user picking the file and
			// confirming.
			chooser.setSelectedFile(saved);
			chooser.approveSelection();
			return null;
		});
		// the program offers to open the saved report: no
		waitFor(() -> find(JOptionPane.class) != null, 30);
		onEdt(() -> {
			// Setting the option pane's value to NO_OPTION answers the offer to open the report
			// with No.
			find(JOptionPane.class).setValue(JOptionPane.NO_OPTION);
			return null;
		});
		// ISO_8859_1 maps each byte to exactly one char, so the binary PDF survives in the String
		// and its "%PDF" header can be checked; on failure the whole text becomes the assertion
		// message.
		String report = new String(Files.readAllBytes(saved.toPath()), StandardCharsets.ISO_8859_1);
		assertTrue(report.startsWith("%PDF") && report.contains("Current month of account demo"), report);
	}
}
