/*
 * Loads help-topic resource bundles by name and keeps one loaded bundle per name for reuse.
 */
package biz.belralia.talk2m.ecatcherPro.gui.help;

import java.util.HashMap;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class Topic
{
	private ResourceBundle RESOURCE_BUNDLE;
	
	private static HashMap<String, Topic> instanceMap = new HashMap<String, Topic>();

	private Topic(String helpTopicPropertyBundle)
	{
		RESOURCE_BUNDLE = ResourceBundle.getBundle(helpTopicPropertyBundle);
	}
	
	/**
	 * synchronized guards the shared HashMap against concurrent check-then-put.
	 * ResourceBundle.getBundle throws MissingResourceException when no bundle with that name
	 * exists.
	 */
	public static synchronized Topic getInstance(String helpTopicPropertyBundle)
	{
		if( instanceMap.get(helpTopicPropertyBundle) == null)
		{
			instanceMap.put(helpTopicPropertyBundle, new Topic(helpTopicPropertyBundle));
		}
		return instanceMap.get(helpTopicPropertyBundle);
	}
	
	public String getString(String key)
	{
		try
		{
			return RESOURCE_BUNDLE.getString(key);
		}
		catch (MissingResourceException e)
		{
			// A missing key yields null instead of an exception.
			return null;
		}
	}
}
