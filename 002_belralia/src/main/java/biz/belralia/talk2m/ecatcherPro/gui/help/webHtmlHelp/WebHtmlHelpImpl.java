/*
 * Shows help in the system browser by turning a help ID into a web URL. configure must run first:
 * it hands the topic bundle to the base class, records the edition, and picks the URL pattern from
 * the configuration or a built-in fallback. showTopic maps the ID to a page name. buildUrl fills
 * the pattern with version, edition, display language and page, and JUrlLabel.openWebpage opens
 * the result. getInstance returns one shared instance.
 */
package biz.belralia.talk2m.ecatcherPro.gui.help.webHtmlHelp;

import biz.belralia.talk2m.ecatcherPro.business.Version;
import biz.belralia.talk2m.ecatcherPro.gui.help.AbstractHtmlImpl;
import biz.belralia.talk2m.ecatcherPro.gui.help.htmlHelp.HtmlHelpImpl;
import biz.belralia.talk2m.ecatcherPro.gui.utils.JUrlLabel;

import java.net.MalformedURLException;
import java.net.URL;
import java.text.MessageFormat;
import java.util.Locale;

import org.apache.commons.configuration.Configuration;
import org.apache.log4j.Logger;

public class WebHtmlHelpImpl extends AbstractHtmlImpl {
    private static final Logger logger = Logger.getLogger(HtmlHelpImpl.class);

    private static WebHtmlHelpImpl instance = null;
    private boolean isPro;
    /**
     * Stays null until configure runs. buildUrl passes it to MessageFormat.format, so a single
     * quote in a configured pattern acts as MessageFormat quoting.
     */
    private String urlFormat;

    private WebHtmlHelpImpl() {}

    /**
     * singleton accessor
     *
     * @return the shared instance
     */
    public static synchronized WebHtmlHelpImpl getInstance() {
        if (instance == null) {
            instance = new WebHtmlHelpImpl();
        }
        return instance;
    }


    /**
     * Configures the help system
     *
     * @param isPro
     * @param configuration
     * @param helpTopicPropertyBundle
     */
    public void configure(boolean isPro, Configuration configuration, String helpTopicPropertyBundle) {
        super.configure(helpTopicPropertyBundle);
        this.isPro = isPro;
        String urlFormat = configuration.getString("help.urlFormat");
        // A missing property and an empty one both fall back to the built-in pattern.
        if(urlFormat==null || urlFormat.isEmpty()){
            this.urlFormat = "http://help.example/docs/{0}/{1}/{2}/index.html?{3}";
            logger.debug("No urlFormat specified in the properties, use the default format: "+this.urlFormat);
        }else{
            this.urlFormat = urlFormat;
            logger.debug("Use the urlFormat specified in the properties: "+this.urlFormat);
        }
    }

    @Override
    public boolean isDisplayed() {
        // Returns true regardless of configuration or of whether a browser ever opened.
        return true;
    }


    @Override
    public void setDisplayed(boolean displayed) throws UnsupportedOperationException {
        if (!displayed) {
            throw new UnsupportedOperationException();
        } else {
            // Asking for help without a topic opens the page mapped to the fixed ID "HelpId".
            showTopic("HelpId");
        }
    }

    /**
     * 1. Get the topic corresponding to the passed ID (Topic is the html version of the file to use, not necessarily a javahelp topic)
     * 2. Open a browser to display the topic
     * @param id   The ID for context sensitive help.
     */
    @Override
    public void showTopic(String id) {
        String topic = getTopic(id);
        // A null topic is logged as an error and an empty one as a warning. In both cases the
        // method stops before any URL is built.
        if (topic == null) {
            logger.error("Impossible to find help topic: " + id);
            return;
        }else if(topic.isEmpty()){
            logger.warn("No HTML page defined for topic: " + id);
            return;
        }

        URL buildUrl = buildUrl(topic);
        // buildUrl returns null only after logging a malformed URL, so nothing is opened in that
        // case.
        if(buildUrl!=null){
            if(!JUrlLabel.openWebpage(buildUrl)){
                logger.error("Impossible to open help in browser");
            }
        }
    }

    private URL buildUrl(String topic) {
        String proPrefix = isPro?"pro":"free";
        Version version = Version.getApplicationVersion();
        String versionString;
        if (version != null) {
            // Only major and minor are used, so version 5.2.1 gives "5.2".
            versionString = version.getMajor()+"."+version.getMinor();
        }
        else {
            logger.info("No version information (development machine?), assume version 4.0");
            versionString="4.0";
        }
        // Uses the display locale's language code, for example "fr" for French.
        Locale locale = Locale.getDefault(Locale.Category.DISPLAY);

        // {0} version, {1} pro/free, {2} language, {3} topic
        URL url;
        try {
            // Example: with version "5.2", isPro true, language "en" and topic "page.htm", the
            // placeholders {0} to {3} become 5.2, pro, en and page.htm.
            url = new URL(MessageFormat.format(urlFormat, versionString, proPrefix, locale.getLanguage(), topic));
        } catch (MalformedURLException e){
                logger.error("Malformed Help URL", e);
                return null;
            }

        logger.info("Help URL : "+url.toExternalForm());
        return url;
    }
}
