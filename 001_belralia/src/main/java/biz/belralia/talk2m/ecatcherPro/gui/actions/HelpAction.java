/*
 * Opens context help: when fired, it asks the controller for the page now shown, takes that page's
 * help id, and passes it to the shared help object from HelpFactory.
 */
package biz.belralia.talk2m.ecatcherPro.gui.actions;

import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Icons;
import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.talk2m.ecatcherPro.business.IController;
import biz.belralia.talk2m.ecatcherPro.gui.help.BadIDException;
import biz.belralia.talk2m.ecatcherPro.gui.help.HelpFactory;
import biz.belralia.talk2m.ecatcherPro.gui.utils.ImageLoader;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class HelpAction extends AbstractAction
{
	private static final Logger logger = LogManager.getLogger(HelpAction.class);

    private IController controller;

    public HelpAction(IController controller)
    {
        // Unlike the toolbar actions, this one uses a scaled image icon and sets no "Button_ID"
        // value.
        super(Messages.getString("MainApp.Help"),
        	ImageLoader.getScaledIconImage(
                Icons.getFile("help")));

        this.controller = controller;
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
    	// The id is read at click time, so the topic follows whichever page is current.
    	String topic = controller.getCurrentPage().getHelpId();
    	try
    	{
			HelpFactory.getHelp().showTopic(topic);
		}
    	catch (BadIDException e1)
    	{
    		// A rejected id is only logged with the id that failed; the user sees nothing and the
    		// action returns.
    		logger.error("Invalid help id :" + topic, e1);
		}
    }
}
