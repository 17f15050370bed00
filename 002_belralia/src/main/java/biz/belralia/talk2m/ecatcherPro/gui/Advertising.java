/*
 * Banner panel that fetches an HTML advert through a supplied HttpClient, shows it beneath a close
 * label, and hides it once the user closes it or follows its link. setPage hands the client to the
 * editor pane, whose overridden getStream downloads and buffers the page; loaded then reads that
 * buffer, extracts a pubid meta tag and checks the configuration for a visited flag under that id.
 * Clicking a link opens the system browser and records that flag in the configuration. A separate
 * notification icon, enabled only while the panel is hidden, lets the user reopen it.
 */
package biz.belralia.talk2m.ecatcherPro.gui;

import biz.belralia.swing.custom.JGradientPanel;
import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Icons;
import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.talk2m.ecatcherPro.gui.utils.ImageLoader;

import java.awt.BorderLayout;
import java.awt.Desktop;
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
import java.net.URISyntaxException;
import java.net.URL;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JLayeredPane;
import javax.swing.JPanel;
import javax.swing.UIManager;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import javax.swing.text.Document;

import net.htmlparser.jericho.Element;
import net.htmlparser.jericho.Source;

import org.apache.commons.configuration.Configuration;
import org.apache.commons.io.IOUtils;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.log4j.Logger;

public class Advertising extends JPanel {

    private static final Logger logger = Logger.getLogger(Advertising.class);

    private JGradientPanel jGradientPanel3;
    private JLayeredPane layeredPane;
    private JLabel closeButton;
    private JLabel notificationIcon;

    /**
     * True when the configuration marks the current pubId as visited; such an advert is not shown
     * by showAdvertisingPanelIfneeded.
     */
    private boolean alreadyVisited;

    private Configuration config;

    /**
     * True until loaded finds a non-empty body, so showAdvertisingPanelIfneeded shows nothing
     * before a page has been read.
     */
    private boolean noPub = true;

    private String pubId;

    private HttpClient httpClient;

    /**
     * Raw body of the last page fetched by getStream; null until a fetch has completed, which is
     * why loaded must run after setPage.
     */
    private byte[] htmlContent;

    /**
     * Starts with a localized placeholder; getStream is overridden so pages come through the
     * injected httpClient and their bytes are kept for loaded.
     */
    private JEditorPane pane = new JEditorPane("text/html", "<p>" + Messages.getString("Advertising.NoAdvertising") + "</p>") {
        @Override
        protected InputStream getStream(URL url) throws IOException {
            HttpGet httpget = new HttpGet(url.toExternalForm());

            HttpResponse response = httpClient.execute(httpget);
            HttpEntity entity = response.getEntity();

            // Uses the server's Content-Type to pick the editor kit and stores the URL under the
            // document's StreamDescriptionProperty.
            setContentType(entity.getContentType().getValue());
            getDocument().putProperty(Document.StreamDescriptionProperty, url);

            InputStream content = entity.getContent();
            try {
                // Buffers the whole body so the same bytes feed both the editor and loaded; a
                // runtime failure while reading aborts the request, and the entity stream is
                // closed in every case.
                htmlContent = IOUtils.toByteArray(content);
                return new ByteArrayInputStream(htmlContent);
            }
            catch (RuntimeException e) {
                httpget.abort();
                throw e;
            }
            finally {
                IOUtils.closeQuietly(content);
            }
        }
    };

    public Advertising(Configuration config) {
        logger.trace("-->Advertising");

        this.config = config;
        createLayout();
        // The panel starts hidden with the notification icon enabled; only
        // showAdvertisingPanelIfneeded or a click on the icon shows it.
        hideAdvertisingPanel();

        logger.trace("<--Advertising");

    }

    /**
     * Call after setPage: decodes the buffered body as UTF-8; an empty body means no advert and
     * hides the panel, otherwise the pubid and visited flag are read and the pane is sized as a
     * 60-pixel-high banner.
     */
    public void loaded() throws UnsupportedEncodingException {
        String contentStr = new String(htmlContent, "UTF-8");
        boolean isHtml = !contentStr.isEmpty();
        noPub = !isHtml;

        if (!isHtml) {
            hideAdvertisingPanel();

        } else {
            pubId = getPubId(contentStr);
            alreadyVisited = checkIfAlreadyVisited();

            pane.setBounds(0, 0, 846, 69);

            pane.setPreferredSize(new Dimension(pane.getPreferredSize().width, 60));
            pane.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
            pane.setMargin(new Insets(0, 0, 0, 0));

            if (alreadyVisited) {
                hideAdvertisingPanel();
            }

        }
    }


    /**
     * Looks up the boolean key advertising.ID_<pubId>.visisted, so for pubId "42" that is
     * advertising.ID_42.visisted. An empty pubId, a missing key or any lookup error counts as not
     * visited.
     */
    public boolean checkIfAlreadyVisited() {
        if (pubId.isEmpty()) {
            return false;
        }
        boolean isVisited = false;
        try {
            isVisited = config.getBoolean("advertising.ID_" + pubId + ".visisted");
        }
        catch (Exception ex) {
        }
        return isVisited;
    }

    /**
     * Returns the CONTENT of the first meta tag whose NAME is pubid in any letter case, or an
     * empty string when none matches.
     */
    public String getPubId(String htmlContent) {
        Source source = new Source(htmlContent);
        List<Element> metaElements = source.getAllElements("meta");
        for (Element meta : metaElements) {
            // meta elements without a NAME attribute are skipped
            if ("pubid".equalsIgnoreCase(meta.getAttributeValue("NAME"))) {
                return meta.getAttributeValue("CONTENT");
            }
        }
        return "";

    }

    public String getUrl() {
        // A non-empty advertising.testUrl setting overrides the localized adv.url address.
        String urlString = config.getString("advertising.testUrl");
        if (urlString == null || urlString.isEmpty()) {
            urlString = Messages.getString("adv.url");
        }
        return urlString;
    }

    private void createLayout() {
        BorderLayout advPanelLayout = new BorderLayout();
        setLayout(advPanelLayout);

        // Keeps the computed width but fixes the panel's height at 83 pixels.
        setPreferredSize(new Dimension(getPreferredSize().width, 83));
        setOpaque(false);
        {
            jGradientPanel3 = new JGradientPanel(3);
            FlowLayout jGradientPanel3Layout = new FlowLayout();
            jGradientPanel3Layout.setHgap(0);
            jGradientPanel3Layout.setVgap(0);
            jGradientPanel3.setLayout(jGradientPanel3Layout);
            add(jGradientPanel3, BorderLayout.NORTH);
            jGradientPanel3.setBackground(UIManager.getColor("shadow.gradient.start"));

            jGradientPanel3.setBackgroundEnd(UIManager.getColor("shadow.gradient.end"));

        }
        {
            layeredPane = new JLayeredPane();
            layeredPane.setLayout(null);
            add(layeredPane, BorderLayout.CENTER);
            layeredPane.setPreferredSize(new Dimension(layeredPane.getPreferredSize().width, 71));

            layeredPane.add(pane, JLayeredPane.DEFAULT_LAYER);
            pane.setBounds(layeredPane.getLocation().x, layeredPane.getLocation().y, layeredPane.getWidth(), layeredPane.getHeight());
            pane.setEditable(false);
            pane.addHyperlinkListener(new HyperlinkListener() {
                public void hyperlinkUpdate(HyperlinkEvent evt) {
                    if (evt.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
                        try {
                            // open the link in the default browser
                            Desktop.getDesktop().browse(evt.getURL().toURI());
                            // The visited flag is written only after the browser accepted the URL;
                            // if toURI or browse throws, the panel stays open and nothing is
                            // recorded.
                            config.setProperty("advertising.ID_" + pubId + ".visisted", true);
                            hideAdvertisingPanel();

                        }
                        catch (IOException e1) {
                        }
                        catch (URISyntaxException e1) {
                        }
                    }
                }
            });

        }

        {
            closeButton = new JLabel();

            layeredPane.add(closeButton, JLayeredPane.PALETTE_LAYER);
            closeButton.setText(Messages.getString("Advertising.closeButtonText"));

            closeButton.setIcon(ImageLoader.getIconImage(Icons.getFile("advertising.close")));
            // Sits 25 pixels from the right edge and 5 from the top: for a width of 846 at origin
            // 0, the 20 by 20 label spans x 821 to 841.
            closeButton.setBounds(layeredPane.getLocation().x + (layeredPane.getWidth() - 25), layeredPane.getLocation().y + 5, 20, 20);

            closeButton.addMouseListener(new MouseAdapter() {
                @Override
                public void mouseClicked(MouseEvent e) {
                    hideAdvertisingPanel();
                    doLayout();

                }
            });

        }

        {
            layeredPane.addComponentListener(new ComponentListener() {

                public void componentShown(ComponentEvent e) {

                }

                // Both children are given new bounds on each resize, since the null layout would
                // otherwise leave them at their first size.
                public void componentResized(ComponentEvent e) {
                    pane.setBounds(layeredPane.getLocation().x, layeredPane.getLocation().y, layeredPane.getWidth(), layeredPane.getHeight());

                    closeButton.setBounds(layeredPane.getLocation().x + (layeredPane.getWidth() - 25), layeredPane.getLocation().y + 5, 20, 20);

                }

                public void componentMoved(ComponentEvent e) {

                }

                public void componentHidden(ComponentEvent e) {

                }
            });
        }

        {

            // Not added to this panel; the owner places it via getNotificationIcon, and clicking
            // it reopens the advert.
            notificationIcon = new JLabel();
            notificationIcon.setIcon(ImageLoader.getIconImage(Icons.getFile("toolTip")));
            notificationIcon.addMouseListener(new MouseAdapter() {

                @Override
                public void mouseClicked(MouseEvent e) {

                    showAdvertisingPanel();

                }
            });
        }

    }

    public JLabel getNotificationIcon() {
        return notificationIcon;
    }

    /**
     * Icon enablement is kept opposite to panel visibility, so the icon is clickable only while
     * the advert is hidden.
     */
    public void hideAdvertisingPanel() {
        setVisible(false);
        notificationIcon.setEnabled(true);
    }

    public void showAdvertisingPanel() {
        setVisible(true);
        notificationIcon.setEnabled(false);
    }

    public void showAdvertisingPanelIfneeded() {
        // Shows the panel only when an advert was loaded and its pubId is not marked visited.
        if (!(alreadyVisited || noPub)){
            showAdvertisingPanel();
        }
    }


     /**
      * Stores the client before setPage, because setPage calls the overridden getStream, which
      * uses it.
      */
     public void setPage(URL url, DefaultHttpClient httpClient) throws IOException {
        this.httpClient= httpClient;
        pane.setPage(url);
    }


}
