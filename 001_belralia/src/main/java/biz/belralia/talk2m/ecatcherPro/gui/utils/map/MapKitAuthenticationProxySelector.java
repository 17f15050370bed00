package biz.belralia.talk2m.ecatcherPro.gui.utils.map;

import biz.belralia.talk2m.connection.AuthentificationProxySelector;
import biz.belralia.talk2m.connection.ProxySettings;

/**
 * Proxy selector for the map: the map tiles (see {@link HttpsOSMTileFactoryInfo}) are fetched
 * through the proxy of the connection settings, with its authentication; any other address goes
 * through the proxy selector that was installed before.
 */
public class MapKitAuthenticationProxySelector extends AuthentificationProxySelector {

	/**
	 * @param proxySettings the proxy settings of the connection
	 */
	public MapKitAuthenticationProxySelector(ProxySettings proxySettings) {
		super(proxySettings);
		// Only these hosts get the configured proxy. A tile host missing from this list would be
		// routed by the previously installed selector instead.
		setProxyForHostnames(HttpsOSMTileFactoryInfo.getTileHosts());
	}
}
