package biz.belralia.talk2m.ecatcherPro.gui.utils;

import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.talk2m.ecatcherPro.gui.help.BadIDException;
import biz.belralia.talk2m.ecatcherPro.gui.help.HelpFactory;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Opens one given help topic, whatever page is shown.
 */
@SuppressWarnings("serial")
public class HelpAction extends AbstractAction {
	private static final Logger logger = LogManager.getLogger(HelpAction.class);

	private final String helpId;

	/**
	 * @param helpId id of the help topic to open
	 */
	public HelpAction(String helpId) {
		// The action is labelled with the localized Help text.
		super(Messages.getString("MainApp.Help"));
		this.helpId = helpId;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// An unknown help id is only logged, as for the main help action.
		try {
			HelpFactory.getHelp().showTopic(helpId);
		} catch (BadIDException e1) {
			// An unknown id is logged at error level only, and the user gets no message.
			logger.error("Invalid help id :" + helpId, e1);
		}
	}
}
