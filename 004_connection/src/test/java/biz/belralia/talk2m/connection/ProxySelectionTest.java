/*
 * Checks how connection type names are parsed and when the proxy selector sends a host through the
 * configured HTTP proxy.
 */
package biz.belralia.talk2m.connection;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URI;
import java.util.Arrays;

import org.junit.jupiter.api.Test;

class ProxySelectionTest {

	@Test
	void connectionTypes() {
		// Case is expected not to matter, and null gives NONE.
		assertEquals(Settings.PROXY, Settings.parseType("Proxy-UDP"));
		assertEquals(Settings.UDP, Settings.parseType("udp"));
		assertEquals(Settings.NONE, Settings.parseType(null));
	}

	@Test
	void listedHostsGoThroughTheProxy() {
		AuthentificationProxySelector selector = new AuthentificationProxySelector(
				ProxySettings.create("127.0.0.1", "3128", "user", "secret", "Basic"));
		selector.setProxyForHostnames(Arrays.asList("tiles.example.org"));
		Proxy proxy = selector.select(URI.create("https://tiles.example.org/1/2/3.png")).get(0);
		assertEquals(Proxy.Type.HTTP, proxy.type());
		// The port is read from the text "3128" of the settings.
		assertEquals(3128, ((InetSocketAddress) proxy.address()).getPort());

		// The selector is expected to see this change made on the settings object it returns, and
		// then to connect directly.
		selector.getProxySettings().setAuthMethod("none");
		assertEquals(Proxy.NO_PROXY, selector.select(URI.create("https://tiles.example.org/")).get(0));
	}
}
