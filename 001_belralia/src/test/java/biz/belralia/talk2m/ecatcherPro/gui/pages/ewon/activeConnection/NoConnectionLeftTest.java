/*
 * Sets the contract to one concurrent connection and marks another user as connected to the second
 * device. It then tries to connect to the first device and expects a refusal that names the
 * connected user, with nothing connected afterwards.
 */
package biz.belralia.talk2m.ecatcherPro.gui.pages.ewon.activeConnection;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import biz.belralia.stubs.server.Account;
import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.talk2m.ecatcherPro.ProgramFixture;
import biz.belralia.talk2m.ecatcherPro.gui.pages.ewon.EwonList;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * Connecting while all the concurrent connections of the contract are in use is refused before any
 * tunnel opens, naming the users connected.
 */
class NoConnectionLeftTest {

	@Test
	void connectIsRefusedNamingTheConnectedUsers() throws Exception {
		ProgramFixture.start();
		Account account = ProgramFixture.accountService().getAccount();
		// Both changes are made while holding the account's lock, and before login.
		synchronized (account) {
			account.table("contracts").row(1).put("nbConcurrentConnection", 1);
			account.table("devices").row(2).put("connectedUserIds", new ArrayList<>(List.of(2)));
		}
		ProgramFixture.loginAsAdmin();
		ProgramFixture.selectDevice(1);
		ProgramFixture.onEdt(() -> {
			ProgramFixture.button(ProgramFixture.find(EwonList.class), Messages.getString("EwonListPanel.connect")).doClick();
			return null;
		});

		// dismissMessage returns the text of the shown message. The expected text is the formatted
		// message filled with the connected user's full name.
		assertEquals(Messages.getFormatedMessage("Controller.noRemainingConnectionDisconnect", "Oscar Operator"), ProgramFixture.dismissMessage());
		// The refusal added no user to the first device in the service.
		assertTrue(account.table("devices").row(1).get("connectedUserIds").toString().equals("[]"));
		// An id of 0 means the program holds no connected device.
		assertEquals(0, ProgramFixture.controller().getConnectionController().getConnectionStatus().getConnectedDeviceId());
	}
}
