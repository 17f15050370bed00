/*
 * Opens help pages in the system web browser. showTopic turns a help id into a topic through the
 * configured bundle. buildUrl then fills a URL pattern with the application version, the edition,
 * the display language and that topic. configure sets the pattern and edition on the single shared
 * instance before any topic is shown.
 */
package biz.belralia.talk2m.ecatcherPro.gui.help.webHtmlHelp;

import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.talk2m.ecatcherPro.business.Version;
import biz.belralia.talk2m.ecatcherPro.gui.help.AbstractHtmlImpl;
import biz.belralia.talk2m.ecatcherPro.gui.utils.JUrlLabel;

import java.net.MalformedURLException;
import java.net.URL;
import java.text.MessageFormat;
import java.util.Collection;
import java.util.Locale;

import org.apache.commons.configuration2.Configuration;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class WebHtmlHelpImpl extends AbstractHtmlImpl
{
	private static final Logger logger = LogManager.getLogger(WebHtmlHelpImpl.class);

	/**
	 * The lazily created shared instance, guarded by the synchronized getInstance.
	 */
	private static WebHtmlHelpImpl instance = null;
	private boolean isPro;
	private String urlFormat;

	// ---------------------------------
	/**
	 * Default constructor for creating class.
	 */
	private WebHtmlHelpImpl()
	{
		// Just to prevent instantiation. getInstance only should be used.
	}

	public static synchronized WebHtmlHelpImpl getInstance()
	{
		if(instance==null)
		{
			instance = new WebHtmlHelpImpl();
		}
		
		return instance;
	}

    public void configure(boolean isPro, Configuration config, String helpTopicPropertyBundle)
    {
    	super.configure(helpTopicPropertyBundle);
    	
        this.isPro = isPro;
        
    	String urlFormat = config.getString("help.urlFormat");
    	// A missing or empty help.urlFormat entry falls back to the built-in pattern. That pattern
    	// expects four placeholders in the order buildUrl supplies them.
    	if (urlFormat == null || urlFormat.isEmpty())
    	{
    		// No url specified, use the default value
    		this.urlFormat = "https://www.talk2m.com/help/ecatcher/{0}/{1}/{2}/index.html?{3}";
    		logger.debug("No urlFormat specified in the properties, use the default format: " + this.urlFormat);
    	}
    	else
    	{
    		// urlFormat found in properties file
    		this.urlFormat = urlFormat;
    		logger.debug("Use the urlFormat specified in the properties: " + this.urlFormat);
    	}
    }
	
	// ---------------------------------
	/* (non-Javadoc)
	 * @see biz.belralia.talk2m.ecatcherPro.gui.help.IHelp#isDisplayed()
	 */
	@Override
    public boolean isDisplayed()
	{
		return true;
	}

	// ---------------------------------
	/* (non-Javadoc)
	 * @see biz.belralia.talk2m.ecatcherPro.gui.help.IHelp#setDisplayed(boolean)
	 */
	@Override
    public void setDisplayed(boolean displayed) throws UnsupportedOperationException
	{
		// Hiding help is not supported, because a browser page cannot be closed from here. Showing
		// it opens the topic registered under the HELP_ID key itself.
		if(!displayed)
		{
			throw new UnsupportedOperationException();
		}
		
		// Assume default primary window
		showTopic(HELP_ID);
	}
	
	// ---------------------------------
	// Navigate to the specified topic
	// ---------------------------------
	@Override
    public void showTopic(String helpId) 
	{
		String topic = getTopic(helpId);

		// null means the id has no entry in the bundle and is logged as an error.
		if (topic == null) 
		{
			logger.error("Impossible to find help topic: " + helpId);
			return;
		}
		
		// An empty value means the id exists but maps to no page, which is logged only as a
		// warning.
		if(topic.isEmpty())
		{
			logger.warn("No HTML page defined for topic: " + helpId);
			return;
		}
		
		URL url = buildUrl(topic);
		// A null URL was already logged by buildUrl. Only a failed browser launch is reported
		// here.
		if (url!=null && !JUrlLabel.openWebpage(url))
		{
			logger.error("Impossible to open help in browser");
		}
	}
	
	private URL buildUrl(String topic)
	{
		String proPrefix;
		if (isPro)
		{
			proPrefix="pro";
		}
		else
		{
			proPrefix="free";
		}

		String versionString;
		Version version = Version.getApplicationVersion();
		if (version != null)
		{
			versionString = version.getMajor() + "." + version.getMinor();
		}
		else
		{
			// No version information (development machine), assume V4.0
			logger.info("No version information (development machine?), assume version 4.0");
			// With no version available, the version placeholder is filled with "4.0".
			versionString = "4.0";
		}

		// Find the locale
		Locale locale = Locale.getDefault(Locale.Category.DISPLAY);
		// Sync with i18n version...
		Collection<Locale> languagesAvailable = Messages.getAvailableLocales();
		// The display language is used only when Messages has a translation for that exact locale.
		// Otherwise English is chosen, so help pages match the user interface language.
		if (!languagesAvailable.contains(locale))
		{
			locale = Locale.ENGLISH;
		}

		URL url = null;
		try
		{
			// MessageFormat fills {0} version, {1} "pro" or "free", {2} language code and {3}
			// topic. For example, Pro edition, version 4.3, French and topic "setup" give
			// ".../4.3/pro/fr/index.html?setup" with the default pattern. Quote characters in a
			// configured pattern are treated by MessageFormat as escapes.
			url = new URL(MessageFormat.format(urlFormat, versionString, proPrefix, locale.getLanguage(), topic));
		}
		catch (MalformedURLException e)
		{
			logger.error("Malformed Help URL", e);
			// A pattern that does not form a valid URL is logged and yields null, and showTopic
			// then opens nothing.
			return null;
		}
		logger.info("Help URL : " + url.toExternalForm());

		return url;
	}
}
