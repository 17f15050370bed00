/*
 * Shows an HTML advertisement in a read-only editor pane and decides whether the panel should stay
 * visible. setPage stores the HTTP client and asks for synchronous loading. The pane's overridden
 * getStream then fetches the page with that client, keeps the raw bytes in htmlContent and sets
 * pubRead. loaded() must run after that fetch: it reads the pubid meta tag and the configuration's
 * visited flag, then hides the panel when needed. Clicking a link records the visit, and the close
 * label and the notification icon toggle visibility.
 */
package biz.belralia.talk2m.ecatcherPro.gui;

import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Icons;
import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.talk2m.ecatcherPro.gui.utils.ImageLoader;
import biz.belralia.talk2m.ecatcherPro.gui.utils.JUrlLabel;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Insets;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JLayeredPane;
import javax.swing.JPanel;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import javax.swing.text.AbstractDocument;
import javax.swing.text.Document;

import net.htmlparser.jericho.Element;
import net.htmlparser.jericho.Source;

import org.apache.commons.configuration2.Configuration;
import org.apache.commons.io.IOUtils;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Self-managed advertising panel. Show advertising HTML contents.
 */
public class Advertising extends JPanel
{
    /** Class logger */
    private static final Logger logger = LogManager.getLogger(Advertising.class);

    /**
     * Empty FlowLayout panel placed at the top of the BorderLayout.
     */
    private JPanel jPanel3;
    private JLayeredPane layeredPane;
    private JLabel closeButton;
    private JLabel notificationIcon;
    /**
     * Set by loaded() and read by showAdvertisingPanelIfneeded().
     */
    private boolean alreadyVisited;

    private Configuration config;
    /**
     * Becomes true only after getStream has read the whole response body.
     */
    private boolean pubRead = false;
    /**
     * Empty string when the page has no pubid meta tag.
     */
    private String pubId;
    /**
     * Set by setPage and used by getStream, which cannot take a client parameter.
     */
    private HttpClient httpClient;
    private byte[] htmlContent;

    /** Pane used to show the advertising */
    private JEditorPane pane = new JEditorPane("text/html", "<p>" + Messages.getString("Advertising.NoAdvertising") + "</p>")
    {
        @Override
        protected InputStream getStream(URL url) throws IOException
        {
            // Load the HTML ourselves with the given client and keep it, so the pub id can be read from it later
            HttpGet httpget = new HttpGet(url.toExternalForm());
            HttpResponse response = httpClient.execute(httpget);
            HttpEntity entity = response.getEntity();
            // The response's content type drives which editor kit the pane uses to render the
            // body.
            setContentType(entity.getContentType().getValue());

            // "stream" is the Document stream-description property, which HTML documents use as
            // the base for resolving relative links.
            getDocument().putProperty("stream", url);

            InputStream content = entity.getContent();
            try
            {
                // The whole body is buffered in memory, so loaded() can re-read it after the pane
                // has consumed its own copy.
                htmlContent = IOUtils.toByteArray(content);
                pubRead = true;

                return new ByteArrayInputStream(htmlContent);

            }
            catch (RuntimeException ex)
            {
                // Aborting releases the connection before the exception reaches the setPage
                // caller.
                httpget.abort();
                throw ex;
            }
            finally
            {
                // Closing is safe here because the returned stream reads only the buffered copy.
                IOUtils.closeQuietly(content);
            }

        }
    };
    /**
     * When false, the close label, link clicks and loaded() all leave the panel visible; only the
     * notification icon still acts.
     */
    private boolean isCloseAllowed = true;

    public Advertising(Configuration config)
    {
        logger.trace("-->Advertising");

        this.config = config;
        createLayout();

        // createLayout must run first because hideAdvertisingPanel uses notificationIcon, which
        // createLayout creates. The panel therefore starts hidden, with the icon enabled.
        hideAdvertisingPanel();

        logger.trace("<--Advertising");
    }

    /**
     * Process the loaded HTML content: read the pub id and hide the panel if needed
     *
     * @throws UnsupportedEncodingException
     *             if UTF-8 is not supported
     */
    public void loaded() throws UnsupportedEncodingException
    {
        // Always decoded as UTF-8, whatever charset the response declared.
        String contentStr = new String(htmlContent, "UTF-8");
        if (!contentStr.isEmpty())
        {
            pubId = getPubId(contentStr);
            alreadyVisited = checkIfAlreadyVisited();

            // These fixed bounds hold only until the layered pane's resize listener recomputes
            // them.
            pane.setBounds(0, 0, 846, 69);
            pane.setPreferredSize(new Dimension(pane.getPreferredSize().width, 60));
            // Hide JeditorPane borders
            pane.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
            pane.setMargin(new Insets(0, 0, 0, 0));

            // An already-visited ad stays visible when closing is not allowed.
            if (alreadyVisited)
            {
                logger.debug("  Advertising already visited ");
                if (isCloseAllowed)
                    hideAdvertisingPanel();
            }
        }
        else
        {
            // An empty page hides the panel even when closing is disallowed.
            hideAdvertisingPanel();
        }
    }

    /**
     * Check if pub id is visited or not.
     *
     * @return true if already visited
     */
    public boolean checkIfAlreadyVisited()
    {
        // An ad without an id never counts as visited, so it is offered every time.
        if (pubId.isEmpty())
            return false;

        boolean isVisited = false;
        try
        {
            // The key must match the one written by the hyperlink listener, spelling included. For
            // example, pubId "42" reads "advertising.ID_42.visisted". A missing key lands in the
            // catch and counts as not visited.
            isVisited = config.getBoolean("advertising.ID_" + pubId + ".visisted");
        }
        catch (Exception e)
        { // Nothing to do: pubId not yet added in properties
        }

        return isVisited;
    }

    /**
     * Walks the meta elements in document order and returns the CONTENT of the first one whose
     * NAME equals "pubid", ignoring case. For example, name="PubId" content="abc" gives "abc";
     * with no match the result is "".
     */
    public String getPubId(String htmlContent)
    {
        Source source = new Source(htmlContent);
        List<Element> metaElements = source.getAllElements("meta");
        for (Element meta : metaElements)
        {
            if ("pubid".equalsIgnoreCase(meta.getAttributeValue("NAME")))
                return meta.getAttributeValue("CONTENT");
        }

        return "";
    }

    public String getUrl()
    {
        // A non-empty configured test URL takes precedence over the localized default.
        String urlString = config.getString("advertising.testUrl");
        if (urlString == null || urlString.isEmpty())
        {
            urlString = Messages.getString("adv.url");
        }

        return urlString;
    }


    /***
     * Creates the layout
     */
    private void createLayout()
    {
        BorderLayout advPanelLayout = new BorderLayout();
        setLayout(advPanelLayout);
        setPreferredSize(new Dimension(getPreferredSize().width, 83));
        setOpaque(false);
        {
            jPanel3 = new JPanel();
            FlowLayout jPanel3Layout = new FlowLayout();
            jPanel3Layout.setHgap(0);
            jPanel3Layout.setVgap(0);
            jPanel3.setLayout(jPanel3Layout);
            add(jPanel3, BorderLayout.NORTH);
        }
        {
            layeredPane = new JLayeredPane();
            // With a null layout, children are placed only through setBounds, which is why a
            // resize listener is needed.
            layeredPane.setLayout(null);
            add(layeredPane, BorderLayout.CENTER);
            layeredPane.setPreferredSize(new Dimension(layeredPane.getPreferredSize().width, 71));
            {
                layeredPane.add(pane, javax.swing.JLayeredPane.DEFAULT_LAYER);
                // A freshly created layered pane still has zero size, so these bounds are
                // provisional until the first resize.
                pane.setBounds(layeredPane.getLocation().x, layeredPane.getLocation().y, layeredPane.getWidth(), layeredPane.getHeight());
                pane.setEditable(false);

                pane.addHyperlinkListener(new HyperlinkListener()
                {
                    @Override
                    public void hyperlinkUpdate(HyperlinkEvent evt)
                    {
                        // Only clicks are handled; hover enter and exit events are ignored.
                        if (evt.getEventType() == HyperlinkEvent.EventType.ACTIVATED)
                        {
                            logger.debug("Opening URL " + evt.getURL().toExternalForm());
                            // The visited flag is written only if the browser opened. With an
                            // empty pubId the key becomes "advertising.ID_.visisted", which
                            // checkIfAlreadyVisited never reads.
                            if (JUrlLabel.openWebpage(evt.getURL()))
                            {
                                config.setProperty("advertising.ID_" + pubId + ".visisted", true);
                                if (isCloseAllowed)
                                    hideAdvertisingPanel();
                            }
                            else
                            {
                                logger.error("Impossible to open URL: Desktop not supported");
                            }
                        }
                    }
                });
            }
            {
                closeButton = new JLabel();
                // PALETTE_LAYER sits above DEFAULT_LAYER, so the close label is painted over the
                // HTML.
                layeredPane.add(closeButton, javax.swing.JLayeredPane.PALETTE_LAYER);
                closeButton.setText(Messages.getString("Advertising.closeButtonText"));
                closeButton.setIcon(ImageLoader.getIconImage(Icons.getFile("advertising.close")));
                // A 20x20 box 25 px from the right edge and 5 px from the top. For a width of 846
                // that puts x at 821.
                closeButton.setBounds(layeredPane.getLocation().x + layeredPane.getWidth() - 25, layeredPane.getLocation().y + 5, 20, 20);
                closeButton.addMouseListener(new MouseAdapter()
                {
                    @Override
                    public void mouseClicked(MouseEvent e)
                    {
                        if (isCloseAllowed)
                        {
                            hideAdvertisingPanel();
                            doLayout();
                        }
                    }
                });
            }
            layeredPane.addComponentListener(new ComponentListener()
            {

                @Override
                public void componentShown(ComponentEvent e)
                {
                }

                @Override
                public void componentResized(ComponentEvent e)
                {
                    // When we resized panel, manage embedded JEditorPane size
                    pane.setBounds(layeredPane.getLocation().x, layeredPane.getLocation().y, layeredPane.getWidth(), layeredPane.getHeight());
                    // Keeps the same right-edge formula used when the label was created.
                    closeButton.setBounds(layeredPane.getLocation().x + layeredPane.getWidth() - 25, layeredPane.getLocation().y + 5, 20, 20);
                }

                @Override
                public void componentMoved(ComponentEvent e)
                {
                }

                @Override
                public void componentHidden(ComponentEvent e)
                {
                }
            });

        }
        {
            // Not added to this panel; it is exposed through getNotificationIcon so the caller can
            // place it elsewhere.
            notificationIcon = new JLabel();
            notificationIcon.setIcon(ImageLoader.getIconImage(Icons.getFile("toolTip")));

            notificationIcon.addMouseListener(new MouseAdapter()
            {
                @Override
                public void mouseClicked(MouseEvent e)
                {
                    // Reopens the panel regardless of the visited flag or isCloseAllowed.
                    showAdvertisingPanel();
                }
            });
        }
    }

    /**
     * Get the notification icon
     *
     * @return the notification icon
     */
    public JLabel getNotificationIcon()
    {
        return notificationIcon;
    }

    /**
     * Hide advertising panel
     */
    public void hideAdvertisingPanel()
    {
        // The icon is enabled exactly while the panel is hidden, and showAdvertisingPanel reverses
        // both.
        setVisible(false);
        notificationIcon.setEnabled(true);
    }

    /**
     * Show advertising panel
     */
    public void showAdvertisingPanel()
    {
        setVisible(true);
        notificationIcon.setEnabled(false);
    }

    /**
     * Show the panel if needed. It is not shown if the pub was already visited or not read yet.
     */
    public void showAdvertisingPanelIfneeded()
    {
        // Nothing is shown before a page has been read or once its ad has been visited.
        if (!alreadyVisited && pubRead)
        {
            showAdvertisingPanel();
        }
    }

    /**
     * Set new page URL to open
     *
     * @param url
     *            page URL to open
     * @param client
     *            client object to use to execute request
     * @throws IOException
     *             if the page can not be loaded
     */
    public void setPage(URL url, DefaultHttpClient client) throws IOException
    {
        // The pane's getStream() callback takes no client parameter, so keep it in a member
        // and load the page synchronously
        httpClient = client;
        // The client must be stored before pane.setPage, because getStream reads it during the
        // load.
        Document doc = pane.getDocument();
        // A negative priority marks an AbstractDocument for synchronous loading; other Document
        // types are left as they are.
        if (doc instanceof AbstractDocument)
            ((AbstractDocument) doc).setAsynchronousLoadPriority(-1);

        // Start loading
        pane.setPage(url);
    }

    /**
     * Allow or not to close advertising panel
     *
     * @param allowClose
     *            true to allow closing the panel
     */
    public void allowClose(boolean allowClose)
    {
        isCloseAllowed = allowClose;
        // Hiding the label also stops link clicks and loaded() from hiding the panel.
        closeButton.setVisible(allowClose);
    }
}
