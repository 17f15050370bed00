/*
 * Provides localized message strings through one static ResourceBundle. The bundle comes from a
 * properties file named by the system property "ecatcher.messages" or the setting "messages.file".
 * When such a file loads, a daemon thread watches it and swaps in a reloaded bundle after each
 * modification. Otherwise the classpath bundle for the display locale is used. getString and
 * getFormatedMessage read whichever bundle is current.
 */
package biz.belralia.talk2m.ecatcherPro.Localization.Utils;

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

import org.apache.log4j.Logger;

public class Messages {
	private static final String MESSAGES_ENCODING = "UTF-8";
	static final String BUNDLE_NAME = "biz.belralia.talk2m.ecatcherPro.Localization.messages"; //$NON-NLS-1$
	private final static Logger logger = Logger.getLogger(Messages.class);
	/**
	 * Built during class initialization; after that it is replaced only by the file watcher
	 * thread.
	 */
	private static ResourceBundle RESOURCE_BUNDLE = getBundle();

	/**
	 * Passes only the locale's language to the parent control, dropping any country or variant,
	 * and turns English into the root locale so English is served by the base bundle.
	 */
	private static class MessagesResourceBundleControl extends ResourceBundleControlUsingEncoding {
	    public MessagesResourceBundleControl() {
	      super(MESSAGES_ENCODING);
	    }
	    @Override
	    public List<Locale> getCandidateLocales(String baseName, Locale locale) {
	      String language = locale.getLanguage();
	      return super.getCandidateLocales(baseName, new Locale("en".equals(language) ? "" : language));
	    }
	  }
	
	private Messages() {
	}
	
	/**
	 * The system property wins over the config setting. If reading the file throws IOException,
	 * loading falls through to the classpath bundle. A failure to set up watching is only logged,
	 * and the loaded file is still returned.
	 */
	private static ResourceBundle getBundle(){
		String fileBundle = System.getProperty("ecatcher.messages");
		
		if(fileBundle == null || fileBundle.isEmpty()){
			fileBundle = SettingsManager.instance().getConfig().getString("messages.file");
		}
		if(fileBundle != null && !fileBundle.isEmpty()){
			try {
				logger.debug("Loading messages from :" + fileBundle);
				final ResourceBundle fileResource = loadFileResource(fileBundle);
				try {
					watchFileBundle(fileBundle);
				} catch (Exception e) {
					logger.error("Error while watching messages file for change" + fileBundle);
				}
				return fileResource;
			} catch (IOException e) {
				logger.error("Failed to load messages bundle :" +fileBundle, e);
			}
		}
		Locale defaultLocale = Locale.getDefault(Locale.Category.DISPLAY);
	    logger.debug("Loading messages for language : "+ defaultLocale);
	    ResourceBundle bundle = ResourceBundle.getBundle(BUNDLE_NAME, defaultLocale, new MessagesResourceBundleControl());
	    logger.debug("Loaded message bundle: "+ bundle.getLocale());
		return bundle;
	}	

	/**
	 * Watches the file's parent directory for modify events and reloads when the changed entry has
	 * the file's name. The thread is a daemon so it does not keep the JVM alive; interruption ends
	 * the loop.
	 */
	public static void watchFileBundle(final String fileBundle) throws IOException {
		final WatchService watchService = FileSystems.getDefault().newWatchService();
		   Path path = FileSystems.getDefault().getPath(new File(fileBundle).getParent());
		   final WatchKey watchKey = path.register(watchService, StandardWatchEventKinds.ENTRY_MODIFY);
		   Thread thread = new Thread("Watch Messages file change") {
			public void run() {

		      try {
		         while (true) {
		            WatchKey wk = watchService.take();
		            
		            for (WatchEvent<?> event : wk.pollEvents()) {
		               //we only register "ENTRY_MODIFY" so the context is always a Path.
		               Path changed = (Path) event.context();
		               if (changed.endsWith(new File(fileBundle).getName())) {
		            	   try {
		            		   RESOURCE_BUNDLE = loadFileResource(fileBundle);
			 				} catch (IOException e) {
			 					logger.error("Failed to load messages bundle :" +fileBundle, e);
			 				}
		               }
		        	   // A key must be reset after its events are handled, or the service stops
		        	   // delivering further events for the directory.
		        	   watchKey.reset();
		            }
		            
		         }
		         
		      } catch (InterruptedException e) {
				logger.error("Interrupted while watching file bundle change:" +fileBundle, e);
		      }
			}
		   };
		   thread.setDaemon(true);
		   thread.start();
	}



	/**
	 * The bundle reads the whole stream while it is being constructed, so closing the file
	 * afterwards in finally does not affect the returned bundle.
	 */
	private static ResourceBundle loadFileResource(String fileBundle) throws IOException {
		FileInputStream fis = null;
		try {
			  fis = new FileInputStream(fileBundle);
			  final PropertyResourceBundle propertyResourceBundle = new PropertyResourceBundle(new InputStreamReader(fis, "UTF-8"));
			return propertyResourceBundle;
		}finally{
			if(fis != null){
				try {
					fis.close();
				} catch (IOException e) {
					logger.error("Failed to close messages bundle :" +fileBundle, e);
				}
			}
		}
	}

	/**
	 * A missing key does not throw; "login.title" yields "!login.title!", which keeps gaps visible
	 * in the UI.
	 */
	public static String getString(String key) {
		try {
			return RESOURCE_BUNDLE.getString(key);
		} catch (MissingResourceException e) {
			return '!' + key + '!';
		}
	}

	/**
	 * The text is used as a MessageFormat pattern: "Found {0} items" with 3 gives "Found 3 items";
	 * a literal apostrophe in the text must be written as two.
	 */
	public static String getFormatedMessage(String key, Object...arguments){
		String pattern = getString(key);
		return new MessageFormat(pattern).format(arguments);
	}
	
	/**
	 * Test all supported availableLocales 
	 */
	public static Collection<Locale> getAvailableLocales() {
		// Each of the four locales is checked against the standard properties control. The
		// getBundle call only logs a MissingResourceException, and the locale is still added.
		Collection<Locale> localeCandidates = Arrays.asList(Locale.ENGLISH, Locale.FRENCH, Locale.GERMAN, Locale.JAPANESE);
		Collection<Locale> result = new LinkedList<>(); 
		for(Locale locale : localeCandidates){
			List<Locale> candidateLocales = ResourceBundle.Control.getControl(ResourceBundle.Control.FORMAT_PROPERTIES).getCandidateLocales(BUNDLE_NAME, locale);
			if(!candidateLocales.isEmpty() && candidateLocales.contains(locale)){
				try {
					ResourceBundle.getBundle(BUNDLE_NAME);
				} catch (MissingResourceException e) {
					logger.info("Language note found :" + locale.getDisplayLanguage());
				}
				result.add(locale);
			}
		}
		return result;
	}
}
