/*
 * An HTML editor pane made to look like a plain label: read-only, transparent, borderless, using
 * the label font. Links are shown according to a LinkVisibilityPolicy. Clicks on links are
 * reported to ClickListeners as URLs. The constructor's style rules and mouse listener share one
 * StyleSheet, and the later rules for the same selector override the earlier ones.
 */
package biz.belralia.utils.gui;

import java.awt.Font;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.net.URL;

import javax.swing.BorderFactory;
import javax.swing.JEditorPane;
import javax.swing.UIManager;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.HTMLEditorKit;
import javax.swing.text.html.StyleSheet;

public class JMultiClickLabel extends JEditorPane {
	public interface ClickListener {
		public void onLinkClicked(URL url);
	}

	public enum LinkVisibilityPolicy {
		never, onHover, always;
	}

	public JMultiClickLabel(LinkVisibilityPolicy linkVisibilityPolicy) {
		// Register "HTML" content type so that we get HTMLEditorKit
		setContentType(new HTMLEditorKit().getContentType());
		setBorder(BorderFactory.createEmptyBorder());
		setEditable(false);
		setOpaque(false);
		Font font = UIManager.getFont("Label.font");
		setFont(font);
		// Makes the HTML rendering use the component's font instead of the HTML default.
		putClientProperty(JEditorPane.HONOR_DISPLAY_PROPERTIES, Boolean.TRUE);

		// Held in a final local so the mouse listener below can keep changing the rules after
		// construction.
		final StyleSheet styleSheet = ((HTMLDocument) getDocument()).getStyleSheet();
		
		// With never and onHover, links start black and without underline, and turn red and
		// underlined only while the pointer is over the link itself. With always, the HTML default
		// link style is kept.
		if (linkVisibilityPolicy == LinkVisibilityPolicy.never || linkVisibilityPolicy == LinkVisibilityPolicy.onHover) {
			styleSheet.addRule("a { text-decoration:none; color:black; }");
			styleSheet.addRule("a:hover { text-decoration:underline; color:red;}");
		}
		// With onHover, entering anywhere over the component also turns every link blue and
		// underlined, and leaving sets them back to black.
		if (linkVisibilityPolicy == LinkVisibilityPolicy.onHover) {
			addMouseListener(new MouseAdapter() {
				@Override
				public void mouseEntered(MouseEvent e) {
					// Underline link on mouse over
					styleSheet.addRule("a { text-decoration:underline; color:blue; }");
				}

				@Override
				public void mouseExited(MouseEvent e) {
					// Remove underline on mouse exit
					styleSheet.addRule("a { text-decoration:none; color:black; }");
				}
			});
		}
	}

	/**
	 * Each call adds a separate HyperlinkListener, and only ACTIVATED events (clicks) are passed
	 * on. getURL can be null when a link's href does not form a URL.
	 */
	public void addClickListener(final ClickListener clickListener) {
		addHyperlinkListener(new HyperlinkListener() {
			@Override
			public void hyperlinkUpdate(HyperlinkEvent e) {
				if (HyperlinkEvent.EventType.ACTIVATED.equals(e.getEventType())) {
					clickListener.onLinkClicked(e.getURL());
				}
			}
		});
	}
}
