package biz.belralia.talk2m.ecatcherPro.gui.utils.ecatcher;

import biz.belralia.talk2m.ecatcherPro.business.UrlHandler;

import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;

/**
 * Handler of the internal "ecatcher" URLs (for example ecatcher://device/12), which the
 * application follows itself (see {@link UrlHandler}). Without it such links could not be made
 * into URL objects. It is found by Java through the package name: the class named Handler in the
 * package named after the protocol, under a prefix listed in the java.protocol.handler.pkgs system
 * property.
 */
public class Handler extends URLStreamHandler {

	private static final String HANDLER_PACKAGES_PROPERTY = "java.protocol.handler.pkgs";

	/**
	 * Adds the package prefix of this handler to the java.protocol.handler.pkgs system property,
	 * once; must run before the first ecatcher URL is made.
	 */
	public static synchronized void install() {
		String handlerPackage = Handler.class.getPackage().getName();
		// The last segment "ecatcher" is cut off, because Java looks for prefix + "." + protocol +
		// ".Handler".
		String prefix = handlerPackage.substring(0, handlerPackage.lastIndexOf('.'));
		String packages = System.getProperty(HANDLER_PACKAGES_PROPERTY);
		if (packages == null || packages.isEmpty()) {
			System.setProperty(HANDLER_PACKAGES_PROPERTY, prefix);
		} else if (!("|" + packages + "|").contains("|" + prefix + "|")) {
			System.setProperty(HANDLER_PACKAGES_PROPERTY, packages + "|" + prefix);
		}
	}

	/**
	 * Internal links lead to pages of the application, not to a resource: they cannot be opened
	 * as a connection.
	 */
	@Override
	protected URLConnection openConnection(URL u) throws IOException {
		// Ecatcher URLs can be built and parsed, but opening a connection always fails.
		throw new IOException("Internal link, followed by the application: " + u);
	}
}
