/*
 * Holds the single help service that the application uses. createWebHtmlHelpInstance configures
 * the shared web help object and records it. getHelp then hands that same object to later callers,
 * so the create method is meant to run before getHelp is relied on.
 */
package biz.belralia.talk2m.ecatcherPro.gui.help;

import biz.belralia.talk2m.ecatcherPro.gui.help.webHtmlHelp.WebHtmlHelpImpl;

import org.apache.commons.configuration2.Configuration;

// -----------------------------------------------------------------------------
/**
 * Factory for Creating HelpInstance
 */
public class HelpFactory {
    /**
     * volatile lets the unsynchronized first null check in getHelp see an instance published by
     * another thread.
     */
    private static volatile IHelp instance = null;

    // -------------------------------------------------------------------------

    public static IHelp createWebHtmlHelpInstance(boolean isPro, Configuration config, String helpTopicPropertyBundle) {

        // Configuration happens on the shared singleton, so a second call reconfigures the same
        // object that earlier callers already hold.
        WebHtmlHelpImpl.getInstance().configure(isPro, config, helpTopicPropertyBundle);

        instance = WebHtmlHelpImpl.getInstance();
        return instance;
    }


    /**
     * *
     * @return IHelp object
     */
    public static IHelp getHelp() {
        // Double safety...
        if (instance == null) {
            synchronized (HelpFactory.class) {
                if (instance == null) {
                   instance = createDefaultHelpInstance();
                }
            }
        }

        return instance;
    }

    // -------------------------------------------------------------------------
    private static IHelp createDefaultHelpInstance() {
       	return null;
    }

}
