package biz.belralia.talk2m.ecatcherPro.gui.wizard.ImportFromAccount;

import static biz.belralia.talk2m.ecatcherPro.ProgramFixture.accountService;
import static biz.belralia.talk2m.ecatcherPro.ProgramFixture.button;
import static biz.belralia.talk2m.ecatcherPro.ProgramFixture.find;
import static biz.belralia.talk2m.ecatcherPro.ProgramFixture.findAll;
import static biz.belralia.talk2m.ecatcherPro.ProgramFixture.onEdt;
import static biz.belralia.talk2m.ecatcherPro.ProgramFixture.section;
import static biz.belralia.talk2m.ecatcherPro.ProgramFixture.waitFor;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import biz.belralia.stubs.server.Account;
import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.talk2m.ecatcherPro.ProgramFixture;
import biz.belralia.talk2m.ecatcherPro.gui.pages.ewon.EwonList;
import biz.belralia.talk2m.ecatcherPro.gui.pages.account.AccountDetailPage;
import biz.belralia.talk2m.ecatcherPro.gui.wizard.WizardDialog;

import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/**
 * Moving the devices of another account (the service's "legacy" account) to the account of the
 * user, into a pool made for them: the account itself is refused as source, and the moved devices
 * leave the other account.
 */
class ImportFromAccountWizardTest {

	@Test
	void devicesOfTheOtherAccountMoveIntoANewPool() throws Exception {
		// the account has no pool yet, so the pool page has none to offer
		ProgramFixture.seed("no-pools", seed -> seed.put("pools", List.of()));
		ProgramFixture.loginAsAdmin();
		// the device list opens first after login
		waitFor(() -> find(EwonList.class) != null, 30);
		ProgramFixture.openMenu(Messages.getString("CommonText.Account"));
		waitFor(() -> find(AccountDetailPage.class) != null, 30);
		ProgramFixture.clickLink(Messages.getString("CommonText.ShowAdvSettings"));
		String move = Messages.getString("moveDevice.title");
		waitFor(() -> section(Messages.getString("moveDevice.sectionTitle")) != null, 30);
		// the wizard is modal: it is opened from a later event so that this thread goes on
		SwingUtilities.invokeLater(() -> button(section(Messages.getString("moveDevice.sectionTitle")), move).doClick());
		waitFor(() -> find(WizardDialog.class) != null, 30);
		WizardDialog wizard = onEdt(() -> find(WizardDialog.class));
		String next = Messages.getString("CommonText.Next");
		click(wizard, next);

		type(wizard, 0, ProgramFixture.ACCOUNT);
		waitFor(() -> findAll(JLabel.class).stream().anyMatch(label -> String.valueOf(label.getText())
				.contains(Messages.getString("moveDevice.notSameAccount")) && SwingUtilities.isDescendingFrom(label, wizard)), 30);
		assertFalse(onEdt(() -> button(wizard, next).isEnabled()));
		type(wizard, 0, "legacy");
		type(wizard, 1, "admin");
		type(wizard, 2, "Legacy2024");
		click(wizard, next);

		String createNewPool = Messages.getString("moveDevice.createNewPool");
		waitFor(() -> button(wizard, createNewPool) != null, 30);
		// "use existing pool" with no pool to use shows a problem and does not go on
		assertNotNull(onEdt(() -> ProgramFixture.problem(wizard)));
		assertFalse(onEdt(() -> button(wizard, next).isEnabled()));
		click(wizard, createNewPool);
		type(wizard, 0, "Legacy devices");
		click(wizard, next);
		// the move is confirmed in a message box, which holds the event thread
		waitFor(() -> button(wizard, Messages.getString("moveDevice.actionperform")) != null, 30);
		SwingUtilities.invokeLater(() -> button(wizard, Messages.getString("moveDevice.actionperform")).doClick());
		assertEquals(Messages.getString("moveDevice.confirmDlg"), ProgramFixture.dismissMessage());
		click(wizard, Messages.getString("CommonText.Close"));

		Account demo = accountService().getAccount();
		Map<String, Object> pool = demo.table("pools").values().stream().filter(row -> "Legacy devices".equals(row.get("name"))).findFirst().orElseThrow();
		assertEquals(List.of(101, 102), pool.get("deviceList"));
		assertTrue(demo.table("devices").containsKey(101));
		assertTrue(accountService().getAccount("legacy").table("devices").isEmpty());
	}

	/** Types the text in the wizard's editable text field of this rank, counted from the top. */
	private static void type(WizardDialog wizard, int rank, String text) throws Exception {
		onEdt(() -> {
			List<JTextField> fields = findAll(JTextField.class).stream().filter(field -> SwingUtilities.isDescendingFrom(field, wizard) && field.isEnabled() && field.isEditable())
					.sorted(Comparator.comparingInt(field -> field.getLocationOnScreen().y)).collect(Collectors.toList());
			fields.get(rank).setText(text);
			return null;
		});
	}

	private static void click(WizardDialog wizard, String text) throws Exception {
		waitFor(() -> button(wizard, text) != null && button(wizard, text).isEnabled(), 30);
		onEdt(() -> {
			button(wizard, text).doClick();
			return null;
		});
	}
}
