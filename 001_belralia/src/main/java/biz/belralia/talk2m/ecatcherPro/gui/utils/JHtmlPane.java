package biz.belralia.talk2m.ecatcherPro.gui.utils;

import biz.belralia.talk2m.ecatcherPro.business.IController;
import biz.belralia.talk2m.ecatcherPro.business.UrlHandler;

import java.net.MalformedURLException;
import java.net.URL;

import javax.swing.JEditorPane;
import javax.swing.event.HyperlinkEvent;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Read-only pane showing an HTML text with the font of the application. A click on a link follows
 * it: an internal "ecatcher" link opens the page of the application, any other link opens in the
 * browser.
 */
@SuppressWarnings("serial")
public class JHtmlPane extends JEditorPane {
	private static final Logger logger = LogManager.getLogger(JHtmlPane.class);

	/**
	 * @param controller the controller internal links are followed with
	 * @param html the HTML text to show
	 */
	public JHtmlPane(IController controller, String html) {
		this(new UrlHandler(controller), html);
	}

	/**
	 * @param urlHandler follows the clicked links
	 * @param html the HTML text to show
	 */
	public JHtmlPane(final UrlHandler urlHandler, String html) {
		super("text/html", html);
		setEditable(false);
		// Not opaque, so the parent's background shows through.
		setOpaque(false);
		// the text uses the font and color of the look and feel rather than the HTML defaults
		putClientProperty(JEditorPane.HONOR_DISPLAY_PROPERTIES, Boolean.TRUE);
		addHyperlinkListener(e -> {
			// Only clicks follow a link. Entering or leaving a link does nothing.
			if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
				URL url = e.getURL();
				try {
					// Without a URL from the event, the raw href is parsed. If that fails, the
					// error is logged and nothing opens.
					if (url == null) {
						url = new URL(e.getDescription());
					}
					urlHandler.follow(url);
				} catch (MalformedURLException ex) {
					logger.error("Cannot follow link " + e.getDescription(), ex);
				}
			}
		});
	}
}
