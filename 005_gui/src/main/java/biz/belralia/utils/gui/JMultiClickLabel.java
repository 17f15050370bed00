/*
 * Shows HTML in an editor pane made to look like a plain label: it is read-only, transparent,
 * borderless and uses the look-and-feel label font. The visibility policy chosen at construction
 * decides which stylesheet rules style the anchors. For onHover, a mouse listener rewrites the
 * anchor rule each time the pointer enters or leaves the pane. Click listeners are wrapped as
 * hyperlink listeners, so callers receive only the URL of an activated link.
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

    /**
     * With never and onHover, links start black and plain and turn red and underlined under the
     * pointer; always adds no rules, so the kit's default link style applies.
     */
    public enum LinkVisibilityPolicy
    {
        never,
        onHover,
        always
    }

    public JMultiClickLabel(LinkVisibilityPolicy linkVisibilityPolicy)
    {
        HTMLEditorKit kit = new HTMLEditorKit();
        // Switching the content type to HTML must happen first, so that getDocument returns the
        // HTMLDocument that is cast below.
        this.setContentType(kit.getContentType());
        this.setBorder(BorderFactory.createEmptyBorder());
        this.setEditable(false);
        this.setOpaque(false);

        // Set the font to be the same as a JLabel:
        Font font = UIManager.getFont("Label.font");

        this.setFont(font);

        // Make the editor pane honor the component font
        this.putClientProperty( "JEditorPane.honorDisplayProperties", Boolean.TRUE);
        // This one stylesheet is captured by the mouse listener below, so later rules change how
        // this pane's links are drawn.
        StyleSheet styleSheet = ((HTMLDocument) this.getDocument()).getStyleSheet();
        if(linkVisibilityPolicy == LinkVisibilityPolicy.never || linkVisibilityPolicy == LinkVisibilityPolicy.onHover) {
            styleSheet.addRule("a { text-decoration:none; color:black; }");
            styleSheet.addRule("a:hover { text-decoration:underline; color:red;}");
        }
        if(linkVisibilityPolicy == LinkVisibilityPolicy.onHover) {
            // Entering or leaving anywhere in the pane, not only a link, adds an anchor rule to
            // the stylesheet.
            this.addMouseListener(new MouseAdapter() {
                @Override
                public void mouseEntered(MouseEvent e) {
                    styleSheet.addRule("a { text-decoration:underline; color:blue; }");
                }

                @Override
                public void mouseExited(MouseEvent e) {
                    styleSheet.addRule("a { text-decoration:none; color:black; }");
                }
            });
        }
    }

    public interface ClickListener
    {
        void onLinkClicked(URL link);
    }

    public void addClickListener(final ClickListener clickListener)
    {
      this.addHyperlinkListener(new HyperlinkListener()
        {
          @Override
          public void hyperlinkUpdate(HyperlinkEvent e)
          {
            // Entered and exited hyperlink events are ignored; only activation reaches the click
            // listener.
            if(HyperlinkEvent.EventType.ACTIVATED.equals(e.getEventType()))
            {
              clickListener.onLinkClicked(e.getURL());
            }
          }
        });
    }
}
