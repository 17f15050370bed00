package biz.belralia.talk2m.ecatcherPro.gui.utils.map;

import biz.belralia.talk2m.ecatcherPro.model.IModel;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;

import org.jxmapviewer.OSMTileFactoryInfo;

/**
 * Tiles of the OpenStreetMap tile server, fetched over https (the map library's default reaches
 * the server over plain http).
 */
public class HttpsOSMTileFactoryInfo extends OSMTileFactoryInfo {

	/**
	 * Host of the tile server.
	 */
	public static final String TILE_HOST = "tile.openstreetmap.org";

	/**
	 * @param model the model of the logged-in account the map is shown for. Its map configuration
	 *            names no other tile server this class knows of, so the OpenStreetMap server is
	 *            used for every account.
	 */
	public HttpsOSMTileFactoryInfo(IModel model) {
		// Only the https scheme is added here. TILE_HOST stays a bare host name so that the proxy
		// selector can match it against the hosts it is asked about.
		super("OpenStreetMap", "https://" + TILE_HOST);
	}

	/**
	 * @return the host names the map tiles are fetched from
	 */
	public static Collection<String> getTileHosts() {
		// Unmodifiable, so callers cannot change the host list.
		return Collections.unmodifiableList(Arrays.asList(TILE_HOST));
	}
}
