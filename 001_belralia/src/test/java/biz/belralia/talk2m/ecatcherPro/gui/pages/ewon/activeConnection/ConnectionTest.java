/*
 * Connects to the first device from the device list and checks the result in the program's
 * connection status, in the account service and in the active connection panel, then disconnects.
 * Between connecting and disconnecting, two USB scans of the device address must find nothing and
 * raise no message box. Disconnecting opens the modal logbook dialog. The click is therefore
 * posted with invokeLater, and the dialog is confirmed before the status returns to no device.
 */
package biz.belralia.talk2m.ecatcherPro.gui.pages.ewon.activeConnection;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.talk2m.ecatcherPro.ProgramFixture;
import biz.belralia.talk2m.ecatcherPro.business.UsbController;
import biz.belralia.talk2m.ecatcherPro.business.connection.ConnectionStatus;
import biz.belralia.talk2m.ecatcherPro.business.connection.OpenVpnManagerStatus;
import biz.belralia.talk2m.ecatcherPro.gui.pages.common.logbook.LeaveAMessageDialogAdding;
import biz.belralia.talk2m.ecatcherPro.gui.pages.ewon.EwonList;

import java.awt.Component;
import java.util.List;
import java.util.Map;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.junit.jupiter.api.Test;

/**
 * Connecting to a device from the device list opens the VPN tunnel (VPN service stand-in) and the
 * device connection (account service stand-in); the active connection panel shows the device with
 * its VPN address, and disconnects it. The device's USB devices are looked for without the usbip
 * library: none is found.
 */
class ConnectionTest {

	@Test
	void connectsOverTheVpnThenDisconnects() throws Exception {
		ProgramFixture.loginAsAdmin();
		ProgramFixture.selectDevice(1);
		ProgramFixture.onEdt(() -> click(ProgramFixture.find(EwonList.class), "EwonListPanel.connect"));

		// The status object is fetched once and kept, and the waits below read its latest values.
		ConnectionStatus status = ProgramFixture.controller().getConnectionController().getConnectionStatus();
		// The connection counts as done when the connected id is 1 and the panel shows the
		// device's address. The limit of 60 is twice the usual one.
		ProgramFixture.waitFor(() -> status.getConnectedDeviceId() == 1 && panelShows("VPN IP: 10.200.0.11"), 60);
		assertEquals(OpenVpnManagerStatus.State.CONNECTED, status.getLatestStatus().state);
		// The tunnel's own address is checked separately from the device address that the panel
		// shows.
		assertEquals("127.0.0.2", status.getLatestStatus().vpnIp);
		Map<String, Object> device = ProgramFixture.accountService().getAccount().table("devices").row(1);
		// The service lists user 1 as connected to the device.
		assertEquals(List.of(1), device.get("connectedUserIds"));

		UsbController usb = ProgramFixture.controller().getUsbController();
		ProgramFixture.onEdt(() -> {
			// Two scans of the device address, first with the flag true and then false, one second
			// apart, must both leave the device list empty.
			usb.scan("10.200.0.11", true);
			return null;
		});
		Thread.sleep(1000);
		ProgramFixture.onEdt(() -> {
			usb.scan("10.200.0.11", false);
			return null;
		});
		assertTrue(usb.getDevices().isEmpty());
		// The scans raised no message dialog.
		assertNull(ProgramFixture.find(JOptionPane.class));

		SwingUtilities.invokeLater(() -> click(ProgramFixture.find(VpnConnectionStatusPanel.class), "CommonText.Disconnect"));
		ProgramFixture.waitFor(() -> ProgramFixture.find(LeaveAMessageDialogAdding.class) != null, 30);
		// Confirming the logbook dialog completes the disconnect.
		ProgramFixture.onEdt(() -> click(ProgramFixture.find(LeaveAMessageDialogAdding.class), "CommonText.OK"));
		// An id of 0 means no device is connected, and the panel then shows the no-connection
		// message.
		ProgramFixture.waitFor(() -> status.getConnectedDeviceId() == 0 && panelShows(Messages.getString("NoConnectionMode.Message")), 30);
		// The row map fetched earlier is checked again, and its list of connected users is now
		// empty.
		assertEquals(List.of(), device.get("connectedUserIds"));
	}

	private static Object click(Component in, String textKey) {
		ProgramFixture.button(in, Messages.getString(textKey)).doClick();
		return null;
	}

	/** Whether a text of the active connection panel holds this one. */
	private static boolean panelShows(String text) {
		// Only labels and text components have text here. Any other component gives null and is
		// skipped.
		Component panel = ProgramFixture.find(VpnConnectionStatusPanel.class);
		for (Component c : ProgramFixture.findAll(Component.class)) {
			String shown = c instanceof JLabel ? ((JLabel) c).getText() : c instanceof JTextComponent ? ((JTextComponent) c).getText() : null;
			// A match must also lie inside the active connection panel.
			if (shown != null && shown.contains(text) && SwingUtilities.isDescendingFrom(c, panel)) {
				return true;
			}
		}
		return false;
	}
}
