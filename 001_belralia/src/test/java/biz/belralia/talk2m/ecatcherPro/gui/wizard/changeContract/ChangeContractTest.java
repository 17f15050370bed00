package biz.belralia.talk2m.ecatcherPro.gui.wizard.changeContract;

import static biz.belralia.talk2m.ecatcherPro.ProgramFixture.accountService;
import static biz.belralia.talk2m.ecatcherPro.ProgramFixture.button;
import static biz.belralia.talk2m.ecatcherPro.ProgramFixture.controller;
import static biz.belralia.talk2m.ecatcherPro.ProgramFixture.find;
import static biz.belralia.talk2m.ecatcherPro.ProgramFixture.onEdt;
import static biz.belralia.talk2m.ecatcherPro.ProgramFixture.waitFor;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.talk2m.ecatcherPro.ProgramFixture;
import biz.belralia.talk2m.ecatcherPro.gui.wizard.WizardDialog;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/**
 * The contract change of a Pro v2 account (IController.changeContract) opens the wizard on the
 * default template; the change needs the confirmation box, and with no credit on the account the
 * service refuses it: the program shows the refusal and the contract stays as it was.
 */
class ChangeContractTest {

	@Test
	void changeIsRefusedForLackOfCredit() throws Exception {
		ProgramFixture.loginAsAdmin();
		// changeContract opens a modal wizard, so it is started from a later event and this thread
		// goes on.
		SwingUtilities.invokeLater(() -> controller().changeContract());
		waitFor(() -> find(WizardDialog.class) != null, 30);
		next(Messages.getString("CommonText.Next"));

		// not confirmed: the page stays
		next(Messages.getString("ChangeContract.Perform"));
		assertEquals(Messages.getString("ChangeContract.Confirm.Error.ConfirmNotChecked"), ProgramFixture.dismissMessage());
		// the wizard's own confirmation box (the main window may show other check boxes)
		onEdt(() -> {
			button(find(WizardDialog.class), Messages.getString("ChangeContract.Confirm.Confirm")).doClick();
			return null;
		});
		next(Messages.getString("ChangeContract.Perform"));

		String refusal = ProgramFixture.dismissMessage();
		assertTrue(refusal.contains("Not enough credit"), refusal);
		// After the refusal there is still exactly one contract, and its type is unchanged.
		assertEquals(1, accountService().getAccount().table("contracts").size());
		assertEquals("Pro v2", accountService().getAccount().table("contracts").row(1).get("type"));
	}

	/** Clicks the wizard's button of this text, from a later event (a message may block it). */
	private static void next(String text) throws Exception {
		// This waits only for the button to be there, not for it to be enabled. The click is
		// posted, so a message box it opens does not hold this thread.
		waitFor(() -> button(find(WizardDialog.class), text) != null, 30);
		SwingUtilities.invokeLater(() -> button(find(WizardDialog.class), text).doClick());
	}
}
