package biz.belralia.talk2m.ecatcherPro.gui.help;

import biz.belralia.talk2m.ecatcherPro.gui.help.htmlHelp.HtmlHelpImpl;
import biz.belralia.talk2m.ecatcherPro.gui.help.javaHelp.JavaHelpImpl;
import biz.belralia.talk2m.ecatcherPro.gui.help.webHtmlHelp.WebHtmlHelpImpl;

import org.apache.commons.configuration.Configuration;

/**
 * Help factory that returns help instance
 */
public class HelpFactory {

    /**
     * Current help instance, shared by the whole application; each create call below replaces it.
     */
    private static IHelp instance = null;

    /**
     * Configures the JavaHelp implementation and makes it the current help instance
     * @param helpHS
     * @param presentationName
     * @param helpTopicPropertyBundle
     * @return Help implementation
     */
    public static IHelp createJavaHelpInstance(String helpHS, String presentationName, String helpTopicPropertyBundle) {
    	
        JavaHelpImpl jhi = JavaHelpImpl.getInstance();
        jhi.configure(helpHS, presentationName, helpTopicPropertyBundle);
    	instance = jhi;
    	return instance;
    }

    /**
     * Configures the HTML help implementation and makes it the current help instance
     * @param helpChm
     * @param helpTopicPropertyBundle
     * @return Help implementation
     */
    public static IHelp createHtmlHelpInstance(String helpChm, String helpTopicPropertyBundle) {
    	HtmlHelpImpl hhi = HtmlHelpImpl.getInstance();
    	hhi.configure(helpChm, helpTopicPropertyBundle);
    	instance = hhi;
    	return instance;
    }

    /**
     * Configures the web HTML help implementation and makes it the current help instance
     * @param pro
     * @param configuration
     * @param helpTopicPropertyBundle
     * @return Help implementation
     */
    public static IHelp createWebHtmlHelpInstance(boolean pro,  Configuration configuration, String helpTopicPropertyBundle) {
    	WebHtmlHelpImpl whhi =  WebHtmlHelpImpl.getInstance();
    	whhi.configure(pro, configuration, helpTopicPropertyBundle);
    	instance = whhi;
    	return instance;
    }

    /**
     * Returns null until one of the create methods has been called, since there is no default
     * implementation.
     */
    public static IHelp getHelp() {
        if (instance == null) {
        	instance = createDefaultHelpInstance();
        }
        return instance;
    }
    
    private static IHelp createDefaultHelpInstance() {
    	// no default help implementation
    	return null;
    }
    
	
}
