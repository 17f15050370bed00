package biz.belralia.talk2m.ecatcherPro.gui.pages.settings;

import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.annotation.Nonnull;
import javax.swing.AbstractAction;

/**
 * Edit Button to change the settings field
 */
public class SettingsAction extends AbstractAction {
	private ActionListener actionListener;

	/**
	 * Constructor
	 *
	 * @param actionListener {@link ActionListener} the listener for the button
	 *                       click
	 */
	public SettingsAction(@Nonnull ActionListener actionListener) {
		// Must be non-null, since every click is forwarded to it.
		this.actionListener = actionListener;
		// "Name" is the key for Action.NAME, so this sets the button text.
		putValue("Name", Messages.getString("CommonText.Modify"));
	}

	@Override
	public void actionPerformed(ActionEvent e) {

        // delegate to the wrapped listener
        actionListener.actionPerformed(e);
	}
}
