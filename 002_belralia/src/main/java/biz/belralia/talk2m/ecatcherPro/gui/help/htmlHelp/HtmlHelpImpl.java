/*
 * Opens compiled HTML help by starting an external keyhh process, through one shared instance.
 * configure stores the help-file path and hands the topic bundle to the base class.
 * setDisplayed(true) and showTopic then build the process command from that path, so configure
 * must run before either of them.
 */
package biz.belralia.talk2m.ecatcherPro.gui.help.htmlHelp;

import biz.belralia.talk2m.ecatcherPro.gui.help.AbstractHtmlImpl;

import java.io.IOException;

import org.apache.log4j.Logger;

/**
 * Help implementation with HTML help service
 */
public class HtmlHelpImpl extends AbstractHtmlImpl {
    private static final Logger logger = Logger.getLogger(HtmlHelpImpl.class);

    private static HtmlHelpImpl instance = null;



    /**
     * singleton accessor
     *
     * @return the shared instance
     */
    public static synchronized HtmlHelpImpl getInstance() {
        if (instance == null) {
            instance = new HtmlHelpImpl();
        }
        return instance;
    }



    /**
     * Starts false and becomes true on the first setDisplayed(true). It can never return to false,
     * because setDisplayed(false) throws before reaching any assignment.
     */
    private boolean isDisplayed;
    private String chmFile;

    /**
     * Configures the help system
     *
     * @param chmFilePath path to the .chm help file
     * @param helpTopicPropertyBundle
     */
    public void configure(String chmFilePath, String helpTopicPropertyBundle) {
        super.configure(helpTopicPropertyBundle);
        this.chmFile = chmFilePath;
	}

	@Override
	public boolean isDisplayed() {
		return isDisplayed;
	}


	@Override
	public void setDisplayed(boolean displayed) throws UnsupportedOperationException {
		if(!displayed){
			throw new UnsupportedOperationException();
		}
		isDisplayed = true;
		try{
			Runtime.getRuntime().exec(new String[]{"keyhh", "-eCatcherPro", chmFile});
		}catch(IOException e){
			logger.error("cannot display help system", e);
		}
	}

	@Override
	public void showTopic(String id) {
		try{
			String topic = getTopic(id);
			// Example: with chmFile "help.chm" and topic "page.htm", the target is
			// "help.chm::page.htm". A null topic opens the file with no topic attached.
			String target = topic == null ? chmFile : chmFile+"::"+topic;
			Runtime.getRuntime().exec(new String[]{"keyhh", "-eCatcherPro", target});
		}catch(IOException e){
			logger.error("cannot display help system", e);
		}
	}

}
