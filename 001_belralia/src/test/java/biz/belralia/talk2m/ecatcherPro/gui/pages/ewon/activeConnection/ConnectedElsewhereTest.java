/*
 * Marks the third device as connected by user 1 in the account service before login. It then
 * checks that the program shows the connection-forbidden panel instead of Connect, and that the
 * panel's button clears that other connection so Connect returns.
 */
package biz.belralia.talk2m.ecatcherPro.gui.pages.ewon.activeConnection;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import biz.belralia.stubs.server.Account;
import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.talk2m.ecatcherPro.ProgramFixture;
import biz.belralia.talk2m.ecatcherPro.business.ConnectAction;
import biz.belralia.talk2m.ecatcherPro.gui.pages.ewon.EwonList;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * A user connected from another client gets no Connect but the connection-forbidden panel, whose
 * button closes that other tunnel; then Connect is offered again.
 */
class ConnectedElsewhereTest {

	@Test
	void forbiddenPanelClosesTheOtherTunnelThenConnectIsOffered() throws Exception {
		ProgramFixture.start();
		Account account = ProgramFixture.accountService().getAccount();
		// The row is changed while holding the account's lock, because the service reads the same
		// tables.
		synchronized (account) {
			account.table("devices").row(3).put("connectedUserIds", new ArrayList<>(List.of(1)));
		}
		// Login comes after the change, so the program sees the other connection from the start.
		ProgramFixture.loginAsAdmin();
		ProgramFixture.waitFor(() -> ProgramFixture.find(ConnectionForbiddenPanel.class) != null, 30);
		ProgramFixture.selectDevice(1);
		// While the panel is shown, selecting a device gives no context action.
		assertEquals(null, ProgramFixture.onEdt(() -> ProgramFixture.find(EwonList.class).getContextAction()));

		ProgramFixture.onEdt(() -> {
			ProgramFixture.button(ProgramFixture.find(ConnectionForbiddenPanel.class), Messages.getString("ConnectionForbiden.DisconnectButton")).doClick();
			return null;
		});
		ProgramFixture.waitFor(() -> ProgramFixture.find(NoConnectionPanel.class) != null, 30);
		// The button emptied the device's list of connected users in the service.
		assertTrue(account.table("devices").row(3).get("connectedUserIds").toString().equals("[]"));
		ProgramFixture.selectDevice(1);
		// Once nothing is connected elsewhere, the first device offers Connect again.
		ProgramFixture.waitFor(() -> ProgramFixture.find(EwonList.class).getContextAction() instanceof ConnectAction, 30);
	}
}
