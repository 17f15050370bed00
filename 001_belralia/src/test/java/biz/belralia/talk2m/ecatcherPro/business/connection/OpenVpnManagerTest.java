package biz.belralia.talk2m.ecatcherPro.business.connection;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import biz.belralia.stubs.vpn.VpnServiceStandIn;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.EndPoint;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.UserCertificate;
import biz.belralia.talk2m.connection.ProxySettings;
import biz.belralia.talk2m.ecatcherPro.settings.VpnDriverSettings;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.apache.commons.configuration2.XMLConfiguration;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Connects and disconnects through OpenVpnManager against the VPN service stand-in (stubs/vpn).
 */
class OpenVpnManagerTest {

	@Test
	void reportsConnectedWithTheVpnAddressThenDisconnected(@TempDir Path serviceFolder) throws Exception {
		// Each status becomes "STATE address"; an empty VPN address leaves a trailing space, as in
		// "DISCONNECTED ".
		BlockingQueue<String> states = new LinkedBlockingQueue<>();
		IOpenVpnManagerStatusListener listener = status -> states.add(status.state + " " + status.vpnIp);
		try (VpnServiceStandIn service = new VpnServiceStandIn(serviceFolder, 0)) {
			OpenVpnManager.setServiceInstallPath(serviceFolder.toFile());
			OpenVpnManager.addStatusListener(listener, null);
			try {
				EndPoint endPoint = EndPoint.builder().hostname("").ip("192.0.2.10").protocol(0).port(1194).build();
				UserCertificate certificates = UserCertificate.builder().ca("ca").cert("cert").pvk("key").build();
				OpenVpnManager.connect(endPoint, certificates, null, new VpnDriverSettings(null, new XMLConfiguration()));
				List<String> connecting = new ArrayList<>();
				// Draining right after connect, without a wait, relies on connect having delivered
				// all three states before it returns.
				states.drainTo(connecting);
				assertEquals(List.of("DISCONNECTED ", "CONNECTING ", "CONNECTED 192.0.2.11"), connecting);

				// After disconnect, the state may come from another thread, so the test polls for
				// up to 5 seconds instead of draining.
				OpenVpnManager.disconnect();
				assertEquals("DISCONNECTED ", states.poll(5, TimeUnit.SECONDS));
			} finally {
				// The listener is removed before dispose, so the static list keeps no listener
				// after this test.
				OpenVpnManager.removeStatusListener(listener);
				OpenVpnManager.dispose();
			}
		}
	}

	@Test
	void keepsTheProxyPasswordOutOfTheLog(@TempDir Path serviceFolder) throws Exception {
		// A random password can only be in the log if this run put it there.
		String password = UUID.randomUUID().toString();
		try (VpnServiceStandIn service = new VpnServiceStandIn(serviceFolder, 0)) {
			OpenVpnManager.setServiceInstallPath(serviceFolder.toFile());
			OpenVpnManager.createOpenVpnManager(null);
			try {
				EndPoint endPoint = EndPoint.builder().hostname("").ip("192.0.2.10").protocol(0).port(1194).build();
				UserCertificate certificates = UserCertificate.builder().ca("ca").cert("cert").pvk("key").build();
				OpenVpnManager.connect(endPoint, certificates, ProxySettings.create("127.0.0.1", "3128", "user", password, "Basic"), new VpnDriverSettings(null, new XMLConfiguration()));
			} finally {
				OpenVpnManager.dispose();
			}
		}
		// The log is read from the home folder after dispose, so every line written during the
		// connection is in it.
		assertFalse(Files.readString(Path.of(System.getProperty("user.home"), ".talk2M", "ecatcherError.log")).contains(password));
	}
}
