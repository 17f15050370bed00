package biz.belralia.talk2m.ecatcherPro.gui.utils;

import biz.belralia.utils.gui.JAbstractLinkLabel;

import java.awt.Desktop;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;

import javax.swing.Icon;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Link label that opens its URL in the browser when clicked.
 */
@SuppressWarnings("serial")
public class JUrlLabel extends JAbstractLinkLabel {
	private static final Logger logger = LogManager.getLogger(JUrlLabel.class);

	private URL url;

	/**
	 * A label without URL yet: see {@link #setUrl(URL)}.
	 */
	public JUrlLabel() {
		super();
	}

	public JUrlLabel(URL url, String text) {
		super(text);
		setUrl(url);
	}

	public JUrlLabel(URL url, String text, Icon icon, int horizontalAlignment) {
		super(text, icon, horizontalAlignment);
		setUrl(url);
	}

	public URL getUrl() {
		return url;
	}

	/**
	 * Sets the URL opened on click, also shown as tool tip.
	 */
	public void setUrl(URL url) {
		this.url = url;
		// A null URL also clears the tool tip.
		setToolTipText(url == null ? null : url.toExternalForm());
	}

	@Override
	protected void performAction() {
		// Without a URL, a click does nothing.
		if (url != null) {
			openWebpage(url);
		}
	}

	/**
	 * Opens a URL in the browser of the system.
	 * 
	 * @return false when the browser could not be opened
	 */
	public static boolean openWebpage(URL url) {
		try {
			// A URL that is not a valid URI, such as one with spaces, is logged and gives false.
			return openWebpage(url.toURI());
		} catch (URISyntaxException e) {
			logger.warn("Cannot open browser to display : " + url, e);
			return false;
		}
	}

	/**
	 * Opens an address in the browser of the system.
	 * 
	 * @return false when the browser could not be opened
	 */
	public static boolean openWebpage(URI uri) {
		// Without desktop or browse support, false is returned and nothing is logged.
		if (Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.BROWSE)) {
			try {
				Desktop.getDesktop().browse(uri);
				return true;
			} catch (Exception e) {
				logger.warn("Cannot open browser to display : " + uri, e);
			}
		}
		return false;
	}
}
