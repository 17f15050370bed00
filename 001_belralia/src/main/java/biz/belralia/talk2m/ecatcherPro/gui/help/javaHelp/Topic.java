package biz.belralia.talk2m.ecatcherPro.gui.help.javaHelp;

import java.util.HashMap;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Class to manage help topic label
 */
public class Topic {

	/**
	 * Loaded once in the constructor, so each Topic stays bound to one bundle for its whole life.
	 */
	private ResourceBundle RESOURCE_BUNDLE;
	private static HashMap<String, Topic> instanceMap = new HashMap<String, Topic>();
	
	private Topic(String helpTopicPropertyBundle){
		RESOURCE_BUNDLE = ResourceBundle.getBundle(helpTopicPropertyBundle);
	}
	

	/**
	 * One instance per property bundle
	 * 
	 * @return The Topic wrapper instance
	 */
	public static synchronized Topic getInstance(String helpTopicPropertyBundle) {
		// The lookup and put are synchronized, so callers asking for the same bundle name share
		// one instance. If getBundle throws, nothing is cached.
		if (instanceMap.get(helpTopicPropertyBundle) == null) {
			instanceMap.put(helpTopicPropertyBundle, new Topic(helpTopicPropertyBundle));
		}
		return instanceMap.get(helpTopicPropertyBundle);
	}

	/**
	 * Get a string topic value
	 * 
	 * @param key
	 * @return null if no key defined
	 */
	public String getString(String key) {
		// A missing key returns null instead of throwing, which lets callers fall back.
		try {
			return RESOURCE_BUNDLE.getString(key);
		} catch (MissingResourceException e) {
			return null;
		}
	}
}
