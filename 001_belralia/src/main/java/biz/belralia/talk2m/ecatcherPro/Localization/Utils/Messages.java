/*
 * Loads and caches the localized UI strings. The first getBundle call picks the bundle once, under
 * the class lock: a UTF-8 properties file named by the ecatcher.messages system property or the
 * messages.file setting, or else the classpath bundle for the default display locale, resolved
 * through MessagesResourceBundleControl. A file bundle is also watched by a daemon thread, which
 * reloads it through setBundle; setBundle clears both caches before swapping the bundle. getString
 * and getFormatMessagePattern cache text per key in separate maps, because simple strings collapse
 * doubled quotes while MessageFormat patterns need lone quotes doubled.
 */
package biz.belralia.talk2m.ecatcherPro.Localization.Utils;

import biz.belralia.talk2m.ecatcherPro.model.impl.Model;
import biz.belralia.talk2m.ecatcherPro.settings.SettingsManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.file.FileSystems;
import java.nio.file.Path;
import java.nio.file.StandardWatchEventKinds;
import java.nio.file.WatchEvent;
import java.nio.file.WatchKey;
import java.nio.file.WatchService;
import java.text.MessageFormat;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import org.apache.commons.lang3.StringUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class Messages {

	/**
	 * The file is decoded through a Reader with this charset, so non-ASCII text in the messages
	 * file is read as UTF-8.
	 */
	private static final String MESSAGES_ENCODING = "UTF-8";
    /**
     * String path for messages files
     */
    static final String BUNDLE_NAME = "biz.belralia.talk2m.ecatcherPro.Localization.messages";
    private static final Logger logger = LogManager.getLogger(Messages.class);
    /**
     * Null until the first getBundle call and replaced on each file reload; it is written only
     * under the Messages class lock, held by getBundle's block and by the static synchronized
     * setBundle.
     */
    private static ResourceBundle RESOURCE_BUNDLE = null;
    /**
     * Pseudo locale for dev and RealTranslations
     */
    public static Locale DEVEL_LOCALE = new Locale.Builder()
            .setLocale(Locale.US).setVariant("devel").build();
    /**
     * Maps a key to its text after apostrophe normalisation and collapse of doubled quotes; a key
     * is only added after a successful lookup.
     */
    private static ConcurrentMap<String, String> preProcessedSimpleStringsCache = new ConcurrentHashMap<>();
    /**
     * Maps a key to a pattern ready for MessageFormat, with lone quotes doubled; it is kept apart
     * from the simple cache because the same key is processed differently.
     */
    private static ConcurrentMap<String, String> preProcessedFormatStringsCache = new ConcurrentHashMap<>();


    /**
     * 'devel' locale is added as first candidate for all locales other than
     * itself, not just for EN US locale, as long as the devel language is not
     * displayed.
     */
    static class MessagesResourceBundleControl extends ResourceBundle.Control {
    	

        public MessagesResourceBundleControl() {

        }

        /**
         * Example: for en_US the lookup starts from the root locale, so the base messages file
         * supplies English; the devel locale is then put first, giving [en_US_devel, ROOT]. For
         * fr_FR the result is [en_US_devel, fr_FR, fr, ROOT].
         */
        @Override
        public List<Locale> getCandidateLocales(String baseName, Locale locale) {
            List<Locale> candidateLocales;
            if ("en".equals(locale.getLanguage()) && !DEVEL_LOCALE.equals(locale)) {
                // process means calling super with an empty locale,
                // to restrict the scope and not use EN_US
                candidateLocales = super.getCandidateLocales(baseName, new Locale(""));
            } else {
                candidateLocales = super.getCandidateLocales(baseName, locale);
            }
            // The devel bundle takes precedence only while devel is not offered as its own
            // language; when it is offered, other locales resolve normally.
            if (!DEVEL_LOCALE.equals(locale) && !isDisplayDevelLanguage()) {
                candidateLocales.add(0, DEVEL_LOCALE);
            }
            return candidateLocales;
        }
    }

    private Messages() {

    }

    /**
     * Load the messages ResourceBundle
     *
     * @return the messages bundle, from the messages file if one is set, else from the classpath
     */
    private static ResourceBundle getBundle() {
        // setBundle takes the same class lock, so a first load and a reload from the watcher
        // thread cannot interleave.
        synchronized (Messages.class) {

            if (RESOURCE_BUNDLE != null) {
                return RESOURCE_BUNDLE;
            }
            // The system property takes precedence; the configured messages.file is used only when
            // the property is unset or empty.
            String fileBundle = System.getProperty("ecatcher.messages");
            if (fileBundle == null || fileBundle.isEmpty()) {
              
                fileBundle = SettingsManager.instance().getConfig().getString("messages.file");
               
            }
            if (fileBundle != null && !fileBundle.isEmpty()) {

                try {
                    logger.debug("Loading messages from : {}", fileBundle);

                    // If this throws, RESOURCE_BUNDLE stays null and the classpath bundle below is
                    // used instead.
                    ResourceBundle fileResource = loadFileResource(fileBundle);
                    // if success watch file bundle
                    try {
                        // A failure to start watching is only logged; the loaded file is still
                        // used, just without live reload.
                        watchFileBundle(fileBundle);
                    } catch (Exception e) {
                        logger.error("Error while watching messages file for change {}", fileBundle);
                    }

                    RESOURCE_BUNDLE = fileResource;


                } catch (IOException e) {
                    logger.error("Failed to load messages bundle : {}", fileBundle, e);
                }

            }
            if (RESOURCE_BUNDLE == null) {
                // The DISPLAY category is used, so the UI language can differ from the locale used
                // for number and date formatting.
                Locale defaultLocale = Locale.getDefault(Locale.Category.DISPLAY);
                logger.debug("Loading messages for language : {} ", defaultLocale);
                ResourceBundle bundle =
                        ResourceBundle.getBundle(BUNDLE_NAME, defaultLocale, new MessagesResourceBundleControl());
                logger.debug("Loaded message bundle: {}", bundle.getLocale());
                RESOURCE_BUNDLE = bundle;
            }
            return RESOURCE_BUNDLE;
        }
    }

    /**
     * Watch messages file and reload when changed.
     *
     * @param fileBundle path of the messages file
     * @throws IOException
     */
    public static void watchFileBundle(final String fileBundle) throws IOException {
        // A new WatchService and thread are created on each call. The parent directory is
        // registered because a WatchService watches directories, and events are filtered by file
        // name below.
        final WatchService watchService = FileSystems.getDefault().newWatchService();
        Path path = FileSystems.getDefault().getPath(new File(fileBundle).getParent());
        final WatchKey watchKey = path.register(watchService, StandardWatchEventKinds.ENTRY_MODIFY);


        Thread thread = new Thread("Watch Messages file change") {
            @Override
            public void run() {
                try {
                    while (true) {
                        // take() blocks until a key is signalled; the loop ends only when the
                        // thread is interrupted.
                        final WatchKey wk = watchService.take();
                        for (WatchEvent<?> event : wk.pollEvents()) {
                            Path changed = (Path) event.context();
                            // The event context is the name relative to the watched directory, so
                            // it is compared with the file's own name and other files in that
                            // folder are ignored.
                            if (changed.endsWith(new File(fileBundle).getName())) {
                                try {
                                    // On success the bundle and both caches are replaced; if the
                                    // reload fails, the previous bundle stays active.
                                    setBundle(loadFileResource(fileBundle));
                                } catch (IOException e) {
                                    logger.error("Failed to load messages bundle :" + fileBundle, e);
                                }
                            }

                            // Resetting re-arms the key so later modifications keep being queued.
                            watchKey.reset();
                        }
                    }

                } catch (InterruptedException e) {
                    logger.error("Interrupted while watching file bundle change:" + fileBundle, e);
                }
            }
        };

        // Daemon, so the watcher never keeps the JVM alive on exit.
        thread.setDaemon(true);

        thread.start();
    }

    /**
     * Load messages from a properties file
     * @param fileBundle path of the messages file
     * @return the loaded bundle
     * @throws IOException
     */
    private static ResourceBundle loadFileResource(String fileBundle) throws IOException {
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(fileBundle);
            // PropertyResourceBundle reads the whole stream in its constructor, so closing the
            // stream in finally does not affect the returned bundle.
            return new PropertyResourceBundle(new InputStreamReader(fis, MESSAGES_ENCODING));
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    logger.error("Failed to close messages bundle :" + fileBundle, e);
                }
            }
        }
    }

    /**
     * Set file bundle
     * @param bundle
     */
    synchronized static void setBundle(ResourceBundle bundle) {
        preProcessedSimpleStringsCache.clear();
        preProcessedFormatStringsCache.clear();
        RESOURCE_BUNDLE = bundle;
    }

    /**
     * Get simple string
     *
     * @param key key of the string
     * @return processed string
     */
    public static String getString(String key) {
        try {
            // Checked before getBundle, so a cached key is returned without taking the class lock.
            String cached = preProcessedSimpleStringsCache.get(key);
            if (cached != null) {
                return cached;
            }
            // An unknown key throws MissingResourceException, which is handled below.
            String string = getBundle().getString(key);

            String preprocessed = preprocessSimpleString(preprocessString(string));
            preProcessedSimpleStringsCache.putIfAbsent(key, preprocessed);
            return preprocessed;
        } catch (MissingResourceException e) {
            // Example: a missing key "a.b" yields "!a.b!". The marker is not cached, so each call
            // looks the key up again.
            return "!" + key + "!";
        }
    }


    static String preprocessString(String string) {
        // Replaces the typographic right single quote with an ASCII apostrophe before any quote
        // processing.
        return string.replace('’', '\'');
    }

    /**
     * Processed message to use within MessageFormat.
     * add extra quote where needed
     *
     * @param string
     * @return
     */
    public static String preprocessFormattedString(String string) {
        // A lone quote is doubled so MessageFormat shows it literally: "don't {0}" becomes "don''t
        // {0}", while an existing pair such as "''" is left unchanged.
        return string.replaceAll("([^']|^)'([^']|$)", "$1''$2");
    }

    static String preprocessSimpleString(String string) {
        // Example: "don''t" becomes "don't", so text written with format-style escaping still
        // displays correctly when no MessageFormat is applied.
        return string.replaceAll("''", "'");
    }


    /**
     * Get formated message
     *
     * @param key       key of the message
     * @param arguments arguments needed
     * @return processed message
     */
    public static String getFormatedMessage(String key, Object... arguments) {
        try {

            // A missing key makes this throw MissingResourceException, which is caught below.
            String pattern = getFormatMessagePattern(key);

            return new MessageFormat(pattern).format(arguments);
        } catch (MissingResourceException e) {
            // Example: a missing key "x" with arguments 1 and "a" yields "!x!1, a", so the
            // arguments stay visible in the UI.
            return "!" + key + "!" + StringUtils.join(arguments, ", ");
        }
    }
    
    
    /**
     * Return message pattern
     * 
     * @param key
     * @return
     */
    protected static String getFormatMessagePattern(String key){
    	
		// Uses the same cache-first approach as getString, but against the format cache.
		String cached = preProcessedFormatStringsCache.get(key);
		if (cached != null) {
			return cached;
		} else {
			String string = getBundle().getString(key);
			String preprocessed = preprocessFormattedString(preprocessString(string));
			preProcessedFormatStringsCache.putIfAbsent(key, preprocessed);
			return preprocessed;
		}
    }


    /**
     * All locales known by eCatcher.
     * Hard coded list of the maintained locales.
     *
     * @return the listed locales found among their own candidate locales, plus the devel locale if displayed.
     */
    public static Collection<Locale> getAvailableLocales() {
        Collection<Locale> localeCandidates = Arrays.asList(Locale.ENGLISH, Locale.FRENCH, Locale.GERMAN, Locale.JAPANESE, Locale.ITALIAN, new Locale("es"),
                Locale.TRADITIONAL_CHINESE, Locale.SIMPLIFIED_CHINESE);
        Collection<Locale> result = new LinkedList<>();
        for (Locale locale : localeCandidates) {

            // Uses the default properties control, not MessagesResourceBundleControl, so the devel
            // locale does not appear among these candidates.
            List<Locale> candidateLocales = ResourceBundle.Control.getControl(ResourceBundle.Control.FORMAT_PROPERTIES).getCandidateLocales(BUNDLE_NAME, locale);
            if (!candidateLocales.isEmpty() && candidateLocales.contains(locale)) {
                try {
                    // Looks up the base bundle for the default locale, not for the loop's locale;
                    // the locale is added whether or not this lookup succeeds.
                    ResourceBundle.getBundle(BUNDLE_NAME);
                } catch (MissingResourceException e) {
                    logger.info("Language note found :" + locale.getDisplayLanguage());
                }
                result.add(locale);
            }
        }
        // The devel locale is appended last, and only when the setting enables it.
        if (isDisplayDevelLanguage()) {
            logger.debug("Adding devel locale");
            result.add(DEVEL_LOCALE);
        }
        return result;
    }

    private static boolean isDisplayDevelLanguage() {
        // Absent from the configuration means false, which keeps the devel bundle first in every
        // other locale's candidates.
        return Model.getConfig().getBoolean("displayDevelLanguage", false);
    }


}
